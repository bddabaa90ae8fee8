package lt.cyvania.sportoapps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Helper class for interaction with shared preferences
 */
public class AppPreferences {
    /** Name for shared preferences file */
    private static final String APP_SHARED_PREFS = AppPreferences.class.getSimpleName();

    /**
     * Keys in the private prefs file named after this class.
     */
    public static final String KEY_PREFS_STAGE_ID = "stage_id";
    public static final String KEY_PREFS_LEAGUE_ID = "league_id";
    public static final String KEY_PREFS_LANGUAGE_REFRESH = "language_refresh";
    public static final String KEY_PREFS_NEWS_REFRESH = "news_refresh";
    public static final String KEY_PREFS_SETTINGS_OPENED = "settings_opened";
    public static final String KEY_PREFS_X = "x";
    public static final String KEY_PREFS_Y = "y";
    public static final String KEY_PREFS_LEAGUES = "leagues";
    public static final String KEY_PREFS_APP_VERSION_NAME = "app_version_name";

    private SharedPreferences _sharedPrefs;
    private SharedPreferences.Editor _prefsEditor;

    /**
     * One editor is kept and reused; each save commits synchronously.
     */
    public AppPreferences(Context context){
        this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this._prefsEditor = _sharedPrefs.edit();
    }

    /**
     * Get current stage id
     * @return current stage id from preferences
     */
    public String getStageId(){
        return _sharedPrefs.getString(KEY_PREFS_STAGE_ID, "");
    }

    /**
     * Save current stage ID
     * @param text Text to be saved
     */
    public void saveStageId(String text){
        _prefsEditor.putString(KEY_PREFS_STAGE_ID, text);
        _prefsEditor.commit();
    }

    /**
     * Get current league ID
     * @return league ID from preferences
     */
    public String getLeagueId(){
        return _sharedPrefs.getString(KEY_PREFS_LEAGUE_ID, "");
    }

    /**
     * Save current league Id
     * @param text Text to be saved
     */
    public void saveLeagueId(String text){
        _prefsEditor.putString(KEY_PREFS_LEAGUE_ID, text);
        _prefsEditor.commit();
    }

    /**
     * Get data is application need to be refreshed to match device language
     * @return State
     */
    public Boolean getIsLanguageRefresh(){
        return _sharedPrefs.getBoolean(KEY_PREFS_LANGUAGE_REFRESH, false);
    }

    /**
     * Should be set true, when app need to be refreshed to match device language
     */
    public void saveIsLanguageRefresh(boolean refresh){
        _prefsEditor.putBoolean(KEY_PREFS_LANGUAGE_REFRESH, refresh);
        _prefsEditor.commit();
    }

    /**
     * Get data is news need to be refreshed
     * @return State
     */
    public Boolean getIsNewsRefresh(){
        return _sharedPrefs.getBoolean(KEY_PREFS_NEWS_REFRESH, false);
    }

    /**
     * Should be set true, when news need to be refreshed
     */
    public void saveIsNewsRefresh(boolean refresh){
        _prefsEditor.putBoolean(KEY_PREFS_NEWS_REFRESH, refresh);
        _prefsEditor.commit();
    }

    /**
     * Check, if settings has been opened
     */
    public Boolean getSettingsOpened(){
        return _sharedPrefs.getBoolean(KEY_PREFS_SETTINGS_OPENED, false);
    }

    /**
     * Save state for settings
     */
    public void saveSettingsOpened(boolean opened){
        _prefsEditor.putBoolean(KEY_PREFS_SETTINGS_OPENED, opened);
        _prefsEditor.commit();
    }

    public void saveScreenX(int x){
        _prefsEditor.putInt(KEY_PREFS_X, x);
        _prefsEditor.commit();
    }

    public int getScreenX(){
        return _sharedPrefs.getInt(KEY_PREFS_X, 0);
    }

    public void saveScreenY(int y){
        _prefsEditor.putInt(KEY_PREFS_Y, y);
        _prefsEditor.commit();
    }

    public int getScreenY(){
        return _sharedPrefs.getInt(KEY_PREFS_Y, 0);
    }

    /**
     * Save selected leagues to preferences
     * @param leagues String contains IDs of selected leagues
     */
    public void saveSelectedLeagues(String leagues){
        _prefsEditor.putString(KEY_PREFS_LEAGUES, leagues);
        _prefsEditor.commit();
    }

    /**
     * Return selected leagues, saved in SharedPreferences
     * @return String contains IDs of selected leagues
     */
    public String getSelectedLeagues(){
        return _sharedPrefs.getString(KEY_PREFS_LEAGUES, "");
    }

    /**
     * Get current application's version name
     */
    public static String determineCurrentAppVersionName(Context context) {
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            try {
                // Looks up a fixed package name rather than the running context's, and returns
                // null if it is not installed.
                PackageInfo info = manager.getPackageInfo("lt.cyvania.lkl", 0);
                return info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void saveAppVersionName(String appVersionName) {
        _prefsEditor.putString(KEY_PREFS_APP_VERSION_NAME, appVersionName);
        _prefsEditor.commit();
    }

    public String getAppVersionName() {
        // Null default means no version has been saved yet.
        return _sharedPrefs.getString(KEY_PREFS_APP_VERSION_NAME, null);
    }
}
