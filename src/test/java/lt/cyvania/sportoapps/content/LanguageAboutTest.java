/*
 * Drives the About and language-selection screens through Robolectric, with AppHost running each
 * activity, and then checks the stored config, the preferences and the requests logged in
 * WebServiceStub. Each test starts from a database that setUp resets. tearDown puts back the JVM
 * default locale captured when the test instance was built and resets AppActivity's date patterns,
 * so a language chosen in one test cannot carry into the next. The language test uses
 * LoaderActivityTest.sent to read only the requests made by its relaunch.
 */
package lt.cyvania.sportoapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.cyvania.sportoapps.AppHost;
import lt.cyvania.sportoapps.BaseActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppPreferences;
import lt.cyvania.sportoapps.utils.AppTime;
import webservicestub.WebServiceStub;

/**
 * About (AboutActivity) and the language choice (LanguageSelectActivity) against the web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageAboutTest {

	private Application app;
	/**
	 * Captured when the instance is built, before any test changes the default, so tearDown can
	 * restore it.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		AppHost.resetDataBase();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The choice sets the JVM's default locale.
		Locale.setDefault(locale);
		// Runs after the locale is restored, so any date formats built later follow the original
		// default.
		AppActivity.DatePatterns.resetFormats();
	}

	@Test
	public void aboutShowsItsTextAndTheWayToTheLanguageChoice() throws Exception {
		AboutActivity about = (AboutActivity) AppHost.run(new Intent(app, AboutActivity.class));

		assertEquals(app.getString(R.string.title_about), ((TextView) about.findViewById(R.id.txtHeaderTitle)).getText());
		assertEquals(app.getString(R.string.text_about), ((TextView) about.findViewById(R.id.txtAbout)).getText().toString());
		about.findViewById(R.id.vLanguageSelect).performClick();
		// The click only queues an intent in the shadow, so the next started activity is inspected
		// and not run.
		assertEquals(LanguageSelectActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void choosingALanguageStoresItRestartsAndSyncsInIt() throws Exception {
		AppHost.run(new Intent(app, LoaderActivity.class));
		// League 11 is unsubscribed before the language change, so the checks below can show that
		// the relaunch keeps it that way.
		DataBase.getInstance(app).setLeagueSubscribe(11, false);
		LanguageSelectActivity screen = (LanguageSelectActivity) AppHost.run(new Intent(app, LanguageSelectActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.lstLanguages);
		// The eight supported languages, the current one (the device's) marked.
		assertEquals(8, list.getAdapter().getCount());
		// Row 7 is built through the adapter's getView instead of getChildAt, so the check does
		// not depend on which rows the ListView has laid out.
		assertEquals("Lithuanian\nOFF\n", AppHost.texts(list.getChildAt(0)));
		assertEquals("English\nON\n", AppHost.texts(list.getAdapter().getView(7, null, list)));

		list.performItemClick(list.getChildAt(0), 0, 0);

		assertEquals("lt", AppCursor.getString(DataBase.getInstance(app).getConfig(), "language"));
		assertTrue(screen.isFinishing());
		AppPreferences prefs = new AppPreferences(app);
		assertEquals("11,", prefs.getSelectedLeagues());
		Intent launch = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoaderActivity.class.getName(), launch.getComponent().getClassName());
		// Empties the queue of started intents; only the first intent, kept in launch above, is
		// run.
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// restart() runs twice (from the row's toggle and from the tap); one launch is followed.
		}
		// Marked after the queue is emptied, so sent(mark, ...) sees only what the relaunch asks
		// for.
		int mark = WebServiceStub.requests.size();

		Activity next = AppHost.run(launch);

		// The relaunch syncs everything again in the new language, keeps the unsubscribed league and
		// skips the league choice.
		assertEquals(BaseActivity.class, next.getClass());
		// stamp=0 together with languageID=lt shows that the core data is fetched again from
		// scratch in the new language.
		assertTrue(LoaderActivityTest.sent(mark, "getCoreData").get(0).contains("languageID=lt&stamp=0&"));
		assertEquals("Krepšinis", DataBase.getInstance(app).getSportList().get(0).getTitle());
		assertFalse(DataBase.getInstance(app).getLeague(11).isSubscribed());
		assertFalse(prefs.getIsLanguageRefresh());
	}

	@Test
	public void relativeTimesAreWordedInTheChosenLanguage() {
		Locale.setDefault(new Locale("cs"));
		// 5 * 60 * 1000 = 300000 ms is passed with the default locale set to cs; tearDown restores
		// the locale afterwards.
		assertEquals("5 min. ago", AppTime.getRelativeTimeSpanString(app, 5 * 60 * 1000L).toString());
	}
}
