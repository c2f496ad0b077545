package kr.co.telbelio;

import org.robolectric.annotation.Implements;

/**
 * STAND-IN (tests and Robolectric runs only), listed in src/test/resources/robolectric.properties:
 * the RTP engine's log sender behind RtpDbgMsg. This engine has no network to send the log lines
 * over, so these natives stay Robolectric's no-ops; the lines still go to logcat.
 */
@Implements(value = RtpDbgMsg.class, isInAndroidSdk = false)
public class ShadowRtpDbgMsg {
}
