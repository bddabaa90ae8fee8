/*
 * Turns one cursor row into one line of a box-score table: a player line, a team line or a sums
 * line, chosen by the row's "type" column. For a player line it builds a display name from the
 * initials of the first name followed by the last name, and reads the shirt number. For team and
 * sums lines the title is a localized resource string. Every statistic is then read as a nullable
 * Integer, so a NULL in the database stays distinct from zero. The id and the title go into the
 * fields inherited from Classificator, so getId and getTitle return them.
 */
package lt.cyvania.sportoapps.classificator;

import android.content.Context;
import android.database.Cursor;

import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.utils.AppCursor;

public class BoxScorePlayerClassificator extends Classificator {
    protected static final String TAG = BoxScorePlayerClassificator.class.getSimpleName();

    /**
     * The int passed to each constant is ignored. The mapping from database value to constant
     * lives only in get, so 0 gives TYPE_PLAYER, 1 gives TYPE_TEAM and 2 gives TYPE_SUMS.
     */
    public enum Type {
        TYPE_PLAYER(0),
        TYPE_TEAM(1),
        TYPE_SUMS(2);

        Type(int type) {
        }

        public static Type get(int type) {
            Type type_ = null;
            if (type == 0) {
                type_ = TYPE_PLAYER;
            }
            else if (type == 1) {
                type_ = TYPE_TEAM;
            }
            else if (type == 2) {
                type_ = TYPE_SUMS;
            }
            else {
                // Any value outside 0 to 2 throws IllegalArgumentException, which aborts the
                // cursor constructor for that row.
                throw new IllegalArgumentException("can not instantiate, illegal type");
            }
            return type_;
        }
    }

    protected String team;
    /**
     * This stays null when the player_id column is NULL, and also after the no-argument
     * constructor.
     */
    protected Integer playerId;
    /**
     * These two fields are set only for TYPE_PLAYER rows and stay null for team and sums rows.
     */
    protected String player_name_surname;
    protected String shirtNumber;
    /**
     * A null statistic means its column was NULL in the row. It is kept apart from a stored 0.
     */
    protected Integer s_sec;
    protected Integer s_1m;
    protected Integer s_1a;
    protected Integer s_1p;
    protected Integer s_2m;
    protected Integer s_2a;
    protected Integer s_2p;
    protected Integer s_3m;
    protected Integer s_3a;
    protected Integer s_3p;
    protected Integer s_ro;
    protected Integer s_rd;
    protected Integer s_rt;
    protected Integer s_as;
    protected Integer s_pf_cm;
    protected Integer s_pf_rv;
    protected Integer s_to;
    protected Integer s_st;
    protected Integer s_bl_fv;
    protected Integer s_bl_ag;
    protected Integer s_eq;
    protected Integer s_pm;
    protected Integer s_pts;
    protected Type type;

    /**
     * Leaves every field of this class null, while mId stays 0 and mTitle stays "" from the base
     * class.
     */
    public BoxScorePlayerClassificator() {
    }

