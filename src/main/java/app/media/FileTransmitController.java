/*
 * Drives the file-transfer banner of the conference activity: it shows the file name, a progress
 * bar that grows with the percent done, and one button that cancels, closes or completes.
 * bindViews must run first, since every other method returns false or stops early while its views
 * are still null. show resets the banner and reveals it, setProgress scales the bar, and
 * updateStatus recolours the name and relabels the button. The button handler either sends a
 * cancel or resets the banner. transmitInfo, direction and the button state are shared among these
 * methods and are rewritten on each reset.
 */
package app.media;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppConfig;
import app.model.FileInfo;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

public class FileTransmitController
{
    public enum TransferDirection {SEND, RECEIVE}
    private TransferDirection direction;
    private A300_ConfRoomActivity activity;
    /**
     * File of the current transfer; its fileID of -1 marks the placeholder used after a reset.
     */
    FileInfo transmitInfo;

    public FileTransmitController(A300_ConfRoomActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Stay null until bindViews looks them up.
     */
    private ViewGroup g_transmitParent = null;
    private TextView g_transmitFileName = null;
    private LinearLayout g_transmitProgressBar = null;
    private TextView g_transmitButton = null;
    private ViewGroup g_transmitDivideLine = null;

    /**
     * Label shown on the single action button; onButtonClick branches on the stored value.
     */
    public enum ButtonState {CANCEL, CLOSE, COMPLETE}
    private ButtonState g_transmitButtonStatus;
    /**
     * Full bar width in pixels, copied from the file-name view when the banner is shown; it is 0
     * until then, so setProgress yields width 0.
     */
    private int g_transmitProgressWidth = 0;

    /**
     * Resets to an empty placeholder and hides the banner.
     */
    private void resetReceive()
    {
        showTransfer(null, TransferDirection.RECEIVE, false);
    }
    /**
     * A null fileInfo becomes a placeholder with an empty name and fileID -1, which onButtonClick
     * treats as nothing to cancel. The label prefix is the send string for either direction.
     */
    private void showTransfer(final FileInfo fileInfo, final TransferDirection direction, final boolean isShow)
    {
        FileInfo info = fileInfo;
        if(info == null) {
            info = new FileInfo();
            info.orgFileName = "";
            info.fileID = -1;
        }
        this.transmitInfo = info;
        this.direction = direction;
        final String filename = info.orgFileName;
        if(g_transmitFileName != null)
        {
            if(filename != null && ! filename.trim().isEmpty())
                g_transmitFileName.setText(activity.getString(R.string.LANG_TRANS_FILE_SEND) + "(" + filename.trim() + ")");
            else g_transmitFileName.setText("");
        }
        else return;

        // Progress 0, a CANCEL button and the transferring colour are applied in this order, and
        // the method stops at the first unbound view.
        if(!setProgress(0)) return;
        if(!setButtonState(ButtonState.CANCEL)) return;
        updateStatus(TRANSFER_STATUS_TRANSFERRING);

        // Showing hides the conference title bar, and hiding restores it, so the two never share
        // the row.
        if(isShow) {
            if(g_transmitParent != null)
            {
                if(g_transmitParent.getVisibility() != View.VISIBLE)
                {
                    g_transmitParent.setVisibility(View.VISIBLE);
                    g_transmitProgressBar.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.conf_title_parent).setVisibility(View.GONE);
                }
                // Read at show time; if layout has not yet run, getWidth returns 0 and the bar
                // stays empty.
                g_transmitProgressWidth = g_transmitFileName.getWidth();
                scheduleUiRefresh();
            }
            else return;
        }
        else hide();
    }

    private boolean setButtonState(final ButtonState state)
    {
        if(g_transmitButton == null) return false;

        g_transmitButtonStatus = state;
        switch(state) {
            case CANCEL:
                g_transmitButton.setText(R.string.LANG_CANCEL);
                break;
            case CLOSE:
                g_transmitButton.setText(R.string.LANG_CLOSE);
                break;
            case COMPLETE:
                g_transmitButton.setText(R.string.LANG_DONE);
                break;
        }
        return true;
    }

    /**
     * Returns false only when the views are unbound; an already hidden banner is left as is and
     * returns true.
     */
    public boolean hide()
    {
        if(g_transmitParent != null)
        {
            if(g_transmitParent.getVisibility() != View.GONE)
            {
                g_transmitParent.setVisibility(View.GONE);
                g_transmitProgressBar.setVisibility(View.GONE);
                activity.findViewById(R.id.conf_title_parent).setVisibility(View.VISIBLE);
            }
        }
        else return false;

        return true;
    }

    public void show(FileInfo fileInfo, TransferDirection direction) {
        showTransfer(fileInfo, direction, true);
    }

