/*
 * Stand-in for the pen SDK's exception (kr.neolab.sdk, not served by any registry): a request
 * the connected pen's protocol version does not support.
 */
package kr.neolab.sdk.pen.bluetooth.lib;

public class ProtocolNotSupportedException extends Exception {
    public ProtocolNotSupportedException(String message) {
        super(message);
    }
}
