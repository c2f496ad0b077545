/*
 * Carries one device-state message read by Gson, each field filled from the JSON key named in its
 * SerializedName annotation. A key absent from the JSON leaves the field at Java's default, 0 or
 * false. Values are read through getters and listed together by toString; framerate has no getter
 * and shows only in toString.
 */
package com.valbetro.mvm.activity.R2.device;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are package-private and have no setters, so code outside this package can only read the
 * values.
 */
public class DeviceInfo {

    @SerializedName("msgType")
    int msgType;

    @SerializedName("controlUserIndex")
    int controlUserIndex;

    @SerializedName("targetUserIndex")
    int targetUserIndex;

    @SerializedName("micVolume")
    int micVolume;

    @SerializedName("spkVolume")
    int spkVolume;

    @SerializedName("isPauseMic")
    boolean isPauseMic;

    @SerializedName("isPauseSpk")
    boolean isPauseSpk;

    @SerializedName("isPauseVideo")
    boolean isPauseVideo;

    @SerializedName("framerate")
    int framerate;

    public int getControlUserIndex() {
        return controlUserIndex;
    }

    public int getMicVolume() {
        return micVolume;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getSpkVolume() {
        return spkVolume;
    }

    public int getTargetUserIndex() {
        return targetUserIndex;
    }

    public boolean isPauseMic() {
        return isPauseMic;
    }

    public boolean isPauseSpk() {
        return isPauseSpk;
    }

    public boolean isPauseVideo() {
        return isPauseVideo;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, e.g. "DeviceInfo [msgType=1, controlUserIndex=2,
        // targetUserIndex=3, ...]".
        return new StringBuilder("DeviceInfo [msgType=")
                .append(msgType)
                .append(", controlUserIndex=")
                .append(controlUserIndex)
                .append(", targetUserIndex=")
                .append(targetUserIndex)
                .append(", micVolume=")
                .append(micVolume)
                .append(", spkVolume=")
                .append(spkVolume)
                .append(", isPauseMic=")
                .append(isPauseMic)
                .append(", isPauseSpk=")
                .append(isPauseSpk)
                .append(", isPauseVideo=")
                .append(isPauseVideo)
                .append(", framerate=")
                .append(framerate)
                .append("]")
                .toString();
    }

}
