/*
 * A Classificator read from a cursor row, with or without a column prefix, that passes both to
 * Classificator and adds only four group type constants.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

public class GroupClassificator extends Classificator {

    protected static final String TAG = GroupClassificator.class.getSimpleName();

    public static final int TYPE_REGULAR_POINTS = 1;
    public static final int TYPE_REGULAR_WINS = 5;
    public static final int TYPE_SERIES_WINS = 3;
    public static final int TYPE_SERIES_POINTS = 4;

    public GroupClassificator(Cursor c) {
        super(c);
    }

    public GroupClassificator(Cursor c, String prefix) {
        super(c, prefix);
    }

}
