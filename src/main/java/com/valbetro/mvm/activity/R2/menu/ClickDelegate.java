/*
 * Click listener tied to a BottomMenu owner; a click only checks that the owner is set and
 * otherwise has no effect.
 */
package com.valbetro.mvm.activity.R2.menu;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {
    public final BottomMenu owner;

    public ClickDelegate(BottomMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Fails when no owner menu is attached
        if (owner == null) {
            throw null;
        }
    }
}
