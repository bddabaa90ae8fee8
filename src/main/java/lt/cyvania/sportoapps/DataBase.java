/*
 * Local SQLite cache for a sports app: server JSON responses are parsed into tables by the set*,
 * update* and setLive* methods, and screens read them back through get* methods that return raw
 * cursors or lists of classificator objects built row by row. One instance is shared through
 * getInstance, and every method works on the helper's single readable/writable database, so
 * transactions opened in one method span the set* helpers it calls. A "filtered" flag on leagues
 * and on stages holds the user's current league and stage choice, and many readers narrow their
 * queries by it. Subscription flags on leagues and teams, and config values written through
 * updateConfig, are the other shared state. Schema and most queries live in SQL scripts loaded by
 * name through importSQL and getSQL.
 */
package lt.cyvania.sportoapps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import lt.cyvania.sportoapps.classificator.BoxScoreColumnsClassificator;
import lt.cyvania.sportoapps.classificator.BoxScorePlayerClassificator;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.classificator.GroupClassificator;
import lt.cyvania.sportoapps.classificator.LeaderClassificator;
import lt.cyvania.sportoapps.classificator.LeagueClassificator;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.classificator.PlayerClassificator;
import lt.cyvania.sportoapps.classificator.SportClassificator;
import lt.cyvania.sportoapps.classificator.StandingClassificator;
import lt.cyvania.sportoapps.classificator.TeamClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppDataBase;
import lt.cyvania.sportoapps.utils.AppImageLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton database helper whose schema, queries and upgrade policy come from bundled SQL
 * scripts; callers reach it only through getInstance.
 */
public class DataBase extends AppDataBase {
    protected static final String TAG = DataBase.class.getSimpleName();
    /**
     * Names used directly as SQLite table names in query, update, delete and replace calls below,
     * so each must match a table the creation script builds.
     */
    private static final String TABLE_BANNERS = "banners";
    private static final String TABLE_GAMES = "games";
    private static final String TABLE_GAME_QUARTERS = "game_quarters";
    private static final String TABLE_GROUPS = "groups";
    private static final String TABLE_LEADERS = "leaders";
    private static final String TABLE_LEAGUES = "leagues";
    private static final String TABLE_NEWS = "news";
    private static final String TABLE_NEWS_RELATIONS = "news_linked";
    private static final String TABLE_PLAYERS = "players";
    private static final String TABLE_PLAYER_GAMES = "player_games";
    private static final String TABLE_STAGES = "stages";
    private static final String TABLE_STANDINGS = "standings";
    private static final String TABLE_SERIES_STANDINGS = "series_standings";
    private static final String TABLE_SPORTS = "sports";
    private static final String TABLE_TEAMS = "teams";
    private static final String TABLE_TEAM_ROSTER = "team_roster";
    private static final String TABLE_SUBSCRIBE_STATE = "subscribe_states";
    private static final String TABLE_BOX_SCORES = "boxscores";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs, which drops and
     * recreates every table, so all cached rows, filters and subscriptions are lost.
     */
    protected static final int DATABASE_VERSION = 8;
    protected static String DATABASE_NAME = "db.db";
    /**
     * Twelve fixed-width digits from year down to minute, so two values formatted with it sort as
     * text in the same order as in time.
     */
    public static final String DATETIME_PATTERN = "yyyyMMddHHmm";

