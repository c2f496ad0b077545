/*
 * Stand-in for the Stealien AppSuit extension core (proprietary, no artifact): the detector builder
 * that app/logging/RemoteBlockManager uses (detect type, check interval in ms, build).
 */
package com.stealien.product.appsuit.appsuitextendcore;

import java.util.EnumSet;

public class c_2 {
    private final EnumSet<d_2> types = EnumSet.noneOf(d_2.class);
    private int intervalMillis;

    public c_2 a(d_2 type) {
        types.add(type);
        return this;
    }

    public c_2 c(int intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }

    public b_2 b() {
        return new b_2(EnumSet.copyOf(types), intervalMillis);
    }
}
