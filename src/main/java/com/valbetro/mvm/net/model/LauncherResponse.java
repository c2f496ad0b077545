/*
 * Response of getAppLauncherMode. The JSON keys launcherType and launcherMsg map onto mode and
 * message.
 */
package com.valbetro.mvm.net.model;

import com.google.gson.annotations.SerializedName;

public class LauncherResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("launcherType")
    public int mode;
    @SerializedName("launcherMsg")
    public String message;
}