    /**
     * Protected so that code outside the package and subclasses goes through getInstance and
     * shares one helper.
     */
    protected DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazy singleton: the first call builds the helper with its context and later calls ignore
     * their argument; synchronized so two threads cannot each build one.
     */
    public static synchronized DataBase getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new DataBase(c);
        }

        return mInstance;
    }

    /**
     * Called by the framework only when the database file has no schema yet; the whole schema
     * comes from one script.
     */
    public void onCreate(SQLiteDatabase db) {
        importSQL("sql_create_db.sql", db);
    }

    /**
     * No migration is attempted: any version increase drops all tables, recreates them empty and
     * clears cached images, so data must be fetched again from scratch.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            AppLog.d(TAG, "onUpgrade");
            importSQL("sql_drop_db.sql", db);
            importSQL("sql_create_db.sql", db);
            // Images cached for the dropped rows are removed together with the rows.
            new AppImageLoader(mContext).clearCache();
        }
    }

    /**
     * Empties tables through the truncate script and clears cached images, leaving the schema in
     * place.
     */
    public void truncate() {
        importSQL("sql_truncate_db.sql");
        new AppImageLoader(mContext).clearCache();
    }

    /**
     * Runs the data formatting script on the open database and then clears the image cache, as
     * truncate does.
     */
    public void format() {
        importSQL("sql_format_data.sql");
        new AppImageLoader(mContext).clearCache();
    }

    /**
     * Stores leagues, sports, teams and refresh settings in one transaction: if any JSONException
     * occurs, for example a missing "stamp", setTransactionSuccessful is never reached and the
     * finally block ends the transaction so all changes roll back.
     */
    public void setCoreData(JSONObject response) {
        try {
            getWritableDatabase().beginTransaction();
            // With a full refresh the three tables are emptied first, so rows the server no longer
            // sends disappear; otherwise only items flagged is_deleted are removed by the set*
            // helpers.
            if (response.getInt("is_full_refresh") == 1) {
                getWritableDatabase().delete(TABLE_LEAGUES, null, null);
                getWritableDatabase().delete(TABLE_SPORTS, null, null);
                getWritableDatabase().delete(TABLE_TEAMS, null, null);
                // Cached images are cleared together with the deleted leagues, sports and teams.
                new AppImageLoader(mContext).clearCache();
            }
            // isNull is true both for a missing key and for JSON null, so an absent array just
            // skips that section.
            if (! response.isNull("leagues")) {
                JSONArray values = response.getJSONArray("leagues");
                for (int i = 0; i < values.length(); i++) {
                    setLeague(values.getJSONObject(i));
                }
            }
            if (! response.isNull("sports")) {
                JSONArray values = response.getJSONArray("sports");
                for (int i = 0; i < values.length(); i++) {
                    setSport(values.getJSONObject(i));
                }
            }
            if (! response.isNull("teams")) {
                JSONArray values = response.getJSONArray("teams");
                for (int i = 0; i < values.length(); i++) {
                    setTeam(values.getJSONObject(i));
                }
            }

            // Refresh intervals are stored in seconds as the server sends them, and leagues_set is
            // set to 1 on every successful core sync.
            ContentValues values = new ContentValues();
            values.put("core_timestamp", response.getLong("stamp"));
            values.put("leagues_set", 1);
            values.put("live_refresh", response.getLong("live_refresh_seconds"));
            values.put("data_refresh", response.getLong("data_refresh_seconds"));
            values.put("comments_refresh", response.getLong("comments_refresh_seconds"));
            updateConfig(values);

            // Reached only when every parse above succeeded; this is what commits the transaction
            // ended in finally.
            getWritableDatabase().setTransactionSuccessful();
        } catch (JSONException e) {
            AppLog.e(TAG, e);
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Applies the main data payload section by section, each in its own transaction, so a
     * JSONException in one section keeps sections already committed and rolls back only the open
     * one. data_timestamp is written only after every section succeeded.
     */
    public void setData(JSONObject response) {
        try {
            // A full refresh wipes ten data tables in one short transaction; leagues, sports and
            // teams stay, since setCoreData owns them.
            if (response.getInt("is_full_refresh") == 1) {
                getWritableDatabase().beginTransaction();
                getWritableDatabase().delete(TABLE_BANNERS, null, null);
                getWritableDatabase().delete(TABLE_GAMES, null, null);
                getWritableDatabase().delete(TABLE_GROUPS, null, null);
                getWritableDatabase().delete(TABLE_LEADERS, null, null);
                getWritableDatabase().delete(TABLE_NEWS, null, null);
                getWritableDatabase().delete(TABLE_PLAYERS, null, null);
                getWritableDatabase().delete(TABLE_STAGES, null, null);
                getWritableDatabase().delete(TABLE_SERIES_STANDINGS, null, null);
                getWritableDatabase().delete(TABLE_STANDINGS, null, null);
                getWritableDatabase().delete(TABLE_BOX_SCORES, null, null);
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
            if (! response.isNull("banners")) {
                getWritableDatabase().beginTransaction();
                JSONArray values = response.getJSONArray("banners");
                for (int i = 0; i < values.length(); i++) {
                    setBanner(values.getJSONObject(i));
                }
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
            if (! response.isNull("games")) {
                getWritableDatabase().beginTransaction();
                JSONArray values = response.getJSONArray("games");
                for (int i = 0; i < values.length(); i++) {
                    setGame(values.getJSONObject(i));
                }
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
            if (! response.isNull("groups")) {
                getWritableDatabase().beginTransaction();
                JSONArray values = response.getJSONArray("groups");
                for (int i = 0; i < values.length(); i++) {
                    setGroup(values.getJSONObject(i));
                }
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
            // Leaders are replaced per league: only leagues that appear in the new list are
            // cleared first, then all entries are inserted. For entries with league_id 3, 3 and 5
            // the list becomes [3, 5], two deletes run, and leaders of other leagues stay.
            if (!response.isNull("leaders")) {
                getWritableDatabase().beginTransaction();
                JSONArray values = response.getJSONArray("leaders");
                Log.e("", "LEADER LENGHT" + values.length());
                // With an empty array nothing is deleted and nothing is inserted.
                if (values.length() > 0){
                    ArrayList<Long> leagues = new ArrayList<Long>();
                    for (int i = 0; i < values.length(); i++) {
                        long id = values.getJSONObject(i).getLong("league_id");
                        if (!leagues.contains(id)){
                            leagues.add(id);
                        }
                    }

                    for (long league : leagues){
                        // The id is a long, so concatenating it into the WHERE clause yields only
                        // digits.
                        getWritableDatabase().delete(TABLE_LEADERS, "league = " + league, null);
                    }
                }
                for (int i = 0; i < values.length(); i++){
                    setLeader(values.getJSONObject(i));
                }
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
            if (! response.isNull("players")) {
                getWritableDatabase().beginTransaction();
                JSONArray values = response.getJSONArray("players");
                for (int i = 0; i < values.length(); i++) {
                    setPlayer(values.getJSONObject(i));
                }
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
            if (! response.isNull("stages")) {
                getWritableDatabase().beginTransaction();
                JSONArray values = response.getJSONArray("stages");
                for (int i = 0; i < values.length(); i++) {
                    // Stages are written with checkTeam true.
                    setStage(values.getJSONObject(i), true);
                }
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
            if (! response.isNull("series_standings")) {
                getWritableDatabase().beginTransaction();
                JSONArray values = response.getJSONArray("series_standings");
                for (int i = 0; i < values.length(); i++) {
                    setSeriesStanding(values.getJSONObject(i));
                }
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
            if (! response.isNull("standings")) {
                getWritableDatabase().beginTransaction();
                JSONArray values = response.getJSONArray("standings");
                for (int i = 0; i < values.length(); i++) {
                    setStanding(values.getJSONObject(i));
                }
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
            // Written only after all sections succeeded, so a failed sync keeps the previous
            // data_timestamp.
            ContentValues values = new ContentValues();
            values.put( "data_timestamp", response.getLong("stamp"));
            updateConfig(values);
        } catch (JSONException e) {
            AppLog.e(TAG, e);
        } finally {
            // A section that threw between beginTransaction and endTransaction leaves its
            // transaction open; ending it here without marking success rolls that section back.
            if (getWritableDatabase().inTransaction()) {
                getWritableDatabase().endTransaction();
            }
        }
    }

    /**
     * Clears the news table on a full refresh or when isRefresh is true (null counts as false),
     * then stores the new items in one transaction; a JSONException rolls back only the
     * transaction still open.
     */
    public void setNewsData(JSONObject response, Boolean isRefresh) {
        try {
            if (response.getInt("is_full_refresh") == 1 || ( isRefresh != null && isRefresh)) {
                getWritableDatabase().beginTransaction();
                getWritableDatabase().delete(TABLE_NEWS, null, null);
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }

            // Link rows for each item are rebuilt inside setNews, so clearing news above does not
            // clear the link table.
            if (! response.isNull("news")) {
                getWritableDatabase().beginTransaction();
                JSONArray values = response.getJSONArray("news");
                for (int i = 0; i < values.length(); i++) {
                    setNews(values.getJSONObject(i));
                }
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();
            }
        } catch (JSONException e) {
            AppLog.e(TAG, e);
        } finally {
            if (getWritableDatabase().inTransaction()) {
                getWritableDatabase().endTransaction();
            }
        }
    }

    /**
     * Returns a cursor already on its first row, or null when the script returns no banner; the
     * caller closes a non-null result.
     */
    public Cursor getRandomBanner() {
        Cursor c = getReadableDatabase().rawQuery(getSQL("sql_get_random_banner.sql"), null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        } else {
            c = null;
        }
        return c;
    }

    /**
     * Same contract as getRandomBanner: positioned at the first row, or null when no game has this
     * id.
     */
    public Cursor getGame(long id) {
        Cursor c = getReadableDatabase().rawQuery(getSQL("sql_get_game.sql"), new String[] { String.valueOf(id) });
        if (c.getCount() > 0) {
            c.moveToFirst();
        } else {
            c = null;
        }
        return c;
    }

    /**
     * Passes getGame's result, which is null when no game matches, straight to the
     * GameClassificator constructor.
     */
    public GameClassificator getGameItem(long id){
        return new GameClassificator(getGame(id));
    }

    public Cursor getGames() {
        return getGames(GameClassificator.Conditions.ALL);
    }

    /**
     * The script holds #condition# and #sort# placeholders replaced as text. State codes follow
     * the switch: 0 upcoming, 1 live, 2 finished. With FUTURE and filtered league 7 the condition
     * becomes "state = 0 AND games.league = 7" sorted ASC; ALL uses "1 = 1" so an appended AND
     * clause stays valid SQL.
     */
    public Cursor getGames(GameClassificator.Conditions type) {
        String condition = "";
        String sort = "";
        String sql = getSQL("sql_get_games.sql");

        switch (type) {
            case PAST:
                condition = "state = 2";
                sort = "DESC";
                break;
            case LIVE:
                condition = "state = 1";
                sort = "DESC";
                break;
            case FUTURE:
                condition = "state = 0";
                sort = "ASC";
                break;
            case ALL:
                condition = "1 = 1";
                sort = "DESC";
                break;
        }

        // The filter league cursor is only needed for its id and is closed before the games query
        // runs.
        Cursor league = getFilterLeague();
        long leagueID = AppCursor.getLong(league, "id");
        if (league != null) {
            league.close();
        }

        // Without a filtered league whose id is above zero, games of all leagues are returned.
        if (leagueID > 0) {
            condition += " AND games.league = " + leagueID;
        }

        sql = sql.replace("#condition#", condition).replace("#sort#", sort);
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * Same script and state codes as getGames(type), but limited to games where the team played on
     * either side; the league filter is not applied here.
     */
    public Cursor getGames(TeamClassificator team, GameClassificator.Conditions type) {
        String condition = "";
        String sql = getSQL("sql_get_games.sql");

        switch (type) {
            case PAST:
                condition = "(team_a = " + team.getId() + " OR team_b = " + team.getId() + ") AND state = 2";
                sql = sql.replace("#condition#", condition).replace("#sort#", "DESC");
                break;
            case LIVE:
                condition = "(team_a = " + team.getId() + " OR team_b = " + team.getId() + ") AND state = 1";
                sql = sql.replace("#condition#", condition).replace("#sort#", "DESC");
                break;
            case FUTURE:
                condition = "(team_a = " + team.getId() + " OR team_b = " + team.getId() + ") AND state = 0";
                sql = sql.replace("#condition#", condition).replace("#sort#", "ASC");
                break;
            case ALL:
                condition = "(team_a = " + team.getId() + " OR team_b = " + team.getId() + ")";
                sql = sql.replace("#condition#", condition).replace("#sort#", "DESC");
                break;
        }

        return getReadableDatabase().rawQuery(sql, null);
    }

    public Cursor getNextGames() {
        return getReadableDatabase().rawQuery(getSQL("sql_get_next_games.sql"), null);
    }

    public ArrayList<GameClassificator> getGameList() {
        return getGameList(GameClassificator.Conditions.ALL);
    }

    /**
     * Walks the cursor from the first row; on an empty result moveToFirst is false and an empty
     * list is returned. The cursor is closed once every row has been turned into a
     * GameClassificator.
     */
    public ArrayList<GameClassificator> getGameList(GameClassificator.Conditions type) {
        ArrayList<GameClassificator> games = new ArrayList<GameClassificator>();
        Cursor c = getGames(type);

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            games.add(new GameClassificator(c));
        }
        c.close();

        return games;
    }

    /**
     * Team-limited variant of the list builder above, with the same empty-result and closing
     * behaviour.
     */
    public ArrayList<GameClassificator> getGameList(TeamClassificator team, GameClassificator.Conditions type) {
        ArrayList<GameClassificator> games = new ArrayList<GameClassificator>();
        Cursor c = getGames(team, type);

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            games.add(new GameClassificator(c));
        }
        c.close();

        return games;
    }

    /**
     * Quarter rows of one game in ascending quarter order; the id is also exposed as _id, the
     * column Android cursor adapters require.
     */
    public Cursor getGameQuarters(GameClassificator mGame) {
        return getReadableDatabase().query(
                TABLE_GAME_QUARTERS,
                new String[] { "*", "id AS _id" },
                "game = ?",
                new String[] { String.valueOf(mGame.getId()) },
                null,
                null,
                "quarter ASC"
        );
    }

    /**
     * The stage filter comes from the config row's filter_stage; only a value above zero narrows
     * groups to that stage, otherwise every group is returned.
     */
    public Cursor getGroups() {
        long stage = AppCursor.getLong(getConfig(), "filter_stage");
        Cursor c;

        if (stage > 0){
            c = getReadableDatabase().query(
                    TABLE_GROUPS,
                    new String[] { "*", "id AS _id" },
                    "stage = ?",
                    new String[] { String.valueOf(stage) },
                    null,
                    null,
                    null
            );
        } else {
            c = getReadableDatabase().query(
                    TABLE_GROUPS,
                    new String[] { "*", "id AS _id" },
                    null,
                    null,
                    null,
                    null,
                    null
            );
        }

        return c;
    }

    /**
     * Builds one GroupClassificator per row of getGroups, in the order the query returns; an empty
     * result gives an empty list.
     */
    public ArrayList<GroupClassificator> getGroupList() {
        ArrayList<GroupClassificator> groups = new ArrayList<GroupClassificator>();
        Cursor c = getGroups();

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            groups.add(new GroupClassificator(c));
        }

        return groups;
    }

    /**
     * Free-text leader search: the query is split on single spaces, empty words from repeated
     * spaces are skipped, and every remaining word must match, since conditions are joined with
     * AND.
     */
    public Cursor getLeaders(int type, String query) {
        if (query.length() > 0) {
            long league = AppCursor.getLong(getFilterLeague(), "id");

            String sql = getSQL("sql_get_leaders_by_type_with_query.sql");
            String condition = "";
            String[] words = query.split(" ");

            for (String word : words){
                if (word.length() > 0){
                    // The word goes through the same AppString.index as players.search_index in
                    // setPlayer, so both sides compare in one form; sqlEscapeString wraps it in
                    // quotes and doubles inner apostrophes so it is a safe SQL literal.
                    String escapedWord = DatabaseUtils.sqlEscapeString(AppString.index(word));
                    // For "ann lee" this adds two clauses, each testing search_index LIKE the word
                    // anywhere or after a space, and the result replaces #search# in the script.
                    condition += " AND " + "(players.search_index LIKE '%' || " + escapedWord + " || '%' OR players.search_index LIKE '% ' || " + escapedWord + " || '%' )";
                    Log.w("GetCondition", condition);
                }
            }

            sql = sql.replace("#search#", condition);

            // Type and filtered league are still bound as the script's two parameters, as in
            // getLeaders(type).
            return getReadableDatabase().rawQuery(
                    sql,
                    new String[] { String.valueOf(type), String.valueOf(league) }
            );
        } else {
            // An empty query falls back to the unfiltered leader list for this type.
            return getLeaders(type);
        }
    }

    /**
     * Leaders of one type for the currently filtered league, whose id is the second bound
     * parameter.
     */
    public Cursor getLeaders(int type) {
        long league = AppCursor.getLong(getFilterLeague(), "id");

        return getReadableDatabase().rawQuery(
                getSQL("sql_get_leaders_by_type.sql"),
                new String[] { String.valueOf(type), String.valueOf(league) }
        );
    }

    /**
     * Builds one LeaderClassificator per leader row of this type for the filtered league.
     */
    public ArrayList<LeaderClassificator> getLeaderList(int type) {
        ArrayList<LeaderClassificator> leader = new ArrayList<LeaderClassificator>();
        Cursor c = getLeaders(type);

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            leader.add(new LeaderClassificator(c));
        }

        return leader;
    }

    public Cursor getLeagues() {
        return getReadableDatabase().rawQuery(getSQL("sql_get_leagues.sql"), null);
    }
    
    /**
     * Leagues offered in the league filter, as selected by the filter script.
     */
    public Cursor getFilterLeagues() {
        return getReadableDatabase().rawQuery(getSQL("sql_get_filter_leagues.sql"), null);
    }

    /**
     * Returns the filtered league positioned on its row, or null when none is flagged; the limit
     * keeps at most one row even if several carried the flag.
     */
    public Cursor getFilterLeague() {
        Cursor c = getReadableDatabase().query(
            TABLE_LEAGUES,
            new String[] { "*" },
            "filtered = 1",
            null,
            null,
            null,
            null,
            "1"
        );

        if (!c.moveToFirst()){
            c.close();
            c = null;
        }

        return c;
    }

    /**
     * Box score rows of one game, positioned on the first row, or null when the game has none;
     * getBoxScorePlayersClassificators depends on this positioning.
     */
    public Cursor getBoxScorePlayers(long gameId){
        Cursor c = getReadableDatabase().rawQuery(getSQL("sql_get_boxscores_by_game_id.sql"), new String[]{ String.valueOf(gameId) });

        if (c.getCount() > 0) {
            c.moveToFirst();
        } else {
            c = null;
        }

        return c;
    }

    /**
     * In one transaction clears the filter flag on every league, sets it on the chosen one and
     * picks a matching stage with setAutoFilterStage. Any exception is logged and everything rolls
     * back; an id with no league row leaves no league filtered.
     */
    public void setFilterLeague(long id) {
        Log.e(TAG, "=== setting filter league " + id + " ============== ");
        try {
            getWritableDatabase().beginTransaction();
            ContentValues values = new ContentValues();
            values.put("filtered", 0);
            getWritableDatabase().update(TABLE_LEAGUES, values, null, null);

            ContentValues filteredValues = new ContentValues();
            filteredValues.put("filtered", 1);
            getWritableDatabase().update(TABLE_LEAGUES, filteredValues, "id = ?", new String[] { String.valueOf(id) });

            setAutoFilterStage(id);
            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(TAG, e);
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * The filtered stage as chosen by its script, positioned on the first row, or null with the
     * cursor closed when none matches.
     */
    public Cursor getFilterStage() {
        Cursor stage = getReadableDatabase().rawQuery(getSQL("sql_get_filter_stage.sql"), null);

        if (!stage.moveToFirst()){
            stage.close();
            stage = null;
        }

        return stage;
    }

    /**
     * Two updates, first clearing every stage then flagging one, so at most one stage carries the
     * flag; an unknown id leaves none flagged.
     */
    public void setFilterStage(long id) {
        ContentValues values = new ContentValues();
        values.put("filtered", 0);
        getWritableDatabase().update(TABLE_STAGES, values, null, null);

        ContentValues filteredValues = new ContentValues();
        filteredValues.put("filtered", 1);
        getWritableDatabase().update(TABLE_STAGES, filteredValues, "id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Clears every stage flag, then lets the autoset script choose a stage for this league using
     * the current time; the first returned row is flagged, and with no row every stage stays
     * unflagged.
     */
    public void setAutoFilterStage(long league) {
        ContentValues values = new ContentValues();
        values.put("filtered", 0);
        getWritableDatabase().update(TABLE_STAGES, values, null, null);
        String sql = getSQL("sql_autoset_stage.sql");

        // The current time is formatted as UTC with DATETIME_PATTERN, so it compares as text
        // against stored stage dates. For example, 14:05 UTC on 3 March 2021 becomes
        // "202103031405".
        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_PATTERN);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String dateNow = sdf.format(new Date());
        Log.e("", "DATE " + dateNow);

        Cursor c = getReadableDatabase().rawQuery(
                sql,
                new String[] {
                        String.valueOf(league), // parent league
                        dateNow, // date_from < NOW()
                        dateNow, // date_to > NOW()
                        String.valueOf(league), // parent league
                        String.valueOf(league), // parent league
                        String.valueOf(league), // parent league
                }
        );

        if (c.moveToFirst()) {
            ContentValues filteredValues = new ContentValues();
            filteredValues.put("filtered", 1);
            Log.v(TAG, "query: id=" + league + " date=" + dateNow);
            // The chosen id is read back from the script's row and bound as text.
            int upd = getWritableDatabase().update(TABLE_STAGES, filteredValues, "id = ?", new String[]{ AppCursor.getString(c, "id") });
            Log.v(TAG, "lines updated : " + upd);
        } else {
            Log.v(TAG, "can not select autoset stage :(");
        }

        c.close();
    }

    /**
     * Like setAutoFilterStage but returns the chosen stage id, or "0" when none matches. It binds
     * the same six arguments to the same script.
     */
    public String getAutoFilteredStageId(long league){
        // Stays "0" when the script returns no row.
        String id = "0";

        ContentValues values = new ContentValues();
        values.put("filtered", 0);
        // Like setAutoFilterStage it changes the stage flags as a side effect, so calling it also
        // clears any stage the user picked.
        getWritableDatabase().update(TABLE_STAGES, values, null, null);
        String sql = getSQL("sql_autoset_stage.sql");

        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_PATTERN);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String dateNow = sdf.format(new Date());

        Cursor c = getReadableDatabase().rawQuery(
                sql,
                new String[] {
                        String.valueOf(league), // parent league
                        dateNow, // date_from < NOW()
                        dateNow, // date_to > NOW()
                        String.valueOf(league), // parent league
                        String.valueOf(league), // parent league
                        String.valueOf(league), // parent league
                }
        );

        if (c.moveToFirst()) {
            ContentValues filteredValues = new ContentValues();
            filteredValues.put("filtered", 1);
            getWritableDatabase().update(TABLE_STAGES, filteredValues, "id = ?", new String[]{ AppCursor.getString(c, "id") });
            // The same row's id is returned after it has been flagged.
            id = AppCursor.getString(c, "id");
        }

        c.close();
        return id;
    }

    /**
     * Leagues whose subscribed column equals the given value; setLeagueSubscribe writes only 1 or
     * 0.
     */
    public Cursor getLeaguesSubscribed(long state) {
        return getReadableDatabase().query(TABLE_LEAGUES, new String[] { "*", "id AS _id" }, "subscribed = ?", new String[] { String.valueOf(state) }, null, null, null);
    }
    

    /**
     * Leagues of one sport, selected by the script with the sport id bound.
     */
    public Cursor getLeagues(SportClassificator sport) {
        return getReadableDatabase().rawQuery(
                getSQL("sql_get_leagues_by_sport.sql"),
                new String[] { String.valueOf(sport.getId()) }
        );
    }

    /**
     * Builds one LeagueClassificator per row of getLeagues, in query order.
     */
    public ArrayList<LeagueClassificator> getLeagueList() {
        ArrayList<LeagueClassificator> leagues = new ArrayList<LeagueClassificator>();
        Cursor c = getLeagues();

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            leagues.add(new LeagueClassificator(c));
        }

        return leagues;
    }

    /**
     * Same as getLeagueList but limited to one sport.
     */
    public ArrayList<LeagueClassificator> getLeagueList(SportClassificator sport) {
        ArrayList<LeagueClassificator> leagues = new ArrayList<LeagueClassificator>();
        Cursor c = getLeagues(sport);

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            leagues.add(new LeagueClassificator(c));
        }

        return leagues;
    }

    /**
     * Returns null when no league has this id; the cursor is closed only after a row was read.
     */
    public LeagueClassificator getLeague(long id) {
        LeagueClassificator league = null;
        Cursor c = getReadableDatabase().query(
            TABLE_LEAGUES,
            new String[] { "*", "id AS _id" },
            "id = ?",
            new String[] { String.valueOf(id) },
            null,
            null,
            null
        );

        if (c.getCount() > 0) {
            c.moveToFirst();
            league = new LeagueClassificator(c);
            c.close();
        }

        return league;
    }

    /**
     * With a filtered league only its top-level stages (parent IS NULL) are returned, otherwise
     * top-level stages of every league; both orders use date_from ascending, compared as stored
     * text.
     */
    public Cursor getStages() {
        Cursor filterLeague = getFilterLeague();
        long league = AppCursor.getLong(filterLeague, "id");
        if (filterLeague != null) filterLeague.close();
        Cursor stages;
        if (league > 0) {
            stages = getStages(league);
        } else {
            stages = getReadableDatabase().query(
                    TABLE_STAGES,
                    new String[] { "*", "id AS _id" },
                    "parent IS NULL",
                    null,
                    null,
                    null,
                    "date_from ASC"
            );
        }

        return stages;
    }

    /**
     * Top-level stages of one league, earliest date_from first.
     */
    public Cursor getStages(long league) {
        return getReadableDatabase().query(
            TABLE_STAGES,
            new String[] { "*", "id AS _id" },
            "league = ? AND parent IS NULL",
            new String[] { String.valueOf(league) },
            null,
            null,
            "date_from ASC"
        );
    }

    public Cursor getNews() {
        return getReadableDatabase().rawQuery(getSQL("sql_get_news.sql"), null);
    }

    /**
     * An item flagged is_deleted removes the news row. Otherwise its link rows are first deleted
     * and then reinserted from linked_items, so a news item sent again does not gather duplicate
     * links; without linked_items it ends with none.
     */
    private void setNews(JSONObject values) throws JSONException {
        if (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(TABLE_NEWS, "id = ?", new String[] { String.valueOf(values.getLong("id")) });
        } else {
            long id = values.getLong("id");

            getWritableDatabase().delete(TABLE_NEWS_RELATIONS, "news = ?", new String[] { String.valueOf(id) });
            if (! values.isNull("linked_items")) {
                JSONArray linked = values.getJSONArray("linked_items");
                for (int i = 0; i < linked.length(); i++) {
                    long item = linked.getJSONObject(i).getLong("item_id");
                    int type = linked.getJSONObject(i).getInt("item_type_id");

                    ContentValues linkedValues = new ContentValues();
                    linkedValues.put("news", id);
                    linkedValues.put("linked", item);
                    linkedValues.put("type", type);
                    getWritableDatabase().insert(TABLE_NEWS_RELATIONS, null, linkedValues);
                }
            }

            ContentValues newsValues = new ContentValues();
            newsValues.put("id", id);
            newsValues.put("type", values.getInt("type_id"));
            newsValues.put("created", values.getString("created_date"));
            newsValues.put("title", values.getString("title"));
            newsValues.put("screenshot", values.getString("screenshot_url"));
            newsValues.put("sportid", values.getInt("sport_id"));

            // web and url are put only when present, so a row written without them leaves those
            // columns empty.
            if (! values.isNull("web_url")) {
                newsValues.put("web", values.getString("web_url"));
            }
            if (! values.isNull("video_url")) {
                newsValues.put("url", values.getString("video_url"));
            }

            // replace() swaps a row that conflicts on a key for a new one, so columns not put
            // here, such as content and synced written by updateNews, are not carried over.
            getWritableDatabase().replace(TABLE_NEWS, null, newsValues);
        }
    }

    /**
     * Returns null when no news row has this id; the cursor is closed in both cases.
     */
    public NewsClassificator getNewsItem(long id){
        NewsClassificator news = null;
        Cursor c = getReadableDatabase().query(
                TABLE_NEWS,
                new String[] { "*", "id AS _id" },
                "id = ?",
                new String[] { String.valueOf(id) },
                null,
                null,
                null
        );

        if (c.getCount() > 0) {
            c.moveToFirst();
            news = new NewsClassificator(c);
        }
        c.close();

        return news;
    }

    /**
     * News linked to an item of the given type through the link table, as selected by the script.
     */
    public Cursor getRelatedNews(long id, int type) {
        return getReadableDatabase().rawQuery(
                getSQL("sql_get_related_news.sql"),
                new String[] { String.valueOf(id), String.valueOf(type) }
        );
    }

    /**
     * Builds one NewsClassificator per related news row and closes the cursor afterwards.
     */
    public ArrayList<NewsClassificator> getRelatedNewsList(long id, int type) {
        ArrayList<NewsClassificator> news = new ArrayList<NewsClassificator>();
        Cursor c = getRelatedNews(id, type);

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            news.add(new NewsClassificator(c));
        }
        c.close();

        return news;
    }

    /**
     * Standings of one group, with the group id bound as the script's only parameter.
     */
    public Cursor getStandings(GroupClassificator group) {
        return getReadableDatabase().rawQuery(
            getSQL("sql_get_standings_by_group.sql"),
            new String[] { String.valueOf(group.getId()) }
        );
    }

    /**
     * Builds one StandingClassificator per standing row of the group.
     */
    public ArrayList<StandingClassificator> getStandingList(GroupClassificator group) {
        ArrayList<StandingClassificator> standings = new ArrayList<StandingClassificator>();
        Cursor c = getStandings(group);

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            standings.add(new StandingClassificator(c));
        }

        return standings;
    }

    /**
     * Standings of a stage as selected by the regular standings script.
     */
    public Cursor getRegularStandings(long stage) {
        return getReadableDatabase().rawQuery(
            getSQL("sql_get_regular_standings.sql"),
            new String[] { String.valueOf(stage) }
        );
    }

    /**
     * Series standings of one group, with the group id bound.
     */
    public Cursor getSeriesStandings(long group) {
        return getReadableDatabase().rawQuery(
                getSQL("sql_get_series_standings.sql"),
                new String[] { String.valueOf(group) }
        );
    }

    public Cursor getSports() {
        return getReadableDatabase().query(
            TABLE_SPORTS,
            new String[] { "*", "id AS _id" },
            null,
            null,
            null,
            null,
            null
        );
    }

    /**
     * Unlike getGame, the empty cursor is closed here before null is returned.
     */
    public Cursor getPlayer(long id) {
        Cursor c = getReadableDatabase().rawQuery(
            getSQL("sql_get_player.sql"),
            new String[] { String.valueOf(id) }
        );

        if (c.getCount() > 0) {
            c.moveToFirst();
        } else {
            c.close();
            c = null;
        }

        return c;
    }

    /**
     * Returns null instead of building a PlayerClassificator when the player is not cached.
     */
    public PlayerClassificator getPlayerItem(long id) {
        Cursor player = getPlayer(id);
        return player != null ? new PlayerClassificator(player) : null;
    }

    /**
     * Game-by-game rows of one player, stored by updatePlayer.
     */
    public Cursor getPlayerGames(long id) {
        return getReadableDatabase().rawQuery(
            getSQL("sql_get_player_games.sql"),
            new String[] { String.valueOf(id) }
        );
    }

    /**
     * Builds one SportClassificator per sports row and closes the cursor.
     */
    public ArrayList<SportClassificator> getSportList() {
        ArrayList<SportClassificator> sports = new ArrayList<SportClassificator>();
        Cursor c = getSports();

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            sports.add(new SportClassificator(c));
        }
        c.close();

        return sports;
    }

    /**
     * Returns null when no team has this id; the title sort has no effect on a single-row lookup.
     */
    public TeamClassificator getTeam(long id) {
        TeamClassificator team = null;
        Cursor c = getReadableDatabase().query(
            TABLE_TEAMS,
            new String[] { "*", "id AS _id" },
            "id = ?",
            new String[] { String.valueOf(id) },
            null,
            null,
            "title ASC"
        );

        if (c.getCount() > 0) {
            c.moveToFirst();
            team = new TeamClassificator(c);
            c.close();
        }

        return team;
    }

    /**
     * With a filtered league above zero, only that league's teams, looked up through getLeague;
     * otherwise all teams by title.
     */
    public Cursor getTeams() {
        long league = AppCursor.getLong(getFilterLeague(), "id");
        Cursor teams;
        if (league > 0) {
            teams = getTeams(getLeague(league));
        } else {
            teams = getReadableDatabase().query(
                    TABLE_TEAMS,
                    new String[] { "*", "id AS _id" },
                    null,
                    null,
                    null,
                    null,
                    "title ASC"
            );
        }
        return teams;
    }

    /**
     * A null league falls back to getTeams(), which applies the current league filter.
     */
    public Cursor getTeams(LeagueClassificator league) {
        Cursor c = null;
        if (league == null) {
            c = getTeams();
        } else {
            c = getReadableDatabase().query(
                    TABLE_TEAMS,
                    new String[] { "*", "id AS _id" },
                    "league = ?",
                    new String[] { String.valueOf(league.getId()) },
                    null,
                    null,
                    "title ASC"
            );
        }

        return c;
    }

    /**
     * Collects only the team ids, in the order getTeams returns.
     */
    public ArrayList<Long> getTeamList() {
        ArrayList<Long> teams = new ArrayList<Long>();
        Cursor c = getTeams();

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            teams.add(AppCursor.getLong(c, "id"));
        }

        return teams;
    }

    /**
     * Roster rows of one team as selected by the composition script.
     */
    public Cursor getTeamComposition(long id) {
        return getReadableDatabase().rawQuery(
            getSQL("sql_get_team_composition.sql"),
            new String[] { String.valueOf(id) }
        );
    }

    /**
     * The image cache is cleared for each banner entry, before it is deleted or stored, so a
     * changed image URL is not served from cache.
     */
    private void setBanner(JSONObject values) throws JSONException {
        new AppImageLoader(mContext).clearCache();
        if (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(TABLE_BANNERS, "id = ?", new String[] { String.valueOf(values.getLong("id")) });
        } else {
            long id = values.getLong("id");

            ContentValues bannerValues = new ContentValues();
            bannerValues.put("id", id);
            if (! values.isNull("league_id")) {
                bannerValues.put("league", values.getInt("league_id"));
            }
            bannerValues.put("url", values.getString("image_url"));
            bannerValues.put("link", values.getString("link_url"));
            // Height is stored as the text form of the JSON value.
            bannerValues.put("height", values.getString("height"));
            getWritableDatabase().replace(TABLE_BANNERS, null, bannerValues);
        }
    }

    /**
     * Deleting a game also removes its box score rows. Otherwise the row is updated in place and
     * inserted only when no row was updated, so columns this method does not touch, such as stats
     * and synced from updateGame, keep their values.
     */
    private void setGame(JSONObject values) throws JSONException {
        if (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(TABLE_GAMES, "id = ?", new String[] { String.valueOf(values.getLong("id")) });
            getWritableDatabase().delete(TABLE_BOX_SCORES, "game_id = ?", new String[] { String.valueOf(values.getLong("id")) });
        } else {
            long id = values.getLong("id");

            ContentValues gameValues = new ContentValues();
            gameValues.put("id", id);
            gameValues.put("league", values.getInt("league_id"));
            if (! values.isNull("has_broadcast")) {
                gameValues.put("broadcast", values.getInt("has_broadcast"));
            }
            if (! values.isNull("video_url")) {
                gameValues.put("video", values.getString("video_url"));
            }
            else{
                // A missing video_url stores an empty string, so a video removed on the server
                // does not stay cached; the other optional fields keep their previous value when
                // absent.
                gameValues.put("video", "");
            }
            if (! values.isNull("live_video_high_url")) {
                gameValues.put("video_hd", values.getString("live_video_high_url"));
            }
            if (! values.isNull("live_video_low_url")) {
                gameValues.put("video_low", values.getString("live_video_low_url"));
            }
            if (! values.isNull("title")) {
                gameValues.put("title", values.getString("title"));
            }
            if (! values.isNull("screenshot_url")) {
                gameValues.put("screenshot", values.getString("screenshot_url"));
            }
            if (! values.isNull("game_date")) {
                gameValues.put("game_time", values.getString("game_date"));
            }
            if (! values.isNull("results_date")) {
                gameValues.put("result_time", values.getString("results_date"));
            }
            if (! values.isNull("team_a_id")) {
                gameValues.put("team_a", values.getInt("team_a_id"));
            }
            if (! values.isNull("team_b_id")) {
                gameValues.put("team_b", values.getInt("team_b_id"));
            }
            if (! values.isNull("points_a")) {
                gameValues.put("points_a", values.getInt("points_a"));
            }
            if (! values.isNull("points_b")) {
                gameValues.put("points_b", values.getInt("points_b"));
            }
            if (! values.isNull("group_id")) {
                gameValues.put("event_group", values.getInt("group_id"));
            }
            if (! values.isNull("stage_id")) {
                gameValues.put("stage", values.getInt("stage_id"));
            }
            if (! values.isNull("state")) {
                gameValues.put("state", values.getInt("state"));
            }
            if (! values.isNull("web_url")) {
                gameValues.put("web", values.getString("web_url"));
            }
            if (getWritableDatabase().update(TABLE_GAMES, gameValues, "id = ?", new String[] { String.valueOf(id) }) == 0) {
                getWritableDatabase().insert(TABLE_GAMES, null, gameValues);
            }
        }
    }

    /**
     * Deleted groups are removed by id; others replace their row, with parent set only when the
     * group has one.
     */
    private void setGroup(JSONObject values) throws JSONException {
        if (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(TABLE_GROUPS, "id = ?", new String[] { String.valueOf(values.getLong("id")) });
        } else {
            long id = values.getLong("id");

            ContentValues groupValues = new ContentValues();
            if (! values.isNull("parent_id")) {
                groupValues.put("parent", values.getLong("parent_id"));
            }
            groupValues.put("id", id);
            groupValues.put("stage", values.getInt("stage_id"));
            groupValues.put("title", values.getString("title"));
            groupValues.put("cut", values.getString("to_next_stage"));
            groupValues.put("type", values.getInt("winner_calculation_type_id"));
            getWritableDatabase().replace(TABLE_GROUPS, null, groupValues);
        }
    }

    /**
     * Copies only the live fields present in the entry; an entry with none of them causes no
     * update.
     */
    private void setLiveGame(JSONObject values) throws JSONException {
        ContentValues gameValues = new ContentValues();

        if (! values.isNull("points_a")) {
            gameValues.put("points_a", values.getInt("points_a"));
        }
        if (! values.isNull("points_b")) {
            gameValues.put("points_b", values.getInt("points_b"));
        }
        if (! values.isNull("quarter")) {
            gameValues.put("quarter", values.getString("quarter"));
        }
        if (! values.isNull("time_left")) {
            gameValues.put("time_left", values.getString("time_left"));
        }
        if (gameValues.size() > 0) {
            // Updates only an existing row; a live entry for a game not yet cached changes
            // nothing.
            getWritableDatabase().update(TABLE_GAMES, gameValues, "id = ?", new String[] { String.valueOf(values.getLong("game_id")) });
        }
    }
    
    /**
     * Plain insert with no key check: setData deletes each league's leaders before calling this,
     * which keeps rows from piling up.
     */
    private void setLeader(JSONObject values) throws JSONException {
        ContentValues leaderValues = new ContentValues();
        leaderValues.put("league", values.getLong("league_id"));
        leaderValues.put("player", values.getLong("player_id"));

        leaderValues.put("position", values.getInt("place"));
        leaderValues.put("type", LeaderClassificator.getType(values.getString("type")));
        leaderValues.put("value", values.getString("value"));

        getWritableDatabase().insert(TABLE_LEADERS, null, leaderValues);
    }
   

    /**
     * Stat entries without a place are skipped, so a player only gets rows for stats he is ranked
     * in.
     */
    private void setLeader(long league, long player, JSONObject values) throws JSONException {
        if (!values.isNull("place")) {

            ContentValues leaderValues = new ContentValues();
            leaderValues.put("league", league);
            leaderValues.put("player", player);
            leaderValues.put("position", values.getLong("place"));
            leaderValues.put("type", LeaderClassificator.getType(values.getString("type")));
            leaderValues.put("value", values.getString("value"));

            getWritableDatabase().insert(TABLE_LEADERS, null, leaderValues);

        }
    }

    /**
     * Replaces one league's leaders in a single transaction: old rows are deleted, then each
     * player's stats are inserted. A JSONException rolls back to the previous leaders.
     */
    public void setLeaders(long league, JSONObject values) {
        try {
            getWritableDatabase().beginTransaction();
            getWritableDatabase().delete(TABLE_LEADERS, "league = ?", new String[]{String.valueOf(league)});
            JSONArray players = values.getJSONArray("players");
            for (int i = 0; i < players.length(); i++) {
                long player = players.getJSONObject(i).getLong("player_id");
                JSONArray stats = players.getJSONObject(i).getJSONArray("stats");
                for (int ii = 0; ii < stats.length(); ii++) {
                    setLeader(league, player, stats.getJSONObject(ii));
                }
            }
            getWritableDatabase().setTransactionSuccessful();
        } catch (JSONException e) {
            AppLog.e(TAG, e);
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Deleted leagues are removed by id; others replace the whole row.
     */
    private void setLeague(JSONObject values) throws JSONException {
        if (!values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(TABLE_LEAGUES, "id = ?", new String[]{String.valueOf(values.getLong("id"))});
        } else {
            long id = values.getLong("id");

            ContentValues leagueValues = new ContentValues();
            leagueValues.put("id", id);
            leagueValues.put("sport", values.getLong("sport_id"));
            leagueValues.put("title", values.getString("full_title"));
            leagueValues.put("abbreviation", values.getString("title"));
            leagueValues.put("description", values.getString("description"));
            leagueValues.put("start", values.getString("start_date"));
            leagueValues.put("end", values.getString("end_date"));
            leagueValues.put("logo", values.getString("logo_url"));
            leagueValues.put("type", values.getInt("type_id"));

            // The has_* flags are normalised: 1 stays 1 and any other value, such as 2, becomes 0.
            leagueValues.put("has_statistics", (values.getInt("has_statistics") == 1 ? 1 : 0));
            leagueValues.put("has_teams", (values.getInt("has_teams") == 1 ? 1 : 0));
            leagueValues.put("has_results", (values.getInt("has_results") == 1 ? 1 : 0));
            leagueValues.put("has_games", (values.getInt("has_games") == 1 ? 1 : 0));
            // The server's default league flag overwrites the local filter flag, so a core sync
            // can change which league is filtered.
            leagueValues.put("filtered", values.getInt("is_default"));
            leagueValues.put("place_order", values.getInt("place_order"));

            // Per-statistic flags are copied unchanged onto the league row, which
            // getBoxScoreColumnsClassificator reads.
            leagueValues.put("has_s_sec", values.getInt("has_s_sec"));
            leagueValues.put("has_s_1m", values.getInt("has_s_1m"));
            leagueValues.put("has_s_1a", values.getInt("has_s_1a"));
            leagueValues.put("has_s_1p", values.getInt("has_s_1p"));
            leagueValues.put("has_s_2m", values.getInt("has_s_2m"));
            leagueValues.put("has_s_2a", values.getInt("has_s_2a"));
            leagueValues.put("has_s_2p", values.getInt("has_s_2p"));
            leagueValues.put("has_s_3m", values.getInt("has_s_3m"));
            leagueValues.put("has_s_3a", values.getInt("has_s_3a"));
            leagueValues.put("has_s_3p", values.getInt("has_s_3p"));
            leagueValues.put("has_s_ro", values.getInt("has_s_ro"));
            leagueValues.put("has_s_rd", values.getInt("has_s_rd"));
            leagueValues.put("has_s_rt", values.getInt("has_s_rt"));
            leagueValues.put("has_s_as", values.getInt("has_s_as"));
            leagueValues.put("has_s_pf_cm", values.getInt("has_s_pf_cm"));
            leagueValues.put("has_s_pf_rv", values.getInt("has_s_pf_rv"));
            leagueValues.put("has_s_to", values.getInt("has_s_to"));
            leagueValues.put("has_s_st", values.getInt("has_s_st"));
            leagueValues.put("has_s_bl_fv", values.getInt("has_s_bl_fv"));
            leagueValues.put("has_s_bl_ag", values.getInt("has_s_bl_ag"));
            leagueValues.put("has_s_eq", values.getInt("has_s_eq"));
            leagueValues.put("has_s_pm", values.getInt("has_s_pm"));
            leagueValues.put("has_s_pts", values.getInt("has_s_pts"));

            // As with news, replace() does not keep columns missing from leagueValues, such as
            // subscribed.
            getWritableDatabase().replace(TABLE_LEAGUES, null, leagueValues);
        }
    }

    /**
     * Deleted players are removed by id; others replace their row, which drops columns written
     * only by updatePlayer until it runs again.
     */
    private void setPlayer(JSONObject values) throws JSONException {
        if (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(TABLE_PLAYERS, "id = ?", new String[] { String.valueOf(values.getLong("id")) });
        } else {
            long id = values.getLong("id");

            ContentValues playerValues = new ContentValues();
            playerValues.put("id", id);

            if (! values.isNull("team_id")) {
                playerValues.put("team", values.getLong("team_id"));
            }
            playerValues.put("first_name", values.getString("first_name"));
            playerValues.put("last_name", values.getString("last_name"));
            // "first last" passed through AppString.index becomes the search_index that getLeaders
            // matches query words against.
            playerValues.put("search_index", AppString.index(
                values.getString("first_name") + " " +
                values.getString("last_name")
            ));
            if (! values.isNull("position")) {
                playerValues.put("position", values.getString("position"));
            }
            playerValues.put("photo", values.getString("photo_url"));
            if (! values.isNull("shirt")) {
                playerValues.put("shirt", values.getString("shirt"));
            }
            getWritableDatabase().replace(TABLE_PLAYERS, null, playerValues);
        }
    }

    /**
     * Deleted stages are removed by id; others replace their row. Optional ids and place are put
     * only when present, while title and both dates are explicitly set to NULL when missing.
     */
    private void setStage(JSONObject values, boolean checkTeam) throws JSONException {
        if (
            (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1)
        ) {
            getWritableDatabase().delete(TABLE_STAGES, "id = ?", new String[] { String.valueOf(values.getLong("id")) });
        } else {
            long id = values.getLong("id");

            ContentValues stageValues = new ContentValues();
            stageValues.put("id", id);
            stageValues.put("league", values.getLong("league_id"));
             // jei nera ROOT
            if (! values.isNull("parent_id")) {
                stageValues.put("parent", values.getLong("parent_id"));
            }
            if (! values.isNull("place_order")) {
                stageValues.put("place", values.getString("place_order"));
            }
            if (! values.isNull("winner_calculation_type_id")) {
                stageValues.put("type", values.getLong("winner_calculation_type_id"));
            }
            if (values.isNull("title")){
                stageValues.putNull("title");
            }
            else{
                stageValues.put("title", values.getString("title"));
            }
            // For a JSON null, getString returns the text "null", which is stored as SQL NULL; a
            // missing key throws instead.
            if (values.getString("date_from").equalsIgnoreCase("null")){
                stageValues.putNull("date_from");
            }
            else{
                stageValues.put("date_from", values.getString("date_from"));
            }
            if (values.getString("date_to").equalsIgnoreCase("null")){
                stageValues.putNull("date_to");
            }
            else{
                stageValues.put("date_to", values.getString("date_to"));
            }
            Log.w("setstager", stageValues.getAsString("date_from") + " " + stageValues.getAsString("date_to"));
            getWritableDatabase().replace(TABLE_STAGES, null, stageValues);
        }
    }

    /**
     * A series row is keyed by group and both team ids; deletion binds those three values as text.
     */
    private void setSeriesStanding(JSONObject values) throws JSONException {
        if (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(
                TABLE_SERIES_STANDINGS,
                "standing_group = ? AND team_a = ? AND team_b = ?",
                new String[] {
                    values.getString("group_id"),
                    values.getString("team_a_id"),
                    values.getString("team_b_id")
                }
            );
        } else {
            ContentValues standingValues = new ContentValues();
            standingValues.put("standing_group", values.getLong("group_id"));
            standingValues.put("team_a", values.getLong("team_a_id"));
            standingValues.put("team_b", values.getLong("team_b_id"));
            standingValues.put("stage", values.getLong("stage_id"));
            standingValues.put("wins_a", values.getInt("wins_a"));
            standingValues.put("wins_b", values.getInt("wins_b"));
            standingValues.put("points_a", values.getInt("points_a"));
            standingValues.put("points_b", values.getInt("points_b"));

            getWritableDatabase().replace(TABLE_SERIES_STANDINGS, null, standingValues);
        }
    }

    /**
     * A standing row is keyed by group and team; place is kept as text while sort takes the
     * numeric place_order.
     */
    private void setStanding(JSONObject values) throws JSONException {
        if (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(
                TABLE_STANDINGS,
                "standing_group = ? AND team = ?",
                new String[] {
                    values.getString("group_id"),
                    values.getString("team_id")
                }
            );
        } else {
            ContentValues standingValues = new ContentValues();
            standingValues.put("standing_group", values.getLong("group_id"));
            standingValues.put("team", values.getLong("team_id"));
            standingValues.put("place", values.getString("place"));
            standingValues.put("sort", values.getInt("place_order"));
            standingValues.put("wins", values.getInt("wins"));
            standingValues.put("losses", values.getInt("losses"));
            // points is optional and left out when null.
            if (! values.isNull("points")) {
                standingValues.put("points", values.getInt("points"));
            }
            standingValues.put("percentage", values.getString("wins_p"));

            getWritableDatabase().replace(TABLE_STANDINGS, null, standingValues);
        }
    }

    /**
     * Deleted sports are removed by id; others replace their row.
     */
    private void setSport(JSONObject values) throws JSONException {
        if (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(TABLE_SPORTS, "id = ?", new String[] { String.valueOf(values.getLong("id")) });
        } else {
            long id = values.getLong("id");

            ContentValues sportValues = new ContentValues();
            sportValues.put("id", id);
            sportValues.put("title", values.getString("title"));
            sportValues.put("icon", values.getString("icon_url"));
            sportValues.put("type", values.getInt("type_id"));
            getWritableDatabase().replace(TABLE_SPORTS, null, sportValues);
        }
    }

    /**
     * replace() drops columns not set here, such as subscribed and the leader fields written by
     * updateTeam.
     */
    private void setTeam(JSONObject values) throws JSONException {
        if (! values.isNull("is_deleted") && values.getInt("is_deleted") == 1) {
            getWritableDatabase().delete(TABLE_TEAMS, "id = ?", new String[] { String.valueOf(values.getLong("id")) });
        } else {
            long id = values.getLong("id");

            ContentValues teamValues = new ContentValues();
            teamValues.put("id", id);
            teamValues.put("league", values.getLong("league_id"));
            teamValues.put("title", values.getString("title"));
            teamValues.put("logo", values.getString("logo_url"));
            teamValues.put("group_title", values.getString("group_title"));
            teamValues.put("place", values.getString("place"));
            getWritableDatabase().replace(TABLE_TEAMS, null, teamValues);
        }
    }

    /**
     * Writes one game's detail payload: a required state, optional text fields only when non-empty
     * so blanks do not erase stored values, per-team stats, and then rebuilds box scores and
     * quarter rows. The game row must already exist, since only update is used.
     */
    public void updateGame(long id, JSONObject values) throws JSONException {
        Log.e(TAG, values.toString());
        ContentValues gameValues = new ContentValues();
        gameValues.put("state", values.getInt("state"));
        if (! values.isNull("arena") && values.getString("arena").length() > 0){
            gameValues.put("arena", values.getString("arena"));
        }
        if (! values.isNull("prize") && values.getString("prize").length() > 0){
            gameValues.put("prize", values.getString("prize"));
        }
        if (! values.isNull("points_a")) {
            gameValues.put("points_a", values.getInt("points_a"));
        }
        if (! values.isNull("points_b")) {
            gameValues.put("points_b", values.getInt("points_b"));
        }
        if (! values.isNull("time_left") && values.getString("time_left").length() > 0){
            gameValues.put("time_left", values.getString("time_left"));
        }
        if (! values.isNull("quarter") && values.getString("quarter").length() > 0){
            gameValues.put("quarter", values.getString("quarter"));
        }
        if (! values.isNull("comments_count")) {
            gameValues.put("comments", values.getInt("comments_count"));
        }
        if (! values.isNull("play_by_play_short_url") ) {
            gameValues.put("play_by_play_short_url", values.getString("play_by_play_short_url"));
        }
        if (! values.isNull("play_by_play_full_url") ) {
            gameValues.put("play_by_play_full_url", values.getString("play_by_play_full_url"));
        }
//team a stats

        JSONObject stats = null;

        // Full stats are preferred; averages are the fallback. With neither present fillGameStats
        // does nothing and team A's stored stats are kept.
        if (! values.isNull("stats_a")) {
            stats = values.getJSONObject("stats_a");
        } else if (! values.isNull("avg_a")) {
            stats = values.getJSONObject("avg_a");
        }
        fillGameStats(gameValues, "a", stats);
//team b
        stats = null;
        if (! values.isNull("stats_b")) {
            stats = values.getJSONObject("stats_b");
        } else if (! values.isNull("avg_b")) {
            stats = values.getJSONObject("avg_b");
        }

        fillGameStats(gameValues, "b", stats);

        // Marks the row as having received its detail payload.
        gameValues.put("synced", 1);
        getWritableDatabase().update(TABLE_GAMES, gameValues, "id = ?", new String[] { String.valueOf(id) });

        //GET BOXSCORE DATA

        if ( (!values.isNull("boxscore_a")) && (!values.isNull("boxscore_b")) ) {

            // Box scores are rebuilt only when both teams' arrays are present; otherwise the
            // existing rows stay. The sums come from stats_a and stats_b; a team without them
            // (a payload with averages only) gets no sum row.
            getWritableDatabase().delete(TABLE_BOX_SCORES, "game_id=?", new String[]{id + ""});

            JSONArray boxScoreA = values.getJSONArray("boxscore_a");
            JSONArray boxScoreB = values.getJSONArray("boxscore_b");
            JSONArray boxScoreSumsA = new JSONArray();
            JSONArray boxScoreSumsB = new JSONArray();
            // optJSONObject returns null for a missing or non-object value, so such a team gets no
            // sum row.
            JSONObject jsA = values.optJSONObject("stats_a");
            JSONObject jsB = values.optJSONObject("stats_b");
            if (jsA != null) boxScoreSumsA.put(jsA);
            if (jsB != null) boxScoreSumsB.put(jsB);

            // Array position decides team and row kind: indices 0 and 2 are team "a", 1 and 3 are
            // team "b", and the first two hold player rows while the last two hold sums.
            JSONArray[] twoBoxScores_twoStats = new JSONArray[] { boxScoreA, boxScoreB, boxScoreSumsA, boxScoreSumsB };

            // boxscores of team a and team b, then stat sums of team a and team b
            for(int big=0; big<twoBoxScores_twoStats.length; big++) {
                String team = "a";
                if(big==1 || big==3) {
                    team = "b";
                }
                JSONArray bigArray = twoBoxScores_twoStats[big];
                for (int small = 0; small < bigArray.length(); small++) {
                    ContentValues cv = new ContentValues();
                    JSONObject currentPlayer = bigArray.getJSONObject(small);
                    // players boxscore
                    if (big<2) {
                        // team stats
                        if (currentPlayer.isNull("player_id") && currentPlayer.isNull("shirt_number")) {
                            // The type is stored as the enum ordinal, so reordering
                            // BoxScorePlayerClassificator.Type changes the meaning of rows already
                            // stored.
                            cv.put("type", BoxScorePlayerClassificator.Type.TYPE_TEAM.ordinal());
                        }
                        // player stats
                        else {
                            cv.put("type", BoxScorePlayerClassificator.Type.TYPE_PLAYER.ordinal());
                            cv.put("player_id", currentPlayer.getLong("player_id"));
                            if (currentPlayer.isNull("shirt_number")) {
                                cv.putNull("shirt_number");
                            } else {
                                cv.put("shirt_number", currentPlayer.getString("shirt_number"));
                            }
                        }
                    }
                    // team sums
                    else {
                        cv.put("type", BoxScorePlayerClassificator.Type.TYPE_SUMS.ordinal());
                    }

                    cv.put("game_id", id);
                    cv.put("team", team);

                    // Each stat column is put only when present, so missing values stay at the
                    // column's default.
                    if (! currentPlayer.isNull("s_sec")) {
                        cv.put("s_sec", currentPlayer.getInt("s_sec"));
                    }
                    if (! currentPlayer.isNull("s_1m")) {
                        cv.put("s_1m", currentPlayer.getInt("s_1m"));
                    }
                    if (! currentPlayer.isNull("s_1a")) {
                        cv.put("s_1a", currentPlayer.getInt("s_1a"));
                    }
                    if (! currentPlayer.isNull("s_1p")) {
                        cv.put("s_1p", currentPlayer.getInt("s_1p"));
                    }
                    if (! currentPlayer.isNull("s_2m")) {
                        cv.put("s_2m", currentPlayer.getInt("s_2m"));
                    }
                    if (! currentPlayer.isNull("s_2a")) {
                        cv.put("s_2a", currentPlayer.getInt("s_2a"));
                    }
                    if (! currentPlayer.isNull("s_2p")) {
                        cv.put("s_2p", currentPlayer.getInt("s_2p"));
                    }
                    if (! currentPlayer.isNull("s_3m")) {
                        cv.put("s_3m", currentPlayer.getInt("s_3m"));
                    }
                    if (! currentPlayer.isNull("s_3a")) {
                        cv.put("s_3a", currentPlayer.getInt("s_3a"));
                    }
                    if (! currentPlayer.isNull("s_3p")) {
                        cv.put("s_3p", currentPlayer.getInt("s_3p"));
                    }
                    if (! currentPlayer.isNull("s_ro")) {
                        cv.put("s_ro", currentPlayer.getInt("s_ro"));
                    }
                    if (! currentPlayer.isNull("s_rd")) {
                        cv.put("s_rd", currentPlayer.getInt("s_rd"));
                    }
                    if (! currentPlayer.isNull("s_rt")) {
                        cv.put("s_rt", currentPlayer.getInt("s_rt"));
                    }
                    if (! currentPlayer.isNull("s_as")) {
                        cv.put("s_as", currentPlayer.getInt("s_as"));
                    }
                    if (! currentPlayer.isNull("s_pf_cm")) {
                        cv.put("s_pf_cm", currentPlayer.getInt("s_pf_cm"));
                    }
                    if (! currentPlayer.isNull("s_pf_rv")) {
                        cv.put("s_pf_rv", currentPlayer.getInt("s_pf_rv"));
                    }
                    if (! currentPlayer.isNull("s_to")) {
                        cv.put("s_to", currentPlayer.getInt("s_to"));
                    }
                    if (! currentPlayer.isNull("s_st")) {
                        cv.put("s_st", currentPlayer.getInt("s_st"));
                    }
                    if (! currentPlayer.isNull("s_bl_fv")) {
                        cv.put("s_bl_fv", currentPlayer.getInt("s_bl_fv"));
                    }
                    if (! currentPlayer.isNull("s_bl_ag")) {
                        cv.put("s_bl_ag", currentPlayer.getInt("s_bl_ag"));
                    }
                    if (! currentPlayer.isNull("s_eq")) {
                        cv.put("s_eq", currentPlayer.getInt("s_eq"));
                    }
                    if (! currentPlayer.isNull("s_pm")) {
                        cv.put("s_pm", currentPlayer.getInt("s_pm"));
                    }
                    if (! currentPlayer.isNull("s_pts")) {
                        cv.put("s_pts", currentPlayer.getInt("s_pts"));
                    }

                    getWritableDatabase().insert(TABLE_BOX_SCORES, null, cv);
                }
            }
        }

        // Quarter rows are always cleared; without q_results the game ends up with none.
        getWritableDatabase().delete(TABLE_GAME_QUARTERS, "game = ?", new String[] { String.valueOf(id) });
        if (! values.isNull("q_results")) {
            JSONArray quarters = values.getJSONArray("q_results");
            for (int i = 0; i < quarters.length(); i++) {
                JSONObject quarter = quarters.getJSONObject(i);

                ContentValues quarterValues = new ContentValues();
                quarterValues.put("game", id);
                quarterValues.put("points_a", quarter.getInt("points_a"));
                quarterValues.put("points_b", quarter.getInt("points_b"));
                quarterValues.put("quarter", quarter.getInt("quarter"));
                getWritableDatabase().insert(TABLE_GAME_QUARTERS, null, quarterValues);
            }
        }
    }

    /**
     * Column names are built from a prefix, the team letter and the stat, so team "b" and s_pts
     * write stats_b_pts. A JSON null stores SQL NULL; a null stats object puts nothing, so the row
     * keeps its earlier values.
     */
    private void fillGameStats(ContentValues gameValues, String team, JSONObject stats) throws JSONException {
        if (stats != null) {
            gameValues.put("stats_" + team + "_pts", stats.isNull("s_pts") ? null : stats.getInt("s_pts"));
            gameValues.put("stats_" + team + "_rt",  stats.isNull("s_rt") ? null : stats.getInt("s_rt"));
            gameValues.put("stats_" + team + "_as",  stats.isNull("s_as") ? null : stats.getInt("s_as"));
            gameValues.put("stats_" + team + "_eq",  stats.isNull("s_eq") ? null : stats.getInt("s_eq"));
            gameValues.put("stats_" + team + "_1p",  stats.isNull("s_1p") ? null : stats.getInt("s_1p"));
            gameValues.put("stats_" + team + "_2p",  stats.isNull("s_2p") ? null : stats.getInt("s_2p"));
            gameValues.put("stats_" + team + "_3p",  stats.isNull("s_3p") ? null : stats.getInt("s_3p"));
            gameValues.put("stats_" + team + "_fgp", stats.isNull("s_fgp") ? null : stats.getInt("s_fgp"));
            gameValues.put("stats_" + team + "_to",  stats.isNull("s_to") ? null : stats.getInt("s_to"));

            gameValues.put("leader_" + team + "_pts", stats.isNull("l_pts") ? null : stats.getInt("l_pts"));
            gameValues.put("leader_" + team + "_pts_id", stats.isNull("l_pts_id") ? null : stats.getLong("l_pts_id"));

            gameValues.put("leader_" + team + "_rt", stats.isNull("l_rt") ? null : stats.getInt("l_rt"));
            gameValues.put("leader_" + team + "_rt_id", stats.isNull("l_rt_id") ? null : stats.getLong("l_rt_id"));

            gameValues.put("leader_" + team + "_as", stats.isNull("l_as") ? null : stats.getInt("l_as"));
            gameValues.put("leader_" + team + "_as_id", stats.isNull("l_as_id") ? null : stats.getLong("l_as_id"));

            gameValues.put("leader_" + team + "_eq", stats.isNull("l_eq") ? null : stats.getInt("l_eq"));
            gameValues.put("leader_" + team + "_eq_id", stats.isNull("l_eq_id") ? null : stats.getLong("l_eq_id"));

            gameValues.put("leader_" + team + "_to", stats.isNull("l_to") ? null : stats.getInt("l_to"));
            gameValues.put("leader_" + team + "_to_id", stats.isNull("l_to_id") ? null : stats.getLong("l_to_id"));

            gameValues.put("leader_" + team + "_mp", stats.isNull("l_mp") ? null : stats.getInt("l_mp"));
            gameValues.put("leader_" + team + "_mp_id", stats.isNull("l_mp_id") ? null : stats.getLong("l_mp_id"));
        }
    }

    /**
     * Every field is required; a missing key throws before anything is written. The comment count
     * is stored in its text form.
     */
    public void updateNews(long id, JSONObject values) throws JSONException {
        ContentValues newsValues = new ContentValues();
        newsValues.put("title", values.getString("title"));
        newsValues.put("content", values.getString("body"));
        newsValues.put("created", values.getString("created_date"));
        newsValues.put("screenshot", values.getString("screenshot_url"));
        newsValues.put("comments", values.getString("comments_count"));

        newsValues.put("synced", 1);
        getWritableDatabase().update(TABLE_NEWS, newsValues, "id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Optional profile fields are put only when present, while season averages are required.
     * Game-by-game rows are rebuilt: all of the player's rows are deleted and, when gbg is
     * present, reinserted.
     */
    public void updatePlayer(long id, JSONObject values) throws JSONException {
        ContentValues playerValues = new ContentValues();
        if (! values.isNull("shirt")) {
            playerValues.put("shirt", values.getString("shirt"));
        }
        if (! values.isNull("age")) {
            playerValues.put("age", values.getString("age"));
        }
        if (! values.isNull("from_club")) {
            playerValues.put("club", values.getString("from_club"));
        }
        if (! values.isNull("height")) {
            playerValues.put("height", values.getString("height"));
        }
        if (! values.isNull("offense")) {
            playerValues.put("offence", values.getString("offense"));
        }
        if (! values.isNull("defense")) {
            playerValues.put("defence", values.getString("defense"));
        }
        playerValues.put("s_pts", values.getString("s_pts"));
        playerValues.put("s_rt", values.getString("s_rt"));
        playerValues.put("s_as", values.getString("s_as"));
        playerValues.put("s_eq", values.getString("s_eq"));
        playerValues.put("s_to", values.getString("s_to"));
        playerValues.put("s_mp", values.getString("s_mp"));

        playerValues.put("synced", 1);
        getWritableDatabase().update(TABLE_PLAYERS, playerValues, "id = ?", new String[]{String.valueOf(id)});
        getWritableDatabase().delete(TABLE_PLAYER_GAMES, "player = ?", new String[]{String.valueOf(id)});
        if (!values.isNull("gbg")) {
            JSONArray games = values.getJSONArray("gbg");
            for (int i = 0; i < games.length(); i++) {
                JSONObject game = games.getJSONObject(i);

                ContentValues playerGameValues = new ContentValues();
                playerGameValues.put("player", id);
                playerGameValues.put("game", game.getLong("game_id"));
                playerGameValues.put("gamedate", game.getString("game_date"));
                // The team column of a game row is taken from team_b_id.
                playerGameValues.put("team", game.getLong("team_b_id"));
                playerGameValues.put("s_pts", game.getString("s_pts"));
                playerGameValues.put("s_rt", game.getString("s_rt"));
                playerGameValues.put("s_as", game.getString("s_as"));
                getWritableDatabase().insert(TABLE_PLAYER_GAMES, null, playerGameValues);
            }
        }
    }

    /**
     * Writes team details and then rebuilds the roster from "roster"; leader fields fall back to 0
     * when absent.
     */
    public void updateTeam(long id, JSONObject values) throws JSONException {
        ContentValues teamValues = new ContentValues();

        teamValues.put("web_url", values.getString("web_url"));
        teamValues.put("comments", values.getInt("comments_count"));

        teamValues.put("l_pts_id", values.optLong("l_pts_id", 0));
        teamValues.put("l_pts", values.optString("l_pts", "0"));

        // The rebound leader is read from the l_rb keys but stored in the l_rt columns.
        teamValues.put("l_rt_id", values.optLong("l_rb_id", 0));
        teamValues.put("l_rt", values.optString("l_rb", "0"));

        teamValues.put("l_as_id", values.optLong("l_as_id", 0));
        teamValues.put("l_as", values.optString("l_as", "0"));

        teamValues.put("l_eq_id", values.optLong("l_eq_id", 0));
        teamValues.put("l_eq", values.optString("l_eq"));

        teamValues.put("l_to_id", values.optLong("l_to_id", 0));
        teamValues.put("l_to", values.optString("l_to", "0"));

        teamValues.put("l_mp_id", values.optLong("l_mp_id", 0));
        teamValues.put("l_mp", values.optString("l_mp", "0"));

        teamValues.put("synced", 1);
        getWritableDatabase().update(TABLE_TEAMS, teamValues, "id = ?", new String[] { String.valueOf(id) });

        // Roster rows are deleted first, so without a roster array the team ends up with none.
        getWritableDatabase().delete(TABLE_TEAM_ROSTER, "team = ?", new String[] { String.valueOf(id) });
        if (! values.isNull("roster")) {
            JSONArray players = values.getJSONArray("roster");
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.getJSONObject(i);

                ContentValues rosterValues = new ContentValues();
                rosterValues.put("team", id);
                rosterValues.put("player", player.getLong("player_id"));
                rosterValues.put("s_pts", player.getInt("s_pts"));
                getWritableDatabase().insert(TABLE_TEAM_ROSTER, null, rosterValues);
            }
        }
    }

    /**
     * Leagues whose subscribed flag is 1, without the _id alias.
     */
    public Cursor getSubscribedLeagues() {
        return getReadableDatabase().query(
            TABLE_LEAGUES,
            new String[] { "*" },
            "subscribed = 1",
            null,
            null,
            null,
            null
        );
    }

    /**
     * Collects the ids of subscribed leagues.
     */
    public ArrayList<Long> getSubscribedLeagueList() {
        ArrayList<Long> subscriptions = new ArrayList<Long>();
        Cursor c = getSubscribedLeagues();

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            subscriptions.add(AppCursor.getLong(c, "id"));
        }

        return subscriptions;
    }

    /**
     * The single projection string expands to all columns plus id as _id.
     */
    public Cursor getSubscribedTeams() {
        return getReadableDatabase().query(TABLE_TEAMS,
                new String[] { "*, id AS _id" },
                "subscribed = 1",
                null,
                null,
                null,
                null
        );
    }

    /**
     * All rows of the subscription state table, with id exposed as _id.
     */
    public Cursor getSubscribeStates() {
        return getReadableDatabase().query(
                TABLE_SUBSCRIBE_STATE,
                new String[] { "*, id AS _id" },
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Collects the ids of subscribed teams.
     */
    public ArrayList<Long> getSubscribedTeamList() {
        ArrayList<Long> subscriptions = new ArrayList<Long>();
        Cursor c = getSubscribedTeams();

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            subscriptions.add(AppCursor.getLong(c, "id"));
        }

        return subscriptions;
    }

    /**
     * The league's teams get the same flag, so unsubscribing league 4 also clears the flag on
     * every team whose league is 4, even one subscribed on its own.
     */
    public void setLeagueSubscribe(long id, boolean subscribed){
        ContentValues values = new ContentValues();
        values.put("subscribed", subscribed ? 1 : 0);
        getWritableDatabase().update(TABLE_LEAGUES, values, "id = ?", new String[]{ String.valueOf(id) });
        getWritableDatabase().update(TABLE_TEAMS, values, "league = ?", new String[]{ String.valueOf(id) });
    }

    public void setTeamSubscribe(long id, boolean subscribed){
        ContentValues values = new ContentValues();
        values.put("subscribed", (subscribed) ? 1 : 0);
        getWritableDatabase().update(TABLE_TEAMS, values, "id = ?", new String[]{ String.valueOf(id) });
    }

    /**
     * Clears every league and team flag, then in one transaction subscribes the given leagues
     * (with all their teams) and the listed teams. For leagues [2] and teams {3: [10, 11]}, league
     * 2 and all its teams are flagged, plus teams 10 and 11.
     */
    public void setSubscriptions(ArrayList<Long> leagues, HashMap<Long, ArrayList<Long>> teams) {
        ContentValues values = new ContentValues();
        values.put("subscribed", 0);
        getWritableDatabase().update(TABLE_LEAGUES, values, null, null);
        getWritableDatabase().update(TABLE_TEAMS, values, null, null);
        getWritableDatabase().beginTransaction();

        for (long league : leagues) {
            setLeagueSubscribe(league, true);
        }
        for (int i = 0; i < teams.size(); i++) {
            for (long league : teams.keySet()) {
                for (long team : teams.get(league)) {
                    setTeamSubscribe(team, true);
                }
            }
        }

        getWritableDatabase().setTransactionSuccessful();
        getWritableDatabase().endTransaction();
    }

    /**
     * True when at least one league is subscribed; subscribed teams alone do not count.
     */
    public boolean isSubscriptionSet() {
        boolean isSet = false;
        if (getSubscribedLeagues().getCount() > 0) {
            isSet = true;
        }
        return isSet;
    }

    /**
     * Ids of games the live script reports, used to know which games need live updates.
     */
    public List<Long> getLiveGames() {
        ArrayList<Long> games = new ArrayList<Long>();
        Cursor c = getReadableDatabase().rawQuery(getSQL("sql_get_live_games.sql"), null);

        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            games.add(AppCursor.getLong(c, "id"));
        }
        c.close();

        return games;
    }

    /**
     * Applies all live entries in one transaction; a missing "live" array or a bad entry is logged
     * and nothing is committed.
     */
    public void setLiveGames(JSONObject response) {
        try {
            getWritableDatabase().beginTransaction();

            JSONArray values = response.getJSONArray("live");
            for (int i = 0; i < values.length(); i++) {
                setLiveGame(values.getJSONObject(i));
            }

            getWritableDatabase().setTransactionSuccessful();
        } catch (JSONException e) {
            AppLog.e(TAG, e);
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Returns null when the game has no box score rows. Otherwise the array is sized from the row
     * count and filled from the first row, where getBoxScorePlayers left the cursor, until it
     * passes the last row.
     */
    public BoxScorePlayerClassificator[] getBoxScorePlayersClassificators(long gameId){
        Cursor c = getBoxScorePlayers(gameId);
        BoxScorePlayerClassificator[] list;

        if(c == null){
            list = null;
        }
        else {
            list = new BoxScorePlayerClassificator[c.getCount()];
            for(int i=0; !c.isAfterLast(); i++){
                list[i] = new BoxScorePlayerClassificator(c, mContext);
                c.moveToNext();
            }
        }

        return list;
    }

    /**
     * Builds the column set from the league row's flags, or returns null when the league is not
     * cached.
     */
    public BoxScoreColumnsClassificator getBoxScoreColumnsClassificator(long leagueId){
        Cursor c = getReadableDatabase().query(
                TABLE_LEAGUES,
                new String[]{"*", "id AS _id"},
                "id = ?",
                new String[]{String.valueOf(leagueId)},
                null,
                null,
                null
        );

        c.moveToFirst();

        return (c.getCount() == 0) ? null : new BoxScoreColumnsClassificator(c);
    }
    
    /**
     * Only writes start and end markers to the debug log.
     */
    public void debug() {
        AppLog.d(TAG, "debug start");
        AppLog.d(TAG, "debug end");
    }
}
