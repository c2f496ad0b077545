package kr.co.telbelio.codec;

import android.graphics.YuvImage;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;

/**
 * STAND-IN (tests and Robolectric runs only), listed in src/test/resources/robolectric.properties:
 * YuvImage's natives (the JPEG encoder of the engine's YUV frames), which Robolectric 4.18.1's
 * native runtime holds but leaves unbound, since it has no YuvImage shadow. Under native graphics
 * they run in that runtime; under legacy graphics there is no encoder and they stay no-ops.
 */
@Implements(value = YuvImage.class, isInAndroidSdk = false, callNativeMethodsByDefault = true,
        shadowPicker = ShadowYuvImage.Picker.class)
public class ShadowYuvImage {

    /** Native graphics only. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(null, ShadowYuvImage.class);
        }
    }
}
