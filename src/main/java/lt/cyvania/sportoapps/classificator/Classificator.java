/*
 * Holds an id and a title read from a cursor row, using either plain column names or names with a
 * prefix.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import lt.cyvania.sportoapps.utils.AppCursor;

public class Classificator {
    protected static final String TAG = Classificator.class.getSimpleName();

    protected long mId = 0;
    protected String mTitle = "";

    public Classificator() {
    }

    /**
     * The prefix is put in front of both column names, so "team_" reads "team_id" and
     * "team_title".
     */
    public Classificator(Cursor cursor, String columnPrefix) {
        mId = AppCursor.getLong(cursor, columnPrefix + "id");
        mTitle = AppCursor.getString(cursor, columnPrefix + "title");
    }

    public Classificator(Cursor cursor) {
        this(cursor, "");
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
