/*
 * Represents one game as a news item built from a single database cursor row. The cursor
 * constructor reads the scalar columns and builds team, sport and league objects from prefixed
 * columns of the same row. It parses the game and result times as UTC and fills the per-team
 * statistic and leader maps only from non-null columns. getDate prefers the result time over the
 * game time, and compareTo uses that date to order items newest first. Status checks such as
 * isLive, hasResults, hasStatistics and hasVideo work from the state code, scores, map sizes and
 * strings read once at construction.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.interfaces.NewsItemInterface;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;

public class GameClassificator extends Classificator implements NewsItemInterface {

    /**
     * State codes read from the state column; isLive tests for 1, isCompleted tests for 2, and 0
     * is the default when no row is read.
     */
    public static final int GAME_STATE_FUTURE = 0;
    public static final int GAME_STATE_LIVE = 1;
    public static final int GAME_STATE_COMPLETED = 2;
    protected static final String TAG = GameClassificator.class.getSimpleName();

    public enum Conditions {
        PAST,
        LIVE,
        FUTURE,
        ALL
    }

    protected LeagueClassificator mLeague = null;
    protected TeamClassificator mTeamA = null;
    protected TeamClassificator mTeamB = null;
    protected SportClassificator mSport = null;
    protected Date mGameDate = null;
    protected Date mResultDate = null;
    protected int mState = GAME_STATE_FUTURE;
    protected int mPointsA = 0;
    protected int mPointsB = 0;
    protected int mCommentsCount = 0;
    protected String mQuarter = "";
    protected String mTimeLeft = "";
    protected String mScreenshot = "";
    protected String mWeb = "";
    protected String mVideo = "";
    protected String mVideoHD = "";
    protected String mVideoLow = "";
    protected boolean mHasBroadcast = false;
    protected boolean mSynced = false;
    protected String mPrize = "";
    protected String mArena = "";
    /**
     * Per-team statistic values keyed by short codes such as pts or fgp; a key exists only if its
     * column held a value, so a map may hold any subset of the codes.
     */
    protected HashMap<String , Integer> mStatsA = new HashMap<String, Integer>();
    protected HashMap<String , Integer> mStatsB = new HashMap<String, Integer>();
    /**
     * Per-team leaders keyed like the statistics plus mp, each pairing an id with the leading
     * value.
     */
    protected HashMap<String , GameLeaderClassificator> mLeadersA = new HashMap<String, GameLeaderClassificator>();
    protected HashMap<String , GameLeaderClassificator> mLeadersB = new HashMap<String, GameLeaderClassificator>();
    /**
     * Left null when the matching column is null; the has methods treat null and empty alike.
     */
    protected String playByPlayShortUrl;
    protected String playByPlayFullUrl;

    /**
     * Leaves both dates null, so getDate returns null for an object built this way.
     */
    public GameClassificator() {
        super();
    }

    /**
     * Reads the row the cursor is positioned on. Team, sport and league objects take their columns
     * from that same row under the teama_, teamb_, sport_ and league_ prefixes.
     */
    public GameClassificator(Cursor c) {
        super(c);

        mState = AppCursor.getInt(c, "state");
        mScreenshot =  AppCursor.getString(c, "screenshot");
        mWeb =  AppCursor.getString(c, "web");
        mVideo =  AppCursor.getString(c, "video");
        mVideoHD =  AppCursor.getString(c, "video_hd");
        mVideoLow =  AppCursor.getString(c, "video_low");
        // Broadcast and synced are stored as integers; only exactly 1 becomes true.
        mHasBroadcast = AppCursor.getInt(c, "broadcast") == 1;
        mCommentsCount = AppCursor.getInt(c, "comments");
        mArena =  AppCursor.getString(c, "arena");
        mSynced = (AppCursor.getInt(c, "synced") == 1);
        mTeamA = new TeamClassificator(c, "teama_");
        mTeamB = new TeamClassificator(c, "teamb_");
        mPointsA = AppCursor.getInt(c, "teama_points");
        mPointsB = AppCursor.getInt(c, "teamb_points");
        mQuarter = AppCursor.getString(c, "quarter");
        mTimeLeft =  AppCursor.getString(c, "time_left");
        mSport = new SportClassificator(c, "sport_");
        mLeague = new LeagueClassificator(c, "league_");

        //For play by play data
        if(!AppCursor.isNull(c, "play_by_play_short_url")) {
            this.playByPlayShortUrl = AppCursor.getString(c, "play_by_play_short_url");
        }
        if(!AppCursor.isNull(c, "play_by_play_full_url")) {
            this.playByPlayFullUrl = AppCursor.getString(c, "play_by_play_full_url");
        }

        // Times in the row are read as UTC instants; turning them into display text happens later
        // in getShortDate and getShortTime.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(DataBase.DATETIME_PATTERN);
        inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
	    String timeStr = AppCursor.getString(c, "game_time");
            // An empty game time, or one that fails to parse, falls back to the current time, so
            // once this constructor finishes mGameDate is not null.
            if (timeStr.length() > 0) 	mGameDate = inputDateFormat.parse(timeStr);
	    else 			mGameDate = new Date();
        } catch (ParseException e) {
            AppLog.e(TAG, e);
            mGameDate = new Date();
        }

        try {
           // The result time stays null when empty or unparseable, and getDate then falls back to
           // the game time.
           if (  ( AppCursor.getString(c, "result_time") ).length()  > 0)    mResultDate = inputDateFormat.parse(AppCursor.getString(c, "result_time"));
        } catch (ParseException e) {
            AppLog.e(TAG, e);
        }

        // Each statistic is added only when its column passes validNotNull, so a missing stat
        // leaves no key rather than a zero.
        if(AppCursor.validNotNull(c, "stats_a_pts")) mStatsA.put("pts", AppCursor.getInt(c, "stats_a_pts"));
        if(AppCursor.validNotNull(c, "stats_a_rt")) mStatsA.put("rt", AppCursor.getInt(c, "stats_a_rt"));
        if(AppCursor.validNotNull(c, "stats_a_as")) mStatsA.put("as", AppCursor.getInt(c, "stats_a_as"));
        if(AppCursor.validNotNull(c, "stats_a_eq")) mStatsA.put("eq", AppCursor.getInt(c, "stats_a_eq"));
        if(AppCursor.validNotNull(c, "stats_a_1p")) mStatsA.put("1p", AppCursor.getInt(c, "stats_a_1p"));
        if(AppCursor.validNotNull(c, "stats_a_2p")) mStatsA.put("2p", AppCursor.getInt(c, "stats_a_2p"));
        if(AppCursor.validNotNull(c, "stats_a_3p")) mStatsA.put("3p", AppCursor.getInt(c, "stats_a_3p"));
        if(AppCursor.validNotNull(c, "stats_a_fgp")) mStatsA.put("fgp", AppCursor.getInt(c, "stats_a_fgp"));
        if(AppCursor.validNotNull(c, "stats_a_to")) mStatsA.put("to", AppCursor.getInt(c, "stats_a_to"));
        if(AppCursor.validNotNull(c, "stats_b_pts")) mStatsB.put("pts", AppCursor.getInt(c, "stats_b_pts"));
        if(AppCursor.validNotNull(c, "stats_b_rt")) mStatsB.put("rt", AppCursor.getInt(c, "stats_b_rt"));
        if(AppCursor.validNotNull(c, "stats_b_as")) mStatsB.put("as", AppCursor.getInt(c, "stats_b_as"));
        if(AppCursor.validNotNull(c, "stats_b_eq")) mStatsB.put("eq", AppCursor.getInt(c, "stats_b_eq"));
        if(AppCursor.validNotNull(c, "stats_b_1p")) mStatsB.put("1p", AppCursor.getInt(c, "stats_b_1p"));
        if(AppCursor.validNotNull(c, "stats_b_2p")) mStatsB.put("2p", AppCursor.getInt(c, "stats_b_2p"));
        if(AppCursor.validNotNull(c, "stats_b_3p")) mStatsB.put("3p", AppCursor.getInt(c, "stats_b_3p"));
        if(AppCursor.validNotNull(c, "stats_b_fgp")) mStatsB.put("fgp", AppCursor.getInt(c, "stats_b_fgp"));
        if(AppCursor.validNotNull(c, "stats_b_to")) mStatsB.put("to", AppCursor.getInt(c, "stats_b_to"));
        // A leader entry is added when its id column is valid; the value column is read alongside
        // it without its own check.
        if(AppCursor.validNotNull(c, "leader_a_pts_id")) mLeadersA.put("pts", new GameLeaderClassificator(AppCursor.getLong(c, "leader_a_pts_id"), AppCursor.getInt(c, "leader_a_pts")));
        if(AppCursor.validNotNull(c, "leader_a_rt_id")) mLeadersA.put("rt", new GameLeaderClassificator(AppCursor.getLong(c, "leader_a_rt_id"), AppCursor.getInt(c, "leader_a_rt")));
        if(AppCursor.validNotNull(c, "leader_a_as_id")) mLeadersA.put("as", new GameLeaderClassificator(AppCursor.getLong(c, "leader_a_as_id"), AppCursor.getInt(c, "leader_a_as")));
        if(AppCursor.validNotNull(c, "leader_a_eq_id")) mLeadersA.put("eq", new GameLeaderClassificator(AppCursor.getLong(c, "leader_a_eq_id"), AppCursor.getInt(c, "leader_a_eq")));
        if(AppCursor.validNotNull(c, "leader_a_to_id")) mLeadersA.put("to", new GameLeaderClassificator(AppCursor.getLong(c, "leader_a_to_id"), AppCursor.getInt(c, "leader_a_to")));
        if(AppCursor.validNotNull(c, "leader_a_mp_id")) mLeadersA.put("mp", new GameLeaderClassificator(AppCursor.getLong(c, "leader_a_mp_id"), AppCursor.getInt(c, "leader_a_mp")));
        if(AppCursor.validNotNull(c, "leader_b_pts_id")) mLeadersB.put("pts", new GameLeaderClassificator(AppCursor.getLong(c, "leader_b_pts_id"), AppCursor.getInt(c, "leader_b_pts")));
        if(AppCursor.validNotNull(c, "leader_b_rt_id")) mLeadersB.put("rt", new GameLeaderClassificator(AppCursor.getLong(c, "leader_b_rt_id"), AppCursor.getInt(c, "leader_b_rt")));
        if(AppCursor.validNotNull(c, "leader_b_as_id")) mLeadersB.put("as", new GameLeaderClassificator(AppCursor.getLong(c, "leader_b_as_id"), AppCursor.getInt(c, "leader_b_as")));
        if(AppCursor.validNotNull(c, "leader_b_eq_id")) mLeadersB.put("eq", new GameLeaderClassificator(AppCursor.getLong(c, "leader_b_eq_id"), AppCursor.getInt(c, "leader_b_eq")));
        if(AppCursor.validNotNull(c, "leader_b_to_id")) mLeadersB.put("to", new GameLeaderClassificator(AppCursor.getLong(c, "leader_b_to_id"), AppCursor.getInt(c, "leader_b_to")));
        if(AppCursor.validNotNull(c, "leader_b_mp_id")) mLeadersB.put("mp", new GameLeaderClassificator(AppCursor.getLong(c, "leader_b_mp_id"), AppCursor.getInt(c, "leader_b_mp")));
    }

    @Override
    public int compareTo(NewsItemInterface another) {
        // Arguments are reversed, so a later date sorts first: a game dated tomorrow compares
        // negative against one dated today, which puts the newest items at the front.
        return another.getDate().compareTo(getDate());
    }

    /**
     * Same score string as getResults with the teams swapped: 85 points for A and 79 for B give
     * 79:85.
     */
    public String getAltResults()
    {
        return mPointsB + ":" + mPointsA; 
    }
    
    public String getArena() {
        return mArena;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getTitle() {
        // Builds "A - B" from the team titles when the league reports teams and at least one title
        // is non-empty. Otherwise it uses the stored title with double quotes removed. Any
        // exception, such as the null league left by the default constructor, is logged and
        // returns the empty string.
        String rez = "";

        try {
            if(this.getLeague().hasTeams() && (mTeamA.getTitle() + mTeamB.getTitle()).length() > 0) {
                rez = mTeamA.getTitle() + " - " + mTeamB.getTitle();
            } else {
                rez = mTitle.replace("\"", "");
            }
        } catch (Exception e) {
            AppLog.e(TAG, e);
        }

        return rez;
    }

    public HashMap<String , GameLeaderClassificator> getLeadersA() {
        return mLeadersA;
    }

    public HashMap<String , GameLeaderClassificator> getLeadersB() {
        return mLeadersB;
    }

    @Override
    public LeagueClassificator getLeague() {
        return mLeague;
    }

    public String getQuarter() {
        return mQuarter;
    }

    /**
     * Team A comes first: 85 and 79 give 85:79.
     */
    public String getResults() {
        return mPointsA + ":" + mPointsB;
    }

    /**
     * Formats getDate with the app-wide short date pattern.
     */
    public String getShortDate() {
        SimpleDateFormat sdf = AppActivity.DatePatterns.getShortDateFormat();
        return sdf.format(getDate());
    }

    /**
     * Formats the same date as getShortDate, using the app's time pattern.
     */
    public String getShortTime() {
        SimpleDateFormat sdf = AppActivity.DatePatterns.getTimeFormat();
        return sdf.format(getDate());
    }

    /**
     * Returns gDate when what is "date", gTime when it is "time", and "undefined" for any other
     * value, including null.
     */
    public String getShortConverted(String gTime, String gDate, String what){
        String rez = "undefined";
        String gameLanguage = Locale.getDefault().getLanguage().toLowerCase();
        if("date".equals(what)){
            if(gameLanguage.equalsIgnoreCase("ru")){
                String[]arr = gDate.split("/");
            }
            rez = gDate;
        }
        else if("time".equals(what)){
            rez = gTime;
        }

        return rez;
    }

    public int getState() {
        return mState;
    }

    public HashMap<String , Integer> getStatsA() {
        return mStatsA;
    }

    public HashMap<String , Integer> getStatsB() {
        return mStatsB;
    }

    public TeamClassificator getTeamA() {
        return mTeamA;
    }

    public TeamClassificator getTeamB() {
        return mTeamB;
    }

    public int getCommentCount() {
        return mCommentsCount;
    }

    public String getTimeLeft() {
        return mTimeLeft;
    }

    @Override
    public int getType() {
        return TYPE_GAME;
    }

    @Override
    public SportClassificator getSport() {
        return mSport;
    }

    @Override
    public Date getDate() {
        // The result time wins when present. The cursor constructor always sets the game time, so
        // only the default constructor can leave this null.
        return mResultDate != null ? mResultDate : mGameDate;
    }

    @Override
    public String getScreenshot() {
        return mScreenshot;
    }

    @Override
    public boolean isLive() {
        return mState == GAME_STATE_LIVE;
    }

    public boolean isCompleted() {
        return mState == GAME_STATE_COMPLETED;
    }

    @Override
    public boolean hasVideo() {
       // Rejects null, the empty string and the text "null" in any letter case.
       return getVideo() != null && !getVideo().equalsIgnoreCase("") && !getVideo().equalsIgnoreCase("null");
    }

    @Override
    public boolean hasScreenshot() {
        return false;
    }

    public String getVideo() {
        return mVideo;
    }

    public String getWebUrl() {
        return mWeb;
    }

    public String getTeamNameA() {
        return mTeamA.getTitle();
    }

    public String getTeamNameB() {
        return mTeamB.getTitle();
    }

    public String getTeamIconA() {
        return mTeamA.getIcon();
    }

    public String getTeamIconB() {
        return mTeamB.getIcon();
    }

    public String getGameResult() {
        // Delegates to getResults, so both return the same string with team A first.
        return getResults();
    }

    public boolean hasBroadcast() {
        return mHasBroadcast;
    }

    /**
     * True when either team has at least one leader entry.
     */
    public boolean hasLeaders() {
        return getLeadersA().size() > 0 || getLeadersB().size() > 0;
    }

    public boolean hasLiveStatistics() {
        // Quarter and time left must both be set; each one is rejected when it is empty or the
        // text "null" in any case.
        return !mQuarter.equalsIgnoreCase("") && !mQuarter.equalsIgnoreCase("null") && !mTimeLeft.equalsIgnoreCase("") && !mTimeLeft.equalsIgnoreCase("null");
    }

    public boolean hasResults() {
        // A 0:0 score reports no results, whatever the game state.
        return mPointsA > 0 || mPointsB > 0;
    }

    public boolean hasStatistics() {
        return getStatsA().size() > 0 || getStatsB().size() > 0;
    }


    public boolean isSynced() {
        return mSynced;
    }

    public String getPlayByPlayShortUrl(){
        return playByPlayShortUrl;
    }
    public String getPlayByPlayFullUrl(){
        return playByPlayFullUrl;
    }
    public boolean hasPlayByPlayFullUrl(){
        // Null and empty both count as absent here and in hasPlayByPlayShortUrl.
        return playByPlayFullUrl != null && !playByPlayFullUrl.equals("");
    }
    public boolean hasPlayByPlayShortUrl(){
        return playByPlayShortUrl != null && !playByPlayShortUrl.equals("");
    }

}
