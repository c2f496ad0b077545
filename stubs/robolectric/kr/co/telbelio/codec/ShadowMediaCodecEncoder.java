package kr.co.telbelio.codec;

import org.robolectric.annotation.Implements;

/**
 * STAND-IN (tests and Robolectric runs only), listed in src/test/resources/robolectric.properties:
 * the RTP engine's side of MediaCodecEncoder (the buffers and frames of the hardware encoder).
 * This engine has no camera, network or sound, so these natives have nothing to do and stay
 * Robolectric's no-ops.
 */
@Implements(value = MediaCodecEncoder.class, isInAndroidSdk = false)
public class ShadowMediaCodecEncoder {
}
