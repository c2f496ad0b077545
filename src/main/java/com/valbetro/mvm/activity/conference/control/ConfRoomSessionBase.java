package com.valbetro.mvm.activity.conference.control;

import app.room.members.RoomManager;
import app.conf.quality.AppSettings;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.ConfRoomUi;
import com.valbetro.mvm.activity.R2.webopt.WebOptionManager;

/**
 * Shared base for the room session. Like BoardComponentBase, it copies the activity's references
 * once, when the object is built.
 */
public class ConfRoomSessionBase {
    public A300_ConfRoomActivity activity;
    public ConfRoomUi ui;
    public MvLibManager mvLib;
    public RoomManager roomManager;
    /**
     * Holds the activity's AppSettings instance.
     */
    public AppSettings langManager;
    public WebOptionManager settings;

    public ConfRoomSessionBase(A300_ConfRoomActivity activity) {
        this.activity = activity;
        // The references are copied only once, here. If the activity later replaces ui, mvLib,
        // roomManager, appSettings or settings, this object keeps the old ones.
        this.ui = activity.ui;
        this.mvLib = activity.mvLib;
        this.roomManager = activity.roomManager;
        this.langManager = activity.appSettings;
        this.settings = activity.settings;
    }

    String getStringById(int id) {
        return activity.getString(id);
    }
}
