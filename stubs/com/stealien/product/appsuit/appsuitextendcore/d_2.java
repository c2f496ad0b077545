/*
 * Stand-in for the Stealien AppSuit extension core (proprietary, no artifact): the detection types
 * app/logging/RemoteBlockManager asks for. Only remote-control detection is used.
 */
package com.stealien.product.appsuit.appsuitextendcore;

public enum d_2 {
    REMOTE
}
