/*
 * Timer dialog with a minutes field, a timer-selection spinner and start, pause and stop buttons
 * whose click handlers the caller supplies. The constructor builds the views at once, applies
 * theme colours and leaves the dialog dismissed until it is shown. Editing the minutes writes the
 * new duration straight into the currently selected RoomTimerData in the activity helper's
 * timersByName map. RoomTimerManager.timerIndex picks that entry through nameByIndex.
 */
package com.valbetro.mvm.activity.R2.timer;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.media.ShmvUtil;
import app.dialog.BaseDialog;
import app.theme.ColorRole;
import app.theme.ThemeManager;
import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.manager.RoomTimerManager;

import kr.bodanote.R;

public class TimerDialog extends BaseDialog {
    public ViewGroup titleParent;
    public ViewGroup root;
    public EditText inputEdit;
    public TextView stopButton;
    public TextView pauseButton;
    public TextView startButton;
    public TextView inputAppend;
    Spinner infoSpinner;
    protected View.OnClickListener stopListener = null;
    protected View.OnClickListener pauseListener = null;
    protected View.OnClickListener startListener = null;
    private final A300_ConfRoomActivity activity;


    public TimerDialog(A300_ConfRoomActivity activity) {
        super(activity);
        this.activity = activity;
        // create() runs onCreate immediately, so the view fields below are assigned before the
        // theme colours are applied; without it these lines would hit null views.
        create();
        ThemeManager theme = ThemeManager.getInstance();
        ((GradientDrawable) titleParent.getBackground()).setColor(theme.getColor(ColorRole.FUNC_TITLE_BACK));
        ((GradientDrawable) root.getBackground()).setColor(theme.getColor(ColorRole.FUNC_BACK));
        inputAppend.setTextColor(theme.getColor(ColorRole.FUNC_AVATAR_TEXT));
        startButton.getBackground().setColorFilter(theme.getColor(ColorRole.FUNC_TAB_SEL_BTN_BACK), PorterDuff.Mode.SRC_IN);
        pauseButton.getBackground().setColorFilter(theme.getColor(ColorRole.FUNC_TAB_SEL_BTN_BACK), PorterDuff.Mode.SRC_IN);
        stopButton.getBackground().setColorFilter(theme.getColor(ColorRole.FUNC_TAB_SEL_BTN_BACK), PorterDuff.Mode.SRC_IN);
        setCancelable(true);
        // Calls the base dismiss so the freshly created dialog starts hidden.
        super.dismiss();
    }

    public void setSpinnerListener(AdapterView.OnItemSelectedListener spinnerInfoListener) {
        // Null-guarded because infoSpinner is looked up by id and may be absent from the layout.
        if (infoSpinner != null)
            infoSpinner.setOnItemSelectedListener(spinnerInfoListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setSpinnerAdapter(TimerSpinnerAdapter infoAdapter) {
        if (infoSpinner != null)
            infoSpinner.setAdapter(infoAdapter);
    }

    public void setPauseListener(View.OnClickListener pauseListener) {
        // The listener is kept and also attached to the button at once. Call these only after
        // construction, once pauseButton and the other buttons exist.
        this.pauseListener = pauseListener;
        pauseButton.setOnClickListener(pauseListener);
    }

    public void setStartListener(View.OnClickListener startListener) {
        this.startListener = startListener;
        startButton.setOnClickListener(startListener);
    }

    public void setStopListener(View.OnClickListener stopListener) {
        this.stopListener = stopListener;
        stopButton.setOnClickListener(stopListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a300_ui_timer_dialog);
        TextView dialogTimerTitle = findViewById(R.id.dialog_timer_title);
        inputEdit = findViewById(R.id.dialog_timer_input_edit);
        if (inputEdit != null) {
            // Clearing the transformation method makes the input show its characters as typed.
            inputEdit.setTransformationMethod(null);
        }
        stopButton = findViewById(R.id.dialog_timer_stop_btn);
        pauseButton = findViewById(R.id.dialog_timer_pause_btn);
        startButton = findViewById(R.id.dialog_timer_start_btn);
        inputAppend = findViewById(R.id.dialog_timer_input_edit_append);
        titleParent = findViewById(R.id.dialog_timer_title_parent);
        root = findViewById(R.id.dialog_timer_root);
        // Starting state: only start is enabled; stop and pause stay disabled.
        ShmvUtil.setViewEnabled(stopButton, false);
        ShmvUtil.setViewEnabled(pauseButton, false);
        ShmvUtil.setViewEnabled(startButton, true);
        infoSpinner = findViewById(R.id.dialog_timer_info_Spinner);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Unparsed text falls back to 1 through the second argument, and anything below 1
                // is raised to 1. So "5" gives 300 seconds, while "0" or "-3" gives 60.
                int min = Math.max(Logger.toInt(String.valueOf(inputEdit.getText()), 1), 1);

                int seconds = min * 60;
                String selectedTimerKey = activity.activityHelper.nameByIndex.get(RoomTimerManager.timerIndex);

                // If no timer name is mapped to the current timerIndex, or no timer exists under
                // that name, the edit changes nothing.
                if (selectedTimerKey == null) return;

                RoomTimerManager.RoomTimerData selectedTimer = activity.activityHelper.timersByName.get(selectedTimerKey);

                if (selectedTimer == null) return;

                // The value stored in timeMillis is the seconds figure computed above, not a
                // product of 1000.
                selectedTimer.timeMillis = seconds;
                RoomTimerManager.RoomTimerData finalSelectedTimer = selectedTimer;
                // Puts the same object back under the same key.
                activity.activityHelper.timersByName.put(selectedTimerKey, finalSelectedTimer);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
    
}
