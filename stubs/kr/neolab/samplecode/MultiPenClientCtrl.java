/*
 * Stand-in for the pen sample's multi-pen client (kr.neolab.samplecode, not served by any
 * registry): the members the project's pen manager and its tasks call. The pen is a Bluetooth
 * device, so this is a plain stand-in: no pen is ever found or connected. A connect attempt is
 * answered with PEN_CONNECTION_FAILURE, the list of connected pens stays empty, and requests for
 * a pen that is not connected do nothing.
 */
package kr.neolab.samplecode;

import android.content.Context;

import app.pen.PenMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.neolab.sdk.pen.bluetooth.lib.ProtocolNotSupportedException;
import kr.neolab.sdk.pen.penmsg.IPenDotListener;
import kr.neolab.sdk.pen.penmsg.IPenMsgListener;
import kr.neolab.sdk.pen.penmsg.PenMsgType;

public class MultiPenClientCtrl {
    private static MultiPenClientCtrl instance;

    private final List<String> connected = new ArrayList<>();
    private IPenMsgListener msgListener;
    private IPenDotListener dotListener;

    private MultiPenClientCtrl(Context context) {
    }

    public static synchronized MultiPenClientCtrl getInstance(Context context) {
        if (instance == null) {
            instance = new MultiPenClientCtrl(context);
        }
        return instance;
    }

    public void setListener(IPenMsgListener listener) {
        msgListener = listener;
    }

    public void setDotListener(IPenDotListener listener) {
        dotListener = listener;
    }

    /** No pen answers, so the attempt fails. */
    public void connect(String address) {
        if (msgListener != null) {
            msgListener.onReceiveMessage(address, new PenMessage(PenMsgType.PEN_CONNECTION_FAILURE));
        }
    }

    public void disconnect(String address) {
        if (connected.remove(address) && msgListener != null) {
            msgListener.onReceiveMessage(address, new PenMessage(PenMsgType.PEN_DISCONNECTED));
        }
    }

    public List<String> getConnectDevice() {
        return new ArrayList<>(connected);
    }

    /** The model name of a connected pen, or null. */
    public String getDeviceName(String address) {
        return null;
    }

    /** The name the user gave a connected pen, or null. */
    public String getSubName(String address) {
        return null;
    }

    public void reqOfflineData(String address, int sectionId, int ownerId, int noteId) throws ProtocolNotSupportedException {
    }

    public void upgradePen(String address, File firmware) {
    }

    public void upgradePen2(String address, File firmware, String version) {
    }

    public void upgradePen2(String address, File firmware, String version, boolean compress) {
    }
}
