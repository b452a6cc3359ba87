package app.utils.common.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Named log files in the app's internal files dir (files/log/&lt;name&gt;.log), e.g. the crash log
 * CrashHandler writes.
 */
public class LogCache {

    /** Whether logs are kept; CrashHandler writes nothing while false. */
    public static boolean ENABLED = true;

    private final File file;

    private LogCache(File file) {
        this.file = file;
    }

    public static LogCache get(Context context, String name) {
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        return new LogCache(new File(dir, name + ".log"));
    }

    /**
     * Appends the time and the stack trace of ex to the file.
     */
    public void save(Throwable ex) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            ex.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
