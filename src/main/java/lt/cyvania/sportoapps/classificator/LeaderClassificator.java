/*
 * Reads a player from the player_ prefixed columns of a cursor row, plus a leader category code
 * and a value string read under the caller's prefix. The static getType maps text codes onto the
 * category constants.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import lt.cyvania.sportoapps.utils.AppCursor;

public class LeaderClassificator extends PlayerClassificator {

    protected static final String TAG = LeaderClassificator.class.getSimpleName();

    public static final int TYPE_PTS = 0;
    public static final int TYPE_REB = 1;
    public static final int TYPE_ASS = 2;
    public static final int TYPE_EFF = 3;

    protected int mType = -1;
    protected String mValue = "";

    public LeaderClassificator(Cursor c, String prefix) {
        // The super call always uses player_, whatever prefix is passed; the prefix applies only
        // to the type and value columns.
        super(c, "player_");

        mType = AppCursor.getInt(c, prefix + "type");
        mValue = AppCursor.getString(c, prefix + "value");
    }

    public LeaderClassificator(Cursor c) {
        this(c, "");
    }

    public int getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public static int getType(String type) {
        // Matching ignores letter case: pts gives 0, reb gives 1, ass or as gives 2, and any other
        // text, such as rt, falls through to TYPE_EFF.
        return type.equalsIgnoreCase("pts") ? TYPE_PTS : (type.equalsIgnoreCase("reb") ? TYPE_REB : (type.equalsIgnoreCase("ass") || type.equalsIgnoreCase("as") ? TYPE_ASS : TYPE_EFF));
    }
}