    public BoxScorePlayerClassificator(Cursor cursor, Context context) {
        // The base constructor reads the "id" and "title" columns first. mId is overwritten just
        // below, and mTitle is replaced in each of the three type branches.
        super(cursor);

        if (!AppCursor.isNull(cursor, "id")) {
            mId = AppCursor.getInt(cursor, "id");
        }
        else {
            // A row with a NULL id gets -2147483648 as its id, because this value is stored in the
            // long mId.
            mId = Integer.MIN_VALUE;
        }

        team = AppCursor.getString(cursor, "team");
        if (!AppCursor.isNull(cursor, "player_id")) {
            playerId = AppCursor.getInt(cursor, "player_id");
        }
        type = Type.get(AppCursor.getInt(cursor, "type"));
        if (type == Type.TYPE_PLAYER) {
            // The name starts empty so that the initials can be appended one by one.
            player_name_surname = "";
            String first_name = AppCursor.getString(cursor, "first_name");

            if (first_name != null && !first_name.equals("")) {
                // Every space-separated part of first_name becomes an initial. "Jonas Petras" plus
                // last name "Kaz" gives "J. P. Kaz". Two spaces in a row or a leading space give an
                // empty part, which is skipped.
                String[] splitted = first_name.split(" ");

                if (splitted != null && splitted.length > 1) {
                    for (int i = 0; i < splitted.length; i++) {
                        if (splitted[i].length() > 0) {
                            player_name_surname += splitted[i].substring(0, 1) + ". ";
                        }
                    }
                }
                else if (splitted != null && splitted.length == 1) {
                    // A single part is never empty here: a non-empty name with no spaces splits
                    // into itself. For example, "Jonas" with last name "Kaz" gives "J. Kaz".
                    player_name_surname = splitted[0].substring(0, 1) + ". ";
                }
            }

            // The last name follows the trailing space left by the last initial, so "J. P. "
            // becomes "J. P. Kaz".
            player_name_surname += AppCursor.getString(cursor, "last_name");

            if (player_name_surname == null || player_name_surname.equals(" ") || player_name_surname.equals("")) {
                player_name_surname = "";
            }

            // The title of a player line is the built name.
            mTitle = player_name_surname;
            shirtNumber = AppCursor.getString(cursor, "shirt_number");
            // A missing shirt number becomes "", so player rows never return null from
            // getShirtNumber.
            if (shirtNumber == null) {
                shirtNumber = "";
            }
        }
        else if (type == Type.TYPE_TEAM) {
            // The Context is used only in the team and sums branches, to look up the localized
            // title.
            mTitle = context.getResources().getString(R.string.text_team);
        }
        else if (type == Type.TYPE_SUMS) {
            mTitle = context.getResources().getString(R.string.text_sums);
        }

        // Every column is checked with isNull before it is read, so a NULL gives null rather than
        // the 0 a plain integer read would give.
        s_sec = !AppCursor.isNull(cursor, "s_sec")? AppCursor.getInt(cursor, "s_sec"): null;
        s_1m = !AppCursor.isNull(cursor, "s_1m")? AppCursor.getInt(cursor, "s_1m"): null;
        s_1a = !AppCursor.isNull(cursor, "s_1a")? AppCursor.getInt(cursor, "s_1a"): null;
        s_1p = !AppCursor.isNull(cursor, "s_1p")? AppCursor.getInt(cursor, "s_1p"): null;
        s_2m = !AppCursor.isNull(cursor, "s_2m")? AppCursor.getInt(cursor, "s_2m"): null;
        s_2a = !AppCursor.isNull(cursor, "s_2a")? AppCursor.getInt(cursor, "s_2a"): null;
        s_2p = !AppCursor.isNull(cursor, "s_2p")? AppCursor.getInt(cursor, "s_2p"): null;
        s_3m = !AppCursor.isNull(cursor, "s_3m")? AppCursor.getInt(cursor, "s_3m"): null;
        s_3a = !AppCursor.isNull(cursor, "s_3a")? AppCursor.getInt(cursor, "s_3a"): null;
        s_3p = !AppCursor.isNull(cursor, "s_3p")? AppCursor.getInt(cursor, "s_3p"): null;
        s_ro = !AppCursor.isNull(cursor, "s_ro")? AppCursor.getInt(cursor, "s_ro"): null;
        s_rd = !AppCursor.isNull(cursor, "s_rd")? AppCursor.getInt(cursor, "s_rd"): null;
        s_rt = !AppCursor.isNull(cursor, "s_rt")? AppCursor.getInt(cursor, "s_rt"): null;
        s_as = !AppCursor.isNull(cursor, "s_as")? AppCursor.getInt(cursor, "s_as"): null;
        s_pf_cm = !AppCursor.isNull(cursor, "s_pf_cm")? AppCursor.getInt(cursor, "s_pf_cm"): null;
        s_pf_rv = !AppCursor.isNull(cursor, "s_pf_rv")? AppCursor.getInt(cursor, "s_pf_rv"): null;
        s_to = !AppCursor.isNull(cursor, "s_to")? AppCursor.getInt(cursor, "s_to"): null;
        s_st = !AppCursor.isNull(cursor, "s_st")? AppCursor.getInt(cursor, "s_st"): null;
        s_bl_fv = !AppCursor.isNull(cursor, "s_bl_fv")? AppCursor.getInt(cursor, "s_bl_fv"): null;
        s_bl_ag = !AppCursor.isNull(cursor, "s_bl_ag")? AppCursor.getInt(cursor, "s_bl_ag"): null;
        s_eq = !AppCursor.isNull(cursor, "s_eq")? AppCursor.getInt(cursor, "s_eq"): null;
        s_pm = !AppCursor.isNull(cursor, "s_pm")? AppCursor.getInt(cursor, "s_pm"): null;
        s_pts = !AppCursor.isNull(cursor, "s_pts")? AppCursor.getInt(cursor, "s_pts"): null;
    }

    /**
     * Returns mId as this constructor set it, which includes the -2147483648 case for a NULL id.
     */
    @Override
    public long getId() {
        return mId;
    }

    public String getTeam() {
        return team;
    }

    /**
     * Unboxes playerId into an int, so the caller must ensure player_id was non-null. A null
     * playerId throws NullPointerException here.
     */
    public int getPlayerId() {
        return playerId;
    }

    public String getShirtNumber() {
        return shirtNumber;
    }

    /**
     * Each statistic getter returns null when its column was NULL.
     */
    public Integer getS_sec() {
        return s_sec;
    }

    public Integer getS_1m() {
        return s_1m;
    }

    public Integer getS_1a() {
        return s_1a;
    }

    public Integer getS_1p() {
        return s_1p;
    }

    public Integer getS_2m() {
        return s_2m;
    }

    public Integer getS_2a() {
        return s_2a;
    }

    public Integer getS_2p() {
        return s_2p;
    }

    public Integer getS_3m() {
        return s_3m;
    }

    public Integer getS_3a() {
        return s_3a;
    }

    public Integer getS_3p() {
        return s_3p;
    }

    public Integer getS_ro() {
        return s_ro;
    }

    public Integer getS_rd() {
        return s_rd;
    }

    public Integer getS_rt() {
        return s_rt;
    }

    public Integer getS_as() {
        return s_as;
    }

    public Integer getS_pf_cm() {
        return s_pf_cm;
    }

    public Integer getS_pf_rv() {
        return s_pf_rv;
    }

    public Integer getS_to() {
        return s_to;
    }

    public Integer getS_st() {
        return s_st;
    }

    public Integer getS_bl_fv() {
        return s_bl_fv;
    }

    public Integer getS_bl_ag() {
        return s_bl_ag;
    }

    public Integer getS_eq() {
        return s_eq;
    }

    public Integer getS_pm() {
        return s_pm;
    }

    public Integer getS_pts() {
        return s_pts;
    }

    /**
     * This is null only after the no-argument constructor. The cursor constructor either sets it
     * or throws.
     */
    public Type getType() {
        return type;
    }
}
