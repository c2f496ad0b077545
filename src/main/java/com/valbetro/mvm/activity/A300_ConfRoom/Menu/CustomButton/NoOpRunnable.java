/*
 * A Runnable whose run does nothing; with a private constructor, INSTANCE is its only object.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

/**
 * Stateless no-op Runnable singleton.
 */
public final class NoOpRunnable implements Runnable {

    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    private NoOpRunnable() {}

    @Override
    public void run() {}
}
