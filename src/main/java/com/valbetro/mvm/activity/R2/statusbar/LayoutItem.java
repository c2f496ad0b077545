package com.valbetro.mvm.activity.R2.statusbar;

public class LayoutItem {
    public int id;
    public int type;
    // Title shown for the layout in the layout panel
    public String name;

    /**
     * Kept in JSON order. count comes from videoCount, not from the length of this array.
     */
    public UserPosition[] positions;
    public int count;

    public boolean hasOverlay = false;
    /**
     * -1 means the parser found no position with that channel.
     */
    public int primaryPosition = -1;
    public int pipPosition = -1;
}
