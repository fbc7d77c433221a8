/*
 * Keeps each counter as decimal text in its own file under files/tagent_monitor; addCount reads
 * the old number and writes back the sum. All file access goes through static synchronized
 * methods, so they share the class lock and one addCount cannot interleave with another call here.
 * Until init has found or made the folder, writes are dropped and counts read as 0.
 */
package app.sdk.tagent.monitor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug counters of the event statistics, each kept as a number in its own file (on_event.log:
 * events tracked, save_file.log: events written to the cache files, get_file.log: records read back
 * for upload), plus free-text logs. Does nothing until init.
 */
public final class MonitorStats {
    private static final String EVENT_FILE = "on_event.log";
    private static final String SAVE_FILE = "save_file.log";
    private static final String READ_FILE = "get_file.log";

    /**
     * Stays null if init never ran or the folder could not be made; a later init that fails keeps
     * any folder set earlier.
     */
    private static File sDir;

    private MonitorStats() {
    }

    public static synchronized void init(Context context) {
        File dir = new File(context.getFilesDir(), "tagent_monitor");
        if (dir.exists() || dir.mkdirs()) {
            sDir = dir;
        }
    }

    public static synchronized void addCount(String fileName, int count) {
        // Example: a file holding 12 and a count of 3 leaves 15; a missing or unreadable file
        // starts from 0.
        writeCount(fileName, readCount(fileName) + count);
    }

    public static int getEventCount() {
        return readCount(EVENT_FILE);
    }

    public static int getSaveCount() {
        return readCount(SAVE_FILE);
    }

    public static int getReadCount() {
        return readCount(READ_FILE);
    }

    /**
     * Appends one time-stamped line to the file.
     */
    public static synchronized void writeText(String fileName, String text) {
        if (sDir == null) {
            return;
        }
        // A new formatter is made on each call, because SimpleDateFormat keeps mutable state.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        write(new File(sDir, fileName), (time + " " + text + "\n").getBytes(), true);
    }

    /**
     * Replaces the file's number.
     */
    public static synchronized void writeCount(String fileName, int count) {
        if (sDir == null) {
            return;
        }
        // With append false the file is truncated, so it holds only the latest number.
        write(new File(sDir, fileName), String.valueOf(count).getBytes(), false);
    }

    private static synchronized int readCount(String fileName) {
        if (sDir == null) {
            return 0;
        }
        File file = new File(sDir, fileName);
        if (!file.exists()) {
            return 0;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            // The file's content is trimmed before parsing, so a trailing newline is tolerated;
            // empty content, or text that is not an integer, reads as 0.
            return read <= 0 ? 0 : Integer.parseInt(new String(data, 0, read).trim());
        } catch (Exception e) {
            return 0;
        } finally {
            close(in);
        }
    }

    private static void write(File file, byte[] data, boolean append) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(data);
        } catch (IOException e) {
            // Write failures are printed and swallowed; callers get no signal.
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
