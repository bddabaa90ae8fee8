package lt.cyvania.sportoapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.cyvania.sportoapps.AppHost;
import lt.cyvania.sportoapps.BaseActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.views.BannerView;
import webservicestub.WebServiceStub;

/**
 * The main screen (BaseActivity) on a later launch against the web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// Runs before the launch, so the screen opens this test's database and not an instance
		// left from an earlier test.
		AppHost.resetDataBase();
		app = RuntimeEnvironment.getApplication();
	}

	/** Whether the loop's runnable is waiting in its handler. */
	private static boolean pending(BaseActivity base, String handler, String runnable) throws Exception {
		Field h = BaseActivity.class.getDeclaredField(handler);
		Field r = BaseActivity.class.getDeclaredField(runnable);
		h.setAccessible(true);
		r.setAccessible(true);
		// The field names must match BaseActivity's; a rename throws NoSuchFieldException.
		return ((Handler) h.get(base)).hasCallbacks((Runnable) r.get(base));
	}

	@Test
	public void mainScreenHasFiveTabsTheBannerAndRefreshesWhileShown() throws Exception {
		// The first run is the first launch. The second run is the later launch this test checks.
		AppHost.run(new Intent(app, LoaderActivity.class));
		// Requests from the first launch are skipped: only those after mark are counted below.
		int mark = WebServiceStub.requests.size();
		BaseActivity base = (BaseActivity) AppHost.run(new Intent(app, LoaderActivity.class));

		ViewPager pager = (ViewPager) base.findViewById(R.id.vContentHolder);
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(base.findViewById(R.id.btnNews).isSelected());
		// The News tab leads to About and to the league settings.
		AppHost.find(base.getWindow().getDecorView(), R.id.btnAbout).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
		AppHost.find(base.getWindow().getDecorView(), R.id.btnSettings).performClick();
		assertEquals(SettingsLeaguesActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());

		base.findViewById(R.id.btnStandings).performClick();
		AppHost.settle();
		// Standings is pager page 2, counting from 0.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(base.findViewById(R.id.btnStandings).isSelected());
		assertFalse(base.findViewById(R.id.btnNews).isSelected());

		// The full-screen banner shows, its impression is logged and a tap opens its link.
		View banner = base.findViewById(R.id.banner_holder);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Only requests from the second launch count here, and the impression is logged exactly
		// once.
		assertEquals(1, Collections.frequency(LoaderActivityTest.sent(mark, "log"), "/sports-tv/log?banner=full"));
		banner.performClick();
		Intent link = shadowOf(base).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().endsWith("/page/promo"));
		// It closes by itself after auto_close (5 s).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, banner.getVisibility());

		// Both loops wait for their next run while the screen shows, and stop when it leaves.
		assertTrue(pending(base, "mDataHandler", "mDataUpdater"));
		assertTrue(pending(base, "mLiveHandler", "mLiveUpdater"));
		// Pausing must remove both pending runnables, or the loops would keep running off screen.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(base);
		assertFalse(pending(base, "mDataHandler", "mDataUpdater"));
		assertFalse(pending(base, "mLiveHandler", "mLiveUpdater"));

		// Back on the screen the banner shows again, and its close button closes it.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(base);
		AppHost.settle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		base.findViewById(R.id.banner_close).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		// A banner view with a link opens it when tapped.
		BannerView bannerView = new BannerView(base);
		// This view is built outside any layout; setLink alone is enough for the tap to open the
		// link.
		bannerView.setLink("http://example.com/page/promo");
		bannerView.performClick();
		assertEquals("http://example.com/page/promo", shadowOf(base).getNextStartedActivity().getDataString());
	}

	@Test
	public void aPauseDuringARefreshLeavesOneRefreshLoopAndTheRefreshClosesItsCursors() throws Exception {
		AppHost.run(new Intent(app, LoaderActivity.class));
		BaseActivity base = (BaseActivity) AppHost.run(new Intent(app, LoaderActivity.class));

		// The refresh is due (data_refresh_seconds 60) and its task is under way when the screen pauses and resumes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(base);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(base);
		// The refresh task sat on the paused executor through the pause and resume; settle
		// finishes it only now.
		AppHost.settle();

		int mark = WebServiceStub.requests.size();
		// One more interval: a doubled loop would send two getData requests within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		AppHost.settle();
		assertEquals(1, LoaderActivityTest.sent(mark, "getData").size());
		// CloseGuard must report no cursor left open by the refresh task.
		assertEquals(0, AppHost.unclosed("BaseActivity$DataUpdateTask.doInBackground"));
	}
}
