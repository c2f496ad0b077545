/*
 * A PageTree.MoveListener that ignores every move; the private constructor makes INSTANCE its only
 * object.
 */
package com.valbetro.mvm.activity;

import com.valbetro.mvm.activity.agenda.BoardOrder;
import com.valbetro.mvm.activity.R2.pagetree.PageTree;

/**
 * Stateless no-op PageTree.MoveListener singleton.
 */
public final class NoOpSelectionListener implements PageTree.MoveListener {

    public static final NoOpSelectionListener INSTANCE = new NoOpSelectionListener();

    private NoOpSelectionListener() {}

    @Override
    public void onMove(BoardOrder order) {
        // no-op
    }
}
