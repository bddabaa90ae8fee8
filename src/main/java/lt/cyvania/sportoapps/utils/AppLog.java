/*
 * Logging wrappers around android.util.Log. For debug and error output, the tag passed in is
 * replaced by the caller's class, method and line, read from a fresh stack trace. Debug text is
 * split into 2048-character pieces so long messages appear whole, and Cursor or ContentValues
 * arguments are turned into text first. Exceptions raised inside the tag lookup and chunking are
 * swallowed; i passes its tag through unchanged.
 */
package lt.cyvania.sportoapps.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class AppLog {

    /**
     * Gates every method here; when it is false, nothing reaches Log.
     */
    protected static final boolean LOGGING_ENABLED = true;

    protected static final String TAG = AppLog.class.getSimpleName();
    private static final int CHUNK_LENGTH = 2048;

    public static void d(String fullTag, String message) {
        try {
            if (LOGGING_ENABLED) {
                // The first frame outside AppLog is the caller, whether it called d directly or
                // through another overload here, such as the Cursor or Exception variant.
                Throwable t = new Throwable();
                StackTraceElement[] elements = t.getStackTrace();
                // Frame 0 is this method itself, so the search starts at 1.
                int caller = 1;
                while (elements[caller].getClassName().equals(AppLog.class.getName())) caller++;
                fullTag = elements[caller].getClassName();
                fullTag += "(" + elements[caller].getMethodName()+":" +elements[caller].getLineNumber()+")";

                //Split long messages into chunks so they are shown whole
                int chunkCount = message.length() / CHUNK_LENGTH + (message.length() % CHUNK_LENGTH == 0 ? 0 : 1);

                for (int i = 0; i < chunkCount; i++) {

                    Log.d(fullTag, message.substring(i * CHUNK_LENGTH, Math.min((i + 1) * CHUNK_LENGTH, message.length())));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds "[name : value]" pairs from each column of the current row, so the cursor must
     * already be on a row.
     */
    public static void d(String tag, Cursor message) {
        String output = "";
        if (message.getColumnCount() > 0) {
            for(String item : message.getColumnNames()) {
                output += "[" + item + " : " + message.getString(message.getColumnIndex(item)) + "]";
            }
        }
        d(tag, output);
    }

    public static void d(String tag, ContentValues values) {
        d(tag, values.toString());
    }

    public static void i(String tag, String message) {
        if (LOGGING_ENABLED) {
            Log.i(tag, message);
        }
    }

    /**
     * Uses the same caller lookup as d, but logs the message in one call without splitting.
     */
    public static void e(String fullTag, String message) {
        try {
            if (LOGGING_ENABLED) {
                Throwable t = new Throwable();
                StackTraceElement[] elements = t.getStackTrace();
                int caller = 1;
                while (elements[caller].getClassName().equals(AppLog.class.getName())) caller++;

                fullTag = elements[caller].getClassName();
                fullTag += "(" + elements[caller].getMethodName()+":" +elements[caller].getLineNumber()+")";

                Log.e(fullTag, message);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Prefixes the simple class name to toString, which by default already begins with the fully
     * qualified class name.
     */
    public static void e(String tag, Exception e) {
        e(tag, e.getClass().getSimpleName() + " " + e.toString());
    }
}
