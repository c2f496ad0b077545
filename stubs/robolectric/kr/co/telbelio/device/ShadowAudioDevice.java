package kr.co.telbelio.device;

import org.robolectric.annotation.Implements;

/**
 * STAND-IN (tests and Robolectric runs only), listed in src/test/resources/robolectric.properties:
 * the RTP engine's side of AudioDevice (the speaker buffer it fills, the microphone data and DTMF
 * it sends). This engine has no camera, network or sound, so these natives have nothing to do and
 * stay Robolectric's no-ops.
 */
@Implements(value = AudioDevice.class, isInAndroidSdk = false)
public class ShadowAudioDevice {
}
