package lt.cyvania.sportoapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import lt.cyvania.boxscorecomponent.Table;
import lt.cyvania.sportoapps.AppHost;
import lt.cyvania.sportoapps.BaseActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;

/**
 * The Games tab and the game screens on the stand-in's data (league 10: past games 5001-5003, live game 5004
 * with a broadcast and play-by-play pages, future games 5005-5007; box scores for 5001-5003 only).
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	@Before
	public void setUp() throws Exception {
		AppHost.resetDataBase();
		AppHost.run(new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class));
	}

	private static Activity open(Class<? extends Activity> type, long id) throws Exception {
		// The screens read the game, team or player id from the long extra "id".
		return AppHost.run(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id));
	}

	/** Clicks the view and returns the intent that the activity started. */
	private static Intent click(Activity activity, View view) throws Exception {
		view.performClick();
		AppHost.settle();
		// Null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	/** Whether the view with this id is visible within its row. */
	private static boolean shownIn(View row, int id) {
		// Walks up only as far as the row, because a recycled row may be detached and isShown
		// would then be false. The id must lie inside row, or the walk runs past it.
		for (View view = row.findViewById(id); view != row; view = (View) view.getParent())
			if (view.getVisibility() != View.VISIBLE) return false;
		return true;
	}

	/** Lets the screens' live loops (live_refresh = 10 s) tick once, and their tasks finish. */
	private static void tick() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppHost.settle();
	}

	@Test
	public void gamesTabShowsFutureFirstSwitchesByToggleAndOpensAGame() throws Exception {
		Activity base = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class));
		base.findViewById(R.id.btnGames).performClick();
		AppHost.settle();
		View root = base.getWindow().getDecorView();
		ListView list = (ListView) AppHost.find(root, R.id.lstGames);
		View tab = (View) list.getParent();
		// Climbs to the tab that holds the league logo, so the toggles are looked up in this tab
		// and not in another tab's copies.
		while (AppHost.find(tab, R.id.imgLeagueLogo) == null) {
			tab = (View) tab.getParent();
		}

		// Future games first, soonest first: 5006 (Ereliai - Stumbrai, tomorrow), then 5005 and 5007.
		assertEquals(3, list.getAdapter().getCount());
		// Item ids are game ids.
		assertEquals(5006, list.getAdapter().getItemId(0));
		assertTrue(AppHost.texts(list).startsWith("Ereliai\n"));

		click(base, AppHost.find(tab, R.id.tglPast));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(5003, list.getAdapter().getItemId(0));
		assertTrue(AppHost.texts(list).contains("Vilkai\n56:49\n"));
		View past = list.getChildAt(0);
		assertTrue(shownIn(past, R.id.imgHasVideo));
		// Tapping the checked toggle again leaves it checked.
		click(base, AppHost.find(tab, R.id.tglPast));
		assertTrue(((ToggleButton) AppHost.find(tab, R.id.tglPast)).isChecked());

		click(base, AppHost.find(tab, R.id.tglLive));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppHost.texts(list).contains("Q3\n04:12 left\n"));
		// A row recycled from the past game shows the live broadcast mark alone.
		View live = list.getAdapter().getView(0, past, list);
		assertFalse(shownIn(live, R.id.imgHasVideo));
		assertTrue(shownIn(live, R.id.imgHasVideoLive));

		// The live loop brings the clock back from getLiveGames after it was changed here.
		DataBase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"UPDATE games SET quarter = ?, time_left = ? WHERE id = ?", new Object[] {"1", "10:00", 5004});
		tick();
		tick();
		assertTrue(AppHost.texts(list).contains("Q3\n04:12 left\n"));
		// Each tick reads the refresh interval from the config and closes it.
		assertEquals(0, AppHost.unclosed("GamesListFragment.onDataUpdate"));

		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Intent game = shadowOf(base).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(5004, game.getLongExtra("id", 0));

		// Three leagues: the league logo is offered and opens the league filter.
		Intent filter = click(base, AppHost.find(tab, R.id.imgLeagueLogo));
		assertEquals(FilterLeagueActivity.class.getName(), filter.getComponent().getClassName());

		// The row recycled from the past and live games shows a future game's time again.
		click(base, AppHost.find(tab, R.id.tglFuture));
		// The past and live rows hid the time; the recycled row must show it again.
		assertTrue(shownIn(list.getAdapter().getView(0, past, list), R.id.txtGameTime));
	}

	@Test
	public void gamePageShowsAPastGameAndOpensItsScreens() throws Exception {
		Activity game = open(GameActivity.class, 5003);
		assertEquals("Vilkai", text(game, R.id.txtTeamATitle));
		assertEquals("Lokiai", text(game, R.id.txtTeamBTitle));
		assertEquals("56:49", text(game, R.id.txtResultPoints));
		// A past game shows its date; the future time and the live quarter stay hidden.
		assertTrue(shown(game, R.id.txtPastDate));
		assertFalse(shown(game, R.id.txtFutureTime));
		assertFalse(shown(game, R.id.txtHeaderLiveGameQuarter));
		// getGame brought the statistics and leaders, which show their links.
		assertTrue(shown(game, R.id.vGameStats));
		assertTrue(shown(game, R.id.vGameLeaders));

		// The replay is not on YouTube, so it opens outside in a video player.
		assertFalse(game.findViewById(R.id.fragYouTube).isShown());
		Intent video = click(game, game.findViewById(R.id.vVideoPlay));
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertTrue(video.getDataString().endsWith("/page/replay5003"));

		// The statistics, leaders, box score and comments links are followed by the tests of those screens.
		Intent teamA = click(game, game.findViewById(R.id.vTeamAClickArea));
		assertEquals(TeamActivity.class.getName(), teamA.getComponent().getClassName());
		// 101 and 103 are the ids of game 5003's two teams.
		assertEquals(101, teamA.getLongExtra("id", 0));
		assertEquals(103, click(game, game.findViewById(R.id.vTeamBClickArea)).getLongExtra("id", 0));
		// No play-by-play page for this game: the link opens nothing.
		assertEquals(null, click(game, game.findViewById(R.id.vGamePlayByPlay)));
	}

	@Test
	public void liveGameShowsItsClockAndBroadcastAndFollowsThePlayByPlay() throws Exception {
		Activity game = open(GameActivity.class, 5004);
		assertTrue(shown(game, R.id.imgGameLive));
		assertTrue(shown(game, R.id.txtHeaderLiveGameQuarter));
		// The header shows the bare quarter number, while the list row shows it as Q3.
		assertEquals("3", text(game, R.id.txtHeaderLiveGameQuarter));
		assertEquals("04:12", text(game, R.id.txtHeaderLiveGameTime));
		// No box score for this game yet: only the play-by-play cells of the two.
		assertFalse(shown(game, R.id.vGameStats));

		// The broadcast URL comes from getGameLiveVideoUrl and opens outside.
		Intent video = click(game, game.findViewById(R.id.vVideoPlay));
		assertEquals("video/*", video.getType());
		assertTrue(video.getDataString().endsWith("/page/live5004"));

		Intent intent = click(game, game.findViewById(R.id.vGamePlayByPlay));
		assertEquals(PlayByPlayActivity.class.getName(), intent.getComponent().getClassName());
		Activity playByPlay = AppHost.run(intent);
		WebView page = (WebView) playByPlay.findViewById(R.id.wbPlayByPlay);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/pbp5004"));
		assertEquals("3", text(playByPlay, R.id.txtHeaderLiveGameQuarter));

		// While live, its loop shows the clock again (from the database that getLiveGames fills).
		((TextView) playByPlay.findViewById(R.id.txtHeaderLiveGameQuarter)).setText("");
		tick();
		assertEquals("3", text(playByPlay, R.id.txtHeaderLiveGameQuarter));
	}

	@Test
	public void youTubeVideoIsCuedInThePlayer() throws Exception {
		Activity game = open(GameActivity.class, 5001);
		YouTubePlayerSupportFragment fragment = (YouTubePlayerSupportFragment) ((FragmentActivity) game)
				.getSupportFragmentManager().findFragmentById(R.id.fragYouTube);
		// For this game the YouTube fragment shows and the outside play button is hidden.
		assertTrue(fragment.getView().isShown());
		assertFalse(shown(game, R.id.vVideoPlay));
		final YouTubePlayer[] player = new YouTubePlayer[1];
		// The listener must run before initialize returns; otherwise player[0] is still null and
		// the assertion below throws.
		fragment.initialize("", new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer p, boolean restored) {
				player[0] = p;
			}

			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
			}
		});
		assertEquals("game5001rec", player[0].getCuedVideoId());
	}

	@Test
	public void gameStatsShowBothTeamsAndTheQuarters() throws Exception {
		Activity game = open(GameActivity.class, 5003);
		Activity stats = AppHost.run(click(game, game.findViewById(R.id.vGameStats)));
		ViewGroup rows = (ViewGroup) stats.findViewById(R.id.lstStats);
		assertEquals(9, rows.getChildCount());
		// Each row reads team A's value, the label, then team B's value.
		assertEquals("56\nPoints\n49\n", AppHost.texts(rows.getChildAt(0)));
		assertEquals("6\nTurnovers\n7\n", AppHost.texts(rows.getChildAt(8)));
		// The quarters are a:b pairs, each followed by a space, the last one too. 16+12+13+15 = 56
		// and 10+14+12+13 = 49 match the 56:49 result.
		assertEquals("16:10 12:14 13:12 15:13 ", text(stats, R.id.txtQuarters));
		assertEquals("City Arena", text(stats, R.id.txtArena));
	}

	@Test
	public void gameLeaderOpensThePlayer() throws Exception {
		Activity game = open(GameActivity.class, 5003);
		Activity leaders = AppHost.run(click(game, game.findViewById(R.id.vGameLeaders)));
		ViewGroup rows = (ViewGroup) leaders.findViewById(R.id.lstStats);
		assertEquals(6, rows.getChildCount());
		// The row reads: category, team A leader's names, both values, then team B leader's names.
		assertEquals("Points\nJonas\nPetraitis\n26\n25\nAndrius\nŽemaitis\n", AppHost.texts(rows.getChildAt(0)));
		Intent a = click(leaders, rows.getChildAt(0).findViewById(R.id.vTeamAClickArea));
		assertEquals(PlayerActivity.class.getName(), a.getComponent().getClassName());
		// The team A side opens player 1001 and the team B side opens 1007.
		assertEquals(1001, a.getLongExtra("id", 0));
		assertEquals(1007, click(leaders, rows.getChildAt(0).findViewById(R.id.vTeamBClickArea)).getLongExtra("id", 0));
	}

	@Test
	public void boxScoreListsBothTeamsWithTheLeagueColumnsAndOpensAPlayer() throws Exception {
		Activity game = open(GameActivity.class, 5003);
		// A first name with a leading and a doubled space still gives one initial per name.
		DataBase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"UPDATE players SET first_name = ? WHERE id = ?", new Object[] {" Tomas  Jonas", 1002});
		Activity box = AppHost.run(click(game, game.findViewById(R.id.vGameBoxScore)));
		// The table is the container's first child.
		Table table = (Table) ((ViewGroup) box.findViewById(R.id.llBoxScoreContainer)).getChildAt(0);

		// League 10 has no pf_rv and bl_ag columns.
		assertEquals("MIN\nPTS\n2PM-A\n3PM-A\nFTM-A\nOFF\nDEF\nREB\nAST\nPF\nTO\nSTL\nBLK\nEFF\n",
				AppHost.texts(table.findViewById(lt.cyvania.boxscorecomponent.R.id.llExplanation)));
		ViewGroup players = (ViewGroup) table.findViewById(lt.cyvania.boxscorecomponent.R.id.llPlayers);
		String names = AppHost.texts(players);
		// Team title, then the shirt number padded to four characters, then the initial and the
		// last name.
		assertTrue(names.startsWith("Vilkai\n7   \nJ. Petraitis\n"));
		assertTrue(names.contains("Lokiai\n11  \nA. Žemaitis\n5   \nM. Butkus\n"));
		assertTrue(names.contains("\nT. J. Kazlauskas\n"));
		ViewGroup grid = (ViewGroup) table.findViewById(lt.cyvania.boxscorecomponent.R.id.llStatistics);
		// The first player's row after the team title: 2040 s played, 7/13 two-pointers...
		assertTrue(AppHost.texts(grid.getChildAt(2)).startsWith("34:00\n26\n7/13\n2/6\n6/7\n"));

		// A tap on M. Butkus (row 14 with the borders) opens his page: the player id, not the box-score row.
		View butkus = ((ViewGroup) players.getChildAt(14)).getChildAt(1);
		assertEquals("M. Butkus", ((TextView) butkus).getText().toString());
		Intent player = click(box, butkus);
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(1008, player.getLongExtra("id", 0));

		// The header follows the grid sideways, the player column follows it down.
		table.findViewById(lt.cyvania.boxscorecomponent.R.id.scrollHorizontal).scrollTo(120, 0);
		table.findViewById(lt.cyvania.boxscorecomponent.R.id.scrollVertical).scrollTo(0, 40);
		assertEquals(120, table.findViewById(lt.cyvania.boxscorecomponent.R.id.svExplanation).getScrollX());
		assertEquals(40, table.findViewById(lt.cyvania.boxscorecomponent.R.id.svPlayers).getScrollY());
		// A tap on the grid (down and up, no move in between) moves neither.
		View scroller = table.findViewById(lt.cyvania.boxscorecomponent.R.id.scrollHorizontal);
		// Down and up at the same point, 50 ms apart, make a tap and not a drag.
		scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
		scroller.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 60, 0));
		assertEquals(120, scroller.getScrollX());
		assertEquals(40, table.findViewById(lt.cyvania.boxscorecomponent.R.id.scrollVertical).getScrollY());

	}

	@Test
	public void boxScoreOfAGameWithoutOneCloses() throws Exception {
		// The live game 5004 has no box-score rows.
		Activity box = Robolectric.buildActivity(BoxScoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BoxScoreActivity.class).putExtra("id", 5004L)).create().get();
		assertTrue(box.isFinishing());
	}

	/** A touch on the grid of the old box score at (x, y). */
	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Events from MotionEvent.obtain come from a shared pool and go back to it here.
		event.recycle();
	}

	@Test
	public void oldBoxScoreGridStaysWhereADragLeftItWhenTappedAfter() throws Exception {
		Activity box = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), BoxScoreActivity_old.class));
		View grid = box.findViewById(R.id.scrollHorizontal);
		View rows = box.findViewById(R.id.scrollVertical);
		touch(grid, MotionEvent.ACTION_DOWN, 100, 100);
		// The first MOVE at the DOWN point starts the drag; the second moves it by 40 on each axis
		// (100 to 60).
		touch(grid, MotionEvent.ACTION_MOVE, 100, 100);
		touch(grid, MotionEvent.ACTION_MOVE, 60, 60);
		touch(grid, MotionEvent.ACTION_UP, 60, 60);
		// One drag of 40 by 40 scrolls the grid sideways and the rows down by the same 40.
		assertEquals(40, grid.getScrollX());
		assertEquals(40, rows.getScrollY());

		// A tap elsewhere, without moving, leaves both where they are.
		touch(grid, MotionEvent.ACTION_DOWN, 150, 150);
		touch(grid, MotionEvent.ACTION_UP, 150, 150);
		assertEquals(40, grid.getScrollX());
		assertEquals(40, rows.getScrollY());
	}
}
