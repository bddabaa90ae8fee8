/*
 * Shows a spinner screen that brings the local database up to date and then picks the next screen.
 * On a first launch or a new app version, onCreate formats the database, zeroes both sync
 * timestamps and sets the news refresh flag. Each onResume stores the screen size and runs a
 * DataLoadTask in the background. The task pulls core data, data, news and league leader
 * statistics into the database, sets the league and stage filters and returns a result code.
 * onPostExecute passes that code to onDataLoadTaskComplete, which finishes this screen or starts
 * BaseActivity or MyLeaguesActivity.
 */
package lt.cyvania.sportoapps.content;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.BaseActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.WebService;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppImageLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppPreferences;

import org.json.JSONObject;

public class LoaderActivity extends AppActivity {
	protected static final String TAG = LoaderActivity.class.getSimpleName();

	/**
	 * Result codes that doInBackground returns and onDataLoadTaskComplete switches on; LEAGUES
	 * means a league choice step may follow the load.
	 */
	protected static final int DATA_LOAD_TASK_RESULT_SUCCESS = 0;
	protected static final int DATA_LOAD_TASK_RESULT_ERROR = 1;
	protected static final int DATA_LOAD_TASK_RESULT_NO_INTERNET = 2;
	protected static final int DATA_LOAD_TASK_RESULT_CANCELED = 3;
	protected static final int DATA_LOAD_TASK_RESULT_LEAGUES = 4;

