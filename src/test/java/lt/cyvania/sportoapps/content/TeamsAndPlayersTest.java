/*
 * Drives the app's screens under Robolectric in the order a user would reach them and checks what
 * each screen shows and which screen a tap opens. Every test starts with tab(), which runs the
 * loader activity, then the main activity, then clicks one tab button. tab() stores the main
 * activity in base, which fragment(), backToBase() and most taps depend on. Rows are built through
 * each adapter's getView and flattened by AppHost.texts, with '|' in place of each line break. A
 * tap is followed by settle(), and the intent it started is then taken from the shadow of the
 * tapped screen and run. The opened screen is identified by its class and its "id" long extra.
 */
package lt.cyvania.sportoapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import lt.cyvania.sportoapps.AppHost;
import lt.cyvania.sportoapps.BaseActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;

/**
 * Standings, stage choice, league filter, teams, a team and its lists, leaders and a player, worked as a user
 * does on the stand-in's data: league KL (10) with teams Vilkai 101, Ereliai 102, Lokiai 103, Stumbrai 104,
 * stages Regular season (groups A and B) and Play-offs (the current one, a Final series Vilkai - Lokiai).
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsAndPlayersTest {

	/**
	 * Main activity from the latest tab() call; fragment() and backToBase() read it, so a test
	 * must call tab() before using either of them.
	 */
	private Activity base;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test begins after AppHost.resetDataBase() rather than
		// after whatever an earlier test left, such as the league unsubscription made in the
		// league filter test.
		AppHost.resetDataBase();
	}

	/** First sync, then the main screen on the given tab; returns that tab's view. */
	private View tab(int button, Class<? extends Fragment> type) throws Exception {
		AppHost.run(new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class));
		base = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class));
		// settle() after the click lets the fragment switch complete, so that the fragment lookup
		// that follows finds a view.
		base.findViewById(button).performClick();
		AppHost.settle();
		return fragment(type);
	}

	/**
	 * Returns the view of the first fragment of the given type that currently has one, or null.
	 * Fragments of that type without a view are skipped, so they do not hide the shown one. A null
	 * result makes the caller's next findViewById throw.
	 */
	private View fragment(Class<? extends Fragment> type) {
		for (Fragment fragment : ((FragmentActivity) base).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.getView() != null) {
				return fragment.getView();
			}
		}
		return null;
	}

	/** Clicks the view and opens the screen that the click started. */
	private static Activity open(Activity from, View view) throws Exception {
		view.performClick();
		AppHost.settle();
		// getNextStartedActivity takes the intent off the shadow of from, so from must be the
		// screen that was tapped, and each call uses up one started intent.
		return AppHost.run(shadowOf(from).getNextStartedActivity());
	}

	private static Activity openRow(Activity from, ListView list, int position) throws Exception {
		// A null view is passed, as the tests only need the position and the adapter's own item
		// id, which is what a real tap hands to the list's click handler.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		AppHost.settle();
		return AppHost.run(shadowOf(from).getNextStartedActivity());
	}

	/** The main screen comes back to the front when the screen it started finishes. */
	private void backToBase() throws Exception {
		// Activity keeps its Instrumentation in the private field mInstrumentation; pausing and
		// then resuming base sends it the callbacks it gets when the screen on top of it finishes,
		// and settle() lets any work they start complete.
		Instrumentation instrumentation = ReflectionHelpers.getField(base, "mInstrumentation");
		instrumentation.callActivityOnPause(base);
		instrumentation.callActivityOnResume(base);
		AppHost.settle();
	}

	private static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row; its texts become one string,
		// e.g. the header row of the play-offs reads "Final|W/L|".
		return AppHost.texts(list.getAdapter().getView(position, null, list)).replace('\n', '|');
	}

	private static String texts(Activity activity) {
		return AppHost.texts(activity.getWindow().getDecorView()).replace('\n', '|');
	}

	private static int checkbox(View row, int id) {
		// The id of the drawable resource the image was created from, compared against
		// R.drawable.ic_checkbox_active or _passive; Robolectric gives -1 when the drawable did
		// not come from a resource.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static long extra(Activity activity) {
		// 0 when the opened screen's intent has no "id" extra.
		return activity.getIntent().getLongExtra("id", 0);
	}

	@Test
	public void standingsShowTheCurrentStagesSeriesAndOpenTeamsAndTheStageChoice() throws Exception {
		View standings = tab(R.id.btnStandings, StandingsListFragment.class);
		ListView list = (ListView) standings.findViewById(R.id.lstStandings);

		// The text of the standings fragment starts with the name of the stage being shown.
		assertTrue(AppHost.texts(standings).startsWith("Play-offs\n"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Final|W/L|", row(list, 0));
		// Row 0 is the series header and row 1 the only series; both are counted in the adapter's
		// two items.
		assertEquals("Vilkai|1:0|Lokiai|", row(list, 1));

		// The series row is built again to reach team B's click area; tapping it must open the
		// right-hand team (103), not team A.
		View series = list.getAdapter().getView(1, null, list);
		Activity team = open(base, series.findViewById(R.id.vTeamBClickArea));
		assertEquals(TeamActivity.class, team.getClass());
		assertEquals(103, extra(team));

		// The stage choice it opens: the stageChoice test.
		assertEquals(View.VISIBLE, standings.findViewById(R.id.btnChange).getVisibility());
	}

	/**
	 * The stage choice is opened from btnChange on the standings tab and must return the tapped
	 * stage to the standings.
	 */
	@Test
	public void stageChoiceMarksTheCurrentStageAndTheStandingsShowTheTappedOne() throws Exception {
		View standings = tab(R.id.btnStandings, StandingsListFragment.class);
		Activity stages = open(base, standings.findViewById(R.id.btnChange));
		ListView choice = (ListView) stages.findViewById(R.id.lstStages);

		assertEquals(2, choice.getAdapter().getCount());
		assertTrue(row(choice, 0).startsWith("Regular season|"));
		View playOffs = choice.getAdapter().getView(1, null, choice);
		// Row 1 (Play-offs) carries the active checkbox because it is the stage the standings were
		// showing.
		assertEquals(R.drawable.ic_checkbox_active, checkbox(playOffs, R.id.imgStageActive));

		// Tapping another stage finishes the choice screen; the main screen then only refreshes
		// through the pause and resume that backToBase() sends.
		choice.performItemClick(null, 0, choice.getAdapter().getItemId(0));
		assertTrue(stages.isFinishing());
		backToBase();

		// The same standings view object is read again, so the new stage has to reach the fragment
		// that is already shown.
		ListView list = (ListView) standings.findViewById(R.id.lstStandings);
		assertTrue(AppHost.texts(standings).startsWith("Regular season\n"));
		// Six rows: header A at 0, its two teams at 1 and 2, header B at 3, its two teams at 4 and
		// 5.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Group A|W/L|Pts|", row(list, 0));
		assertEquals("1|Vilkai|8/2|18|", row(list, 1));
		assertEquals("Group B|W/L|%|", row(list, 3));
		// Group B is the percentage table: 7 wins of 7 + 3 games gives 7 / 10 * 100 = 70.0.
		assertEquals("1|Lokiai|7/3|70.0|", row(list, 4));
		// In both kinds of table the cut line sits under the last place that goes on (place 1 here).
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.vCutDivider).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.vCutDivider).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.vCutDivider).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.vCutDivider).getVisibility());

		// Row 4 is group B's first place, team 103, so a tap on a standings row opens that team.
		Activity team = openRow(base, list, 4);
		assertEquals(TeamActivity.class, team.getClass());
		assertEquals(103, extra(team));
	}

	@Test
	public void leagueFilterListsPreferredLeaguesFirstAndTheTabsFollowTheTappedOne() throws Exception {
		// The leaders tab is opened before the subscription change, so the filter screen opened
		// below is what has to read the changed subscription.
		View leaders = tab(R.id.btnLeaders, LeadersListFragment.class);
		// Volleyball's league is no longer a preferred one.
		DataBase.getInstance(base).setLeagueSubscribe(20, false);
		ListView leaderList = (ListView) leaders.findViewById(R.id.lstLeaders);
		// Six rows are the search row and the five leaders of the current type.
		assertEquals(6, leaderList.getAdapter().getCount());

		Activity filter = open(base, leaders.findViewById(R.id.imgLeagueLogo));
		ListView leagues = (ListView) filter.findViewById(R.id.lstLeagues);
		// Five rows: two section headers around the leagues, with KL and BC preferred and TL under
		// the other leagues.
		assertEquals(5, leagues.getAdapter().getCount());
		assertEquals("Preferred leagues|", row(leagues, 0));
		assertEquals("KL|", row(leagues, 1));
		assertEquals("BC|", row(leagues, 2));
		assertEquals("Other leagues|", row(leagues, 3));
		assertEquals("TL|", row(leagues, 4));
		assertEquals(R.drawable.ic_checkbox_active, checkbox(leagues.getAdapter().getView(1, null, leagues), R.id.imgLeagueActive));
		assertEquals(R.drawable.ic_checkbox_passive, checkbox(leagues.getAdapter().getView(2, null, leagues), R.id.imgLeagueActive));

		// Tapping the current league keeps the screen open.
		leagues.performItemClick(null, 1, 10);
		// The id 10 passed with the tap is KL, the league the tabs already show.
		assertFalse(filter.isFinishing());

		// Id 11 (BC) differs from the current league, so the filter finishes; settle() runs the
		// work that tap started before the main screen is resumed.
		leagues.performItemClick(null, 2, 11);
		assertTrue(filter.isFinishing());
		AppHost.settle();
		backToBase();

		// The cup has no statistics, stages or standings; the tabs show its teams and its title.
		assertEquals(1, leaderList.getAdapter().getCount());
		// Only the search row is left on the leaders tab (count 1) after the switch to the cup;
		// the other tabs are then visited to see that they switched too.
		base.findViewById(R.id.btnTeams).performClick();
		AppHost.settle();
		assertEquals("Teams\nKalnų ožiai\nUosto jūreiviai\n", AppHost.texts(fragment(TeamsListFragment.class)));
		base.findViewById(R.id.btnStandings).performClick();
		AppHost.settle();
		View standings = fragment(StandingsListFragment.class);
		assertTrue(AppHost.texts(standings).startsWith("Basketball Cup\n"));
		// With no stages, the stage button is hidden and the standings list is empty.
		assertEquals(View.GONE, standings.findViewById(R.id.btnChange).getVisibility());
		assertEquals(0, ((ListView) standings.findViewById(R.id.lstStandings)).getAdapter().getCount());
	}

	@Test
	public void teamsTabListsTheLeaguesTeamsWithTheirLogos() throws Exception {
		View teams = tab(R.id.btnTeams, TeamsListFragment.class);
		ListView list = (ListView) teams.findViewById(R.id.lstTeams);

		// Team names are listed in alphabetical order under the "Teams" heading.
		assertEquals("Teams\nEreliai\nLokiai\nStumbrai\nVilkai\n", AppHost.texts(teams));
		// Each logo is the stand-in's image, not a picture from the resources. A tap on a team: the aTappedTeam test.
		ImageView logo = (ImageView) list.getChildAt(3).findViewById(R.id.imgTeamLogo);
		// The logo can still be a resource drawable when the row is first laid out; the test waits
		// until it is not, and the assertion after the wait fails the test if the condition never
		// came true.
		AppHost.await(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() == -1);
		assertEquals(-1, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aTappedTeamShowsItsGamesAndNewsAfterTheRefreshAndLinksToThem() throws Exception {
		View teams = tab(R.id.btnTeams, TeamsListFragment.class);
		// Position 3 is Vilkai, the last of the alphabetical list, whose team id is 101.
		Activity team = openRow(base, (ListView) teams.findViewById(R.id.lstTeams), 3);
		assertTrue(texts(team).contains("|Vilkai|"));

		// Next game, live game and last game against Lokiai, the news about the team from getNews.
		assertTrue(texts(team.findViewById(R.id.vFutureGame)).endsWith("|Lokiai|"));
		// The live game shows "LIVE" in place of a score, then the opponent.
		assertEquals("LIVE|Lokiai|", texts(team.findViewById(R.id.vLiveGame)));
		assertTrue(texts(team.findViewById(R.id.vPastGame)).endsWith("56:49|Lokiai|"));
		assertTrue(texts(team.findViewById(R.id.lstNews)).startsWith("Wolves win the first game of the final|"));
		// The leaders link needs the leaders that getTeam brought.
		assertTrue(DataBase.getInstance(team).getTeam(101).isSynced());
		// The leaders link becomes visible only once team 101 is synced, as the line above
		// asserts.
		assertEquals(View.VISIBLE, team.findViewById(R.id.vTeamLeaders).getVisibility());
		// Two future and two past games: a link to all of each.
		assertEquals(View.VISIBLE, team.findViewById(R.id.vFutureGames).getVisibility());
		assertEquals(View.VISIBLE, team.findViewById(R.id.vPastGames).getVisibility());

		// Each open() call takes the next intent started by team, so the news row, the future,
		// live and past games are tapped and checked one by one in that order.
		assertEquals(NewsRelatedActivity.class, open(team, ((ViewGroup) team.findViewById(R.id.lstNews)).getChildAt(0)).getClass());
		Activity game = open(team, team.findViewById(R.id.vFutureGame));
		// Game ids: 5005 the next game, 5004 the live one, 5003 the last finished one.
		assertEquals(5005, extra(game));
		assertEquals(5004, extra(open(team, team.findViewById(R.id.vLiveGame))));
		assertEquals(5003, extra(open(team, team.findViewById(R.id.vPastGame))));
		// The roster, leaders and games links: the rosterLeadersAndGames test; comments: NewsTest.
	}

	@Test
	public void rosterLeadersAndGamesOfATeamListTheirRowsAndOpenPlayersAndGames() throws Exception {
		View teams = tab(R.id.btnTeams, TeamsListFragment.class);
		// Position 1 is Lokiai (team 103).
		Activity team = openRow(base, (ListView) teams.findViewById(R.id.lstTeams), 1);

		Activity roster = open(team, team.findViewById(R.id.vTeamComposition));
		ListView players = (ListView) roster.findViewById(R.id.lstPlayers);
		assertEquals(3, players.getAdapter().getCount());
		assertEquals("5|Marius|Butkus|G|13|", row(players, 0));
		// The first roster row opens player 1008.
		assertEquals(1008, extra(openRow(roster, players, 0)));

		Activity leaders = open(team, team.findViewById(R.id.vTeamLeaders));
		players = (ListView) leaders.findViewById(R.id.lstPlayers);
		assertEquals(6, players.getAdapter().getCount());
		// Row 1 of the team leaders is the rebounds leader, with a 10.0 average.
		assertEquals("Andrius|Žemaitis|Rebounds|10.0|", row(players, 1));
		assertEquals(1007, extra(openRow(leaders, players, 1)));

		// Lokiai were team B of the final's first game: the score reads from their side.
		Activity past = open(team, team.findViewById(R.id.vPastGames));
		ListView games = (ListView) past.findViewById(R.id.lstGames);
		assertEquals(2, games.getAdapter().getCount());
		// Past game 5003 shows 56:49 on Vilkai's team screen and 49:56 here: the first number is
		// the score of the team whose games are listed.
		assertTrue(row(games, 0).endsWith("|Vilkai|49:56|"));
		assertEquals(5003, extra(openRow(past, games, 0)));

		Activity future = open(team, team.findViewById(R.id.vFutureGames));
		games = (ListView) future.findViewById(R.id.lstGames);
		assertEquals(2, games.getAdapter().getCount());
		assertTrue(row(games, 0).endsWith("|Vilkai|"));
		// The first future game is 5005, the same as the team screen's next game.
		assertEquals(5005, extra(openRow(future, games, 0)));
	}

	@Test
	public void aTeamsNewsRowBuildsAndTheRosterClosesItsCursorsAfterResumesAndDestroy() throws Exception {
		View teams = tab(R.id.btnTeams, TeamsListFragment.class);
		TeamActivity team = (TeamActivity) openRow(base, (ListView) teams.findViewById(R.id.lstTeams), 3);
		// A news row built from the values the refresh stores (no screen calls setNewsView yet).
		ContentValues news = new ContentValues();
		// Only id, title and screenshot are put; setNewsView must build a row from these values
		// alone.
		news.put("id", 7001L);
		news.put("title", "Wolves win");
		news.put("screenshot", "");
		team.setNewsView(news);

		Activity roster = open(team, team.findViewById(R.id.vTeamComposition));
		Instrumentation instrumentation = ReflectionHelpers.getField(roster, "mInstrumentation");
		// Three pause and resume cycles; the roster must still show its three players, and the
		// count of unclosed results tagged "TeamCompositionActivity.setData" must be 0 once the
		// screen is destroyed.
		for (int i = 0; i < 3; i++) {
			instrumentation.callActivityOnPause(roster);
			instrumentation.callActivityOnResume(roster);
		}
		AppHost.settle();
		assertEquals(3, ((ListView) roster.findViewById(R.id.lstPlayers)).getAdapter().getCount());
		// Teardown goes through pause, stop and destroy in the order Android uses.
		instrumentation.callActivityOnPause(roster);
		instrumentation.callActivityOnStop(roster);
		instrumentation.callActivityOnDestroy(roster);
		assertEquals(0, AppHost.unclosed("TeamCompositionActivity.setData"));
	}

	@Test
	public void leadersScreenWithTheTabHostShowsThePointsLeaders() throws Exception {
		// The main screen is set up through the leaders tab, then LeadersListFragmentNEW is added
		// on top into android.R.id.content; fragment() finds it by its class.
		tab(R.id.btnLeaders, LeadersListFragment.class);
		((FragmentActivity) base).getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new LeadersListFragmentNEW()).commit();
		AppHost.settle();
		ListView list = (ListView) fragment(LeadersListFragmentNEW.class).findViewById(R.id.lstLeaders);
		assertEquals(6, list.getAdapter().getCount());
		// Same first leader as the leaders tab shows for points.
		assertEquals("1|Jonas|Petraitis|Vilkai|25.5|", row(list, 1));
	}

	@Test
	public void leadersTabSwitchesTheLeaderTypeAndATapOpensThePlayer() throws Exception {
		View leaders = tab(R.id.btnLeaders, LeadersListFragment.class);
		ListView list = (ListView) leaders.findViewById(R.id.lstLeaders);

		// The search row, then the five leaders of the type.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("1|Jonas|Petraitis|Vilkai|25.5|", row(list, 1));
		// first[i] is the expected row 1 after clicking toggles[i]: rebounds, assists, then
		// efficiency.
		String[] first = {"1|Andrius|Žemaitis|Lokiai|10.0|", "1|Paulius|Žukauskas|Vilkai|7.0|", "1|Andrius|Žemaitis|Lokiai|26.0|"};
		int[] toggles = {R.id.tglReb, R.id.tglAss, R.id.tglEff};
		for (int i = 0; i < toggles.length; i++) {
			leaders.findViewById(toggles[i]).performClick();
			AppHost.settle();
			assertEquals(first[i], row(list, 1));
		}

		// The list is still on efficiency after the loop, so row 2 is that type's second place; id
		// 1001 is also the points leader opened in the player test.
		Activity player = openRow(base, list, 2);
		assertEquals(PlayerActivity.class, player.getClass());
		assertEquals(1001, extra(player));
	}

	@Test
	public void leaderSearchKeepsThePlayersMatchingEveryWordAsTheyAreWritten() throws Exception {
		View leaders = tab(R.id.btnLeaders, LeadersListFragment.class);
		ListView list = (ListView) leaders.findViewById(R.id.lstLeaders);
		EditText query = (EditText) leaders.findViewById(R.id.edtQuery);
		// Each case pairs a query with the expected row 1, or with null when only the search row
		// may remain: words match in any order and case, a query whose other word matches no one
		// drops the player, and "zemaitis" must find Žemaitis as "Žemaitis" does.
		String[][] cases = {{"PETR jon", "1|Jonas|Petraitis|Vilkai|25.5|"}, {"jonas kazlauskas", null}, {"o'neil", null},
				{"Žemaitis", "2|Andrius|Žemaitis|Lokiai|25.0|"}, {"zemaitis", "2|Andrius|Žemaitis|Lokiai|25.0|"}};
		for (String[] each : cases) {
			query.setText(each[0]);
			AppHost.settle();
			// The query is the assertion message, so a failure names the case.
			assertEquals(each[0], each[1] == null ? 1 : 2, list.getAdapter().getCount());
			if (each[1] != null) {
				assertEquals(each[1], row(list, 1));
			}
		}

		// btnDone brings back the full list of the search row plus five leaders.
		leaders.findViewById(R.id.btnDone).performClick();
		AppHost.settle();
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void playerShowsTheSeasonFromGetPlayerAndItsGamesOpenTheGame() throws Exception {
		View leaders = tab(R.id.btnLeaders, LeadersListFragment.class);
		// Row 1 on the points tab is player 1001.
		Activity player = openRow(base, (ListView) leaders.findViewById(R.id.lstLeaders), 1);

		assertTrue(texts(player).startsWith("Player|7|Jonas|Petraitis|G|24|1.91|Ereliai|25.5|5.0|4.5|23.0|2.5|33.0|Game by game|"));
		// The player is marked synced once the screen has its getPlayer data.
		assertTrue(DataBase.getInstance(player).getPlayerItem(1001).isSynced());
		ViewGroup games = (ViewGroup) player.findViewById(R.id.lstGameByGame);
		assertEquals(2, games.getChildCount());
		assertTrue(texts(games.getChildAt(0)).endsWith("|Lokiai|26|4|5|"));
		// Tapping the first game-by-game row opens game 5003.
		Activity game = open(player, games.getChildAt(0));
		assertEquals(GameActivity.class, game.getClass());
		assertEquals(5003, extra(game));
	}

	@Test
	public void screensOfAnUnknownTeamOrPlayerClose() throws Exception {
		for (Class<?> type : new Class<?>[] {TeamActivity.class, TeamCompositionActivity.class, TeamLeadersActivity.class,
				PlayerActivity.class}) {
			// Id 999 belongs to no team or player; each of the four screens must be finishing
			// right after it starts.
			Activity screen = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", 999L));
			assertTrue(type.getSimpleName(), screen.isFinishing());
		}
	}

	/**
	 * Overload for a single view, used for parts of a screen such as the game boxes and the news
	 * list.
	 */
	private static String texts(View view) {
		return AppHost.texts(view).replace('\n', '|');
	}
}
