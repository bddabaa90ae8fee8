package lt.cyvania.sportoapps.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.cyvania.sportoapps.AppHost;
import lt.cyvania.sportoapps.BaseActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.utils.AppDataBase;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	@Before
	public void setUp() throws Exception {
		Field instance = AppDataBase.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void explore2() throws Exception {
		AppHost.run(new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class));
		Activity game = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("id", 5003L));
		android.widget.LinearLayout news = (android.widget.LinearLayout) game.findViewById(R.id.lstNews);
		news.getChildAt(0).performClick();
		Intent n = shadowOf(game).getNextStartedActivity();
		System.out.println("NEWS -> " + n + " " + n.getExtras());
		Activity a = AppHost.run(n);
		System.out.println("NEWSREL " + a.getClass().getSimpleName() + ":\n" + AppHost.texts(a.getWindow().getDecorView()));
		for (Class<?> c : new Class<?>[] {GameStatsActivity.class, GameLeadersActivity.class, BoxScoreActivity.class}) {
			a = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", 5003L));
			System.out.println("SCREEN " + a.getClass().getSimpleName() + " finishing=" + a.isFinishing() + ":\n" + AppHost.texts(a.getWindow().getDecorView()));
		}
		a = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), PlayByPlayActivity.class).putExtra("id", 5004L));
		System.out.println("PBP " + a.getClass().getSimpleName() + ":\n" + AppHost.texts(a.getWindow().getDecorView()));
		android.webkit.WebView w = (android.webkit.WebView) a.findViewById(R.id.wbPlayByPlay);
		System.out.println("PBP url " + shadowOf(w).getLastLoadedUrl());
		game = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("id", 5004L));
		game.findViewById(R.id.vGamePlayByPlay).performClick();
		System.out.println("PBP click -> " + shadowOf(game).getNextStartedActivity());
		game.findViewById(R.id.vVideoPlay).performClick();
		System.out.println("video click -> " + shadowOf(game).getNextStartedActivity());
	}

	static ListView find(View v) {
		if (v instanceof ListView && v.getId() == R.id.lstGames && v.isShown()) return (ListView) v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}
}
