/*
 * Full-screen, non-cancelable-by-outside-touch dialog that lists call targets. updateList parses a
 * JSON payload into items and binds the adapter. A row tap reaches requestCall, which confirms and
 * then sends the name and URI through the activity's library. setCalled flips flags and refreshes
 * the list. onCreate uses the adapter directly, so updateList must have run at least once before
 * the dialog is created.
 */
package com.valbetro.mvm.activity.R2.mrscall;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import app.dialog.BaseDialog;
import app.media.ShmvUtil;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.ArrayList;
import java.util.List;

import kr.bodanote.R;

public class MrsCallDialog extends BaseDialog implements MrsCallAdapter.CallSelectListener {
    
    private ListView listView;
    private A300_ConfRoomActivity activity;
    private MrsCallAdapter adapter;
    private Context context;
    public List<MrsCallData> items = new ArrayList<MrsCallData>();
    private ViewGroup container;
    public MrsCallDialog(Context context) {
        super(context);
    
        this.context = context;
        // activity stays null for any other context, and requestCall depends on it.
        if (context instanceof A300_ConfRoomActivity) activity = (A300_ConfRoomActivity) context;
    
        setCanceledOnTouchOutside(false);
    }
    
    /**
     * Confirming sends the entry's name and URI with 0xFFFF; the cancel callback does nothing.
     */
    public void requestCall( int position ) {
        MrsCallData data = items.get(position);
        activity.showConfirmDialog(activity.getString(R.string.LAMG_MSG_REQUEST_CALL_HW_CODEC) + "\n(" + data.name + ")",
            di -> activity.mvLib.sendMrsCall(data.name, data.uri, 0xFFFF),
            di -> {}
        );
    }
    
    /**
     * A null payload leaves the list unchanged; otherwise items and the adapter both end up
     * holding the newly parsed list.
     */
    public void updateList(String payload) {
        if ( payload == null ) return;
        ArrayList<MrsCallData> data = ShmvUtil.parseJsonArrayDataToList(payload, MrsCallData.class);
        items = data;
        if ( adapter == null ) adapter = new MrsCallAdapter(context, 0, items, this);
        else adapter.setItems(data);
    
        // Rebinding is needed only if onCreate has already found the list view.
        if ( listView != null ) {
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Sets the flag on every entry whose name equals the argument, so duplicate names all change;
     * it needs the adapter to exist.
     */
    public void setCalled(boolean called, String uri) {
        for ( MrsCallData data : items ) {
            if ( data.name.equals(uri) ) {
                data.called = called;
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a300_ui_mrs_call_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = findViewById(R.id.mrs_call_dialog_back);
        listView = findViewById(R.id.mrs_call_listview);
        // Tapping the backdrop closes the dialog.
        container.setOnClickListener( view -> dismiss() );
    
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
