/*
 * Stand-in for the pen SDK's connection thread interface (kr.neolab.sdk, not served by any
 * registry): the one member the project calls. No pen is ever connected here.
 */
package kr.neolab.sdk.pen.bluetooth;

import app.pen.PenMessage;

public interface IConnectedThread {
    void onCreateMsg(PenMessage msg);
}
