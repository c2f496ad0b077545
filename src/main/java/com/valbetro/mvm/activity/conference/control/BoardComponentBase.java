/*
 * Gives board components shared access to the conference-room activity and resolves resource
 * strings through it, either plain or with format arguments.
 */
package com.valbetro.mvm.activity.conference.control;

import app.room.members.RoomManager;
import app.conf.quality.AppSettings;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.ConfRoomUi;
import com.valbetro.mvm.activity.R2.webopt.WebOptionManager;

public class BoardComponentBase {
    public MvLibManager mvLib;
    public RoomManager config;
    public ConfRoomUi room;
    public A300_ConfRoomActivity activity;
    public WebOptionManager settings;
    public AppSettings langManager;

    /**
     * Copies the activity's UI, room manager, web option settings, library manager and app
     * settings into the public fields once, so each field keeps whatever reference the activity
     * held at construction.
     */
    public BoardComponentBase(A300_ConfRoomActivity activity) {
        this.activity = activity;
        this.room = activity.ui;
        this.config = activity.roomManager;
        this.settings = activity.settings;
        this.mvLib = activity.mvLib;
        this.langManager = activity.appSettings;
    }

    String getStringById(int id) {
        return activity.getString(id);
    }

    String getFormattedString(int id, Object... args) {
        return activity.getString(id, args);
    }
}
