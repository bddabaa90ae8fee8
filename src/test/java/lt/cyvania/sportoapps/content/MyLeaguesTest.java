package lt.cyvania.sportoapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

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
import webservicestub.WebServiceStub;

/**
 * The first-run league choice (MyLeaguesActivity, MyLeagueActivity) against the web-service stand-in.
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
	public void firstRunChoiceStoresSubscriptionsAndTheNextSyncAsksNewsForThem() throws Exception {
		AppHost.startWebService();
		// From here on the background tasks run on the host's executor.
		AppHost.settle();
		ActivityController<LoaderActivity> loader = Robolectric.buildActivity(LoaderActivity.class,
				new Intent(app, LoaderActivity.class)).setup();
		AppHost.settle();
		MyLeaguesActivity leagues = (MyLeaguesActivity) AppHost.run(shadowOf(loader.get()).getNextStartedActivity());
		loader.pause().stop();

		assertEquals(app.getString(R.string.title_my_leagues), ((TextView) leagues.findViewById(R.id.txtHeaderTitle)).getText());
		ListView list = (ListView) leagues.findViewById(R.id.lstLeagues);
		assertEquals("Basketball\nKL\nAll teams\nON\nBC\nAll teams\nON\nVolleyball\nTL\nAll teams\nON\n", AppHost.texts(list));
		// BC (11) off.
		((CompoundButton) list.getChildAt(2).findViewById(R.id.btnLeagueSubscribe)).performClick();
		assertFalse(DataBase.getInstance(app).getLeague(11).isSubscribed());

		// KL (10) opens its teams; Ereliai (102) off.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		Intent intent = shadowOf(leagues).getNextStartedActivity();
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
		int mark = WebServiceStub.requests.size();
		loader.restart().resume();
		AppHost.settle();

		assertEquals(BaseActivity.class.getName(), shadowOf(loader.get()).getNextStartedActivity().getComponent().getClassName());
		String news = LoaderActivityTest.sent(mark, "getNews").get(0);
		assertTrue(news, news.contains("&leagues[]=10&leagues[]=20&screenWidth"));
	}
}
