/*
 * Deletes files from the log directory named by AppConfig.accessCode. Deletion runs in up to two
 * passes: one by modification age and one by total size. cleanLogFiles() lists the directory once,
 * removes files older than the day limit using isFileKept(), then sums the sizes of the files that
 * remain and deletes in list order until the total drops under the byte limit. parseDate() and
 * buildLogFileName() share the yyyyMMdd pattern and Locale.KOREA.
 */
package app.conf.quality;

import app.core.AppConfig;

import app.ui.theme.Logger;

import app.util.TextBuilder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// ============================================================================
//  LogFileCleaner — utility for cleaning SHLOG files based on size/age
// ============================================================================
public class LogFileCleaner {

    private static LogFileCleaner instance;

    /**
     * Compared with file names only when isFileKept() is called with checkExcluded true.
     */
    private String excludedFileName = "";

    private LogFileCleaner() {
    }

    public static Date parseDate(String text, String pattern) {
        Date result = null;
        try {
            // On a ParseException, the error is logged and null is returned.
            result = new SimpleDateFormat(pattern, Locale.KOREA).parse(text);
        }
        catch(ParseException e) {
            Logger.logException(LogFileCleaner.class.getName(), "getDateFromFormattedString", e);
        }

        return result;
    }

    public static LogFileCleaner getInstance() {
        if(LogFileCleaner.instance == null) {
            synchronized(LogFileCleaner.class) {
                LogFileCleaner.instance = new LogFileCleaner();
            }
        }

        return LogFileCleaner.instance;
    }

    public static String buildLogFileName(String prefix, Date date, String suffix) {
        // Produces the prefix, then eight digits for year, month and day, then the suffix.
        return TextBuilder.of(prefix).append(new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(date)).append(suffix).toString();
    }

    private boolean isFileKept(Date from, Date to, Date notBefore, File file, boolean checkExcluded) {
        boolean kept = false;
        if(file != null) {
            String name = file.getName();
            Date modified = new Date(file.lastModified());
            // Both ends of the range are inclusive. A file is kept only if it is inside the range,
            // not before notBefore when that is given, and not excluded by name.
            if((!modified.before(from)) && (!modified.after(to))) {
                if((notBefore == null) || (!modified.before(notBefore))) {
                    if(checkExcluded) {
                        // With checkExcluded set, a name equal to AppConfig.roomName or to
                        // excludedFileName is not kept.
                        if(name.equals(AppConfig.roomName)) {
                            kept = false;
                        }
                        else if(!name.equals(this.excludedFileName)) {
                            kept = true;
                        }
                    }
                    else {
                        kept = true;
                    }
                }
                else {
                    kept = false;
                }
            }
            else {
                kept = false;
            }
        }
        return kept;
    }

    public void cleanLogFiles(int maxSizeMb, int maxAgeDays) {
        LogFileCleaner.parseDate("20000101", "yyyyMMdd");
        Date endDate = LogFileCleaner.parseDate("29991231", "yyyyMMdd");
        // listFiles() returns null when the path is not a readable directory; the passes then work
        // on an empty list.
        File[] files = new File(AppConfig.accessCode).listFiles();
        ArrayList<String> paths = new ArrayList<String>();
        if(files != null) {
            Logger.debug("SHMV", TextBuilder.of("SHLOG getLogFiles : FileCount = ").append(files.length).toString());
            for(int index = 0; index < files.length; ++index) {
                paths.add(files[index].getAbsolutePath());
            }

        }
        else {
            Logger.debug("SHMV", "SHLOG getLogFiles : No Files");
        }

        // A value of zero or less skips this pass, and the same holds for maxSizeMb below.
        if(maxAgeDays > 0) {
            // The cutoff is now minus the days in milliseconds; for example, 7 days is 604,800,000
            // ms. The long cast keeps the product from overflowing an int.
            Date oldestAllowed = new Date(System.currentTimeMillis() - (((long)maxAgeDays)) * 86400000);
            for(int index = 0; index < paths.size(); ++index) {
                File file = new File(paths.get(index));
                if((!this.isFileKept(oldestAllowed, endDate, null, file, false)) && (file.exists())) {
                    file.delete();
                }
            }
        }

        if(maxSizeMb > 0) {
            // For example, 10 MB gives 10 × 1024 × 1024 = 10,485,760 bytes.
            long maxBytes = ((long)maxSizeMb) * 1024 * 1024;  // maximum total size in bytes
            long totalSize = 0;  // total size of the listed files
            for(int index = 0; index < paths.size(); ++index) {
                File file = new File(paths.get(index).toString());
                // Files already deleted by the age pass fail exists(), so they add nothing to the
                // total.
                if(file.exists()) {
                    totalSize += file.length();
                }
            }

            // Delete files in list order while the total size is at or above the limit
            int index = 0;
            // Deletion follows listFiles() order, which File does not guarantee to be sorted.
            while(index < paths.size() && totalSize >= maxBytes) {
                File file = new File(paths.get(index).toString());
                if(file.exists()) {
                    totalSize -= file.length();
                    file.delete();
                }
                ++index;
            }
        }
    }
}
