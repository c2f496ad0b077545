/*
 * Gson model of one user's device on a channel; fields are exposed through getters, channel only
 * through toString.
 */
package app.conference;

import app.media.ShmvUtil;

import com.google.gson.annotations.SerializedName;

public class UserDeviceInfo {

    @SerializedName("channel")
    private int channel;

    @SerializedName("userIndex")
    private int userIndex;

    @SerializedName("deviceType")
    private int deviceType;

    @SerializedName("deviceState")
    private int deviceState;

    public int getDeviceState() {
        return deviceState;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getUserIndex() {
        return userIndex;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder( "UserDeviceInfoResponse [channel = " );
        b.append( channel ).append( ", userIndex = " );
        b.append( userIndex ).append( ", deviceType = " );
        // The device type prints by name via ShmvUtil, not as its number.
        b.append( ShmvUtil.getDeviceTypeName( deviceType )).append( ", deviceState = " );

        // State 0 prints ON, 1 prints OFF, and any other value, such as 2 or -1, prints NO DEVICE.
        b.append( deviceState == 0 ? "ON" : ( deviceState == 1 ) ? "OFF" : "NO DEVICE" );
        b.append( "]" );
        return b.toString();
    }
}
