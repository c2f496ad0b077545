package com.valbetro.mvm.activity.R2.message;

import com.google.gson.annotations.SerializedName;

/**
 * Field names must match the JSON keys given in SerializedName.
 */
public class ServerMessage {

    // 보낸 유져 인덱스
    @SerializedName("senderUserIndex")
    public int senderUserIndex;

    // 전체 메시지 타입
    @SerializedName("messageType")
    public int messageType;

    // 언어
    @SerializedName("langType")
    public int langType;
}
