/*
 * Holds a rectangle's left, top and right edges and a gap as public integer fields set by the
 * constructor.
 */
package com.valbetro.mvm.activity.R2.geometry;

public class Bounds {
    public int left;
    public int top;
    public int bottom;
    public int right;
    public int gap;

    public Bounds(int left, int top, int right, int gap){
        this.left = left;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
        this.gap = gap;
    }
}
