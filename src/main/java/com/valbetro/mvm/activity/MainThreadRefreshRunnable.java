package com.valbetro.mvm.activity;

/**
 * Runnable that calls {@code exitApp()} on the controller's activity.
 */
public final class MainThreadRefreshRunnable implements Runnable {

    public final ConfRoomUi controller;

    public MainThreadRefreshRunnable(ConfRoomUi controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Despite the class name, this ends the app through the activity.
        controller.activity.exitApp();
    }
}
