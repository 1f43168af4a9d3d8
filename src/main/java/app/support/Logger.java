/*
 * Writes each message to Logcat and to a shared in-memory list with a timestamp. When a log path
 * is set, it also appends the message to a file. The file name is the log path plus an optional
 * date suffix and '.log'.
 */
package app.support;

import android.util.Log;

import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logger {
    /**
     * Static and synchronized, so every instance and thread adds to one list.
     */
    public static List<String> entries = Collections.synchronizedList(new ArrayList<String>());
    public String logPath = null;
    public boolean dailyRotate = false;
    public String tag;

    public Logger(String tag, String logPath){
        this.tag = tag;
        this.logPath = logPath;
        this.dailyRotate = false;
        if (logPath != null) Log.d(tag, "Writing log to: " + this.logPath);
    }

    public void write(String text) {
        Log.d(tag, text);
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
        try { entries.add(df.format(new Date()) + " " + text); } catch (Exception e) { }
        // With logPath "app" this gives app.log, or app-yyyy-MM-dd.log once a caller sets
        // dailyRotate, which the constructor leaves false.
        String currentLogPath = logPath == null
                ? null
                : dailyRotate
                    ? logPath + "-" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())
                    : logPath
                ;
        if (currentLogPath != null) currentLogPath += ".log";
        if (currentLogPath == null) return;
        // Opens in append mode and closes again on every write, a failed one too.
        try (FileWriter fw = new FileWriter(currentLogPath,true)) {
            text = String.format("%s [%s] %s\n",
                    new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()),
                    tag,
                    text
            );
            fw.write(text);
            fw.flush();
        } catch (Exception ex) {
            return;
        }
    }
}
