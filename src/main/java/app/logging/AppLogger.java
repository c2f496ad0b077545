/*
 * Writes app log lines to logcat through Logger and appends them to a per-session text file,
 * filtering both by a bit mask of enabled levels. The public entry points differ only in level
 * label and in how they build the text through formatMessage, which can prefix a category, the
 * caller's simple class name read from the stack, and an uppercased message. Every path ends in
 * the synchronized writeLog, which calls initLogFile to name and create the file the first time no
 * path is set. When the remote-log flag in LogLevelHolder is on, initLogFile and writeLog return
 * at once, so nothing is written anywhere.
 */
package app.logging;

import android.os.Build;
import android.view.View;

import app.conf.quality.LogFileCleaner;
import app.core.AppConfig;
import app.core.AppContext;
import c.d.b.dialog.LogLevelHolder;
import app.media.ShmvUtil;

import app.ui.theme.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class AppLogger {

    private static final String TAG = "T_SHMV";
    /**
     * Each label is five characters, padded with a space for WARN and INFO, so the level column of
     * each file line keeps one width.
     */
    private static final String DEBUG = "DEBUG";
    private static final String ERROR = "ERROR";
    private static final String FATAL = "FATAL";
    private static final String WARN = "WARN ";
    private static final String INFO = "INFO ";
    private static final String TRACE = "TRACE";

    /**
     * One bit per level; logLevel is tested with (logLevel & bit) == bit, so any combination of
     * levels can be enabled independently.
     */
    private static final int LOG_FATAL = 0x01;
    private static final int LOG_ERROR = 0x02;
    private static final int LOG_WARN = 0x04;
    private static final int LOG_INFO = 0x08;
    private static final int LOG_DEBUG = 0x10;
    private static final int LOG_TRACE = 0x20;
    // MV messages share the debug bit
    private static final int LOG_MV = 0x10;

    /**
     * All six bits are on until initLogFile runs, which replaces this with a mask lacking
     * LOG_TRACE; a value set earlier through setLogLevel is overwritten when the file is set up
     * afterwards.
     */
    private static int logLevel = LOG_TRACE | LOG_DEBUG | LOG_ERROR | LOG_FATAL | LOG_INFO | LOG_WARN;

    /**
     * Printed by formatMessage as the constant name; MV_MSG is the one category that skips the
     * caller's class name.
     */
    public enum LogCategory {
        MV_MSG,
        MV_LIB,
        TIMER,
        USER,
        REST,
        BRIDGE,
        SCHEME,
        BACK,
        SYSTEM
    }

    /**
     * Takes a mask of the LOG_ bits; other bits have no effect because each check masks out a
     * single bit.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String msg) {
        writeLog(DEBUG, formatMessage(msg, LogCategory.USER, null));
    }

    public static void debugUser(String msg, String detail) {
        writeLog(DEBUG, formatMessage(msg, LogCategory.USER, detail));
    }

    public static void debugView(View v) {
        writeLog(DEBUG, formatMessage(getViewName(v), LogCategory.USER, null));
    }

    public static void debugViewMessage(View v, String msg) {
        writeLog(DEBUG, formatMessage(getViewName(v), LogCategory.USER, msg));
    }

    public static void debugWithCategory(String msg, LogCategory category) {

        writeLog(DEBUG, formatMessage(msg, category, null));
    }

    public static void debugWithCategoryMessage(String msg, LogCategory category, String detail) {

        writeLog(DEBUG, formatMessage(msg, category, detail));
    }

    /**
     * Null category and message make formatMessage return the text alone, with no class-name
     * lookup from the stack.
     */
    public static void logFatal(String msg) {

        writeLog(FATAL, formatMessage(null, null, msg));
    }

    /**
     * The text is the exception's toString followed by at most five stack frames from
     * stackTraceOf.
     */
    public static void logError(Exception e) {

        writeLog(ERROR, formatMessage(null, null, stackTraceOf(e)));
    }

    public static void logErrorMessage(String msg) {

        writeLog(ERROR, formatMessage(null, null, msg));
    }

    public static void logErrorWithException(String msg, Exception e) {

        writeLog(ERROR, formatMessage(null, null, msg + " : " + stackTraceOf(e)));
    }

    public static void logWarning(String msg) {

        writeLog(WARN, formatMessage(null, null, msg));
    }

    public static void logWarningWithException(String msg, Exception e) {

        writeLog(WARN, formatMessage(null, null, msg + " : " + stackTraceOf(e)));
    }

    public static void logWarningException(Exception e) {

        writeLog(WARN, formatMessage(null, null, stackTraceOf(e)));
    }

    public static void logInfo(String msg) {

        writeLog(INFO, formatMessage(null, null, msg));
    }

    public static void logTrace(String msg) {

        writeLog(TRACE, formatMessage(null, null, msg));
    }

    // Callers' names for the members above; each keeps the same call depth for formatMessage.
    public interface Category {
        /**
         * Lets callers write AppLogger.Category.USER; it is the same constant as LogCategory.USER.
         */
        LogCategory USER = LogCategory.USER;
    }

    public static void debug(String msg, String detail) {
        writeLog(DEBUG, formatMessage(msg, LogCategory.USER, detail));
    }

    public static void debug(View v) {
        writeLog(DEBUG, formatMessage(getViewName(v), LogCategory.USER, null));
    }

    public static void debugUser(String msg, LogCategory category, String detail) {
        writeLog(DEBUG, formatMessage(msg, category, detail));
    }

    public static void logAction(String msg, LogCategory category) {
        writeLog(DEBUG, formatMessage(msg, category, null));
    }

    public static void logActionDetail(String msg, LogCategory category, String detail) {
        writeLog(DEBUG, formatMessage(msg, category, detail));
    }

    public static void log(String msg) {
        writeLog(DEBUG, formatMessage(msg, LogCategory.USER, null));
    }

    /**
     * Logged at ERROR despite the generic name, unlike log(String), which logs at DEBUG with the
     * USER category.
     */
    public static void log(String msg, Exception e) {
        writeLog(ERROR, formatMessage(null, null, msg + " : " + stackTraceOf(e)));
    }

    public static void logError(String msg) {
        writeLog(ERROR, formatMessage(null, null, msg));
    }

    // Activity start, finish, background and foreground
    public static void logLifecycle(String msg) {
        writeLog(INFO, formatMessage(msg, LogCategory.SYSTEM, null));
    }

    /**
     * Logs at DEBUG but with the plain text only, no category or caller prefix.
     */
    public static void doc(String msg) {
        writeLog(DEBUG, formatMessage(null, null, msg));
    }

    public static void logVerboseMessage(String msg) {
        writeLog(TRACE, formatMessage(null, null, msg));
    }

    public static void verbose(String msg) {
        writeLog(TRACE, formatMessage(null, null, msg));
    }

    /**
     * Bits are checked from most verbose to most severe, so a mask with several bits logs once at
     * the most verbose one: 0x06 (WARN and ERROR) is written as WARN. The text goes to writeLog as
     * given, without formatMessage, and a mask with none of the six bits writes nothing.
     */
    public static void logByLevel(int level, String msg) {

        if (LOG_TRACE == (level & LOG_TRACE))
            writeLog(TRACE, msg);
        else if (LOG_DEBUG == (level & LOG_DEBUG))
            writeLog(DEBUG, msg);
        else if (LOG_INFO == (level & LOG_INFO))
            writeLog(INFO, msg);
        else if (LOG_WARN == (level & LOG_WARN))
            writeLog(WARN, msg);
        else if (LOG_ERROR == (level & LOG_ERROR))
            writeLog(ERROR, msg);
        else if (LOG_FATAL == (level & LOG_FATAL))
            writeLog(FATAL, msg);
    }

    public static void logMvMessage(String msg) {

        // the message name is taken from the calling "onXxx" method
        String method = new Throwable().getStackTrace()[2].getMethodName();
        // Frame 2 is the method two calls above logMvMessage. For "onRoomJoined" the text after
        // the first "on" is "RoomJoined"; a name without "on" gives indexOf -1, so only its first
        // character is dropped, as "run" becomes "un".
        String category = ShmvUtil.camelToUpperSnake(method.substring(method.indexOf("on") + 2));

        // MV_MSG makes formatMessage skip the class-name frame; the converted name becomes the
        // uppercased message part and msg the detail.
        msg = formatMessage(category, LogCategory.MV_MSG, msg);

        if (LOG_MV == (logLevel & LOG_MV)) {
            AppLogger.writeLog(DEBUG, msg);
        }
    }

    private static String stackTraceOf(Exception e) {

        // Keeps a logged exception to its toString and the first five frames: an exception with 12
        // frames yields 5 "at" lines, one with 2 frames yields 2.
        final int maxLogStackDepth = 5;

        StringBuilder msg = new StringBuilder();
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        msg.append(e.toString());
        int maxLength = Math.min(stackTraceElements.length, maxLogStackDepth);
        for (int i = 0; i < maxLength; i++) {
            StackTraceElement element = stackTraceElements[i];
            msg.append("\n\tat ");
            msg.append(element.toString());
        }
        return msg.toString();
    }

    /**
     * A resource name such as "pkg:id/btn_ok" becomes "btn_ok". Any exception, such as a view
     * whose id has no resource name, is logged to logcat and the empty string is returned.
     */
    private static String getViewName(View v) {

        String viewName = "";
        try {
            String resourceName = v.getResources().getResourceName(v.getId());
            viewName = resourceName.substring(resourceName.lastIndexOf("/") + 1);

        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "getViewName error...", e);
        }

        return viewName;
    }

    public static void initLogFile() {

        BufferedWriter bw = null;

        if (LogLevelHolder.IS_USE_REMOTE_LOG) {
            return;
        }

        String fileName = LogFileCleaner.buildLogFileName("BODA_AOS_", new Date(), ".log");
        // roomName is set before the logInfo calls below, so the writeLog they reach sees a
        // non-empty path and does not call initLogFile again.
        AppConfig.roomName = AppConfig.accessCode + File.separator + fileName;
        ShmvUtil.ensureDirectory();

        try {
            // Opening in append mode creates the file if absent without truncating an existing
            // one.
            bw = new BufferedWriter(new FileWriter(AppConfig.roomName, true));
            bw.flush();
            bw.close();
        } catch (IOException e) {
            Logger.error(TAG, "setFile Error..");
        } finally {
            ShmvUtil.closeBufferedWriter(bw);
        }

        // From here on TRACE messages are dropped until setLogLevel enables them again.
        logLevel = LOG_DEBUG | LOG_ERROR | LOG_FATAL | LOG_INFO | LOG_WARN;
        logInfo("==============================");
        // The start banner goes through writeLog like any other INFO line, so it is filtered and
        // timestamped the same way.
        logInfo("START\n" + "APPLICATION name = " + AppContext.getInstance().getAppName() + "\nversion = 74.4.4-r0" + "\nOS = " + Build.VERSION.SDK_INT + "\ndevice = " + Build.MODEL + "\nMANUFACTURER = " + Build.MANUFACTURER + "\nisUseWifi =" + ShmvUtil.isNetworkWifi());
    }


    /**
     * Synchronized on the class, so lines from different threads are written whole and one at a
     * time; the nested call from initLogFile re-enters the same lock on the same thread. A message
     * filtered out by logLevel returns before the file step, so logcat and the file receive the
     * same lines.
     */
    private static synchronized void writeLog(String l, String log) {

        if (LogLevelHolder.IS_USE_REMOTE_LOG) {
            return;
        }

        // 0 trace, 1 debug, 2 info, 3 warning, 4 error, 5 fatal; -1 is written to the file unfiltered
        int level = -1;
        // A string switch compares with equals, so only the six label constants map to a level.
        switch (l) {
            case DEBUG:
                level = 1;
                break;
            case ERROR:
                level = 4;
                break;
            case FATAL:
                level = 5;
                break;
            case INFO:
                level = 2;
                break;
            case TRACE:
                level = 0;
                break;
            case WARN:
                level = 3;
                break;
        }

        switch (level) {
            case 0: {
                if (LOG_TRACE != (logLevel & LOG_TRACE)) {
                    return;
                }
                Logger.debug(TAG, log);
            }
            break;

            case 1: {
                if (LOG_DEBUG != (logLevel & LOG_DEBUG)) {
                    return;
                }
                Logger.debug(TAG, log);
            }
            break;

            case 2: {
                if (LOG_INFO != (logLevel & LOG_INFO)) {
                    return;
                }
                Logger.info(TAG, log);

            }
            break;

            case 3: {
                if (LOG_WARN != (logLevel & LOG_WARN)) {
                    return;
                }
                Logger.warn(TAG, log);

            }
            break;

            case 4: {
                if (LOG_ERROR != (logLevel & LOG_ERROR)) {
                    return;
                }
                Logger.error(TAG, log);

            }
            break;

            // FATAL has no separate logcat call and goes out as an error.
            case 5: {
                if (LOG_FATAL != (logLevel & LOG_FATAL)) {
                    return;
                }
                Logger.error(TAG, log);
            }
            break;
        }

        // The file path is created here on demand when initLogFile has not run yet.
        if (AppConfig.roomName == null || AppConfig.roomName.isEmpty()) {
            initLogFile();
        }

        FileWriter fw = null;
        // Each line has the form "[MM/dd HH:mm:ss.SSS] [LEVEL] text", with the five-character
        // label in the second bracket.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss.SSS");
        String str_date1 = sdf1.format(new Date());
        String str_date2 = sdf2.format(new Date());
        StringBuffer buf_log = new StringBuffer().append("[").append(str_date1).append(" ").append(str_date2).append("]").append(" [").append(l).append("]").append(" ").append(log);

        try {
            // The file is reopened in append mode for every line and closed in finally, so nothing
            // stays open between calls.
            fw = new FileWriter(AppConfig.roomName, true);
            fw.write(buf_log.toString());
            fw.write("\n");
        } catch (FileNotFoundException e1) {
            Logger.error(TAG, "TraceLog FileNotFoundException..");
        } catch (IOException e1) {
            Logger.errorWithThrowable(TAG, "TraceLog error..", e1);

        } finally {
            ShmvUtil.closeWriter(fw);
        }
    }

    /**
     * Builds "CATEGORY : Class : MSG : detail"; called from MainActivity, formatMessage("login",
     * USER, "ok") gives "USER : MainActivity : LOGIN : ok". Only msg is uppercased, and with
     * category and msg both null the detail is returned as is.
     */
    private static String formatMessage(String msg, LogCategory category, String detail) {

        StringBuffer buffer = new StringBuffer();

        if (category != null) {
            buffer.append(category).append(" : ");
        }
        if (category != null && !category.equals(LogCategory.MV_MSG)) {

            // simple class name of the logging method's caller
            String className = new Throwable().getStackTrace()[2].getClassName();
            className = className.substring(className.lastIndexOf('.') + 1);
            buffer.append(className).append(" : ");
        }

        if (StringUtils.isNotEmpty(msg)) {
            buffer.append(msg.toUpperCase());
        }
        if (StringUtils.isNotEmpty(detail)) {

            // The separator is added only when something precedes the detail, so a bare detail
            // starts the string.
            if (category != null || StringUtils.isNotEmpty(msg)) {
                buffer.append(" : ");
            }
            buffer.append(detail);
        }
        return buffer.toString();
    }
}
