/*
 * Gson model of a cast message from page scripts; handleCastMessage branches on target, and
 * sendCastPage replaces a zero width or height with a default.
 */
package com.valbetro.mvm.activity.R2.web;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for web-to-native communication messages.
 */
public class WebMessage {
    @SerializedName("target")
    public int target = 0;

    @SerializedName("width")
    public int width = 0;

    @SerializedName("height")
    public int height = 0;

    @SerializedName("type")
    public int type;

    @SerializedName("uri")
    public String uri;
}
