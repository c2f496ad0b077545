package kr.co.telbelio.device;

import org.robolectric.annotation.Implements;

/**
 * STAND-IN (tests and Robolectric runs only), listed in src/test/resources/robolectric.properties:
 * the RTP engine's side of VideoDevice (the render buffer it draws decoded video into). This
 * engine has no camera, network or sound, so these natives have nothing to do and stay
 * Robolectric's no-ops.
 */
@Implements(value = VideoDevice.class, isInAndroidSdk = false)
public class ShadowVideoDevice {
}
