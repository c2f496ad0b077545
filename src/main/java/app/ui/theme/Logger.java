/*
 * Static helpers for argument checks, logging through android.util.Log, theme attribute lookup,
 * URL checking, integer parsing, colour blending, animator grouping and big-endian byte encoding.
 * Every log method returns 0 without logging while LogLevelHolder.disabled is set and otherwise
 * returns what Log returns. The exception loggers build their message from a prefix and a tag and
 * send it under the tag SHMV. Theme lookups all go through resolveThemeAttribute, whose result
 * callers turn into a default, a boolean or an exception. The one-line methods at the end only
 * forward to these helpers under other names.
 */
package app.ui.theme;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import app.util.TextBuilder;

import c.d.b.dialog.LogLevelHolder;

import java.util.List;

import kotlin.KotlinVersion;

public final class Logger {
    /**
     * Throws an IllegalArgumentException with no message when the condition is false.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static <T> T requireNotNullWithMessage(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static <T> T requireNonNullValue(T obj) {
        if (obj == null) {
            // throw null raises a NullPointerException with no message.
            throw null;
        }
        return obj;
    }

    public static int logDebug(String A, String B) {
    	if(LogLevelHolder.disabled)
    		return 0;
    	return Log.d(A, B);
    }

    public static String getKotlinVersion() {
        try {
            // Returns null instead of failing when the Kotlin runtime classes are absent at run
            // time.
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }

    public static int logError(String A, String B)  {
    	if(LogLevelHolder.disabled)
    		return 0;
    	return Log.e(A, B);
    }

    public static int logErrorWithCause(String A, String B, Throwable t) {
    	if(LogLevelHolder.disabled)
    		return 0;
    	return Log.e(A, B, t);
    }

    public static void logExceptionForObject(Object o, String B, Exception e) {
        // The runtime class name of o becomes the message prefix, so o must not be null.
        logExceptionMessage(o.getClass().getName(), B, e);
    }

    public static void logFatalError(String str, String errorTag, Error e) {
        // The message reads str.errorTag => ErrorClassName, then a new line with cause : and the
        // error message, which prints as null when the error has none.
        logError("SHMV", str + "." + errorTag + " => " + e.getClass().getName() + "\n cause : " + e.getMessage());
    }

    public static void logExceptionMessage(String str, String errorTag, Exception e) {
        // If any argument is null, nothing is logged and no exception is thrown.
        if (str == null || errorTag == null || e == null) {
            return;
        }
        logErrorWithCause("SHMV", str + "." + errorTag, e);
    }

    public static int resolveThemeIntOrDefault(Context context, int attr, int defaultValue) {
        TypedValue resolveThemeAttribute = resolveThemeAttribute(context, attr);
        return resolveThemeAttribute != null ? resolveThemeAttribute.data : defaultValue;
    }

    public static int getViewThemeAttr(View view, int attr) {
        // The view's canonical class name names the component in the exception when the attribute
        // is missing.
        return getThemeAttrOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    public static String normalizeUrl(String url) {
        boolean matches = false;
        if (url != null && url.matches("^((?:https?:\\/\\/)?[^./]+(?:\\.[^./]+)+(?:\\/.*)?)$")) {
            matches = true;
        }
        if (matches) {
            return !url.matches("^(http|https)://.*$") ? TextBuilder.concatPair("http://", url) : url;
        }
        return null;
    }

    public static int parseIntSafe(String str) {
        return parseIntOrDefault(str, 0);
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so null, 12a and
            // values beyond the int range all yield defaultValue.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    
    public static int logInfo(String A, String B)  {
    	if(LogLevelHolder.disabled)
    		return 0;
    	return Log.i(A, B);
    }

    public static boolean isLargeScreen(Context context) {
        // True for screens whose smallest width is 550dp or more, whatever the orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 550;
    }

    public static int compositeColor(int backgroundColor, int overlayColor, float overlayAlpha) {
        // The overlay's own alpha is scaled by overlayAlpha before blending. For example, an
        // overlay alpha of 128 with overlayAlpha 0.5 becomes 64, and that colour is then
        // composited over backgroundColor.
        return androidx.core.graphics.ColorUtils.compositeColors(androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, Math.round(overlayAlpha * (overlayColor >>> 24))), backgroundColor);
    }
    public static void playAllWithTotalDuration(AnimatorSet animatorSet, List<Animator> list) {
        // The total is the largest start delay plus duration among the animators. For example, one
        // of 300ms delayed by 100ms and one of 500ms give 500.
        int size = list.size();
        long totalDuration = 0;
        for (int i = 0; i < size; i++) {
            Animator animator = list.get(i);
            long startDelay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }
        // Placeholder animator that keeps the set running for the longest child.
        Animator ofInt = ValueAnimator.ofInt(0, 0);
        ofInt.setDuration(totalDuration);
        // The list is changed in place and must be mutable, and the caller's list keeps the extra
        // animator at index 0.
        list.add(0, ofInt);
        animatorSet.playTogether(list);
    }

    public static TypedValue resolveThemeAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, references are followed to their final value before the
        // result is returned.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    public static boolean resolveBooleanAttr(Context context, int attr, boolean defaultValue) {
        TypedValue resolveThemeAttribute = resolveThemeAttribute(context, attr);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN, so an attribute that resolves to any other type
        // returns defaultValue and is not read as a boolean.
        return (resolveThemeAttribute == null || resolveThemeAttribute.type != 18) ? defaultValue : resolveThemeAttribute.data != 0;
    }
    public static int getThemeAttrOrThrow(Context context, int attr, String uiName) {
        TypedValue resolveThemeAttribute = resolveThemeAttribute(context, attr);
        if (resolveThemeAttribute != null) {
            return resolveThemeAttribute.data;
        }
        // The message names the component through uiName and the attribute through its resource
        // name.
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", uiName, context.getResources().getResourceName(attr)));
    }

    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (colorStateList == null || mode == null) {
            return null;
        }
        // Picks the colour matching the drawable's current state, falling back to 0 when the state
        // list has no match.
        return new PorterDuffColorFilter(colorStateList.getColorForState(drawable.getState(), 0), mode);
    }
    

    public static int logWarning(String A, String B)  {
    	if(LogLevelHolder.disabled)
    		return 0;
    	return Log.w(A, B);
    }

    // Big-endian bytes of value for 16 or 32 bits; null for other widths or 16-bit values >= 65536.
    public static byte[] encodeIntBytes(int bits, int value) {
        // For example, bits 16 with value 300 gives 0x01 0x2C. A negative value also passes the
        // check below and keeps only its low 16 bits, so -1 gives 0xFF 0xFF.
        if (bits != 16) {
            if (bits != 32) {
                return null;
            } else {
                // For example, 0x01020304 gives the bytes 1, 2, 3, 4, with the highest byte first.
                return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
            }
        }
        if (value < 65536) {
            return new byte[]{(byte) (value >>> 8), (byte) value};
        }
        return null;
    }

    // The names the callers use for the helpers above.
    public static int d(String tag, String msg) { return logDebug(tag, msg); }
    public static int debug(String tag, String msg) { return logDebug(tag, msg); }
    public static int log(String tag, String msg) { return logDebug(tag, msg); }
    public static int trace(String tag, String msg) { return logDebug(tag, msg); }
    public static int info(String tag, String msg) { return logInfo(tag, msg); }
    public static int warn(String tag, String msg) { return logWarning(tag, msg); }
    public static int warning(String tag, String msg) { return logWarning(tag, msg); }
    /**
     * Sends the message through Log.e with the throwable attached.
     */
    public static int warn(String tag, String msg, Throwable t) { return logErrorWithCause(tag, msg, t); }
    public static int error(String tag, String msg) { return logError(tag, msg); }
    public static int error(String tag, String msg, Throwable t) { return logErrorWithCause(tag, msg, t); }
    /**
     * The runtime class name of o is used as the log tag, so o must not be null.
     */
    public static int error(Object o, String msg, Throwable t) { return logErrorWithCause(o.getClass().getName(), msg, t); }
    public static int errorWithThrowable(String tag, String msg, Throwable t) { return logErrorWithCause(tag, msg, t); }
    public static void logException(String str, String errorTag, Exception e) { logExceptionMessage(str, errorTag, e); }
    public static void exception(String str, String errorTag, Exception e) { logExceptionMessage(str, errorTag, e); }
    public static void logThrow(String str, String errorTag, Exception e) { logExceptionMessage(str, errorTag, e); }
    public static void logErrorWithTag(String str, String errorTag, Exception e) { logExceptionMessage(str, errorTag, e); }
    public static void errorWithException(String str, String errorTag, Exception e) { logExceptionMessage(str, errorTag, e); }
    public static void logError(String str, String errorTag, Exception e) { logExceptionMessage(str, errorTag, e); }
    public static void logError(Object o, String errorTag, Exception e) { logExceptionForObject(o, errorTag, e); }
    public static void fatalWithException(String str, String errorTag, Error e) { logFatalError(str, errorTag, e); }
    /**
     * Returns 0 for text that cannot be parsed.
     */
    public static int parseInt(String str) { return parseIntSafe(str); }
    public static int toInt(String str) { return parseIntSafe(str); }
    public static int parseInt(String str, int defaultValue) { return parseIntOrDefault(str, defaultValue); }
    public static int toInt(String str, int defaultValue) { return parseIntOrDefault(str, defaultValue); }
    public static int toIntOrDefault(String str, int defaultValue) { return parseIntOrDefault(str, defaultValue); }
    public static String validate(String url) { return normalizeUrl(url); }
    public static String getValidUrl(String url) { return normalizeUrl(url); }
    public static boolean isTablet(Context context) { return isLargeScreen(context); }
    public static boolean isTabletLayout(Context context) { return isLargeScreen(context); }
    /**
     * True only when the smallest screen width is at least 550dp.
     */
    public static boolean isActive(Context context) { return isLargeScreen(context); }
    public static boolean isEnabled(Context context) { return isLargeScreen(context); }
    /**
     * Returns null for widths other than 16 and 32.
     */
    public static byte[] toBytes(int bits, int value) { return encodeIntBytes(bits, value); }
}
