/*
 * Spinner adapter that shows a list of timer label strings, with one layout for the closed spinner
 * and another for its dropdown rows. Both views put the item text into the spinnerText view, and a
 * null list counts as zero items.
 */
package com.valbetro.mvm.activity.R2.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import kr.bodanote.R;

public class TimerSpinnerAdapter extends BaseAdapter {

    // 스피너 항목의 텍스트를 저장할 List 객체
    List<String> items;
    LayoutInflater inflater;

    // 항목 List를 받고, Context에서 LayoutInflater를 얻는다.
    public TimerSpinnerAdapter(Context context, List<String> items) {
        this.items = items;
        // The inflater is fetched once here and reused for every row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if(items != null) return items.size();
        else return 0;
    }

    // 항목의 View를 반환할 때 이용하는 메소드.
    // position은 보여줄 항목의 인덱스
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; a new one is inflated from the dropdown layout only
        // when none is passed in.
        if(convertView == null)
            convertView = inflater.inflate(R.layout.item_spinner_timmer_drpdown, parent,false);
        String text = items.get(position);
        // TextView 의 내용을 항목의 텍스트로 설정함
        TextView tv = (TextView)convertView.findViewById(R.id.spinnerText);
        tv.setText(text);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
         // Positions double as ids.
         return position;
     }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        // Uses the closed-spinner layout, which differs from the dropdown row layout.
        if(convertView == null)
            convertView = inflater.inflate(R.layout.item_spinner_timmer_getview, parent,false);
        // A null list leaves the inflated view's text unset instead of throwing.
        if(items != null)
        {
            String text = items.get(position);
            TextView tv = (TextView)convertView.findViewById(R.id.spinnerText);
            tv.setText(text);
        }

        return convertView;
    }
}
