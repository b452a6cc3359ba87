/*
 * Sends each log call to logcat under one fixed tag and, when the level filter allows, appends it
 * to a file on external storage. All state is static and shared. The static initializer runs init,
 * which derives the per-level enable flags from logLevel and opens an append-mode PrintStream.
 * writeLog re-runs init whenever file logging is off, and turns file logging off when the stream
 * reports an error, so the next write tries to open it again. init and writeLog both synchronize
 * on the class, because both replace or use logStream.
 */
package com.baidu.ocr.sdk.support;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.util.Date;

public class SdkLogger {

    public final static String LEVEL_VERBOSE = "V";
    public final static String LEVEL_DEBUG = "D";
    public final static String LEVEL_INFO = "I";
    public final static String LEVEL_WARN = "W";
    public final static String LEVEL_ERROR = "E";

    final static String LOG_FORMAT = "[%tF %tT][%s][%s]%s";
    private final static String TAG = "OCR_SDK";
    final static String LOG_FILE_NAME = "ocr_sdk.log";
    final static String LOG_LABEL = "\u92d2\u65ee\u528b\u81eb\u766d\u5664\u5649\u4f9b\u7170";

    private final static String LOG_PREFIX_SEPARATOR = " [";
    private final static String COLON = ":";
    private final static String MESSAGE_SEPARATOR = "]: ";

    /**
     * Levels rise with severity. Each enable flag below is true when logLevel is at or under that
     * level, so the default VERBOSE_LEVEL turns all four on.
     */
    final static int VERBOSE_LEVEL = 2;
    final static int INFO_LEVEL = 4;
    final static int WARN_LEVEL = 8;
    final static int ERROR_LEVEL = 16;

    static int logLevel = VERBOSE_LEVEL;
    /**
     * With this default, only the error and wtf methods pass their filter checks, so only those
     * reach the file.
     */
    static int filterLevel = ERROR_LEVEL;

    public static boolean verboseEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;
    /**
     * Used both as the early-return guard in init and as the signal in writeLog that the stream
     * still needs opening.
     */
    static boolean fileLogEnabled = false;

    static PrintStream logStream;
    private static FileChannel logChannel;

    static {
        init();
    }

    public static synchronized void init() {
        // Once the file stream is open, init returns at once. The enable flags are then not
        // recomputed from logLevel until file logging is switched off again.
        if (fileLogEnabled) {
            return;
        }
        verboseEnabled = logLevel <= VERBOSE_LEVEL;
        infoEnabled = logLevel <= INFO_LEVEL;
        warnEnabled = logLevel <= WARN_LEVEL;
        errorEnabled = logLevel <= ERROR_LEVEL;

        try {
            File file = getExternalStorageDir();
            if (file != null) {
                File fileName = new File(file, LOG_FILE_NAME);
                // Has no effect if the file already exists, and the append-mode stream keeps
                // earlier content.
                fileName.createNewFile();
                Log.d(TAG, LOG_LABEL + " : Log to file : " + fileName);
                // Closes any earlier stream before replacing it, for example after writeLog
                // switched file logging off because of an error.
                if (logStream != null) {
                    logStream.close();
                }
                // Autoflush is on, so each println pushes the line to the file right away.
                logStream = new PrintStream(new FileOutputStream(fileName, true), true);
                fileLogEnabled = true;
            }
            // Runs even when storage is not mounted, in which case the channel stays null.
            logChannel = openLogChannel();
        } catch (Exception e) {
            // Failures are only reported to logcat. fileLogEnabled stays false, so the next
            // writeLog retries.
            Log.e(TAG, "init log stream failed", e);
        }
    }

    private void resetFilterLevel() {
        filterLevel = VERBOSE_LEVEL;
    }

