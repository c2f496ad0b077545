/*
 * One layout region: its size, origin, slot number and channel, filled in by parseLayouts.
 */
package com.valbetro.mvm.activity.R2.statusbar;

public class UserPosition {
    public int height;
    public int width;
    public int x;
    public int y;
    public int position;
    public int channel;
}
