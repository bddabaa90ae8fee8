/*
 * Reads one cursor row of integer flags that say which box-score statistic columns are present,
 * and keeps each as a boolean with a matching read-only getter. Each field, the column it is read
 * from and its getter share one name, so adding a statistic means adding a field, one constructor
 * line and one getter. The flags are set only in the constructor and cannot change afterwards. The
 * cursor must already be on the wanted row, because the constructor reads whatever row it is on.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import lt.cyvania.sportoapps.utils.AppCursor;

public class BoxScoreColumnsClassificator {
    protected static final String TAG = BoxScoreColumnsClassificator.class.getSimpleName();

    /**
     * Each flag is true when its column held a nonzero value. The fields are protected, so
     * subclasses can read them directly without the getters.
     */
    protected boolean has_s_sec;
    protected boolean has_s_1m;
    protected boolean has_s_1a;
    protected boolean has_s_1p;
    protected boolean has_s_2m;
    protected boolean has_s_2a;
    protected boolean has_s_2p;
    protected boolean has_s_3m;
    protected boolean has_s_3a;
    protected boolean has_s_3p;
    protected boolean has_s_ro;
    protected boolean has_s_rd;
    protected boolean has_s_rt;
    protected boolean has_s_as;
    protected boolean has_s_pf_cm;
    protected boolean has_s_pf_rv;
    protected boolean has_s_to;
    protected boolean has_s_st;
    protected boolean has_s_bl_fv;
    protected boolean has_s_bl_ag;
    protected boolean has_s_eq;
    protected boolean has_s_pm;
    protected boolean has_s_pts;

    /**
     * Each of the 23 columns is read by name with AppCursor.getInt and compared with 0. A value of
     * 1, or any other nonzero value such as -1, becomes true, and only 0 becomes false. The cursor
     * is not moved.
     */
    public BoxScoreColumnsClassificator(Cursor cursor) {
        has_s_sec = AppCursor.getInt(cursor, "has_s_sec") != 0;
        has_s_1m = AppCursor.getInt(cursor, "has_s_1m") != 0;
        has_s_1a = AppCursor.getInt(cursor, "has_s_1a") != 0;
        has_s_1p = AppCursor.getInt(cursor, "has_s_1p") != 0;
        has_s_2m = AppCursor.getInt(cursor, "has_s_2m") != 0;
        has_s_2a = AppCursor.getInt(cursor, "has_s_2a") != 0;
        has_s_2p = AppCursor.getInt(cursor, "has_s_2p") != 0;
        has_s_3m = AppCursor.getInt(cursor, "has_s_3m") != 0;
        has_s_3a = AppCursor.getInt(cursor, "has_s_3a") != 0;
        has_s_3p = AppCursor.getInt(cursor, "has_s_3p") != 0;
        has_s_ro = AppCursor.getInt(cursor, "has_s_ro") != 0;
        has_s_rd = AppCursor.getInt(cursor, "has_s_rd") != 0;
        has_s_rt = AppCursor.getInt(cursor, "has_s_rt") != 0;
        has_s_as = AppCursor.getInt(cursor, "has_s_as") != 0;
        has_s_pf_cm = AppCursor.getInt(cursor, "has_s_pf_cm") != 0;
        has_s_pf_rv = AppCursor.getInt(cursor, "has_s_pf_rv") != 0;
        has_s_to = AppCursor.getInt(cursor, "has_s_to") != 0;
        has_s_st = AppCursor.getInt(cursor, "has_s_st") != 0;
        has_s_bl_fv = AppCursor.getInt(cursor, "has_s_bl_fv") != 0;
        has_s_bl_ag = AppCursor.getInt(cursor, "has_s_bl_ag") != 0;
        has_s_eq = AppCursor.getInt(cursor, "has_s_eq") != 0;
        has_s_pm = AppCursor.getInt(cursor, "has_s_pm") != 0;
        has_s_pts = AppCursor.getInt(cursor, "has_s_pts") != 0;
    }

    /**
     * Each getter returns the flag exactly as the constructor stored it.
     */
    public boolean has_s_sec() {
        return has_s_sec;
    }

    public boolean has_s_1m() {
        return has_s_1m;
    }

    public boolean has_s_1a() {
        return has_s_1a;
    }

    public boolean has_s_1p() {
        return has_s_1p;
    }

    public boolean has_s_2m() {
        return has_s_2m;
    }

    public boolean has_s_2a() {
        return has_s_2a;
    }

    public boolean has_s_2p() {
        return has_s_2p;
    }

    public boolean has_s_3m() {
        return has_s_3m;
    }

    public boolean has_s_3a() {
        return has_s_3a;
    }

    public boolean has_s_3p() {
        return has_s_3p;
    }

    public boolean has_s_ro() {
        return has_s_ro;
    }

    public boolean has_s_rd() {
        return has_s_rd;
    }

    public boolean has_s_rt() {
        return has_s_rt;
    }

    public boolean has_s_as() {
        return has_s_as;
    }

    public boolean has_s_pf_cm() {
        return has_s_pf_cm;
    }

    public boolean has_s_pf_rv() {
        return has_s_pf_rv;
    }

    public boolean has_s_to() {
        return has_s_to;
    }

    public boolean has_s_st() {
        return has_s_st;
    }

    public boolean has_s_bl_fv() {
        return has_s_bl_fv;
    }

    public boolean has_s_bl_ag() {
        return has_s_bl_ag;
    }

    public boolean has_s_eq() {
        return has_s_eq;
    }

    public boolean has_s_pm() {
        return has_s_pm;
    }

    public boolean has_s_pts() {
        return has_s_pts;
    }
}
