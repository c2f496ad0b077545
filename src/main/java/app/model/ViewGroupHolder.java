package app.model;

import android.view.ViewGroup;

/**
 * Groups left, right and center view groups with margin and size ints; the constructor sets only
 * left and right, so centerView starts null.
 */
public class ViewGroupHolder{
    public ViewGroup leftView, rightView;
    public ViewGroup centerView;
    public int topMargin, leftMargin, width, height, bottomMargin, rightMargin;

    public ViewGroupHolder(ViewGroup leftView, ViewGroup rightView) {
        this.leftView = leftView;
        this.rightView = rightView;
    }
}
