/*
 * Holds the owning conference activity and a root view group for subclasses; both are assigned
 * once in the constructor.
 */
package com.valbetro.mvm.activity.R2.menu;

import android.view.ViewGroup;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

public abstract class ConfMenuBase {
    
    protected final A300_ConfRoomActivity activity;
    
    public ViewGroup container;
    
    //TERM: Constructor
    public ConfMenuBase(A300_ConfRoomActivity activity, ViewGroup container) {
        this.activity  = activity;
        this.container = container;
    }
    
}
