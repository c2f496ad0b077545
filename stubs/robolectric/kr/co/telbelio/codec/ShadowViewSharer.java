package kr.co.telbelio.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * STAND-IN (tests and Robolectric runs only), listed in src/test/resources/robolectric.properties:
 * the RTP engine's side of ViewSharer, which scales each captured frame of a shared view in the
 * buffer it was given: the view's RGBA pixels become a YUV 4:2:0 frame (NV12) of the encoder's
 * size at the start of the same buffer, as the encoder reads it.
 */
@Implements(value = ViewSharer.class, isInAndroidSdk = false)
public class ShadowViewSharer {

    private ByteBuffer shareBuffer;

    @Implementation
    protected void nativeSetViewSharerShareBuffer(int rtpKey, int channelIndex, int codecID, ByteBuffer buffer, int bufferSize) {
        shareBuffer = buffer;
    }

    @Implementation
    protected boolean nativeViewSharerScaleData(int rtpKey, int channelIndex, int codecID, int imgWidth, int imgHeight,
                                                int outWidth, int outHeight, boolean isRGBA, int rotate) {
        if (shareBuffer == null || imgWidth <= 0 || imgHeight <= 0 || outWidth <= 0 || outHeight <= 0
                || shareBuffer.capacity() < imgWidth * imgHeight * 4 || shareBuffer.capacity() < outWidth * outHeight * 3 / 2)
            return false;
        byte[] rgba = new byte[imgWidth * imgHeight * 4];
        shareBuffer.position(0);
        shareBuffer.get(rgba);
        byte[] yuv = new byte[outWidth * outHeight * 3 / 2];
        for (int y = 0; y < outHeight; y++)
            for (int x = 0; x < outWidth; x++) {
                int at = ((y * imgHeight / outHeight) * imgWidth + x * imgWidth / outWidth) * 4;
                int r = rgba[at] & 0xFF, g = rgba[at + 1] & 0xFF, b = rgba[at + 2] & 0xFF;
                yuv[y * outWidth + x] = (byte) (16 + (66 * r + 129 * g + 25 * b) / 256);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = outWidth * outHeight + (y / 2) * outWidth + x;
                    yuv[uv] = (byte) (128 + (-38 * r - 74 * g + 112 * b) / 256);
                    yuv[uv + 1] = (byte) (128 + (112 * r - 94 * g - 18 * b) / 256);
                }
            }
        shareBuffer.position(0);
        shareBuffer.put(yuv);
        shareBuffer.position(0);
        return true;
    }
}
