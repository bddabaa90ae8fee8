/*
 * Hosts a five-page ViewPager of list fragments, with a row of tab buttons kept in step with the
 * current page, and runs two repeating background refresh loops plus a one-shot full-screen
 * banner. On resume it starts the banner load and runs both updaters once. When each AsyncTask
 * finishes, its callback reads the refresh period from the config cursor and reposts its runnable,
 * so a loop continues only while isRunning holds. onPause removes pending callbacks from both
 * handlers, which stops the loops until the next resume.
 */
package lt.cyvania.sportoapps;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import lt.cyvania.sportoapps.content.AnimatingRelativeLayout;
import lt.cyvania.sportoapps.content.GamesListFragment;
import lt.cyvania.sportoapps.content.LeadersListFragment;
import lt.cyvania.sportoapps.content.NewsListFragment;
import lt.cyvania.sportoapps.content.StandingsListFragment;
import lt.cyvania.sportoapps.content.TeamsListFragment;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends AppActivity implements AppFragmentHolderInterface {

	protected static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Result codes handed to onDataUpdate; the error code is passed when the data task is
	 * cancelled.
	 */
	protected static final int DATA_LOAD_TASK_RESULT_SUCCESS = 0;
	protected static final int DATA_LOAD_TASK_RESULT_ERROR = 1;

	/**
	 * Static, so every instance of this activity shares it; it is set true when a data refresh
	 * starts and false when the updater fires while not running.
	 */
	protected static boolean isRefreshing = false;

	private AppPreferences _appPrefs;

	/**
	 * Tab indices double as ViewPager page positions; TAB_COUNT must match the number of pages the
	 * adapter builds.
	 */
	protected static final int TAB_NEWS = 0;
	protected static final int TAB_GAMES = 1;
	protected static final int TAB_STANDINGS = 2;
	protected static final int TAB_TEAMS = 3;
	protected static final int TAB_LEADERS = 4;
	protected static final int TAB_COUNT = 5;
	
	protected int mActiveTab = TAB_NEWS;
	protected AnimatingRelativeLayout vBannerHolder = null;
	protected ImageView imgBanner = null;
	protected ImageView imgBannerClose = null;
	protected String mBannerUrl = "";

	protected Button btnNews = null;
	protected Button btnGames = null;
	protected Button btnStandings = null;
	protected Button btnTeams = null;
	protected Button btnLeaders = null;

	protected ViewPager vContentHolder = null;

	/**
	 * Fallback period of 30 000 ms, used when the configured data_refresh value gives zero or
	 * less.
	 */
	protected static final int DATA_REFRESH_INTERVAL = 30 * 1000;

	protected int mDataRefreshInterval = DATA_REFRESH_INTERVAL;

	protected Handler mDataHandler = new Handler();
	
	/**
	 * Each run starts one DataUpdateTask; the next run is scheduled by onDataUpdate, not here, so
	 * the loop depends on that callback.
	 */
	protected Runnable mDataUpdater = new Runnable() {
		@Override
		public void run() {
			if(isRunning) {
				isRefreshing = true;
				new DataUpdateTask().execute();
			} else if(!isRunning) {
				isRefreshing = false;
			}
				
		}
	};
	
	protected static final int LIVE_REFRESH_INTERVAL = 30 * 1000;
	
	protected int mLiveRefreshInterval = LIVE_REFRESH_INTERVAL;
	
	protected Handler mLiveHandler = new Handler();
	
	/**
	 * Works like mDataUpdater but for live data; onLiveUpdate does the rescheduling.
	 */
	protected Runnable mLiveUpdater = new Runnable() {
		@Override
		public void run() {
			if(isRunning)
				new LiveUpdateTask().execute();
		}
	};

	/**
	 * Opens and closes the config cursor off the main thread and always reports success; its
	 * lasting effect is to trigger onLiveUpdate, which keeps the live loop going.
	 */
	protected class LiveUpdateTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void... args)
		{
			Cursor cConfig = getDataBase().getConfig();
			
			Log.w("live checkerr", "LiveUpdateTask");
			
			cConfig.close();
			
			return DATA_LOAD_TASK_RESULT_SUCCESS;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			onLiveUpdate();
		}
	}
	
	/**
	 * showBanner posts mHideBanner here to hide the banner after its auto-close delay.
	 */
	protected Handler mHideBannerHandler = new Handler();

	protected Runnable mHideBanner = new Runnable() {
		@Override
		public void run() {
			hideBanner();
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_base);

		_appPrefs = new AppPreferences(getApplicationContext());

		// Views are looked up by id, so this must follow setContentView.
		findViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.w("live checkerr", "istryniau handlerius");		
		// Removing pending callbacks stops both loops; a task already running still calls back,
		// but it reposts only if isRunning.
		mDataHandler.removeCallbacks(mDataUpdater);
		mLiveHandler.removeCallbacks(mLiveUpdater);
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume requests a fresh banner and runs both loops at once rather than after one
		// interval; onTabChange re-syncs the buttons with the page the pager restored.
		new BannerLoadTask().execute();
		mDataUpdater.run();
		mLiveUpdater.run();
		onTabChange(vContentHolder.getCurrentItem());

	}

	/**
	 * Empty: content is switched through the pager instead.
	 */
	@Override
	public void setContent(final Fragment fragment) {
	}

	/**
	 * Must run before onResume, which uses vContentHolder and the tab buttons.
	 */
	protected void findViews() {
		vContentHolder = (ViewPager) findViewById(R.id.vContentHolder);

		final ContentSwitcherAdapter adapter = new ContentSwitcherAdapter(getSupportFragmentManager());
		vContentHolder.setAdapter(adapter);
		vContentHolder.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


			}

			@Override
			public void onPageSelected(int position) {

				// adapter.getItem builds a new fragment of the page's type, and
				// fixTransluentActionBar receives that instance.
				Fragment fCurrent = adapter.getItem(position);

				onTabChange(position);
				AppFragment.fixTransluentActionBar(BaseActivity.this, fCurrent);

			}
		});

		btnNews = (Button) findViewById(R.id.btnNews);
		btnGames = (Button) findViewById(R.id.btnGames);
		btnStandings = (Button) findViewById(R.id.btnStandings);
		btnTeams = (Button) findViewById(R.id.btnTeams);
		btnLeaders = (Button) findViewById(R.id.btnLeaders);

		imgBanner = (ImageView) findViewById(R.id.banner);
		vBannerHolder = (AnimatingRelativeLayout) findViewById(R.id.banner_holder);
		vBannerHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the link that showBanner stored from the last banner.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBannerUrl)));

			}
		});

		imgBannerClose = (ImageView) findViewById(R.id.banner_close);
		imgBannerClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideBanner();

			}
		});


		setTabOnClickListeners();

	}

	/**
	 * Runs on the main thread after each data task. It turns the config's data_refresh seconds
	 * into milliseconds, so 60 gives 60 000 ms and 0 falls back to 30 000. Removing callbacks
	 * first leaves one pending run even if onResume started another chain.
	 */
	protected void onDataUpdate(Integer result) {
		Cursor cConfig = getDataBase().getConfig();
		mDataRefreshInterval = AppCursor.getInt(cConfig, "data_refresh") * 1000;
		cConfig.close();
		Log.w("live checkerrr", "        " + isRunning);

		if (isRunning) {
			Log.w("live checkerr", "Data postDelayed");
			mDataHandler.removeCallbacks(mDataUpdater);
			mDataHandler.postDelayed(mDataUpdater, mDataRefreshInterval > 0 ? mDataRefreshInterval : DATA_REFRESH_INTERVAL);
		}
			
	}

	/**
	 * Mirrors onDataUpdate using live_refresh; for example 15 gives 15 000 ms, and zero or a
	 * negative value falls back to LIVE_REFRESH_INTERVAL.
	 */
	protected void onLiveUpdate() {
		Cursor cConfig = getDataBase().getConfig();
		mLiveRefreshInterval = AppCursor.getInt(cConfig, "live_refresh") * 1000;
		cConfig.close();
		Log.w("live checkerrr", "        " + isRunning);

		if (isRunning) {
			Log.w("live checkerr", "Live postDelayed");
			mLiveHandler.removeCallbacks(mLiveUpdater);
			mLiveHandler.postDelayed(mLiveUpdater, mLiveRefreshInterval > 0 ? mLiveRefreshInterval : LIVE_REFRESH_INTERVAL);
		}
			
	}

	/**
	 * Clears all five buttons and then selects the one for position; a position outside 0..4
	 * leaves none selected.
	 */
	protected void onTabChange(int position) {

		btnNews.setSelected(false);
		btnGames.setSelected(false);
		btnStandings.setSelected(false);
		btnTeams.setSelected(false);
		btnLeaders.setSelected(false);

		switch (position) {
		case TAB_NEWS:
			btnNews.setSelected(true);
			break;

		case TAB_GAMES:
			btnGames.setSelected(true);
			break;

		case TAB_STANDINGS:
			btnStandings.setSelected(true);
			break;

		case TAB_TEAMS:
			btnTeams.setSelected(true);
			break;

		case TAB_LEADERS:
			btnLeaders.setSelected(true);
			break;

		default:
			break;
		}

	}

	/**
	 * Only moves the pager; the button highlight follows through onPageSelected.
	 */
	protected void onTabClick(int tab) {
		vContentHolder.setCurrentItem(tab);
	}

	private void setTabOnClickListeners() {

		// The null checks let a layout leave out any tab button.
		if (btnNews != null)
			btnNews.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onTabClick(TAB_NEWS);

				}
			});

		if (btnGames != null)
			btnGames.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onTabClick(TAB_GAMES);

				}
			});

		if (btnStandings != null)
			btnStandings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onTabClick(TAB_STANDINGS);
				}
			});

		if (btnTeams != null)
			btnTeams.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onTabClick(TAB_TEAMS);

				}
			});

		if (btnLeaders != null)
			btnLeaders.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onTabClick(TAB_LEADERS);
				}
			});

	}

	/**
	 * Returns the inherited settings button's View visibility constant.
	 */
	public int getSettingsVisibility(){
		return btnSettings.getVisibility();
	}
	
	/**
	 * Syncs general data and news from the web service into the database on a background thread,
	 * then keeps or picks a stage filter. Both the normal finish and cancellation end in
	 * onDataUpdate.
	 */
	protected class DataUpdateTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void... args)
		{
			long tStart = System.currentTimeMillis();
			
			Cursor cConfig = getDataBase().getConfig();
			
			Log.w("live checkerr", "DataUpdateTask");
			String storedLeagueId = _appPrefs.getLeagueId();

			long leagueId = -1;
			try {
				// A missing or unparsable stored id is swallowed and leaves -1, which triggers the
				// league lookup below.
				leagueId = Long.parseLong(storedLeagueId);
			} catch (Exception e) {

			}

			if (leagueId == -1) {
				Cursor cLeagues = getDataBase().getLeagues();
				if (cLeagues.moveToFirst()) {
					AppCursor.getLong(cLeagues, "id");
				}
				cLeagues.close();
			}

			Cursor cSubscribedLeagues = getDataBase().getSubscribedLeagues();
			// The loop reads the id column once for each of the getCount rows, advancing after
			// each read; an empty cursor gives an empty list.
			cSubscribedLeagues.moveToFirst();
			int subscribedLeaguesCount = cSubscribedLeagues.getCount();
			ArrayList<Long> subscribedLeagues = new ArrayList<Long>(subscribedLeaguesCount); 
			for (int i = 0; i < subscribedLeaguesCount; i++)
			{
				subscribedLeagues.add(cSubscribedLeagues.getLong(cSubscribedLeagues.getColumnIndex("id")));
				cSubscribedLeagues.moveToNext();
			}
			cSubscribedLeagues.close();

			Cursor cSubscribedTeams = getDataBase().getSubscribedTeams();
			cSubscribedTeams.moveToFirst();
			int subscribedTeamsCount = cSubscribedTeams.getCount();
			ArrayList<Long> subscribedTeams = new ArrayList<Long>(subscribedTeamsCount);
			for (int i = 0; i < subscribedTeamsCount; i++)
			{
				subscribedTeams.add(cSubscribedTeams.getLong(cSubscribedTeams.getColumnIndex("id")));
				cSubscribedTeams.moveToNext();
			}
			cSubscribedTeams.close();

			Boolean isNewsRefresh = _appPrefs.getIsNewsRefresh();
			// With a news refresh pending, the column key used for the news timestamp becomes "0"
			// instead of "data_timestamp"; the flag is cleared at once, so only one fetch uses it.
			String newsUpdate = isNewsRefresh?"0":"data_timestamp";

			_appPrefs.saveIsNewsRefresh(false);

			// The display width is sent with both requests below.
			Point size = AppActivity.getDisplaySize(BaseActivity.this.getWindowManager().getDefaultDisplay());

			// The general data request passes empty league and team lists, while the news request
			// below passes the subscriptions.
			getDataBase().setData(getWebService().getData(
					AppCursor.getString(cConfig, "language"),
					AppCursor.getLong(cConfig, "data_timestamp"),
					new ArrayList<Long>(),
					new ArrayList<Long>(),
					size.x));

			getDataBase().setNewsData(getWebService().getNews(
					false,
					AppCursor.getString(cConfig, "language"),
					AppCursor.getLong(cConfig, newsUpdate),
					subscribedLeagues,
					subscribedTeams,
					0,
					size.x),
					isNewsRefresh);

			Cursor cFilterLeague = getDataBase().getFilterLeague();
			
			Cursor cFilterStage = getDataBase().getFilterStage();
			
			long stageId = AppCursor.getLong(cFilterStage, "id");
			
			Cursor cStages = getDataBase().getStages();
			// Keeps the current stage filter when one exists (id not -1); otherwise it uses the
			// first stage, and with no stages the filter is left unchanged.
			if (stageId != -1) {
				getDataBase().setFilterStage(stageId);
			} else if (cStages.moveToFirst()) {
				getDataBase().setFilterStage(AppCursor.getLong(cStages, "id"));
			}
			
			if (cFilterLeague != null)
				cFilterLeague.close();
			if (cFilterStage != null)
				cFilterStage.close();
			cStages.close();
			if (cConfig != null)
				cConfig.close();

			
			long tEnd = System.currentTimeMillis();
			long tDelta = tEnd - tStart;
			// Elapsed time in seconds for the log; for example 2 500 ms gives 2.5.
			double elapsedSeconds = tDelta / 1000.0;
			
			
			Log.w("live checkerrrr", "DataUpdate timer: " + elapsedSeconds);
			
			return DATA_LOAD_TASK_RESULT_SUCCESS;
		}
		
		@Override
		protected void onCancelled(Integer result)
		{
			// A cancelled task still reschedules the loop, because onDataUpdate reposts whatever
			// the result.
			onDataUpdate(DATA_LOAD_TASK_RESULT_ERROR);
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			onDataUpdate(result);
		}
	}

	/**
	 * The constructor parses the banner fields and downloads the image synchronously, so it must
	 * be built off the main thread. Any exception is logged and leaves the fields not yet set at
	 * their defaults, for example a null bitmap.
	 */
	private class FullScreenBanner {
		private static final int CONNECTION_WAIT_TIMEOUT = 30 * 1000;
		private static final int CONNECTION_READ_TIMEOUT = 30 * 1000;

		public String image;
		public int width;
		public int height;
		public String link;
		public String log;
		public int close;

		public Bitmap bitmap;

		private FullScreenBanner(JSONObject item) {


			try {
				image = item.getString("image_url");
				width = item.getInt("width");
				height = item.getInt("height");
				link = item.getString("link_url");
				log = item.getString("log_url");
				// Auto-close delay in seconds, which showBanner turns into milliseconds.
				close = item.getInt("auto_close");

				URL url = new URL(image);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(CONNECTION_WAIT_TIMEOUT);
				conn.setReadTimeout(CONNECTION_READ_TIMEOUT);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is, null, null);
				is.close();
				conn.disconnect();

			} catch (Exception e) {				
				AppLog.e(TAG, e);				
			}

		}

	}

	/**
	 * A null banner does nothing. Otherwise the hide is scheduled after close seconds (5 gives 5
	 * 000 ms), and the log URL is pinged once.
	 */
	private void showBanner(FullScreenBanner banner) {
		if (banner != null) {
			mBannerUrl = banner.link;
			vBannerHolder.show();
			imgBanner.setImageBitmap(banner.bitmap);
			mHideBannerHandler.postDelayed(mHideBanner, 1000 * banner.close);

			new BannerLogTask(banner.log).execute();

		}
	}

	private void hideBanner() {
		vBannerHolder.hide();
	}

	/**
	 * Requests a banner using the configured language, the device's ANDROID_ID and the display
	 * size, and uses only the first element of full_screen_banner. A missing key or an empty array
	 * throws, is logged, and returns null, so no banner is shown.
	 */
	private class BannerLoadTask extends AsyncTask<Void, Void, FullScreenBanner> {

		@Override
		protected FullScreenBanner doInBackground(Void... params) {

			FullScreenBanner banner = null;
			
			Cursor cConfig = getDataBase().getConfig();
			
			Point size = AppActivity.getDisplaySize(BaseActivity.this.getWindowManager().getDefaultDisplay());
			String uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
			
			JSONObject response = getWebService().getFullScreenBanner(
					AppCursor.getString(cConfig, "language"),
					uid,
					size.x,
					size.y);
			cConfig.close();
			
			try {
				JSONArray arr = response.getJSONArray("full_screen_banner");
				banner = new FullScreenBanner(arr.getJSONObject(0));
			} catch (Exception e) {
				AppLog.e(TAG, e);
			}
			
			

			return banner;
		}

		@Override
		protected void onPostExecute(FullScreenBanner result) {
			super.onPostExecute(result);
			showBanner(result);
		}		
	}

	/**
	 * Pings the banner's log URL once in the background; an IOException is logged and dropped.
	 */
	protected class BannerLogTask extends AsyncTask<Void, Void, Void> {

		private String url;

		public BannerLogTask(String url) {
			this.url = url;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				getWebService().ping(url);
			} catch (IOException e) {
				AppLog.e(TAG, e);
			}

			return null;
		}

	}



	/**
	 * Static, so it holds no reference to the activity. Each call builds a new fragment for the
	 * position, and the default case falls through to news, so an unknown position shows the news
	 * list.
	 */
	private static class ContentSwitcherAdapter extends FragmentStatePagerAdapter {

		public ContentSwitcherAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}

		@Override
		public Fragment getItem(int position) {

			AppFragment fragment;

			switch (position) {
			default:
			case TAB_NEWS:
				fragment = new NewsListFragment();
				break;

			case TAB_GAMES:
				fragment = new GamesListFragment();
				break;

			case TAB_STANDINGS:
				fragment = new StandingsListFragment();
				break;

			case TAB_TEAMS:
				fragment = new TeamsListFragment();
				break;

			case TAB_LEADERS:
				fragment = new LeadersListFragment();
				break;
			}

			return fragment;

		}

	}

}
