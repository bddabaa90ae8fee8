/*
 * Walks through the first-run league and team choice and then the main screen's league settings.
 * It checks the subscriptions in DataBase and the leagues listed in later getNews requests. The
 * activities are driven by hand with ActivityController, so the loader and the main screen can be
 * paused, restarted and resumed around the screens opened from them. AppHost.settle is called
 * after each step to let background tasks finish. Whether the news are fetched again from scratch
 * shows up as stamp=0 in the request, read through lastNews and LoaderActivityTest.sent, while
 * newsIds reads the news rows of the feed to see which items remain.
 */
package lt.cyvania.sportoapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lt.cyvania.sportoapps.AppHost;
import lt.cyvania.sportoapps.BaseActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.utils.AppCursor;
import webservicestub.WebServiceStub;

/**
 * The first-run league choice (MyLeaguesActivity, MyLeagueActivity) and the main screen's league settings against
 * the web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLeaguesTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.resetDataBase();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void leagueChoiceStoresSubscriptionsAndTheNextSyncRefetchesTheNewsForThem() throws Exception {
		AppHost.startWebService();
		// From here on the background tasks run on the host's executor.
		AppHost.settle();
		// setup() takes the loader from create to resume; its next started activity is then run by
		// AppHost to get the league choice.
		ActivityController<LoaderActivity> loader = Robolectric.buildActivity(LoaderActivity.class,
				new Intent(app, LoaderActivity.class)).setup();
		AppHost.settle();
		MyLeaguesActivity leagues = (MyLeaguesActivity) AppHost.run(shadowOf(loader.get()).getNextStartedActivity());
		// The loader is paused and stopped as if the league screen covered it, so
		// restart().resume() later acts out a return to it.
		loader.pause().stop();

		assertEquals(app.getString(R.string.title_my_leagues), ((TextView) leagues.findViewById(R.id.txtHeaderTitle)).getText());
		ListView list = (ListView) leagues.findViewById(R.id.lstLeagues);
		// Child indexes count the sport headings too, so child 1 is KL and child 2 is BC in the
		// clicks below.
		assertEquals("Basketball\nKL\nAll teams\nON\nBC\nAll teams\nON\nVolleyball\nTL\nAll teams\nON\n", AppHost.texts(list));
		// BC (11) off.
		((CompoundButton) list.getChildAt(2).findViewById(R.id.btnLeagueSubscribe)).performClick();
		assertFalse(DataBase.getInstance(app).getLeague(11).isSubscribed());

		// KL (10) opens its teams; Ereliai (102) off.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		Intent intent = shadowOf(leagues).getNextStartedActivity();
		// The team screen is told which league to show by the league extra, 10 for KL.
		assertEquals(10, intent.getLongExtra("league", 0));
		MyLeagueActivity league = (MyLeagueActivity) AppHost.run(intent);
		assertEquals(app.getString(R.string.title_my_league), ((TextView) league.findViewById(R.id.txtHeaderTitle)).getText());
		ListView teams = (ListView) league.findViewById(R.id.lstTeams);
		assertEquals("Ereliai\nON\nLokiai\nON\nStumbrai\nON\nVilkai\nON\n", AppHost.texts(teams));
		((CompoundButton) teams.getChildAt(0).findViewById(R.id.btnTeamSubscribe)).performClick();
		assertFalse(DataBase.getInstance(app).getTeam(102).isSubscribed());

		// Back twice to the start screen, which syncs again and opens the main screen.
		league.onBackPressed();
		leagues.onBackPressed();
		// Marked just before the loader comes back, so only the sync after the choices is
		// inspected.
		int mark = WebServiceStub.requests.size();
		loader.restart().resume();
		AppHost.settle();

		assertEquals(BaseActivity.class.getName(), shadowOf(loader.get()).getNextStartedActivity().getComponent().getClassName());
		String news = LoaderActivityTest.sent(mark, "getNews").get(0);
		// Only leagues 10 and 20 are sent, because 11 was switched off above.
		assertTrue(news, news.contains("&leagues[]=10&leagues[]=20&screenWidth"));
		// A league was switched off, so the news are fetched anew: BC's Cup draw (7004), stored by the first sync, is gone.
		assertTrue(news, news.contains("&stamp=0&"));
		ActivityController<BaseActivity> main = Robolectric.buildActivity(BaseActivity.class, new Intent(app, BaseActivity.class)).setup();
		AppHost.settle();
		ListView feed = (ListView) AppHost.find(main.get().getWindow().getDecorView(), R.id.lstNews);
		assertTrue(newsIds(feed).contains(7001L));
		assertFalse(newsIds(feed).contains(7004L));

		// The main screen's settings: a visit alone changes nothing; KL (10) off, and the refresh on return drops its news.
		AppHost.find(main.get().getWindow().getDecorView(), R.id.btnSettings).performClick();
		Intent settings = shadowOf(main.get()).getNextStartedActivity();
		main.pause().stop();
		// The same settings intent is run and left at once; the stamp of the latest getNews then
		// shows whether a full refresh happened.
		AppHost.run(settings).onBackPressed();
		main.restart().resume();
		AppHost.settle();
		assertFalse(lastNews(mark).contains("&stamp=0&"));
		main.pause().stop();
		// The settings intent is run a second time; in its list, child 1 holds KL's switch.
		SettingsLeaguesActivity choice = (SettingsLeaguesActivity) AppHost.run(settings);
		((CompoundButton) ((ListView) choice.findViewById(R.id.lstLeagues)).getChildAt(1).findViewById(R.id.btnLeagueSubscribe)).performClick();
		choice.onBackPressed();
		main.restart().resume();
		AppHost.settle();
		// The refresh on return is only seen after the main looper is advanced by three seconds
		// and the background work settles again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppHost.settle();
		assertTrue(lastNews(mark).contains("&stamp=0&leagues[]=20&screenWidth"));
		// Only news 7003 remains in the feed after the refetch for league 20 alone.
		assertEquals(Collections.singletonList(7003L), newsIds(feed));
	}

	private static String lastNews(int mark) {
		List<String> sent = LoaderActivityTest.sent(mark, "getNews");
		// The most recent getNews since mark; if none was sent, get(-1) throws
		// IndexOutOfBoundsException.
		return sent.get(sent.size() - 1);
	}

	private static List<Long> newsIds(ListView feed) {
		List<Long> ids = new ArrayList<Long>();
		// Keeps only rows whose adapter item is a Cursor with datatype news; other items are
		// skipped, and the ids come from getItemIdAtPosition.
		for (int i = 0; i < feed.getAdapter().getCount(); i++)
			if (feed.getAdapter().getItem(i) instanceof Cursor && "news".equals(AppCursor.getString((Cursor) feed.getAdapter().getItem(i), "datatype")))
				ids.add(feed.getItemIdAtPosition(i));
		return ids;
	}
}
