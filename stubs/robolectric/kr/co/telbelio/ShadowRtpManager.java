package kr.co.telbelio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartVideoParam;

/**
 * STAND-IN (tests and Robolectric runs only): the native side of the RTP media engine behind
 * RtpManager, listed in src/test/resources/robolectric.properties. It has no camera, network or
 * sound: it hands out the engine key and handle, accepts the channels, and keeps a video mixer
 * of the size it was given that lays its channels out as the video layout the linked conference
 * library tells it (until then maxChannelCount channels in an even grid); a channel's picture is
 * the mixer's background colour. It plays MP4 files as the media stream: their length
 * and tracks come from the file, the position from the clock, and each start, pause and move is
 * told to the conference library linked to the engine. The natives not written here (pauses,
 * volumes, stickers, the speed...) are Robolectric's no-ops.
 */
@Implements(value = RtpManager.class, isInAndroidSdk = false)
public class ShadowRtpManager {

    private static final AtomicInteger lastKey = new AtomicInteger();
    // The places of the video layout in use, in 1/10000 of the mixer, by engine key.
    private static final Map<Integer, int[][]> layouts = new ConcurrentHashMap<>();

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
        int[][] places = layouts.get(rtpKey);
        if (places != null) {
            // A channel the layout doesn't show has no place.
            if (channel >= places.length)
                return new int[]{0, 0, 0, 0};
            int[] p = places[channel];
            return new int[]{p[0] * mixerWidth / 10000, p[1] * mixerHeight / 10000,
                    p[2] * mixerWidth / 10000, p[3] * mixerHeight / 10000};
        }
        int columns = (int) Math.ceil(Math.sqrt(mixerChannels));
        int rows = (mixerChannels + columns - 1) / columns;
        int width = mixerWidth / columns;
        int height = mixerHeight / rows;
        return new int[]{(channel % columns) * width, (channel / columns) * height, width, height};
    }

    /** The conference library linked to the engine tells it the places of the layout in use. */
    public static void mixerLayout(int rtpKey, int[][] places) {
        layouts.put(rtpKey, places);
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

    //================================================== The media stream

    // The file the engine plays on the share channel: its name, length (s) and tracks, where it
    // stood when last started, paused or moved (s), since when it runs (0: paused) and whether it
    // repeats. Each change is told to the conference library linked to the engine.
    private String mediaName;
    private int mediaLength;
    private boolean[] mediaTracks;
    private int mediaPosition;
    private long mediaSince;
    private boolean mediaRepeat;

    // An MP4 file plays: its length comes from its movie header, its tracks from their handlers.
    @Implementation
    protected boolean nativeStartMediaStream(int rtpKey, int channelIndex, String filePath, boolean repeat,
                                             boolean pause, int framerate, int bitrate, int scaleMode) {
        if (handle == null || filePath == null)
            return false;
        int[] movie = {-1, 0, 0};
        try {
            readBoxes(Files.readAllBytes(new File(filePath).toPath()), 0, new File(filePath).length(), movie);
        } catch (IOException e) {
            return false;
        }
        if (movie[0] < 0)
            return false;
        mediaName = new File(filePath).getName();
        mediaLength = movie[0];
        mediaTracks = new boolean[]{movie[1] > 0, movie[2] > 0};
        mediaPosition = 0;
        mediaRepeat = repeat;
        mediaSince = pause ? 0 : System.currentTimeMillis();
        mediaChanged(rtpKey);
        return true;
    }

    @Implementation
    protected void nativeStopMediaStream(int rtpKey) {
        mediaName = null;
    }

    @Implementation
    protected void nativeSetPauseMediaStream(int rtpKey, boolean pause) {
        if (mediaName == null || pause == (mediaSince == 0))
            return;
        mediaPosition = mediaPlayed();
        mediaSince = pause ? 0 : System.currentTimeMillis();
        mediaChanged(rtpKey);
    }

    @Implementation
    protected void nativeSeekToMediaStream(int rtpKey, int seconds) {
        if (mediaName == null)
            return;
        mediaPosition = Math.max(0, Math.min(seconds, mediaLength));
        if (mediaSince != 0)
            mediaSince = System.currentTimeMillis();
        mediaChanged(rtpKey);
    }

    @Implementation
    protected void nativeRepeatMediaStream(int rtpKey, boolean repeat) {
        mediaRepeat = repeat;
    }

    // Where the file stands now (s); a repeating file starts over at its end.
    private int mediaPlayed() {
        int played = mediaPosition + (mediaSince == 0 ? 0 : (int) ((System.currentTimeMillis() - mediaSince) / 1000));
        return mediaLength == 0 ? 0 : mediaRepeat ? played % mediaLength : Math.min(played, mediaLength);
    }

    // The state in MediaShareDetail's keys: play state 2 plays, 1 is paused.
    private void mediaChanged(int rtpKey) {
        org.json.simple.JSONObject state = new org.json.simple.JSONObject();
        state.put("fileName", mediaName);
        state.put("totalPlayTime", mediaLength);
        state.put("currentPlayTime", mediaPlayed());
        state.put("hasVideo", mediaTracks[0]);
        state.put("hasAudio", mediaTracks[1]);
        state.put("playState", mediaSince == 0 ? 1 : 2);
        state.put("isMute", false);
        state.put("isMove", false);
        state.put("volume", 100);
        state.put("speed", 1);
        state.put("isState", true);
        com.valbetro.mvlib.ShadowMvLib.mediaStreamChanged(rtpKey, state);
    }

    // Walks the MP4 boxes from..to: the movie header gives the length in s (movie[0]), each
    // track's handler adds to the video (movie[1]) or sound (movie[2]) tracks.
    private static void readBoxes(byte[] data, int from, long to, int[] movie) {
        ByteBuffer in = ByteBuffer.wrap(data);
        int at = from;
        while (at + 8 <= to) {
            long size = in.getInt(at) & 0xFFFFFFFFL;
            String type = new String(data, at + 4, 4, StandardCharsets.US_ASCII);
            if (size < 8 || at + size > to)
                return;
            int body = at + 8;
            if (type.equals("moov") || type.equals("trak") || type.equals("mdia")) {
                readBoxes(data, body, at + size, movie);
            } else if (type.equals("mvhd")) {
                boolean wide = data[body] == 1;
                long scale = in.getInt(body + (wide ? 20 : 12)) & 0xFFFFFFFFL;
                long length = wide ? in.getLong(body + 24) : in.getInt(body + 16) & 0xFFFFFFFFL;
                movie[0] = scale == 0 ? 0 : (int) (length / scale);
            } else if (type.equals("hdlr")) {
                String handler = new String(data, body + 8, 4, StandardCharsets.US_ASCII);
                if (handler.equals("vide"))
                    movie[1]++;
                else if (handler.equals("soun"))
                    movie[2]++;
            }
            at += size;
        }
    }
}
