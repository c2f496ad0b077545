/*
 * Stand-in for the pen SDK's dot listener (kr.neolab.sdk, not served by any registry): each dot
 * a connected pen writes.
 */
package kr.neolab.sdk.pen.penmsg;

import app.pen.stroke.StrokeSample;

public interface IPenDotListener {
    void onReceiveDot(String macAddress, StrokeSample dot);
}
