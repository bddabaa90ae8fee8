/*
 * Base SQLite helper that runs SQL scripts stored in the app's assets and keeps a config table. A
 * script is split into statements at semicolons, and a language placeholder in each statement is
 * filled in before it runs. getConfig creates a row with id 1 the first time it finds the table
 * empty and returns a cursor on the first row. The updateConfig variants write without a where
 * clause.
 */
package lt.cyvania.sportoapps.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.BuildConfig;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.classificator.LanguageClassificator;

public abstract class AppDataBase extends SQLiteOpenHelper {
    protected static final String TAG = AppDataBase.class.getSimpleName();
    protected static DataBase mInstance = null;
    protected static final String TABLE_CONFIG = "config";
    /**
     * Used to open assets and to read the device locale.
     */
    protected Context mContext;

    protected AppDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super (context, name, factory, version);
        mContext = context;
    }

    protected void importSQL(String fileName) {
        importSQL(fileName, getWritableDatabase());
    }

    /**
     * The database is passed in so the import can run while the helper is still opening one, where
     * calling getWritableDatabase again would fail with a recursion error. The split is plain
     * text, so a script may use semicolons only as statement terminators.
     */
    protected void importSQL(String fileName, SQLiteDatabase db) {
        String[] queries = getSQL(fileName).split(";");
        for (String query : queries) {
            // Each query swaps the ___DEFAULT_LANGUAGE___ placeholder for the device language when
            // it is supported, otherwise the default language.
            String userLanguage = mContext.getResources().getConfiguration().locale.getLanguage();

            // Get supported languages
            ArrayList<LanguageClassificator> languages = AppActivity.getSupportedLanguages();

            // Check, if language is supported
            boolean wasFound = false;
            for (LanguageClassificator lang : languages) {
                // The match ignores case, but the supported language's own abbreviation is
                // inserted: a device language of "LT" matched against a supported "lt" inserts
                // "lt".
                if(lang.getAbreviation().equalsIgnoreCase(userLanguage)) {
                    query = query.replace("___DEFAULT_LANGUAGE___", lang.getAbreviation());
                    wasFound = true;
                    break;
                }
            }

            // Use default language
            if(!wasFound) {
                query = query.replace("___DEFAULT_LANGUAGE___", BuildConfig.DEFAULT_LANGUAGE);
            }

            db.execSQL(query);
        }

    }

    /**
     * Decodes the asset with the platform default charset. On IOException it logs the error and
     * returns an empty string.
     */
    protected String getSQL(String fileName) {
        String output = "";
        try {
            InputStream is = mContext.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            output = new String(buffer);
        } catch (IOException e) {
            AppLog.e(TAG, "IOException "+e.toString());
        }
        return output;
    }

    /**
     * If the table is empty, it inserts a row with id 1, closes the first cursor and queries
     * again, so the cursor it returns is on the first row. The caller owns that cursor and must
     * close it.
     */
    public Cursor getConfig() {
        Cursor output = getReadableDatabase().query(TABLE_CONFIG, new String[]{"*"}, null, null, null, null, null);
        if (output.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("id", 1);
            getReadableDatabase().insert(TABLE_CONFIG, null, values);
            output.close();
            output = getConfig();
        } else {
            output.moveToFirst();
        }
        return output;
    }

    /**
     * Opens and closes its own cursor. Returns the empty string when the column is missing or
     * NULL.
     */
    public String getConfigString(String field) {
        Cursor config = getConfig();
        String output = AppCursor.getString(config, field);
        config.close();
        return output;
    }

    /**
     * There is no where clause, so every row of config gets these values.
     */
    public void updateConfig(ContentValues values) {
        getWritableDatabase().update(TABLE_CONFIG, values, null, null);
    }

    public void updateConfig(String field, String value) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        updateConfig(values);
    }

    public void updateConfig(String field, long value) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        updateConfig(values);
    }
}
