/*
 * Checks the news feed on the main screen, the list of upcoming games, single news items, related
 * news and the three comment screens, each after a sync done by launching LoaderActivity through
 * AppHost. The helpers find rows by item id instead of by position, and they read what a WebView
 * was given through Robolectric's ShadowWebView, since nothing is rendered. host() cuts the
 * webservice.url system property down to scheme and host, and the tests expect that at the front
 * of banner, image and comment URLs. setUp only resets the database, so tests that skip the sync,
 * such as the closing comment screens, run against an empty store.
 */
package lt.cyvania.sportoapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import lt.cyvania.sportoapps.AppHost;
import lt.cyvania.sportoapps.BaseActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.views.RelatedNewView;

/**
 * News feed, upcoming games, reading news, related news and the comments screens, run against the
 * web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.resetDataBase();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void sync() throws Exception {
		// Launching LoaderActivity performs the sync: it fills the database from the web service
		// before the screen under test opens.
		AppHost.run(new Intent(app(), LoaderActivity.class));
	}

	private static String host() {
		return System.getProperty("webservice.url").replaceAll("^(https?://[^/]+).*$", "$1");
	}

	private static int position(ListView list, long id) {
		// Linear scan by item id; an id that is not in the adapter fails the test with an
		// AssertionError that names it.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getItemIdAtPosition(i) == id) return i;
		throw new AssertionError("no row " + id);
	}

	private static View click(ListView list, long id) {
		int position = position(list, id);
		// A fresh row is built with getView instead of taking a child, so rows outside the
		// laid-out area can still be clicked; the same row is returned for checks.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, id);
		return row;
	}

	/** The type marks and the play button that a news row shows. */
	private static String marks(View row) {
		StringBuilder out = new StringBuilder();
		// The array order fixes the order of the names in the result; trim drops the trailing
		// space, and a row with no visible mark yields "".
		for (int id : new int[] {R.id.imgNewsPlay, R.id.imgIcoVideo, R.id.imgIcoVideoLive, R.id.imgIcoPhoto, R.id.imgIcoArticle, R.id.imgIcoYoutube})
			if (row.findViewById(id).getVisibility() == View.VISIBLE) out.append(row.getResources().getResourceEntryName(id)).append(' ');
		return out.toString().trim();
	}

	private static ShadowWebView.LoadDataWithBaseURL comments(Activity activity) {
		// Returns the most recent loadDataWithBaseURL call, so any reload replaces the object that
		// the logout check compares.
		return shadowOf((WebView) activity.findViewById(R.id.webComments)).getLastLoadDataWithBaseURL();
	}

	/** How many files of the image cache (img_cache_*) the process holds open. */
	private static int openCacheFiles() {
		int open = 0;
		// Walks this process's descriptors under /proc/self/fd and resolves each link, which
		// relies on a Linux-style /proc.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor can close between the listing and the reading of its link, so that
				// IOException is ignored and the entry counts as not open.
				open += Files.readSymbolicLink(fd.toPath()).toString().contains("img_cache_") ? 1 : 0;
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return open;
	}

	/** The page that a news screen hands its WebView. */
	private static ShadowWebView.LoadDataWithBaseURL page(Activity activity) {
		// Reads the article HTML from the WebView with id txtNewsContent, as last loaded.
		return shadowOf((WebView) activity.findViewById(R.id.txtNewsContent)).getLastLoadDataWithBaseURL();
	}

	@Test
	public void newsFeedShowsNewsGamesBannersAndNextGames() throws Exception {
		sync();
		Activity base = AppHost.run(new Intent(app(), BaseActivity.class));
		View root = base.getWindow().getDecorView();
		// The order below is checked only by relative positions of games 5004 and 5003 and news
		// 7001 and 7002, so items that appear or vanish between runs don't break it.
		ListView list = (ListView) AppHost.find(root, R.id.lstNews);

		// Newest first, news and games mixed (news 7005 and 7006 come and go as the stand-in runs).
		assertTrue(position(list, 5004) < position(list, 7001) && position(list, 7001) < position(list, 7002)
				&& position(list, 7002) < position(list, 5003));
		View article = click(list, 7001);
		// The row's tag holds the class name of its item, NewsClassificator for a news article.
		assertEquals(NewsClassificator.class.getSimpleName(), article.getTag());
		assertEquals("Wolves win the first game of the final\nBasketball\n3 hours ago\n", AppHost.texts(article));
		assertEquals("imgIcoArticle", marks(article));
		Intent news = shadowOf(base).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(7001, news.getLongExtra("id", 0));

		// Item 7002 is the one whose video is cued in newsItemIsFetchedStoredAndItsVideoCued.
		assertEquals("imgIcoYoutube", marks(list.getAdapter().getView(position(list, 7002), null, list)));
		// No case of the row sets a mark for a photo item (type 3).
		assertEquals("", marks(list.getAdapter().getView(position(list, 7003), null, list)));

		View game = click(list, 5003);
		// The row texts are passed as the assertion message, so a failure shows the whole row.
		assertTrue(AppHost.texts(game), AppHost.texts(game).contains("Vilkai - Lokiai\nBasketball/KL\n"));
		assertTrue(AppHost.texts(game), AppHost.texts(game).contains("56:49"));
		Intent gameIntent = shadowOf(base).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), gameIntent.getComponent().getClassName());
		assertEquals(5003, gameIntent.getLongExtra("id", 0));

		// The banner from getBanners at the top, and the stored banner heading the list.
		ImageView top = (ImageView) root.findViewById(R.id.imgBannerNews);
		assertNotNull(top.getDrawable());
		top.performClick();
		// The banner's target arrives as the data string of the started intent, built on host().
		assertEquals(host() + "/page/promo", shadowOf(base).getNextStartedActivity().getDataString());
		// Adapter position 0 is the stored banner, built as a bare ImageView whose image loads in
		// the background, hence the wait.
		ImageView stored = (ImageView) list.getAdapter().getView(0, null, list);
		AppHost.await(() -> stored.getDrawable() != null);
		assertNotNull(stored.getDrawable());
		// Once the images are in, none of the cache's files stays open.
		AppHost.await(() -> openCacheFiles() == 0);
		assertEquals(0, openCacheFiles());
		list.performItemClick(stored, 0, list.getItemIdAtPosition(0));
		assertEquals(host() + "/page/promo", shadowOf(base).getNextStartedActivity().getDataString());

		TextView count = (TextView) AppHost.find(root, R.id.txtGamesCount);
		// Five upcoming games, the same count that NextGamesActivity lists in the next test.
		assertEquals("5", count.getText().toString());
		// The list header, not a row, opens NextGamesActivity.
		AppHost.find(root, R.id.list_header).performClick();
		assertEquals(NextGamesActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bannerTappedBeforeItLoadsOpensNothing() throws Exception {
		sync();
		// The screen is built directly with setup() and tapped at once, before the banner's image
		// can arrive.
		Activity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
		base.findViewById(R.id.imgBannerNews).performClick();
		assertNull(shadowOf(base).getNextStartedActivity());
	}

	@Test
	public void nextGamesListsUpcomingGamesInTimeOrder() throws Exception {
		sync();
		Activity activity = AppHost.run(new Intent(app(), NextGamesActivity.class));
		ListView list = (ListView) activity.findViewById(R.id.lstGames);
		assertEquals(5, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		String texts = AppHost.texts(first);
		// Date and time are matched only by shape, so the assertion does not rest on when the test
		// runs.
		assertTrue(texts, texts.matches("(?s)\\d\\d/\\d\\d\n\\d\\d:\\d\\d\nEreliai\nvs\nStumbrai\nBasketball/KL\n"));
		assertTrue(AppHost.texts(list.getAdapter().getView(4, null, list)).contains("Basketball/BC"));

		list.performItemClick(first, 0, list.getItemIdAtPosition(0));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// The first row in time order is game 5006, not the lowest id.
		assertEquals(5006, intent.getLongExtra("id", 0));
	}

	@Test
	public void nextGamesOfOneSportShowTheLeagueAndAGameOfUntitledTeamsItsTitle() throws Exception {
		sync();
		DataBase db = DataBase.getInstance(app());
		// With sport 2 deleted only one sport is left, and rows then show the league alone (KL
		// instead of Basketball/KL).
		db.getWritableDatabase().execSQL("DELETE FROM sports WHERE id = ?", new Object[] {2});
		// Blank titles for teams 102 and 104 make the first game show its own title, Third place
		// game, instead of the team names.
		db.getWritableDatabase().execSQL("UPDATE teams SET title = ? WHERE id IN (102, 104)", new Object[] {""});
		Activity activity = AppHost.run(new Intent(app(), NextGamesActivity.class));
		ListView list = (ListView) activity.findViewById(R.id.lstGames);
		String texts = AppHost.texts(list.getAdapter().getView(0, null, list));
		assertTrue(texts, texts.matches("(?s)\\d\\d/\\d\\d\n\\d\\d:\\d\\d\nThird place game\nKL\n"));
		// AppHost must report zero unclosed entries for GamesAdapater.bindView after the rows are
		// bound.
		assertEquals(0, AppHost.unclosed("NextGamesActivity$GamesAdapater.bindView"));
	}

	@Test
	public void newsItemIsFetchedStoredAndItsVideoCued() throws Exception {
		sync();
		Activity activity = AppHost.run(new Intent(app(), NewsActivity.class).putExtra("id", 7001L));
		assertEquals("Wolves win the first game of the final", ((TextView) activity.findViewById(R.id.txtNewsTitle)).getText().toString());
		// The date is shown as yyyy-MM-dd HH:mm and is matched only by shape.
		assertTrue(((TextView) activity.findViewById(R.id.txtNewsDate)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		String page = page(activity).data;
		// Image URLs in the page are built from host() and carry a version parameter whose value
		// is not checked.
		assertTrue(page, page.contains("<img src=\"" + host() + "/img?f=news7001&version="));
		assertTrue(page, page.endsWith("<p>Jonas Petraitis scored 26 points.</p></body></html>"));
		NewsClassificator stored = DataBase.getInstance(app()).getNewsItem(7001);
		// Opening the item stores the fetched content, so the DataBase copy equals the page body
		// without its HTML wrapper.
		assertEquals("<p>Jonas Petraitis scored 26 points.</p>", stored.getContent());
		// An article with no video keeps the YouTube fragment hidden.
		assertEquals(View.GONE, ((NewsActivity) activity).youTubePlayerFragment.getView().getVisibility());

		Button comments = (Button) activity.findViewById(R.id.btnComments);
		// The button's label is the item's comment count.
		assertEquals("2", comments.getText().toString());
		comments.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsCommentsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7001, intent.getLongExtra("id", 0));

		NewsActivity video = (NewsActivity) AppHost.run(new Intent(app(), NewsActivity.class).putExtra("id", 7002L));
		assertEquals(View.VISIBLE, video.youTubePlayerFragment.getView().getVisibility());
		final String[] cued = new String[1];
		// The listener reads back the video id that the player has cued for item 7002.
		video.youTubePlayerFragment.initialize("", new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
				cued[0] = player.getCuedVideoId();
			}

			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
			}
		});
		assertEquals("final5003hl", cued[0]);

		// Where the YouTube player can't start, a note takes its place.
		video.onInitializationFailure(null, null);
		assertEquals(View.GONE, video.youTubePlayerFragment.getView().getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.vNoYouTube).getVisibility());
	}

	@Test
	public void relatedNewsOpensFromAGameAndFromTheRelatedList() throws Exception {
		sync();
		Activity game = AppHost.run(new Intent(app(), GameActivity.class).putExtra("id", 5003L));
		ViewGroup related = (ViewGroup) game.findViewById(R.id.lstNews);
		// Game 5003 shows two related items as plain child views, not adapter rows; the first is
		// news 7001.
		assertEquals(2, related.getChildCount());
		RelatedNewView row = (RelatedNewView) related.getChildAt(0);
		assertEquals(7001, row.getNewsId());
		assertEquals("imgIcoArticle", marks(row));
		// Tapping a related row opens NewsRelatedActivity, not NewsActivity.
		row.performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(NewsRelatedActivity.class.getName(), intent.getComponent().getClassName());

		Activity item = AppHost.run(intent);
		assertEquals("Wolves win the first game of the final", ((TextView) item.findViewById(R.id.txtNewsTitle)).getText().toString());
		String page = page(item).data;
		// The related screen wraps the content in a page with a device-width viewport.
		assertTrue(page, page.contains("<meta name=\"viewport\" content=\"width=device-width\" />"));
		assertTrue(page, page.contains("<p>Jonas Petraitis scored 26 points.</p>"));
		assertEquals("2", ((Button) item.findViewById(R.id.btnComments)).getText().toString());
		item.findViewById(R.id.btnComments).performClick();
		assertEquals(7001, shadowOf(item).getNextStartedActivity().getLongExtra("id", 0));

		// The list for team 101 is chosen by the id extra together with the RELATED_TYPE_TEAM type
		// extra.
		Activity list = AppHost.run(new Intent(app(), RelatedNewsActivity.class).putExtra("id", 101L)
				.putExtra("type", NewsClassificator.RELATED_TYPE_TEAM));
		ListView news = (ListView) list.findViewById(R.id.lstNews);
		View first = click(news, 7001);
		assertTrue(AppHost.texts(first).startsWith("Wolves win the first game of the final\n"));
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(7001, open.getLongExtra("id", 0));
	}

	@Test
	public void commentsLoadThePluginPageForTheItemAndLogoutReloads() throws Exception {
		sync();
		NewsCommentsActivity news = (NewsCommentsActivity) AppHost.run(new Intent(app(), NewsCommentsActivity.class).putExtra("id", 7001L));
		assertTrue(AppHost.texts(news.findViewById(R.id.news_info)).startsWith("Wolves win the first game of the final\n"));
		ShadowWebView.LoadDataWithBaseURL page = comments(news);
		// The comments page embeds an fb-comments element whose data-href is the item's page under
		// host().
		assertTrue(page.data, page.data.contains("<div class=\"fb-comments\" data-href=\"" + host() + "/page/news7001\""));

		// A cookie for m.facebook.com is planted so that the logout can be seen to remove it.
		CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=1");
		news.findViewById(R.id.btnLogout).performClick();
		assertNull(CookieManager.getInstance().getCookie("https://m.facebook.com"));
		// assertNotSame on the recorded load shows that the page was loaded again after logout.
		assertNotSame(page, comments(news));

		// One asset per language the screen names; any other language gets the English page.
		DataBase db = DataBase.getInstance(app());
		// fr is not one of the screen's assets and falls back to en; every other language here
		// maps to its own lang attribute.
		for (String language : new String[] {"lt", "sv", "de", "cs", "et", "lv", "ru", "en", "fr"}) {
			db.updateConfig("language", language);
			// loadHomeUrl reads the language from the config on each call, so changing the config
			// between calls is enough.
			news.loadHomeUrl();
			String data = comments(news).data;
			assertTrue(language, data.contains("<html lang=\"" + (language.equals("fr") ? "en" : language) + "\">"));
			assertTrue(language, data.contains("data-href=\"" + host() + "/page/news7001\""));
		}

		Activity gamePage = AppHost.run(new Intent(app(), GameActivity.class).putExtra("id", 5003L));
		gamePage.findViewById(R.id.btnComments).performClick();
		Activity game = AppHost.run(shadowOf(gamePage).getNextStartedActivity());
		assertEquals(GameCommentsActivity.class, game.getClass());
		// The game header lists home team, score and away team in that order.
		assertTrue(AppHost.texts(game.findViewById(R.id.game_info)).startsWith("Vilkai\n56:49\nLokiai\n"));
		assertTrue(comments(game).data.contains("data-href=\"" + host() + "/page/game5003\""));

		Activity teamPage = AppHost.run(new Intent(app(), TeamActivity.class).putExtra("id", 101L));
		teamPage.findViewById(R.id.btnComments).performClick();
		Activity team = AppHost.run(shadowOf(teamPage).getNextStartedActivity());
		assertEquals(TeamCommentsActivity.class, team.getClass());
		assertEquals("Vilkai\n", AppHost.texts(team.findViewById(R.id.team_info)));
		assertTrue(comments(team).data.contains("data-href=\"" + host() + "/page/team101\""));
	}

	@Test
	public void commentsForAnItemNotStoredClose() throws Exception {
		// No sync ran, so item 7999 and team 999 are absent; a game screen given no id extra
		// closes the same way.
		Activity news = AppHost.run(new Intent(app(), NewsCommentsActivity.class).putExtra("id", 7999L));
		assertTrue(news.isFinishing());
		Activity team = AppHost.run(new Intent(app(), TeamCommentsActivity.class).putExtra("id", 999L));
		assertTrue(team.isFinishing());
		Activity game = AppHost.run(new Intent(app(), GameCommentsActivity.class));
		assertTrue(game.isFinishing());
	}

	@Test
	public void newsItemTheServiceDoesNotServeStaysUnsynced() throws Exception {
		AppHost.startWebService();
		DataBase db = DataBase.getInstance(app());
		// A news row with no content is stored directly, without a sync, so the web service has no
		// such item to serve.
		db.setNewsData(new JSONObject("{\"is_full_refresh\": 0, \"news\": [{\"id\": 7999, \"type_id\": 1, \"sport_id\": 1,"
				+ " \"created_date\": \"201401011200\", \"title\": \"Gone\", \"screenshot_url\": null}]}"), false);
		Activity activity = AppHost.run(new Intent(app(), NewsActivity.class).putExtra("id", 7999L));
		assertFalse(activity.isFinishing());
		// The update fails, and the item is shown as it is stored.
		assertEquals("Gone", ((TextView) activity.findViewById(R.id.txtNewsTitle)).getText().toString());
		// The failed fetch leaves the screen open and the row unchanged: the stored title, an
		// empty body and empty stored content.
		assertTrue(page(activity).data, page(activity).data.endsWith("<body></body></html>"));
		assertEquals("", db.getNewsItem(7999).getContent());
	}
}
