/*
 * Process-wide mutable boolean flags, all false until some code sets them.
 */
package c.d.b.dialog;

public class FlagHolder {
    public static boolean logEnabled = false;

    public static boolean cacheEnabled = false;

    public static boolean dialogShown = false;

    public static boolean bannerShown = false;

    public static boolean debugMode = false;
}
