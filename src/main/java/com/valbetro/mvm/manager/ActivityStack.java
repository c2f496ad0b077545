/*
 * Keeps one process-wide list of Activity instances so they can be finished together or one at a
 * time. Callers take the shared object from getInstance, register with push, and end activities
 * with finishAll or finishAndRemove.
 */
package com.valbetro.mvm.manager;

import android.app.Activity;

import java.util.Vector;

public class ActivityStack {
    private static ActivityStack instance;
    private final Vector<Activity> activities;

    private ActivityStack() {
        activities = new Vector<>();
    }

    public static ActivityStack getInstance() {
        // Locking on the class stops two threads that call at once from each creating an instance.
        synchronized (ActivityStack.class) {
            if (instance == null) {
                instance = new ActivityStack();
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        // contains compares by identity, so the same Activity object is listed only once.
        if (contains(activity)) return;

        activities.add(activity);
    }

    public void finishAll() {
        // Each activity is finished but stays in the list, so contains still returns true for it
        // afterwards.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void finishAndRemove(Activity activity) {
        if (contains(activity)) {
            activity.finish();
            activities.remove(activity);
        }
    }

    public boolean contains(Activity activity) {
        for (Activity a : activities) {
            if (a == activity) {
                return true;
            }
        }
        return false;
    }
}
