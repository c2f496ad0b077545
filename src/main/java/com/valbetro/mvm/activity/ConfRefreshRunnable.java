package com.valbetro.mvm.activity;

/**
 * Runnable that calls {@code exitApp()} on the controller's activity.
 */
public final class ConfRefreshRunnable implements Runnable {

    public final ConfRoomUi controller;

    public ConfRefreshRunnable(ConfRoomUi controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Despite the class name, this ends the app through the activity.
        controller.activity.exitApp();
    }
}
