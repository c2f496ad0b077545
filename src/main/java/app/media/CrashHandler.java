/*
 * Uncaught-exception handler that writes a short fatal log entry, then passes the exception on to
 * whichever handler was the default when this one was constructed.
 */
package app.media;

import app.logging.AppLogger;

import app.ui.theme.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        ShmvUtil.ensureDirectory();
        
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            final StringBuilder buffer = new StringBuilder();
            final StackTraceElement[] stackTrace = throwable.getStackTrace();

            buffer.append(throwable.toString());
            // Keeps the exception header plus at most five frames. A 12-frame trace logs frames 0
            // to 4, and an empty trace logs only toString().
            for (int i = 0, len = Math.min(stackTrace.length, 5); i < len; i++) {
                StackTraceElement ste = stackTrace[i];
                buffer.append("\n\tat ").append(ste.toString());
            }
            AppLogger.logFatal(buffer.toString());
            // Forwarding lets the previous handler finish processing the crash. A
            // NullPointerException raised during logging or forwarding is logged here instead of
            // being rethrown.
            defaultHandler.uncaughtException(thread, throwable);
        } catch (NullPointerException e) {
            Logger.logException(CrashHandler.class.getName(), "uncaughtException", e);
        }
    }
}
