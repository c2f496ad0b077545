/*
 * Activity that adds nothing of its own; onCreate simply defers to the H2 base.
 */
package com.valbetro.module;

import android.os.Bundle;

import com.valbetro.mvm.activity.H2;

public class MainActivity extends H2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
