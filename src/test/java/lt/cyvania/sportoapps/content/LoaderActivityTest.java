/*
 * Exercises the start-up sync of LoaderActivity: a first launch, a later launch, a league saved in
 * preferences, no connection, and a changed app version. setUp resets the database, starts the web
 * service and records how many requests WebServiceStub has logged, so each test reads only its own
 * requests through sent(). The package-visible helpers sent and goOffline are also used by the
 * other tests in this package. Results are checked in DataBase, in the SportoTvPref shared
 * preferences and in the query strings of the logged requests. In those queries the stamp
 * parameter shows whether a sync is full (0) or incremental (the stored timestamp).
 */
package lt.cyvania.sportoapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import lt.cyvania.sportoapps.AppHost;
import lt.cyvania.sportoapps.BaseActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppPreferences;
import webservicestub.WebServiceStub;

/**
 * Start and sync (LoaderActivity) against the web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderActivityTest {

	private Application app;
	/**
	 * Size of the request log when the test began; sent(mark, ...) skips everything logged before
	 * it.
	 */
	private int mark;

	@Before
	public void setUp() throws Exception {
		AppHost.resetDataBase();
		app = RuntimeEnvironment.getApplication();
		AppHost.startWebService();
		mark = WebServiceStub.requests.size();
	}

	/** The requests of this test to one web-service method (one copy: image requests may still come in). */
	static List<String> sent(int mark, String method) {
		// The log is copied first because requests can still be appended while it is read; subList
		// then indexes the copy from mark to its end.
		List<String> all = new ArrayList<String>(WebServiceStub.requests);
		List<String> out = new ArrayList<String>();
		for (String request : all.subList(mark, all.size())) {
			// Matching the path up to a trailing "?" keeps a method whose name only starts with
			// the requested one from being counted.
			if (request.startsWith("/sports-tv/" + method + "?")) {
				out.add(request);
			}
		}
		return out;
	}

	static void goOffline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a disconnected Wi-Fi network through the ConnectivityManager
		// shadow, so the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void firstLaunchSyncsEverythingAndOpensTheLeagueChoice() throws Exception {
		Activity screen = AppHost.run(new Intent(app, LoaderActivity.class));

		assertEquals(MyLeaguesActivity.class, screen.getClass());
		DataBase db = DataBase.getInstance(app);
		assertEquals(2, db.getSports().getCount());
		assertTrue(db.getNews().getCount() > 0);
		// With no league saved, the filter league is 10; the next test shows that a saved league
		// replaces it.
		assertEquals(10, AppCursor.getLong(db.getFilterLeague(), "id"));
		assertTrue(db.getLeaders(0).getCount() > 0);
		// is_db_initialized in SportoTvPref marks a finished first sync; the offline tests set it
		// or check that it is absent.
		assertTrue(app.getSharedPreferences("SportoTvPref", Context.MODE_PRIVATE).getBoolean("is_db_initialized", false));
		// Everything is asked for from the start, in the device's language.
		assertTrue(sent(mark, "getCoreData").get(0).contains("stamp=0&"));
		assertTrue(sent(mark, "getData").get(0).contains("languageID=en&stamp=0&"));
		assertTrue(sent(mark, "getNews").get(0).contains("stamp=0&"));
		// Leaders are asked for the filter league, which is why leagueID=10 matches the filter
		// league asserted above.
		assertTrue(sent(mark, "getPlayersStatistics").get(0).contains("leagueID=10&"));
	}

	@Test
	public void aLeagueSavedByTheLeagueFilterIsTheOneFilteredAndItsLeadersSynced() throws Exception {
		new AppPreferences(app).saveLeagueId("20");

		AppHost.run(new Intent(app, LoaderActivity.class));

		assertEquals(20, AppCursor.getLong(DataBase.getInstance(app).getFilterLeague(), "id"));
		assertTrue(sent(mark, "getPlayersStatistics").get(0).contains("leagueID=20&"));
	}

	@Test
	public void laterLaunchSyncsOnlyWhatChangedAndOpensTheMainScreen() throws Exception {
		AppHost.run(new Intent(app, LoaderActivity.class));
		Cursor config = DataBase.getInstance(app).getConfig();
		// Timestamps stored by the first sync; the second launch must send them back as its stamp
		// values.
		long core = AppCursor.getLong(config, "core_timestamp");
		long data = AppCursor.getLong(config, "data_timestamp");
		config.close();
		// A second mark, so only the requests of the second launch are checked.
		int second = WebServiceStub.requests.size();

		Activity screen = AppHost.run(new Intent(app, LoaderActivity.class));

		assertEquals(BaseActivity.class, screen.getClass());
		assertTrue(core > 0 && data > 0);
		assertTrue(sent(second, "getCoreData").get(0).contains("stamp=" + core + "&"));
		assertTrue(sent(second, "getData").get(0).contains("stamp=" + data + "&"));
		// getNews sends data_timestamp back; it has no timestamp of its own in the config.
		assertTrue(sent(second, "getNews").get(0).contains("stamp=" + data + "&"));
	}

	@Test
	public void withoutConnectionTheFirstLaunchSaysSoAndCloses() throws Exception {
		goOffline(app);

		Activity screen = AppHost.run(new Intent(app, LoaderActivity.class));

		// With no earlier sync, the launch stays on LoaderActivity and finishes, and no
		// is_db_initialized entry is written.
		assertEquals(LoaderActivity.class, screen.getClass());
		assertTrue(screen.isFinishing());
		assertEquals(app.getString(R.string.error_internet_connection_is_required), ShadowToast.getTextOfLatestToast());
		assertFalse(app.getSharedPreferences("SportoTvPref", Context.MODE_PRIVATE).contains("is_db_initialized"));
	}

	@Test
	public void withoutConnectionALaterLaunchSaysSoAndGoesOn() throws Exception {
		// A database synced before: the launch goes on to a screen (here the league choice, as the
		// stand-in still answers) instead of closing.
		app.getSharedPreferences("SportoTvPref", Context.MODE_PRIVATE).edit().putBoolean("is_db_initialized", true).commit();
		// The network is taken down after the preference is written, so only the connection check
		// fails.
		goOffline(app);

		Activity screen = AppHost.run(new Intent(app, LoaderActivity.class));

		assertEquals(MyLeaguesActivity.class, screen.getClass());
		assertEquals(app.getString(R.string.error_internet_connection_is_required), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewAppVersionResetsTheDatabaseOnce() throws Exception {
		AppPreferences prefs = new AppPreferences(app);
		prefs.saveAppVersionName("1.0");
		DataBase db = DataBase.getInstance(app);
		// Old rows and a non-zero core timestamp are planted so that the effect of the reset can
		// be seen.
		db.getWritableDatabase().execSQL("INSERT INTO sports (id, title) VALUES (1, 'Old')");
		db.updateConfig("core_timestamp", 111);
		db.updateConfig("language", "lt");

		// Only create is driven, and the asserts below show that the version check and the reset
		// have already happened by then.
		Robolectric.buildActivity(LoaderActivity.class).create();

		assertEquals(0, db.getSports().getCount());
		assertEquals(0, AppCursor.getLong(db.getConfig(), "core_timestamp"));
		// The chosen language stays.
		assertEquals("lt", db.getConfigString("language"));
		assertTrue(prefs.getIsNewsRefresh());
		// The stored version name is replaced with the running app's, so the next create sees no
		// change.
		assertEquals("1.3.04", prefs.getAppVersionName());

		// Second pass: a new timestamp and a cleared news flag must both survive, which shows the
		// reset runs only when the version changes.
		db.updateConfig("core_timestamp", 222);
		prefs.saveIsNewsRefresh(false);
		Robolectric.buildActivity(LoaderActivity.class).create();

		assertEquals(222, AppCursor.getLong(db.getConfig(), "core_timestamp"));
		assertFalse(prefs.getIsNewsRefresh());
	}
}