    /**
     * Opens the append channel once and returns the cached one on later calls.
     */
    private static FileChannel openLogChannel() {
        if (logChannel == null) {
            File extDir = getExternalStorageDir();
            if (extDir != null) {
                File logFile = new File(extDir, LOG_FILE_NAME);
                try {
                    logChannel = new FileOutputStream(logFile, true).getChannel();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return logChannel;
    }

    /**
     * Returns null unless the storage state is mounted, which makes init skip setting up the file.
     */
    public static File getExternalStorageDir() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return null;
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void logVerbose(String tag, String message) {
        if (verboseEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            // Example: on thread "main", tag "Net" and message "ok" give "main:Net []: ok" under
            // the fixed tag, because the two separators join to " []: ".
            android.util.Log.v(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message);

            if (filterLevel <= VERBOSE_LEVEL) {
                writeLog(LEVEL_VERBOSE, tag, message, null);
            }
        }
    }

    public static void logVerboseWithThrowable(String tag, String message, Throwable throwable) {
        if (verboseEnabled) {

            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            android.util.Log.v(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message, throwable);

            if (filterLevel <= VERBOSE_LEVEL) {
                writeLog(LEVEL_VERBOSE, tag, message, throwable);
            }
        }
    }

    public static void logDebug(String tag, String message) {
        // Debug output follows the verbose flag and the verbose filter, but it is written to the
        // file with level letter D.
        if (verboseEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            android.util.Log.d(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message);

            if (filterLevel <= VERBOSE_LEVEL) {
                writeLog(LEVEL_DEBUG, tag, message, null);
            }
        }
    }

    public static void logDebugWithThrowable(String tag, String message, Throwable throwable) {
        if (verboseEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            android.util.Log.d(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message, throwable);

            if (filterLevel <= VERBOSE_LEVEL) {
                writeLog(LEVEL_DEBUG, tag, message, throwable);
            }
        }
    }

    public static void logInfo(String tag, String message) {
        if (infoEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            android.util.Log.i(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message);

            if (filterLevel <= INFO_LEVEL) {
                writeLog(LEVEL_INFO, tag, message, null);
            }
        }
    }

    public static void logInfoTagged(String forcedTag, String tag, String message) {
        if (infoEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            // Same as logInfo, except that logcat receives the caller's forcedTag in place of the
            // fixed tag. The file line still uses the thread-prefixed tag.
            android.util.Log.i(forcedTag, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message);

            if (filterLevel <= INFO_LEVEL) {
                writeLog(LEVEL_INFO, tag, message, null);
            }
        }
    }

    public static void logInfoWithThrowable(String tag, String message, Throwable throwable) {
        if (infoEnabled) {
            String threadName = currentThreadName();
            String threadTag = threadName + COLON + tag;
            // logcat gets the plain tag, the log file the thread-prefixed one
            android.util.Log.i(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message, throwable);

            if (filterLevel <= INFO_LEVEL) {
                writeLog(LEVEL_INFO, threadTag, message, throwable);
            }
        }
    }

    public static void logWarn(String tag, String message) {
        if (warnEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            android.util.Log.w(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message);

            if (filterLevel <= WARN_LEVEL) {
                writeLog(LEVEL_WARN, tag, message, null);
            }
        }
    }

    public static void logWarnWithThrowable(String tag, String message, Throwable throwable) {
        if (warnEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            android.util.Log.w(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message, throwable);

            if (filterLevel <= WARN_LEVEL) {
                writeLog(LEVEL_WARN, tag, message, throwable);
            }
        }
    }

    public static void logError(String tag, String message) {
        if (errorEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            android.util.Log.e(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message);

            if (filterLevel <= ERROR_LEVEL) {
                writeLog(LEVEL_ERROR, tag, message, null);
            }
        }
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        if (errorEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            android.util.Log.e(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message, throwable);

            if (filterLevel <= ERROR_LEVEL) {
                writeLog(LEVEL_ERROR, tag, message, throwable);
            }
        }
    }

    public static void logWtf(String tag, String message) {
        if (errorEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            // Wtf messages go to Log.wtf but are recorded in the file with the E level letter.
            android.util.Log.wtf(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message);

            if (filterLevel <= ERROR_LEVEL) {
                writeLog(LEVEL_ERROR, tag, message, null);
            }
        }
    }

    public static void logWtfWithThrowable(String tag, String message, Throwable throwable) {
        if (errorEnabled) {
            String threadName = currentThreadName();
            tag = threadName + COLON + tag;
            android.util.Log.wtf(TAG, tag + LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message, throwable);

            if (filterLevel <= ERROR_LEVEL) {
                writeLog(LEVEL_ERROR, tag, message, throwable);
            }
        }
    }

    private static String currentThreadName() {
        return Thread.currentThread().getName();
    }

    private static synchronized void writeLog(String type, String tag, String message, Throwable throwable) {
        // Lets file logging start later, for example once storage becomes mounted after the first
        // attempt.
        if (!fileLogEnabled) {
            init();
        }
        // checkError flushes and reports any earlier write failure. On failure the message is
        // dropped and the flag is cleared so the next call reopens the stream.
        if (logStream == null || logStream.checkError()) {
            fileLogEnabled = false;
            return;
        }
        final Date date = new Date();
        // The same Date feeds both %tF (date) and %tT (time), giving lines such as "[date
        // time][E][main:Net] []: ok".
        logStream.printf(LOG_FORMAT, date, date, type, tag, LOG_PREFIX_SEPARATOR + MESSAGE_SEPARATOR + message);
        logStream.println();
        if (throwable != null) {
            // The stack trace follows the message line, and a blank line ends the entry.
            throwable.printStackTrace(logStream);
            logStream.println();
        }
    }

}
