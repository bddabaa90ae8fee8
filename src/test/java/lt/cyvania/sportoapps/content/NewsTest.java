package lt.cyvania.sportoapps.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		Field instance = AppDataBase.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void explore() throws Exception {
		AppHost.run(new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class));
		Activity base = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class));
		AppHost.settle();
		ListView list = (ListView) find(base.getWindow().getDecorView(), R.id.lstNews);
		System.out.println("LIST count=" + list.getAdapter().getCount() + " children=" + list.getChildCount());
		System.out.println(AppHost.texts((View) list.getParent()));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println("ROW " + i + " tag=" + row.getTag() + " id=" + list.getItemIdAtPosition(i) + " vis=" + row.getVisibility() + "\n" + AppHost.texts(row));
		}
		base.findViewById(R.id.imgBannerNews).performClick();
		AppHost.settle();
		System.out.println("BANNER NEWS -> " + shadowOf(base).getNextStartedActivity());
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		System.out.println("HEADER BANNER -> " + shadowOf(base).getNextStartedActivity());
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		System.out.println("GAME ROW -> " + shadowOf(base).getNextStartedActivity());
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		Intent news = shadowOf(base).getNextStartedActivity();
		System.out.println("NEWS ROW -> " + news + " " + news.getExtras());
		find(base.getWindow().getDecorView(), R.id.list_header).performClick();
		System.out.println("NEXT -> " + shadowOf(base).getNextStartedActivity());
		Activity na = AppHost.run(news);
		System.out.println("NEWS: " + na.getClass().getSimpleName() + " finishing=" + na.isFinishing() + "\n" + AppHost.texts(na.getWindow().getDecorView()));
		android.webkit.WebView web = (android.webkit.WebView) na.findViewById(R.id.txtNewsContent);
		System.out.println("WEB: " + shadowOf(web).getLastLoadData());
		na.findViewById(R.id.btnComments).performClick();
		AppHost.settle();
		Intent comments = shadowOf(na).getNextStartedActivity();
		System.out.println("COMMENTS -> " + comments);
		Activity ca = AppHost.run(comments);
		System.out.println("COMMENTS: " + ca.getClass().getSimpleName() + " finishing=" + ca.isFinishing() + "\n" + AppHost.texts(ca.getWindow().getDecorView()));
		web = (android.webkit.WebView) ca.findViewById(R.id.webComments);
		System.out.println("CWEB: " + shadowOf(web).getLastLoadDataWithBaseURL());
		if (shadowOf(web).getLastLoadDataWithBaseURL() != null) System.out.println("CWEB data: " + shadowOf(web).getLastLoadDataWithBaseURL().data);

		ca.findViewById(R.id.btnLogout).performClick();
		AppHost.settle();
		System.out.println("AFTER LOGOUT: " + shadowOf(web).getLastLoadDataWithBaseURL().data.length());
		Intent video = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("id", 7002L);
		Activity va = AppHost.run(video);
		System.out.println("VIDEO: " + AppHost.texts(va.getWindow().getDecorView()));
		com.google.android.youtube.player.YouTubePlayerSupportFragment f = ((NewsActivity) va).youTubePlayerFragment;
		System.out.println("FRAG " + f + " view vis " + (f == null ? null : f.getView().getVisibility()));
		System.out.println("VWEB: " + shadowOf((android.webkit.WebView) va.findViewById(R.id.txtNewsContent)).getLastLoadData().data);
		Activity ng = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), NextGamesActivity.class));
		ListView gl = (ListView) ng.findViewById(R.id.lstGames);
		System.out.println("NEXT: count=" + gl.getAdapter().getCount() + "\n" + AppHost.texts(ng.getWindow().getDecorView()));
		gl.performItemClick(gl.getChildAt(0), 0, gl.getItemIdAtPosition(0));
		System.out.println("NEXT ROW -> " + shadowOf(ng).getNextStartedActivity().getExtras());
		Activity rn = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), RelatedNewsActivity.class).putExtra("id", 101L).putExtra("type", 101));
		ListView rl = (ListView) rn.findViewById(R.id.lstNews);
		System.out.println("RELATED: count=" + rl.getAdapter().getCount() + "\n" + AppHost.texts(rn.getWindow().getDecorView()));
		Activity game = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("id", 5003L));
		System.out.println("GAME: " + game.getClass().getSimpleName() + "\n" + AppHost.texts(game.findViewById(R.id.lstNews)));
		ViewGroup gnews = (ViewGroup) game.findViewById(R.id.lstNews);
		if (gnews.getChildCount() > 0) {
			gnews.getChildAt(0).performClick();
			Intent rel = shadowOf(game).getNextStartedActivity();
			System.out.println("GAME NEWS -> " + rel + " " + rel.getExtras());
			Activity nr = AppHost.run(rel);
			System.out.println("NEWSREL: " + nr.getClass().getSimpleName() + "\n" + AppHost.texts(nr.getWindow().getDecorView()));
			System.out.println("NRWEB: " + shadowOf((android.webkit.WebView) nr.findViewById(R.id.txtNewsContent)).getLastLoadData().data);
			nr.findViewById(R.id.btnComments).performClick();
			System.out.println("NR COMMENTS -> " + shadowOf(nr).getNextStartedActivity());
		}
		game.findViewById(R.id.btnComments).performClick();
		Intent gc = shadowOf(game).getNextStartedActivity();
		Activity gca = AppHost.run(gc);
		System.out.println("GAMECOMMENTS: " + gca.getClass().getSimpleName() + " " + gca.isFinishing() + "\n" + AppHost.texts(gca.getWindow().getDecorView()));
		System.out.println("GCWEB: " + shadowOf((android.webkit.WebView) gca.findViewById(R.id.webComments)).getLastLoadDataWithBaseURL().data);
		Activity tca = AppHost.run(new Intent(RuntimeEnvironment.getApplication(), TeamCommentsActivity.class).putExtra("id", 101L));
		System.out.println("TEAMCOMMENTS: " + tca.isFinishing() + "\n" + AppHost.texts(tca.getWindow().getDecorView()));
		System.out.println("TCWEB: " + shadowOf((android.webkit.WebView) tca.findViewById(R.id.webComments)).getLastLoadDataWithBaseURL());
	}

	static View find(View v, int id) {
		if (v.getId() == id && v.isShown()) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View l = find(((ViewGroup) v).getChildAt(i), id);
			if (l != null) return l;
		}
		return null;
	}
}
