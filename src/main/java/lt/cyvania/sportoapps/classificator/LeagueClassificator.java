/*
 * Holds one league read from a cursor row, building every column name from a caller-supplied
 * prefix. This lets the same class read league columns embedded in a joined row, such as the
 * league_ columns GameClassificator passes in. Integer flag columns become true only when they
 * hold exactly 1. The one-argument constructor reads unprefixed columns. After construction the
 * getters return the stored values without recomputing them.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import lt.cyvania.sportoapps.utils.AppCursor;

public class LeagueClassificator extends Classificator {

    protected static final String TAG = LeagueClassificator.class.getSimpleName();

    public static final int SPORT_TYPE_BASKETBALL = 1;

    protected int mType;
    protected String mIcon;
    protected String mAbbreviation;
    protected boolean mSubscribed;
    protected boolean mFiltered;
    protected int mTeamCount;
    protected int mSubscribedTeamCount;

    /**
     * Sport id read as a long from the prefixed sport column; getSport returns the same value.
     */
    public long mSport;
    protected boolean mHasGames;
    protected boolean mHasResults;
    protected boolean mHasTeams;
    protected boolean mHasStatistics;

    public LeagueClassificator(Cursor c, String prefix) {
        super(c, prefix);

        // Defaults are assigned first; the cursor reads below then overwrite each one.
        mIcon = "";
        mAbbreviation = "";
        mType = 0;
        mTeamCount = 0;
        mSubscribedTeamCount = 0;

        mSport = 0;
        mSubscribed = false;
        mFiltered = false;
        mHasGames = false;
        mHasResults = false;
        mHasTeams = false;
        mHasStatistics = false;

        mIcon = AppCursor.getString(c, prefix + "logo");
        mAbbreviation = AppCursor.getString(c, prefix + "abbreviation");
        mType = AppCursor.getInt(c, prefix + "type");
        // Flags compare against 1, so a stored 0 or any other number reads as false.
        mSubscribed = AppCursor.getInt(c, prefix + "subscribed") == 1;
        mFiltered = AppCursor.getInt(c, prefix + "filtered") == 1;
        mSport = AppCursor.getLong(c, prefix + "sport");
        mTeamCount = AppCursor.getInt(c, prefix + "team_count");
        mSubscribedTeamCount = AppCursor.getInt(c, prefix + "subscribed_team_count");
        
        mHasGames = AppCursor.getInt(c, prefix + "has_games") == 1;
        mHasResults = AppCursor.getInt(c, prefix + "has_results") == 1;
        mHasTeams = AppCursor.getInt(c, prefix + "has_teams") == 1;
        mHasStatistics = AppCursor.getInt(c, prefix + "has_statistics") == 1;
    }

    public LeagueClassificator(Cursor c) {
        this(c, "");
    }

    public int getType() {
        return mType;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getAbbreviation() {
        return mAbbreviation;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public boolean isFiltered() {
        return mFiltered;
    }

    public int getTeamCount() {
        return mTeamCount;
    }

    public int getSubscribedTeamCount() {
        return mSubscribedTeamCount;
    }

    /**
     * GameClassificator.getTitle reads this to choose between team names and the stored title.
     */
    public boolean hasTeams() {
        return mHasTeams;
    }

    public boolean hasStatistics() {
        return mHasStatistics;
    }

    public long getSport() {
        return mSport;
    }
}