	/**
	 * Created in onCreate before onLaunch runs, and read later by onResume and the background
	 * task.
	 */
	private AppPreferences _appPrefs;
	protected ImageView imgSpinner = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loader);
		_appPrefs = new AppPreferences(getApplicationContext());
		onLaunch();
	}

	private void onLaunch() {
		String lastVersion = _appPrefs.getAppVersionName();
		String currentVersion = AppPreferences.determineCurrentAppVersionName(this);
		
		// A null stored version means the app has never saved one, so a first install also takes
		// the reset path.
		if (lastVersion == null || !lastVersion.equals(currentVersion)) {
			// Reset database if new app version is run for the first time, so
			// that database structure is the latest
			getDataBase().format();
			ContentValues values = new ContentValues();
			// DataLoadTask reads these zeroed values back and passes them to getCoreData and
			// getData.
			values.put("core_timestamp", 0);
			values.put("data_timestamp", 0);
			getDataBase().updateConfig(values);
			_appPrefs.saveIsNewsRefresh(true);
		}
		
		// Saved after the reset so the next launch of the same version skips it.
		_appPrefs.saveAppVersionName(currentVersion);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Load data from local database and server
		imgSpinner = ((ImageView) findViewById(R.id.imgSpinner));
		Animation spinnerAnimation = AnimationUtils.loadAnimation(this,
				R.anim.spinner);
		spinnerAnimation.setRepeatCount(Animation.INFINITE);
		imgSpinner.startAnimation(spinnerAnimation);
		// The language refresh flag is cleared in onPostExecute once the load has finished.
		if (_appPrefs.getIsLanguageRefresh()) {
			showProgress(getString(R.string.dialog_refreshing));
		}

		Display display = this.getWindowManager().getDefaultDisplay();

		Point size = getDisplaySize(display);

		// Stored for other screens; the task measures the display again because it needs the width
		// for its web requests.
		_appPrefs.saveScreenX(size.x);
		_appPrefs.saveScreenY(size.y);

		// A new task is made on each resume because an AsyncTask instance can execute only once.
		new DataLoadTask().execute();
	}

	/**
	 * Runs on the UI thread after the task; is_db_initialized is written only by the task, and
	 * only when it ends while online, so without it this screen finishes whatever the result code.
	 */
	protected void onDataLoadTaskComplete(int resultCode) {
		SharedPreferences settings = getSharedPreferences(
				"SportoTvPref", Context.MODE_PRIVATE);

		// If database is not initialized and is offline
		// or if is not online
		if ((!settings.contains("is_db_initialized") || !WebService
				.isOnline(this)) && !WebService.isOnline(this)) {
			Toast.makeText(this, R.string.error_internet_connection_is_required,Toast.LENGTH_SHORT).show();
		}
		
		// If database is not initialized yet, then this activity should be
		// closed, because it is loaded initially
		// and it is necessary to have internet connection and update database
		// before moving further
		if (!settings.contains("is_db_initialized")) {
			finish();
		}// If activity is paused, then no activity is started
		else if (!isRunning) {
		} else {
			switch (resultCode) {
			case DATA_LOAD_TASK_RESULT_ERROR:
				// Start main activity with installed database
				startActivity(new Intent(this, BaseActivity.class));
				break;
			case DATA_LOAD_TASK_RESULT_SUCCESS:
				Intent i = new Intent(this, BaseActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				overridePendingTransition(0, 0);
				break;
			case DATA_LOAD_TASK_RESULT_NO_INTERNET:
				break;
			case DATA_LOAD_TASK_RESULT_LEAGUES:
				Cursor leagues = getDataBase().getLeagues();
				
				// The preference holds league ids separated by commas, for example "12,,null,7"
				// calls setLeagueSubscribe with false for 12 and 7 and skips the empty and "null"
				// entries.
				String[] selectedLeagues = _appPrefs.getSelectedLeagues().split(",");
				for(String league: selectedLeagues){
					if(!league.equalsIgnoreCase("null") && !league.equalsIgnoreCase("")){
						getDataBase().setLeagueSubscribe(Long.parseLong(league), false);
						Log.w("SelectedLeagues", Long.parseLong(league)+" ");
					}
				}
					// If there are no leagues to choose from
					// then choose nothing and load main activity
				if (leagues.getCount() == 0) {
					startActivity(new Intent(this, BaseActivity.class));
				}
				// If there is only one league to choose from
				// then load main activity
				else if (leagues.getCount() == 1) {
					startActivity(new Intent(this,BaseActivity.class));
				}
				// Is Language Refresh
				else if (_appPrefs.getIsLanguageRefresh()) {
					startActivity(new Intent(this, BaseActivity.class));
				}
				// Start selection by user
				else {
					startActivity(new Intent(this, MyLeaguesActivity.class));
				}
				leagues.close();
				break;
			}
		}
	}

	/**
	 * Does all network and database work off the UI thread and turns the outcome into one of the
	 * result codes.
	 */
	private class DataLoadTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			int result = DATA_LOAD_TASK_RESULT_SUCCESS;
			boolean save_leagues_second_step = false;
			Cursor cfg = getDataBase().getConfig();
			int leaguesSet = AppCursor.getInt(cfg, "leagues_set");

			try {
				// A zero leagues_set value in the config marks that the league step is still due.
				save_leagues_second_step = leaguesSet == 0;
					
				// An empty language is replaced by the device locale language, such as "lt",
				// before any request is made.
				if (AppCursor.getString(cfg, "language").equalsIgnoreCase("")) {
					getDataBase()
							.updateConfig(
									"language",
									getBaseContext().getResources()
											.getConfiguration().locale
											.getLanguage());
					// The old cursor still holds the empty language, so it is closed and reread
					// before the language is sent to the server.
					cfg.close();
					cfg = getDataBase().getConfig(); // Renew cursor
				}
				SharedPreferences settings = getSharedPreferences(
						"SportoTvPref", Context.MODE_PRIVATE);

				// Seven days is 604,800,000 ms; a cache_age stored eight days ago gives about
				// 691,200,000 ms, so the image cache is cleared and the age reset to now.
				if (settings.contains("cache_age")) {
					long cache_age = System.currentTimeMillis()
							- settings.getLong("cache_age", 0);

					// If older than 7 days
					if (cache_age > 7L * 24 * 60 * 60 * 1000) {

						// Cache has expired, clear the cache

						new AppImageLoader(getBaseContext()).clearCache();

						// Store the new cache age to preferences

						SharedPreferences.Editor editor = settings.edit();
						editor.putLong("cache_age", System.currentTimeMillis());
						editor.commit();
					}
				} else {

					// Clear the cache and store the first cache age ever to preferences

					new AppImageLoader(getBaseContext()).clearCache();

					SharedPreferences.Editor editor = settings.edit();
					editor.putLong("cache_age", System.currentTimeMillis());
					editor.commit();
				}
				JSONObject core = getWebService().getCoreData(
						AppCursor.getString(cfg, "language"),
						AppCursor.getLong(cfg, "core_timestamp"));

				getDataBase().setCoreData(core);
				// A non-empty leagues array in the core reply also turns on the league step, even
				// when leagues_set was not zero.
				if (!core.isNull("leagues")
						&& (core.getJSONArray("leagues").length() > 0))
					save_leagues_second_step = true;

				Cursor subscribedLeagues = getDataBase()
						.getSubscribedLeagues();
				// The cursor is moved to its first row and then read once per counted row; an
				// empty cursor adds nothing.
				subscribedLeagues.moveToFirst();
				ArrayList<Long> leagueIds = new ArrayList<Long>(
						subscribedLeagues.getCount());
				for (int i = 0; i < subscribedLeagues.getCount(); i++) {
					leagueIds.add(subscribedLeagues.getLong(subscribedLeagues
							.getColumnIndex("id")));
					subscribedLeagues.moveToNext();
				}
				subscribedLeagues.close();

				Cursor subscribedTeams = getDataBase().getSubscribedTeams();
				subscribedTeams.moveToFirst();
				ArrayList<Long> teamIds = new ArrayList<Long>(
						subscribedTeams.getCount());
				for (int i = 0; i < subscribedTeams.getCount(); i++) {
					teamIds.add(subscribedTeams.getLong(subscribedTeams
							.getColumnIndex("id")));
					subscribedTeams.moveToNext();
				}
				subscribedTeams.close();

				String timestamp;

				// The flag is cleared straight after reading, so only one load sees it; the same
				// value tells setNewsData whether this is a refresh.
				Boolean flag_refresh = _appPrefs.getIsNewsRefresh();
				if (flag_refresh)
					timestamp = "0";
				else
					timestamp = "data_timestamp";
				_appPrefs.saveIsNewsRefresh(false);

				Display display = getWindowManager().getDefaultDisplay();
				Point size = getDisplaySize(display);

				// The display width is sent so the service can size its content for this screen.
				getDataBase().setData(
						getWebService().getData(
								AppCursor.getString(cfg, "language"),
								AppCursor.getLong(cfg, "data_timestamp"),
								new ArrayList<Long>(), new ArrayList<Long>(),
								size.x));

				getDataBase().setNewsData(
						getWebService().getNews(false,AppCursor.getString(cfg, "language"),
								AppCursor.getLong(cfg, timestamp), leagueIds,
								teamIds, 0L, size.x), flag_refresh);
				
				
				
				// A missing or unparsable stored id leaves -1, which falls back to the saved
				// filter league and then to the first league in the database.
				String storedLeagueId = _appPrefs.getLeagueId();
				long leagueId=-1;
				try { leagueId = Long.parseLong(storedLeagueId);}catch(Exception ex){}
				
				Cursor leagues = getDataBase().getLeagues();
				if (leagueId!=-1){
					// The league filter is set only when no stage is stored, empty or "-1", so a
					// stored stage keeps its own filter.
					if (_appPrefs.getStageId().equalsIgnoreCase("")||_appPrefs.getStageId().equalsIgnoreCase("-1")){
						getDataBase().setFilterLeague(leagueId);
					}
					getDataBase().setLeaders(leagueId, getWebService()
							.getPlayersStatistics(leagueId));
					
				}
				else {
					Cursor filtered =  getDataBase().getFilterLeague();
					if (filtered!=null && filtered.moveToFirst()){//Now we have exact filter!
						getDataBase().setFilterLeague(AppCursor.getLong(filtered,"id"));
						getDataBase().setLeaders(
								AppCursor.getLong(filtered,"id"),
								getWebService().getPlayersStatistics(AppCursor.getLong(filtered,"id")));
						filtered.close();
					}
					else {
						if (leagues != null) {
							if (leagues.moveToFirst()) {
								getDataBase().setFilterLeague(AppCursor.getLong(leagues,"id"));
								getDataBase().setLeaders(
										AppCursor.getLong(leagues,"id"),
										getWebService().getPlayersStatistics(
												AppCursor.getLong(leagues,"id")));
							}
						}
					}
				}
				leagues.close();
				
				getDataBase().getFilterLeague();
				
				String storedStageId = _appPrefs.getStageId();
				long stageId=-1;
				// As with the league id, a stage id that fails to parse stays -1 and no stage
				// filter is set.
				try { stageId = Long.parseLong(storedStageId);}catch(Exception ex){}
				if(stageId!=-1){
					getDataBase().setFilterStage(stageId);
				}
				
				// Database is initialized once data was loaded while online
				if (WebService.isOnline(LoaderActivity.this)) {
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("is_db_initialized", true);
					editor.commit();
				}

				getDataBase().debug();
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.e(TAG, e);
				return DATA_LOAD_TASK_RESULT_ERROR;
			} finally {
				cfg.close();
			}
			// With the league step due, one sport or fewer yields success and more than one yields
			// the leagues code; otherwise success stays.
			if(save_leagues_second_step&&getDataBase().getSports().getCount() <= 1)
				result=DATA_LOAD_TASK_RESULT_SUCCESS;
			else if (save_leagues_second_step){
				result = DATA_LOAD_TASK_RESULT_LEAGUES;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The language refresh flag is read inside onDataLoadTaskComplete, so it must be
			// cleared only after that call.
			onDataLoadTaskComplete(result);
			_appPrefs.saveIsLanguageRefresh(false);
		}

		@Override
		protected void onCancelled(Integer result) {
			// The canceled code matches no case in the switch, so no activity is started from
			// here.
			onDataLoadTaskComplete(DATA_LOAD_TASK_RESULT_CANCELED);
		}
	}
}
