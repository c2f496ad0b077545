package com.valbetro.mvm.activity.R2.statusbar;

public class LayoutInfo {
    public int layoutId;
    public int layoutType;

    public PositionInfo[] positions;
    public int videoCount;

    public boolean hasOverlay = false;
    /**
     * -1 means the parser found no position with that channel.
     */
    public int primaryPosition = -1;
    public int pipPosition = -1;
}
