package kr.co.telbelio.codec;

import org.robolectric.annotation.Implements;

/**
 * STAND-IN (tests and Robolectric runs only), listed in src/test/resources/robolectric.properties:
 * the RTP engine's side of ViewSharer (the buffer it scales a shared view into). This engine has
 * no camera, network or sound, so these natives have nothing to do and stay Robolectric's no-ops.
 */
@Implements(value = ViewSharer.class, isInAndroidSdk = false)
public class ShadowViewSharer {
}