    /**
     * Calls hide after the lookups so the banner starts hidden. The button background must be a
     * GradientDrawable, or the cast throws ClassCastException.
     */
    public void bindViews()
    {
        g_transmitParent = activity.findViewById(R.id.conf_file_transmit_parent);
        g_transmitFileName = activity.findViewById(R.id.conf_file_transmit_file_name);
        g_transmitProgressBar = activity.findViewById(R.id.conf_file_transmit_progress_bar);
        g_transmitButton = activity.findViewById(R.id.conf_file_transmit_button);
        g_transmitButton.setOnClickListener(this::onButtonClick);
        g_transmitDivideLine = activity.findViewById(R.id.conf_file_transmit_divide_line);

        hide();

        ThemeManager themeManager = ThemeManager.getInstance();

        g_transmitParent.setBackgroundColor(themeManager.getColor(ColorRole.MODE_TITLE_BACK));
        // Same white that updateStatus applies while a transfer is running.
        g_transmitFileName.setTextColor(0xFFFEFEFE);
        g_transmitProgressBar.setBackgroundColor(themeManager.getColor(ColorRole.ETC_FILE_PROGRESS_BACK));
        ((GradientDrawable) g_transmitButton.getBackground()).setColor(themeManager.getColor(ColorRole.ETC_FILE_PROGRESS_BTN_BACK));
        g_transmitButton.setTextColor(themeManager.getColor(ColorRole.ETC_FILE_PROGRESS_BTN_TEXT));
        g_transmitDivideLine.setBackgroundColor(themeManager.getColor(ColorRole.ETC_FILE_PROGRESS_DEVIDING_LINE));
    }

    /**
     * CANCEL sends a cancel only for a real file id, then shows the cancelled state, which turns
     * the button into CLOSE. CLOSE and COMPLETE reset and hide the banner.
     */
    public boolean onButtonClick(final View view)
    {
        if(g_transmitButton == null) return false;

        switch(g_transmitButtonStatus) {
            case CANCEL:
                if(transmitInfo.fileID != -1)
                    activity.mvLib.sendTransFileCancel(transmitInfo.fileID);
                updateStatus(TRANSFER_STATUS_CANCEL);
                break;
            case CLOSE:
            case COMPLETE:
                showTransfer(null, TransferDirection.RECEIVE, false);
                break;
        }
        return true;
    }

    /**
     * Multiplies before dividing so integer math keeps precision: width 600 at 45 percent gives
     * 600*45/100 = 270 px. Values above 100 make the bar wider than the name view.
     */
    public boolean setProgress(final int percent)
    {
        if(g_transmitProgressBar == null) return false;
        ViewGroup.LayoutParams param = g_transmitProgressBar.getLayoutParams();
        param.width = g_transmitProgressWidth * percent / 100;
        g_transmitProgressBar.setLayoutParams(param);
        return true;
    }

    /**
     * Status codes accepted by updateStatus.
     */
    private static final int TRANSFER_STATUS_SUCCESS = 1;
    private static final int TRANSFER_STATUS_FAILED = 0;
    private static final int TRANSFER_STATUS_TRANSFERRING = 2;
    private static final int TRANSFER_STATUS_CANCEL = 3;

    /**
     * Returns false only when the name view or button is unbound; a code outside the four
     * constants matches no case and still returns true.
     */
    public boolean updateStatus(int status)
    {
        if(g_transmitFileName == null || g_transmitButton == null) return false;

        switch(status) {
            case TRANSFER_STATUS_TRANSFERRING:
                g_transmitFileName.setTextColor(0xFFFEFEFE);
                setButtonState(ButtonState.CANCEL);

                break;
            case TRANSFER_STATUS_CANCEL:
            case TRANSFER_STATUS_FAILED:
                // Orange marks both a cancel and a failure.
                g_transmitFileName.setTextColor(0xFFFF9300);
                setButtonState(ButtonState.CLOSE);
                // A sender's cancel only shows a toast and keeps the label, while a failure
                // replaces the label with the failure text.
                if(TransferDirection.SEND == direction) {
                    if(status == TRANSFER_STATUS_CANCEL) {
                        activity.showToastThrottled(activity.getString(R.string.LANG_TRANS_FILE_SEND_CANCEL));
                    } else if(status == TRANSFER_STATUS_FAILED) {
                        g_transmitFileName.setText(activity.getString(R.string.LANG_TRANS_FILE_SEND_FAILED));
                        activity.showToastThrottled(activity.getString(R.string.LANG_TRANS_FILE_SEND_FAILED));
                        scheduleUiRefresh();
                    }
                } else {    // ReceiveFail
                    if(status == TRANSFER_STATUS_CANCEL) {
                        g_transmitFileName.setText(activity.getString(R.string.LANG_TRANS_FILE_RECV_CANCEL_SENDER));
                        activity.showToastThrottled(activity.getString(R.string.LANG_TRANS_FILE_RECV_CANCEL_SENDER));
                    } else if(status == TRANSFER_STATUS_FAILED) {
                        g_transmitFileName.setText(activity.getString(R.string.LANG_TRANS_FILE_RECV_FAILED));
                        activity.showToastThrottled(activity.getString(R.string.LANG_TRANS_FILE_RECV_FAILED));
                    }
                    // Runs for both receive outcomes, whereas on the send side only a failure
                    // refreshes the UI.
                    scheduleUiRefresh();
                }
                break;
            case TRANSFER_STATUS_SUCCESS:
                // the reset below replaces transmitInfo, so keep the name first
                final String completedName = transmitInfo != null ? transmitInfo.orgFileName : "";
                // Resetting also sets the status back to transferring and hides the banner before
                // the completion toast is shown.
                resetReceive();
                activity.showToastThrottled(completedName + " " + activity.getString(R.string.LANG_TRANS_FILE_SEND_COMPLETION));
                break;
        }
        return true;
    }

    /**
     * Does nothing while the activity UI is locked, unless debug is enabled; otherwise it shows
     * the menu and asks for it to hide again after 1500 ms.
     */
    public void scheduleUiRefresh() {
        if(!AppConfig.debugEnabled && activity.ui.isLocked()) return;
        activity.ui.setMenuVisible(true);
        activity.ui.hideMenuDelayed(1500);
    }
}
