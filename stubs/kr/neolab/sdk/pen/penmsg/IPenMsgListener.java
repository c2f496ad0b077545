/*
 * Stand-in for the pen SDK's message listener (kr.neolab.sdk, not served by any registry).
 */
package kr.neolab.sdk.pen.penmsg;

import app.pen.PenMessage;

public interface IPenMsgListener {
    void onReceiveMessage(String macAddress, PenMessage msg);
}
