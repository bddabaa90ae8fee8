package lt.cyvania.sportoapps.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

/**
 * Loads a DataBase cursor off the UI thread. CursorLoader delivers it, closes the one it replaces
 * and copes with a null cursor; subclasses supply the query in loadInBackground, as there is no
 * content provider to ask.
 */
public abstract class AppCursorLoader extends CursorLoader {

    public AppCursorLoader(Context context) {
        super(context);
    }

    /**
     * Redeclared abstract so each subclass must supply its own query in place of CursorLoader's
     * provider query.
     */
    @Override
    public abstract Cursor loadInBackground();
}
