package kr.co.telbelio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartVideoParam;

/**
 * STAND-IN (tests and Robolectric runs only): the native side of the RTP media engine behind
 * RtpManager, listed in src/test/resources/robolectric.properties. It has no camera, network or
 * sound: it hands out the engine key and handle, accepts the channels, and keeps a video mixer
 * that lays maxChannelCount channels out in an even grid of the size it was given; a channel's
 * picture is the mixer's background colour. The natives not written here (pauses, volumes,
 * stickers, stream controls...) are Robolectric's no-ops.
 */
@Implements(value = RtpManager.class, isInAndroidSdk = false)
public class ShadowRtpManager {

    private static final AtomicInteger lastKey = new AtomicInteger();

    private ByteBuffer handle;
    private boolean mixer;
    private int mixerChannels;
    private int mixerWidth;
    private int mixerHeight;
    private int bgColor;

    @Implementation
    protected int nativeCreateRtpManager(int clientType, boolean useNativeAudio, boolean useVoiceCallMode) {
        int key = lastKey.incrementAndGet();
        handle = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        handle.putInt(0, key);
        return key;
    }

    @Implementation
    protected ByteBuffer nativeGetRtpHandle(int rtpKey) {
        return handle;
    }

    @Implementation
    protected void nativeDeleteRtpManager(int rtpKey) {
        handle = null;
        mixer = false;
    }

    @Implementation
    protected boolean nativeStartRtpAudio(int rtpKey, int channelIndex, RtpStartAudioParam param) {
        return handle != null;
    }

    @Implementation
    protected boolean nativeStartRtpVideo(int rtpKey, int channelIndex, RtpStartVideoParam param) {
        return handle != null;
    }

    @Implementation
    protected void nativeCreateVideoMixer(int rtpKey, int channelIndex, int maxChannelCount, int frameRate,
                                          int width, int height, boolean useBorder, int bgColor,
                                          int maxLeftVideoCount, boolean disableLeftVideoMode,
                                          boolean useScrollLayout, boolean useOriginalRatio, boolean useAsyncVideo,
                                          boolean useAsyncLeft, boolean useServerMixing, String bgFilePath,
                                          String noCamFilePath, String stopCamFilePath, String appBgCamFilePath) {
        mixer = true;
        mixerChannels = Math.max(1, maxChannelCount);
        mixerWidth = width;
        mixerHeight = height;
        this.bgColor = bgColor;
    }

    @Implementation
    protected void nativeChangeMixerSize(int rtpKey, int width, int height) {
        mixerWidth = width;
        mixerHeight = height;
    }

    // Rectangles are {left, top, width, height}.
    @Implementation
    protected int[] nativeGetVideoMixerSize(int rtpKey) {
        return mixer ? new int[]{0, 0, mixerWidth, mixerHeight} : null;
    }

    @Implementation
    protected int[] nativeGetMixerUnitPosition(int rtpKey, int channel) {
        if (!mixer || channel < 0 || channel >= mixerChannels)
            return null;
        int columns = (int) Math.ceil(Math.sqrt(mixerChannels));
        int rows = (mixerChannels + columns - 1) / columns;
        int width = mixerWidth / columns;
        int height = mixerHeight / rows;
        return new int[]{(channel % columns) * width, (channel / columns) * height, width, height};
    }

    // Width, height and length as little-endian ints, then an NV21 frame in the background colour.
    @Implementation
    protected byte[] nativeGetMixerUnitData(int rtpKey, int channel) {
        int[] unit = nativeGetMixerUnitPosition(rtpKey, channel);
        if (unit == null)
            return null;
        int width = unit[2] / 2 * 2;
        int height = unit[3] / 2 * 2;
        int ySize = width * height;
        int length = ySize * 3 / 2;
        int r = (bgColor >> 16) & 0xFF, g = (bgColor >> 8) & 0xFF, b = bgColor & 0xFF;
        byte y = (byte) (16 + (66 * r + 129 * g + 25 * b) / 256);
        byte u = (byte) (128 + (-38 * r - 74 * g + 112 * b) / 256);
        byte v = (byte) (128 + (112 * r - 94 * g - 18 * b) / 256);

        ByteBuffer data = ByteBuffer.allocate(12 + length).order(ByteOrder.LITTLE_ENDIAN);
        data.putInt(width).putInt(height).putInt(length);
        for (int i = 0; i < ySize; i++)
            data.put(y);
        for (int i = 0; i < ySize / 4; i++)
            data.put(v).put(u);
        return data.array();
    }

    // Nothing is received, so a channel's received video has no size yet.
    @Implementation
    protected int[] nativeGetRecvVideoSize(int rtpKey, int channelIndex) {
        return handle == null ? null : new int[]{0, 0};
    }

    @Implementation
    protected boolean nativeAddVideo(int rtpKey, int channel, boolean add) {
        return mixer && channel >= 0 && channel < mixerChannels;
    }

    @Implementation
    protected boolean nativeHideVideo(int rtpKey, int channel, boolean hide) {
        return mixer && channel >= 0 && channel < mixerChannels;
    }

    @Implementation
    protected boolean nativeStartMediaStream(int rtpKey, int channelIndex, String filePath, boolean repeat,
                                             boolean pause, int framerate, int bitrate, int scaleMode) {
        return handle != null && filePath != null && new File(filePath).isFile();
    }
}
