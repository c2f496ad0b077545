/*
 * Holds one call's media statistics, which Gson fills from JSON keys that match the field names,
 * keeping every value as the string it received. The getters give the bandwidth figures under
 * shorter names. The share-audio pair is read as "data" and the share-video pair as "screen",
 * while the two codec names appear only in toString.
 */
package com.valbetro.mvm.activity.R2.call;

import com.google.gson.annotations.SerializedName;

/**
 * 영상통화 시 전송중인 비디오, 음성 대역폭 정보를 가진 데이터 클래스
 * @see CallInfoFragment
 */
public class CallInfo {
    /**
     * Only toString reads this, as no getter returns it; the same holds for videoCodecName.
     */
    @SerializedName("audioCodecName")
    private String audioCodecName;

    @SerializedName("audioSendBandwidth")
    private String audioSendBandwidth;

    @SerializedName("audioRecvBandwidth")
    private String audioRecvBandwidth;

    @SerializedName("shareAudioSendBandwidth")
    private String shareAudioSendBandwidth;

    @SerializedName("shareAudioRecvBandwidth")
    private String shareAudioRecvBandwidth;

    @SerializedName("videoCodecName")
    private String videoCodecName;

    @SerializedName("videoSendBandwidth")
    private String videoSendBandwidth;

    @SerializedName("videoRecvBandwidth")
    private String videoRecvBandwidth;

    @SerializedName("shareVideoSendBandwidth")
    private String shareVideoSendBandwidth;

    @SerializedName("shareVideoRecvBandwidth")
    private String shareVideoRecvBandwidth;

    @SerializedName("sendFramerate")
    private String sendFramerate;
    // Video channel the figures belong to
    @SerializedName("channel")
    private String channel;

    public String getChannel() {
        return channel;
    }


    public String getRecvAudio() {
        return audioRecvBandwidth;
    }

    public String getSendAudio() {
        return audioSendBandwidth;
    }

    public String getSendFramerate() {
        return sendFramerate;
    }

    /**
     * The "data" getters read the shareAudio pair, not a separate data channel, so getRecvData and
     * getSendData report share-audio bandwidth.
     */
    public String getRecvData() {
        return shareAudioRecvBandwidth;
    }

    public String getSendData() {
        return shareAudioSendBandwidth;
    }

    /**
     * The "screen" getters read the shareVideo pair, while the plain video getters read
     * videoSendBandwidth and videoRecvBandwidth.
     */
    public String getRecvScreen() {
        return shareVideoRecvBandwidth;
    }

    public String getSendScreen() {
        return shareVideoSendBandwidth;
    }

    public String getRecvVideo() {
        return videoRecvBandwidth;
    }

    public String getSendVideo() {
        return videoSendBandwidth;
    }

    @Override
    public String toString() {
        // Leaves out channel, so two instances that differ only in channel print the same text.
        return "CallInfo [audioCodecName=" + audioCodecName + ", audioSendBandwidth=" + audioSendBandwidth
                + ", audioRecvBandwidth=" + audioRecvBandwidth + ", shareAudioSendBandwidth="
                + shareAudioSendBandwidth + ", shareAudioRecvBandwidth=" + shareAudioRecvBandwidth
                + ", videoCodecName=" + videoCodecName + ", videoSendBandwidth=" + videoSendBandwidth
                + ", videoRecvBandwidth=" + videoRecvBandwidth + ", shareVideoSendBandwidth=" + shareVideoSendBandwidth
                + ", shareVideoRecvBandwidth=" + shareVideoRecvBandwidth + ", sendFramerate=" + sendFramerate
                + "]";
    }

}
