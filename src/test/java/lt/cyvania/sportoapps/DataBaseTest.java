/*
 * Each test builds its DataBase on the Robolectric application and fills it from the classpath
 * resource, first with the core section and then with the data section. The tests then either read
 * the rows back or apply further sections kept in json, such as partial refreshes with
 * is_full_refresh 0, live ticks, leaders and team, player, game or news details, and check what
 * the screens' queries return afterwards. tearDown closes the database after every test.
 */
package lt.cyvania.sportoapps;

import android.database.Cursor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import lt.cyvania.sportoapps.classificator.BoxScorePlayerClassificator;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.classificator.LeaderClassificator;
import lt.cyvania.sportoapps.classificator.LeagueClassificator;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.classificator.PlayerClassificator;
import lt.cyvania.sportoapps.classificator.TeamClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Writes the web-service JSON of database_test.json through DataBase and reads it back through the
 * SQL assets, the way the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {
	/**
	 * The whole resource is kept so that tests can apply its other sections, such as live,
	 * leaders, team, player, game and news, after setUp.
	 */
	private JSONObject json;
	private DataBase db;

	@Before
	public void setUp() throws Exception {
		InputStream in = getClass().getClassLoader().getResourceAsStream("database_test.json");
		// With the "\A" delimiter the Scanner returns the whole stream as one token. An empty
		// resource would make next() throw NoSuchElementException.
		json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		db = new DataBase(RuntimeEnvironment.getApplication());
		// Both sections are loaded before every test, so each test starts from the same rows and
		// the same config timestamps.
		db.setCoreData(json.getJSONObject("core"));
		db.setData(json.getJSONObject("data"));
	}

	@After
	public void tearDown() {
		// Closing here lets the next test's setUp open a fresh DataBase.
		db.close();
	}

	/**
	 * Keeps the list order, so the result can be compared with Arrays.asList in that order.
	 */
	private List<Long> ids(List<GameClassificator> games) {
		List<Long> ids = new ArrayList<Long>();
		for (GameClassificator game : games) {
			ids.add(game.getId());
		}
		return ids;
	}

	@Test
	public void coreDataSetsConfigLeaguesAndTheDefaultLeagueFilter() {
		assertEquals(1000, AppCursor.getLong(db.getConfig(), "core_timestamp"));
		assertEquals(2000, AppCursor.getLong(db.getConfig(), "data_timestamp"));
		assertEquals("en", db.getConfigString("language"));

		ArrayList<LeagueClassificator> leagues = db.getLeagueList();
		assertEquals(Arrays.asList(10L, 11L), Arrays.asList(leagues.get(0).getId(), leagues.get(1).getId()));
		assertEquals("FL", leagues.get(0).getAbbreviation());
		assertEquals(2, leagues.get(0).getTeamCount());
		// No filter has been set yet, and the filter league comes back as 10, the first league in
		// the list.
		assertEquals(10, AppCursor.getLong(db.getFilterLeague(), "id"));

		// Unsubscribing moves the league into the second section of the filter list.
		db.setLeagueSubscribe(10, false);
		// After league 10 is unsubscribed, the first row of the filter cursor is league 11.
		Cursor filter = db.getFilterLeagues();
		filter.moveToFirst();
		assertEquals(11, AppCursor.getLong(filter, "_id"));
		// League 10 had 2 teams; once it is unsubscribed, none of them counts as subscribed.
		assertEquals(0, db.getLeagueList().get(0).getSubscribedTeamCount());
	}

	@Test
	public void leagueFilterPicksTheCurrentStageAndLimitsTheGameLists() {
		// Choosing a league also picks its stage: stage 20 for league 10, and stage 22 for league
		// 11 further down.
		db.setFilterLeague(10);
		assertEquals(20, AppCursor.getLong(db.getFilterStage(), "id"));
		assertEquals(Arrays.asList(500L), ids(db.getGameList(GameClassificator.Conditions.PAST)));
		assertEquals(Arrays.asList(501L), ids(db.getGameList(GameClassificator.Conditions.LIVE)));
		assertEquals(Arrays.asList(502L), ids(db.getGameList(GameClassificator.Conditions.FUTURE)));

		GameClassificator past = db.getGameList(GameClassificator.Conditions.PAST).get(0);
		// The result is both teams' points joined by a colon, here 80 and 70.
		assertEquals("80:70", past.getResults());
		assertEquals("Lions", past.getTeamA().getTitle());
		assertEquals("FL", past.getLeague().getAbbreviation());
		assertEquals("Basketball", past.getSport().getTitle());

		db.setFilterLeague(11);
		assertEquals(22, AppCursor.getLong(db.getFilterStage(), "id"));
		assertEquals(Arrays.asList(503L), ids(db.getGameList(GameClassificator.Conditions.PAST)));
		// A team's games ignore the league filter.
		assertEquals(Arrays.asList(500L, 503L), ids(db.getGameList(db.getTeam(100), GameClassificator.Conditions.PAST)));
	}

	@Test
	public void autoFilteredStageFallsBackToAStageWithAParent() throws Exception {
		// This partial refresh adds only stage 23 of league 12, with parent 22 and no dates. The
		// stage id comes back as the string "23".
		db.setData(new JSONObject("{\"is_full_refresh\": 0, \"stamp\": 3000, \"stages\": [{\"id\": 23, \"league_id\": 12,"
				+ " \"parent_id\": 22, \"title\": \"Final\", \"date_from\": null, \"date_to\": null}]}"));
		assertEquals("23", db.getAutoFilteredStageId(12));
	}

	@Test
	public void liveTicksUpdateTheLiveGameOnly() throws Exception {
		// Before the live section is applied, 501 is the only live game.
		assertEquals(Arrays.asList(501L), db.getLiveGames());
		// The tick changes the score, quarter and clock of game 501, and game 501 stays live.
		db.setLiveGames(json.getJSONObject("live"));

		GameClassificator live = db.getGameItem(501);
		assertEquals("15:12", live.getResults());
		assertEquals("2", live.getQuarter());
		assertEquals("05:00", live.getTimeLeft());
		assertTrue(live.isLive());
		// One game remains in the next-games cursor after the tick.
		assertEquals(1, db.getNextGames().getCount());
	}

	@Test
	public void standingsComeByStageForBothKindsAndByGroup() {
		Cursor regular = db.getRegularStandings(20);
		assertTrue(regular.moveToFirst());
		assertEquals(100, AppCursor.getLong(regular, "_id"));
		assertEquals(30, AppCursor.getLong(regular, "groups_id"));
		assertEquals(1, AppCursor.getInt(regular, "groups_type"));
		// For the first team of the regular standings, place and groups_cut hold the same number.
		assertEquals(AppCursor.getInt(regular, "groups_cut"), AppCursor.getInt(regular, "place"));
		assertEquals("Lions", AppCursor.getString(regular, "team_title"));
		// The percentage is compared as text with three decimals.
		assertEquals("0.667", AppCursor.getString(regular, "percentage"));
		assertEquals(2, regular.getCount());

		// The series query is called with the stage id, not the group id.
		Cursor series = db.getSeriesStandings(21);
		assertTrue(series.moveToFirst());
		assertEquals(3, AppCursor.getInt(series, "groups_type"));
		assertEquals("Lions", AppCursor.getString(series, "teama_title"));
		assertEquals("Bears", AppCursor.getString(series, "teamb_title"));
		// The two series win counts are joined here as "2:1".
		assertEquals("2:1", AppCursor.getString(series, "wins_a") + ":" + AppCursor.getString(series, "wins_b"));

	}

	@Test
	public void leadersReplaceTheLeagueAndMatchEveryWordOfTheSearch() throws Exception {
		db.setFilterLeague(10);
		Cursor before = db.getLeaders(LeaderClassificator.TYPE_PTS, "");
		assertTrue(before.moveToFirst());
		// Before setLeaders, the leaders of league 10 come from the data section, with a top value
		// of "99.0".
		assertEquals("99.0", AppCursor.getString(before, "value"));

		// setLeaders replaces league 10's leaders: 2 rows of type PTS follow, and none of type
		// ASS.
		db.setLeaders(10, json.getJSONObject("leaders"));
		Cursor pts = db.getLeaders(LeaderClassificator.TYPE_PTS, "");
		assertTrue(pts.moveToFirst());
		assertEquals(2, pts.getCount());
		assertEquals("Kazlauskas", AppCursor.getString(pts, "player_last_name"));
		assertEquals("Lions", AppCursor.getString(pts, "team_title"));
		assertEquals(0, db.getLeaders(LeaderClassificator.TYPE_ASS, "").getCount());

		// Every word of the search has to match, and the doubled space adds no empty word: "jon
		// kaz" finds 1 row, "jon" alone finds 2 and "zzz" finds 0.
		Cursor found = db.getLeaders(LeaderClassificator.TYPE_PTS, "jon  kaz");
		assertTrue(found.moveToFirst());
		assertEquals(1, found.getCount());
		assertEquals(1000, AppCursor.getLong(found, "_id"));
		// The position is read as text, so the check compares with "1" rather than 1.
		assertEquals("1", AppCursor.getString(found, "position"));
		assertEquals("Jonas", AppCursor.getString(found, "player_first_name"));
		assertEquals(2, db.getLeaders(LeaderClassificator.TYPE_PTS, "jon").getCount());
		assertEquals(0, db.getLeaders(LeaderClassificator.TYPE_PTS, "zzz").getCount());
	}

	@Test
	public void teamAndPlayerDetailsAreReadBackWithRosterAndGames() throws Exception {
		// The team detail adds the rt leader, value "7.0" by player 1000, and a roster in which
		// player 1000 has shirt "7" and 20 team points.
		db.updateTeam(100, json.getJSONObject("team"));
		TeamClassificator team = db.getTeam(100);
		assertEquals("7.0", team.getRtValue());
		assertEquals(1000, team.getRtPlayer());
		Cursor roster = db.getTeamComposition(100);
		assertTrue(roster.moveToFirst());
		assertEquals(1000, AppCursor.getLong(roster, "_id"));
		assertEquals("20", AppCursor.getString(roster, "team_points"));
		assertEquals("7", AppCursor.getString(roster, "shirt"));

		// The player detail links player 1000 to the Lions and to game 500, in which the opposing
		// team is the Bears.
		db.updatePlayer(1000, json.getJSONObject("player"));
		PlayerClassificator player = db.getPlayerItem(1000);
		assertEquals("Lions", player.getTeam().getTitle());
		assertEquals("20.5", player.getPts());
		assertEquals("Club", player.getClub());
		Cursor games = db.getPlayerGames(1000);
		assertTrue(games.moveToFirst());
		assertEquals(500, AppCursor.getLong(games, "game"));
		assertEquals("Bears", AppCursor.getString(games, "team_title"));
	}

	@Test
	public void gameDetailGivesBoxScoreAndTheDeletionMarkerRemovesIt() throws Exception {
		db.updateGame(500, json.getJSONObject("game"));
		GameClassificator game = db.getGameItem(500);
		assertEquals("Arena", game.getArena());
		// The stats map holds Integer values, so the check compares with Integer.valueOf(30).
		assertEquals(Integer.valueOf(30), game.getStatsA().get("rt"));
		assertTrue(game.hasLeaders());
		Cursor quarters = db.getGameQuarters(game);
		assertTrue(quarters.moveToFirst());
		// The first quarter's points are read as text and joined as "40:40".
		assertEquals("40:40", AppCursor.getString(quarters, "points_a") + ":" + AppCursor.getString(quarters, "points_b"));

		// Game 500 gives 5 rows. Row 1 is a team row, row 2 belongs to team "b", and row 3 holds
		// 80 points, team A's score in 80:70.
		BoxScorePlayerClassificator[] rows = db.getBoxScorePlayersClassificators(500);
		assertEquals(5, rows.length);
		// The row id is the player id, which a tap opens.
		assertEquals(1000, rows[0].getId());
		assertEquals("J. Kazlauskas", rows[0].getTitle());
		assertEquals(Integer.valueOf(8), rows[0].getS_2a());
		assertEquals(BoxScorePlayerClassificator.Type.TYPE_TEAM, rows[1].getType());
		// A team row has no player to open, so its id is Integer.MIN_VALUE.
		assertEquals(Integer.MIN_VALUE, rows[1].getId());
		assertEquals("b", rows[2].getTeam());
		assertEquals(Integer.valueOf(80), rows[3].getS_pts());

		// A partial refresh that marks game 500 is_deleted 1 removes both the game and its box
		// score. The box-score call then returns null, not an empty array.
		db.setData(new JSONObject("{\"is_full_refresh\": 0, \"stamp\": 3000, \"games\": [{\"id\": 500, \"is_deleted\": 1}]}"));
		assertNull(db.getGame(500));
		assertNull(db.getBoxScorePlayersClassificators(500));
	}

	@Test
	public void gameDetailWithAPrizeOrWithAveragesOnlyIsStoredWhole() throws Exception {
		JSONObject game = json.getJSONObject("game");
		// A game detail that has a prize field is still stored, with its arena.
		game.put("prize", "Cup");
		db.updateGame(500, game);
		assertEquals("Arena", db.getGameItem(500).getArena());

		// Averages in place of the game's stats: the players' rows are stored again, without sum rows.
		game.put("avg_a", game.remove("stats_a"));
		game.put("avg_b", game.remove("stats_b"));
		db.updateGame(500, game);
		assertEquals(3, db.getBoxScorePlayersClassificators(500).length);
	}

	@Test
	public void newsFeedMixesNewsAndGamesAndLinksNewsToItems() throws Exception {
		db.setNewsData(json.getJSONObject("news"), false);
		Cursor feed = db.getNews();
		List<String> rows = new ArrayList<String>();
		// Walks the whole cursor; moveToFirst returns false on an empty feed, which would leave
		// rows empty.
		for (boolean more = feed.moveToFirst(); more; more = feed.moveToNext()) {
			rows.add(AppCursor.getString(feed, "datatype") + AppCursor.getLong(feed, "_id"));
		}
		// The feed puts games 501 and 500 before news 1 and 2, and game 503 after them.
		assertEquals(Arrays.asList("game501", "game500", "news1", "news2", "game503"), rows);

		ArrayList<NewsClassificator> related = db.getRelatedNewsList(500, NewsClassificator.RELATED_TYPE_GAME);
		assertEquals(1, related.size());
		assertEquals("Lions win", related.get(0).getTitle());
		assertEquals("Basketball", related.get(0).getSport().getTitle());
		// The related news item has no screenshot.
		assertFalse(related.get(0).hasScreenshot());
	}

	@Test
	public void formatEmptiesTheDataButKeepsTheConfigRow() {
		// The language is set before format(), and core_timestamp is set to 0 after it. Both read
		// back afterwards, so the config row survives while the games and leagues are emptied.
		db.updateConfig("language", "lt");
		db.format();
		db.updateConfig("core_timestamp", 0);
		assertEquals(0, db.getGameList().size());
		assertEquals(0, db.getLeagueList().size());
		assertEquals("lt", db.getConfigString("language"));
		assertEquals(0, AppCursor.getLong(db.getConfig(), "core_timestamp"));
	}
}
