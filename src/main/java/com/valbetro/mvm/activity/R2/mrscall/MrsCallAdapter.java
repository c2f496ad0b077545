/*
 * Binds MrsCallData rows to a list, showing each name and URI with a call or called label. Rows
 * already called are disabled. Tapping a row passes its position to the dialog's requestCall, so
 * the dialog's items list and this adapter's list must stay in the same order.
 */
package com.valbetro.mvm.activity.R2.mrscall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.bodanote.R;

public class MrsCallAdapter extends ArrayAdapter<MrsCallData> {
    
    private Context context;
    /**
     * getCount and getView read this field, not ArrayAdapter's own list, so setItems changes what
     * is shown.
     */
    private List<MrsCallData> items = new ArrayList<>();
    private CallSelectListener callback;
    
    public MrsCallAdapter(Context context, int resource, List<MrsCallData> items, CallSelectListener callback) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        this.callback = callback;
    }
    
    public void setItems(List<MrsCallData> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        // The layout is inflated only when there is no recycled row; an existing convertView is
        // rebound.
        Context context = parent.getContext();
        MrsCallData vo = items.get(position);
        
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.a300_ui_mrs_call_dialog_item, parent, false);
        }
        
        ViewGroup root = convertView.findViewById(R.id.mrs_call_item_parent);
        TextView name = convertView.findViewById(R.id.mrs_call_item_name_tv);
        TextView uri = convertView.findViewById(R.id.mrs_call_item_uri_tv);
        TextView called = convertView.findViewById(R.id.mrs_call_item_called);
        
        // Both branches set enabled state and text because a recycled row still carries the
        // previous item's values.
        if ( vo.called ) {
            root.setEnabled(false);
            called.setEnabled(false);
            called.setText(this.context.getString(R.string.LANG_MENU_CALLED_HW));
        } else {
            root.setEnabled(true);
            called.setEnabled(true);
            called.setText(this.context.getString(R.string.LANG_MENU_CALL_HW));
        }
        
        name.setText(vo.name);
        uri.setText(vo.uri);
        
        // A new listener capturing this position is set on every bind. The callback must be a
        // MrsCallDialog, or the cast throws.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MrsCallDialog) callback).requestCall(position);
            }
        });
        
        return convertView;
    }
    
    /**
     * Declares no methods; the adapter reaches the dialog through a cast instead.
     */
    public interface CallSelectListener {
    
    }
    
}
