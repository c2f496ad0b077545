package com.valbetro.mvm.activity.conference.control;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.net.callback.ResponseCallback;

/**
 * Callback for the conference creation response.
 */
class ConfCreateCallback implements ResponseCallback<Object>
{
    /**
     * Session whose activity is used when handling the response.
     */
    final ConfRoomSession holder;

    /**
     * Keeps a reference to the session instead of copying its state.
     */
    ConfCreateCallback(ConfRoomSession holder)
    {
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object arg)
    {
        A300_ConfRoomActivity activity = holder.activity;
        new StringBuilder().append("confCreated error : ");
        throw null;
    }

    @Override
    public void onFailure(Object arg){}
}
