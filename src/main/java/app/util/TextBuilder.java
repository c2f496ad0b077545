/*
 * Static helpers that join strings and numbers with StringBuilder, StringBuffer or +, and a few
 * that also log the result or build and send pen packets and messages. Methods that take a builder
 * append to it in place, so the caller's builder keeps the added text. Methods named new... start
 * a fresh builder instead. The short names at the end forward unchanged to the longer helpers.
 */
package app.util;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.conf.user.ConfUser;
import app.logging.AppLogger;
import app.pen.PenMessage;

import kr.neolab.sdk.pen.bluetooth.IConnectedThread;
import kr.neolab.sdk.pen.bluetooth.lib.ProtocolParser20;

import org.json.JSONObject;

public class TextBuilder {
    /**
     * Appends the packet's text form to sb and logs sb at debug level under tag. It then returns
     * the raw packet bytes, so the logging has no effect on what is returned.
     */
    public static byte[] appendAndLogBytes(ProtocolParser20.PacketBuilder packet, StringBuilder sb, String tag) {
        sb.append(packet.showPacket());
        Log.d(tag, sb.toString());
        return packet.getPacket();
    }

    /**
     * String concatenation renders a null a as "null", so concatLong(null, 5) gives "null5".
     */
    public static String concatLong(String a, long b) {
        return a + b;
    }

    public static String concatFragment(String prefix, Fragment frag, String suffix) {
        return prefix + frag + suffix;
    }

    public static String concatBuffer(String a, String b) {
        StringBuffer buf = new StringBuffer();
        buf.append(a);
        buf.append(b);
        return buf.toString();
    }

    public static String concatPair(String x, String y) {
        return x + y;
    }

    public static String concatTriple(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatBoolean(String a, boolean b) {
        return a + b;
    }

    /**
     * For example, (2 + 3) * 4 + 1 gives 21.
     */
    public static int computeIndex(int a, int b, int c, int d) {
        return (a + b) * c + d;
    }

    public static String buildString(int cap, String a, String b, String c) {
        // cap only sets the starting capacity: the result is the same for any non-negative cap,
        // and a negative cap throws NegativeArraySizeException.
        StringBuilder builder = new StringBuilder(cap);
        builder.append(a);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }

    /**
     * The returned string holds the whole buffer, including anything that was in it before the
     * call.
     */
    public static String appendPair(StringBuffer buf, String a, String b) {
        buf.append(a);
        buf.append(b);
        return buf.toString();
    }

    public static String appendIntAndString(StringBuilder sb, int n, String s) {
        sb.append(n);
        sb.append(s);
        return sb.toString();
    }

    public static String appendStrings(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendStringsAndInt(StringBuilder sb, String a, String b, int n) {
        sb.append(a);
        sb.append(b);
        sb.append(n);
        return sb.toString();
    }

    public static StringBuffer newStringBuffer(String s) {
        return new StringBuffer().append(s);
    }

    /**
     * Appends s1 to buf, copies all of buf onto other, and returns a new buffer that holds only
     * s2, so both buf and other are changed.
     */
    public static StringBuffer appendToBoth(StringBuffer buf, String s1, StringBuffer other, String s2) {
        buf.append(s1);
        other.append(buf.toString());
        return new StringBuffer().append(s2);
    }

    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newStringBuilderWithInt(String s1, int n, String s2) {
        return new StringBuilder().append(s1).append(n).append(s2);
    }

    public static StringBuilder newStringBuilderWithInts(String s1, int n1, String s2, int n2, String s3) {
        return new StringBuilder().append(s1).append(n1).append(s2).append(n2).append(s3);
    }

    public static String concatInt(String a, int b) {
        return a + b;
    }

    public static StringBuilder buildLongString(String a, long lv, String b, int n) {
        return new StringBuilder().append(a).append(lv).append(b).append(n);
    }

    public static StringBuilder newStringBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newStringBuilderTriple(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static Throwable toNoClassDefError(ClassNotFoundException e) {
        // initCause returns Throwable, which is why the return type is Throwable; the caller has
        // to throw the result.
        return new NoClassDefFoundError().initCause(e);
    }

    public static ProtocolParser20.PacketBuilder createPacket(int type, int id) {
        // Creates the packet with the given type and sets id as its command; the packet is
        // returned unsent.
        ProtocolParser20.PacketBuilder packet = new ProtocolParser20.PacketBuilder(type);
        packet.setCommand(id);
        return packet;
    }

    public static void sendCommand(int type, IConnectedThread msg) {
        // Hands a new PenMessage of the given type to the connected thread through onCreateMsg.
        msg.onCreateMsg(new PenMessage(type));
    }

    public static void sendCommandWithJson(int type, JSONObject json, IConnectedThread msg) {
        msg.onCreateMsg(new PenMessage(type, json));
    }

    public static void appendAndSend(ConfUser user, StringBuilder sb, String tag, AppLogger.LogCategory category) {
        // The user's index stays appended to sb after logging.
        sb.append(user.getUserIndex());
        AppLogger.debugWithCategoryMessage(tag, category, sb.toString());
    }

    public static void logConcatInt(String a, int b, String tag) {
        Log.d(tag, a + b);
    }

    public static void printMessage(String a, String b) {
        AppLogger.logMvMessage(a + b);
    }

    public static String concatFour(String a, int n1, String s, int n2) {
        return a + n1 + s + n2;
    }

    public static void logMessage(String a, String b) {
        AppLogger.logWarning(a + b);
    }

    public static void appendIntAndLog(StringBuilder sb, int n, String tag) {
        // n stays in sb after logging.
        sb.append(n);
        Log.d(tag, sb.toString());
    }

    /**
     * Returns nothing; the caller reads the appended parts from sb.
     */
    public static void appendAllParts(StringBuilder sb, int n1, String s1, int n2, String s2) {
        sb.append(n1);
        sb.append(s1);
        sb.append(n2);
        sb.append(s2);
    }

    // The names the callers use for the helpers above.
    public static StringBuilder newBuilder(String s) { return newStringBuilder(s); }
    /**
     * of, start and begin all behave exactly like newStringBuilder.
     */
    public static StringBuilder of(String s) { return newStringBuilder(s); }
    public static StringBuilder start(String s) { return newStringBuilder(s); }
    public static StringBuilder begin(String s) { return newStringBuilder(s); }
    public static String finish(StringBuilder sb, String a, String b) { return appendStrings(sb, a, b); }
    /**
     * The two-argument concat, concatString and appendSuffix all produce x + y through concatPair.
     */
    public static String concat(String a, String b) { return concatPair(a, b); }
    public static String concatString(String a, String b) { return concatPair(a, b); }
    public static String appendSuffix(String a, String b) { return concatPair(a, b); }
    /**
     * This overload of concat and concatThree both give a + b + c.
     */
    public static String concat(String a, String b, String c) { return concatTriple(a, b, c); }
    public static String concatThree(String a, String b, String c) { return concatTriple(a, b, c); }
    /**
     * concatTwoInts gives, for example, "r" + 2 + "c" + 3 = "r2c3".
     */
    public static String concatTwoInts(String a, int n1, String s, int n2) { return concatFour(a, n1, s, n2); }
    public static StringBuilder builderWithTwoInts(String s1, int n1, String s2, int n2, String s3) { return newStringBuilderWithInts(s1, n1, s2, n2, s3); }
    public static StringBuilder builderWithThreeStrings(String a, String b, String c) { return newStringBuilderTriple(a, b, c); }
    /**
     * logVerbose sends a + b to AppLogger.logMvMessage by way of printMessage.
     */
    public static void logVerbose(String a, String b) { printMessage(a, b); }
}
