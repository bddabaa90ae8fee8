/*
 * Static helpers that read one named column from the cursor's current row. They return 0 or an
 * empty string instead of failing when the cursor is null or has no rows, when the column is
 * missing, or when its value is SQL NULL. Each getter checks validNotNull first, so callers must
 * move the cursor to a row themselves.
 */
package lt.cyvania.sportoapps.utils;

import android.database.Cursor;

public class AppCursor {
    protected final static String TAG = AppCursor.class.getSimpleName();
    /**
     * Example: a column missing from the projection makes getColumnIndex return -1, so
     * validNotNull is false and 0 is returned.
     */
    public static int getInt(Cursor cursor, String field) {
        int output = 0;
        if (validNotNull(cursor, field)) {
            output = cursor.getInt(cursor.getColumnIndex(field));
        }
        return output;
    }
    public static long getLong(Cursor cursor, String field) {
        long output = 0;
        if (validNotNull(cursor, field)) {
            output = cursor.getLong(cursor.getColumnIndex(field));
        }
        return output;
    }
    public static float getFloat(Cursor cursor, String field) {
        float output = 0;
        if (validNotNull(cursor, field)) {
            output = cursor.getFloat(cursor.getColumnIndex(field));
        }
        return output;
    }
    public static double getDouble(Cursor cursor, String field) {
        double output = 0;
        if (validNotNull(cursor, field)) {
            output = cursor.getDouble(cursor.getColumnIndex(field));
        }
        return output;
    }
    public static String getString(Cursor cursor, String field) {
        String output = "";
        if (validNotNull(cursor, field)) {
            output = cursor.getString(cursor.getColumnIndex(field));
        }
        return output;
    }
    /**
     * A cursor with zero rows counts as invalid, so every getter returns its default value for it.
     */
    public static boolean valid(Cursor cursor) {
        return (cursor != null && cursor.getCount() != 0);
    }
    public static boolean validNotNull(Cursor cursor, String field) {
        return (valid(cursor) && cursor.getColumnIndex(field) >= 0 && !cursor.isNull(cursor.getColumnIndex(field)));
    }
    public static boolean isNull(Cursor cursor, String field) {
        // Returns true even if field does not exist
        boolean isNull = true;
        if (validNotNull(cursor, field)) {
            // validNotNull has already ruled out NULL, so this always sets false; the method
            // returns true exactly when validNotNull fails.
            isNull = cursor.isNull(cursor.getColumnIndex(field));
        }
        return isNull;
    }
}
