/*
 * Holds one shared BoardSettings and tests share actions against its flag bits.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.ShareMode;

import com.valbetro.mvm.activity.R2.webopt.BoardSettings;

public class ShareFlags {

    private static BoardSettings state;

    public static boolean hasFlags(int action) {
        // Every bit of action must be set: with flags 5, action 4 passes and action 6 fails.
        return (state != null && state.enabled) && (state.flags > 0 && action > 0) && (state.flags & action) == action;
    }

    public static void setState(BoardSettings settings) {
        state = settings;
    }

    public static int toFlagBit(int shareMode) {
        switch (shareMode) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 8;
        }
        // Unknown modes map to 0, which hasFlags always rejects.
        return 0;
    }
}
