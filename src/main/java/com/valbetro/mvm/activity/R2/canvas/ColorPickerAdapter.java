/*
 * Grid adapter turning a list of colour strings into buttons painted with each colour; tapping a
 * button parses the same string again and hands the int colour to the ColorSelectListener. Every
 * string goes through Color.parseColor, so each must be a form it accepts such as "#RRGGBB", or
 * binding that cell throws IllegalArgumentException.
 */
package com.valbetro.mvm.activity.R2.canvas;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

import kr.bodanote.R;

public class ColorPickerAdapter extends BaseAdapter {

    private ArrayList<String> items = new ArrayList<>();
    public ColorSelectListener colorListener;

    // 생성자
    public ColorPickerAdapter(Context ctx, ArrayList<String> colors, ColorSelectListener listener) {
        // The caller's list replaces the empty initial one and is kept by reference, so its
        // contents decide getCount.
        items = colors;
        colorListener = listener;
    }

    // BaseAdapter를 상속받으면 반드시 오버라이딩 해야되는 4개의 함수
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View res = convertView;

        if (res == null) {
            // Inflates against parent without attaching it, so the cell gets the grid's layout
            // params; recycled cells skip this step.
            res = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.a300_document_picker_gridview_item, parent, false);
        }
        Button btn = res.findViewById(R.id.gridViewButton);
        btn.setBackgroundColor(Color.parseColor(items.get(position)));
        // The listener is reset on every bind so a recycled cell never keeps an old position.
        res.findViewById(R.id.gridViewButton).setOnClickListener(view -> {
            colorListener.setDrawColor(Color.parseColor(items.get(position)));
        });
        return res;
    }

    public interface ColorSelectListener {
        void setDrawColor(int color);
    }
}
