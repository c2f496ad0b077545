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
        // The web server knows of the created room: its opener enters it as a joined room is
        // entered, unless the open joined it already (openJoin).
        if (activity.webParams.getJoinFlag() == 0) {
            activity.callbackHandler.post(() -> holder.confJoin(activity.webParams.getConfCode(), activity.webParams.getUserType(), false));
        }
    }

    @Override
    public void onFailure(Object arg){}
}
