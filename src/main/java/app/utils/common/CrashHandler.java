/*
 * Installs itself as the process-wide handler for uncaught exceptions and, when one arrives, saves
 * the throwable to the "exception" log cache (if LogCache is enabled) and then ends the process.
 * init must be called first: it stores the context used for logging and remembers the previous
 * default handler. restoreDefaultHandler puts that handler back.
 */
package app.utils.common;

import android.content.Context;

import app.utils.common.log.LogCache;

/**
 * Description: 异常捕获处理（崩溃时记录异常并结束进程）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String          TAG = "CrashHandler";

    Context context;
    private static CrashHandler instance;
    /**
     * A non-null value here means init has already installed this handler. restoreDefaultHandler
     * resets it to null.
     */
    private             Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        handleException(ex);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * The process is ended even when ex is null or logging is disabled. Only the save step is
     * skipped in those cases.
     */
    private void handleException(Throwable ex) {
        if (ex != null && LogCache.ENABLED) {
            LogCache.get(context, "exception").save(ex);
        }
        android.os.Process.killProcess(android.os.Process.myPid());// 杀死该应用进程
        System.exit(0);
    }

    /**
     * The instance is created lazily on the first call, and later calls return the same object.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void restoreDefaultHandler() {
        if (previousHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            previousHandler = null;
        }
    }

    public void init(Context context){
        // Returning early on a second call stops this handler from recording itself as its own
        // previous handler.
        if (previousHandler != null) {
            return;
        }
        this.context = context;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

}
