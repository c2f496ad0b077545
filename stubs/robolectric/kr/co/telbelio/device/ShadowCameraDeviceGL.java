package kr.co.telbelio.device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN (tests and Robolectric runs only), listed in src/test/resources/robolectric.properties:
 * the RTP engine's side of CameraDeviceGL. It has no encoder: it keeps the capture size it is
 * given, processes frames at that size and takes every frame it is handed. Its other natives
 * (buffers, mirror, rotation, preview) are Robolectric's no-ops.
 */
@Implements(value = CameraDeviceGL.class, isInAndroidSdk = false)
public class ShadowCameraDeviceGL {

    private int captureWidth;
    private int captureHeight;

    @Implementation
    protected void nativeSetCameraCaptureSize(int rtpKey, int channelIndex, int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    @Implementation
    protected int nativeGetCameraProcWidth(int rtpKey, int channelIndex, int codecIndex) {
        return captureWidth;
    }

    @Implementation
    protected int nativeGetCameraProcHeight(int rtpKey, int channelIndex, int codecIndex) {
        return captureHeight;
    }

    @Implementation
    protected boolean nativeSetCameraData(int rtpKey, int channelIndex, int length, int width, int height,
                                          boolean sendIFrame, boolean yv12, boolean bufferOnly) {
        return length > 0;
    }
}
