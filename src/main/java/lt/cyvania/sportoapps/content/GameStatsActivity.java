/*
 * Shows one game's detail screen: team titles and logos, score, date or time, a fixed list of stat
 * rows, the arena and per-quarter scores, all read from the local database. onCreate loads the
 * game by the "id" extra. onResume draws it straight away with setData and, when the league has
 * statistics, starts DataUpdateTask to fetch the full game from the web service. For a live game
 * it also starts the mDataUpdater loop of LiveUpdateTask runs. Each task writes to the database
 * and then calls onDataUpdate on the UI thread, which re-reads the game and redraws it; onPause
 * cancels the pending loop step.
 */
package lt.cyvania.sportoapps.content;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.views.GameStatView;

import org.json.JSONException;

public class GameStatsActivity extends AppActivity {
	// Constants
	protected static final String TAG = GameStatsActivity.class.getSimpleName();
	/**
	 * Fallback live-refresh period in milliseconds (10 s), used when the configured "live_refresh"
	 * is zero or negative.
	 */
	protected static final int DATA_REFRESH_INTERVAL = 10000;
	protected static final int IMAGE_WIDTH = 90;
	protected static final int IMAGE_HEIGHT = 60;
	/**
	 * Asks for a logo of the same 90x60 size the shared loader is built with.
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
	
	// Data
	protected GameClassificator mGame = null;
	/**
	 * Static, so one loader is built by the first instance and shared by every later one; it is
	 * built with the application context, so it keeps no activity alive.
	 */
	protected static RoundedImageLoader mLoader = null;
	
	// Views
	protected View vGameSummary;
	protected View vArena;
	protected View vQuarters;
	protected TextView txtTeamATitle;
	protected ImageView imgTeamALogo;
	protected TextView txtTeamBTitle;
	protected ImageView imgTeamBLogo;
	protected TextView txtResultPoints;
	protected ImageView imgGameLive;
	protected TextView txtFutureTime;
	protected TextView txtFutureDate;
	protected TextView txtPastDate;
	protected TextView quatterOfGame;
	protected ImageView clockImg;
	protected TextView quatterNrOfTheGame;
	protected TextView liveGameTime;
	protected TextView txtArena;
	protected TextView txtQuarters;
	protected LinearLayout lstStats;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mHeaderTitle = R.string.label_game_stats;
		showBtnComments = true;
		
		// Get data from Intent
		if (getIntent().hasExtra("id")) {
			// With no "id" extra, mGame stays null and onResume finishes the activity.
			mGame = getDataBase().getGameItem(getIntent().getLongExtra("id", 0));
		}
		
		// Initialize images loader
		if (mLoader == null) {
			mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_team);
		}
	}
	
	@Override
	protected void onCommentsButtonClick() {
		super.onCommentsButtonClick();
		Intent intent = new Intent(this, GameCommentsActivity.class);
		intent.putExtra("id", mGame.getId());
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.w("live checkerr", "istryniau getLiveGames handlerius");
		// Removes the pending mDataUpdater post, so the live refresh loop stops while the screen
		// is paused; onResume restarts it for live games.
		mHandler.removeCallbacks(mDataUpdater);
	}
	@Override
	public void onResume() {
		super.onResume();
		if (mGame == null) {
			finish();
			Log.e(TAG, "mGame is null, finishing...");
		} else {
			setData();
			try {
				// Any exception from analytics is swallowed, so a tracking failure cannot skip the
				// data refresh below.
				mGaTracker.sendEvent("games", "stats_view", mGame.getTitle(), mGame.getId());
			} catch (Exception e) { }
			if (mGame.getLeague().hasStatistics()) {
				if (!mGame.isSynced()) {
					// The progress dialog only appears when the stored game has not been synced
					// yet; onDataUpdate hides it once DataUpdateTask finishes.
					showProgress(R.string.dialog_refreshing);
				}
				new DataUpdateTask().execute();
				if (mGame.isLive()) {
					// Runs the first step at once; the runnable then reposts itself, so live games
					// keep refreshing until onPause.
					mDataUpdater.run();
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the closing transition uses the left-to-right animation pair.
		overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
	}
	
	@Override
	public void onSetContentView() {
		// Set layout
		setContentView(R.layout.activity_game_stats);
		super.onSetContentView();
		
		// The click handlers read mGame when tapped, so they always open the team of the game
		// currently loaded.
		findViewById(R.id.vTeamAClickArea).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameStatsActivity.this, TeamActivity.class);
				intent.putExtra("id", mGame.getTeamA().getId());
				startActivity(intent);
			}
		});
		findViewById(R.id.vTeamBClickArea).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameStatsActivity.this, TeamActivity.class);
				intent.putExtra("id", mGame.getTeamB().getId());
				startActivity(intent);
			}
		});
		
		imgGameLive = (ImageView) findViewById(R.id.imgGameLive);
		txtTeamATitle = (TextView) findViewById(R.id.txtTeamATitle);
		imgTeamALogo = (ImageView) findViewById(R.id.imgTeamALogo);
		txtTeamBTitle = (TextView) findViewById(R.id.txtTeamBTitle);
		imgTeamBLogo = (ImageView) findViewById(R.id.imgTeamBLogo);
		txtResultPoints = (TextView) findViewById(R.id.txtResultPoints);
		txtFutureTime = (TextView) findViewById(R.id.txtFutureTime);
		txtFutureDate = (TextView) findViewById(R.id.txtFutureDate);
		txtPastDate = (TextView) findViewById(R.id.txtPastDate);
		quatterOfGame = (TextView) findViewById(R.id.quatter_of_game_);
		clockImg = (ImageView) findViewById(R.id.clock);
		quatterNrOfTheGame = (TextView) findViewById(R.id.txtHeaderLiveGameQuarter2);
		liveGameTime = (TextView) findViewById(R.id.txtHeaderLiveGameTime2);
		
		lstStats = (LinearLayout) findViewById(R.id.lstStats);
		vGameSummary = findViewById(R.id.vGameSummary);
		vArena = findViewById(R.id.vArena);
		txtArena = (TextView) findViewById(R.id.txtArena);
		vQuarters = findViewById(R.id.vQuarters);
		txtQuarters = (TextView) findViewById(R.id.txtQuarters);
	}
	
	/**
	 * Redraws the whole screen from mGame and can be called again at any time; onDataUpdate calls
	 * it after each background fetch.
	 */
	protected void setData() {
		if (mGame != null) {
			// Header
			if (mGame.isLive()) {
				if (mGame.hasLiveStatistics()) {
					vHeaderLiveGameResult.setVisibility(View.GONE);
					txtHeaderLiveGameQuarter.setText(mGame.getQuarter());
					txtHeaderLiveGameTime.setText(mGame.getTimeLeft());
				} else {
					vHeaderLiveGameResult.setVisibility(View.GONE);
					
				}
			} else {
				vHeaderLiveGameResult.setVisibility(View.GONE);
			}
			
			if (btnComments != null) {
				btnComments.setText(String.valueOf(mGame.getCommentCount()));
			}
			
			// Content
			txtResultPoints.setVisibility(mGame.getState() != GameClassificator.GAME_STATE_FUTURE && mGame.hasResults() ? View.VISIBLE : View.GONE);
			imgGameLive.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_LIVE ? View.VISIBLE : View.GONE);
			txtResultPoints.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.GONE : View.VISIBLE);
			txtPastDate.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_COMPLETED ? View.VISIBLE : View.GONE);
			txtFutureTime.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.VISIBLE : View.GONE);
			txtFutureDate.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.VISIBLE : View.GONE);
			// Live-only header views are hidden for future and completed games.
			if (mGame.getState() == GameClassificator.GAME_STATE_FUTURE || mGame.getState() == GameClassificator.GAME_STATE_COMPLETED) {
				clockImg.setVisibility(View.GONE);
				quatterOfGame.setVisibility(View.GONE);
				quatterNrOfTheGame.setVisibility(View.GONE);
				liveGameTime.setVisibility(View.GONE);
			}
			txtResultPoints.setText(mGame.getResults());
			txtPastDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
			txtFutureTime.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "time"));
			txtFutureDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
			txtTeamATitle.setText(mGame.getTeamA().getTitle());
			txtTeamBTitle.setText(mGame.getTeamB().getTitle());
			
			mLoader.displayImage(mGame.getTeamA().getIcon() + IMAGE_URL_PARAMS, imgTeamALogo);
			mLoader.displayImage(mGame.getTeamB().getIcon() + IMAGE_URL_PARAMS, imgTeamBLogo);
			
			// The stat rows are rebuilt from scratch, so repeated refreshes replace the rows
			// instead of adding more.
			lstStats.removeAllViews();
			lstStats.addView(new GameStatView(this, mGame, "pts", R.string.label_game_stat_pts, false, false));
			lstStats.addView(new GameStatView(this, mGame, "rt", R.string.label_game_stat_rt, false, false));
			lstStats.addView(new GameStatView(this, mGame, "as", R.string.label_game_stat_as, false, false));
			lstStats.addView(new GameStatView(this, mGame, "eq", R.string.label_game_stat_eq, false, false));
			lstStats.addView(new GameStatView(this, mGame, "2p", R.string.label_game_stat_2p, true, false));
			lstStats.addView(new GameStatView(this, mGame, "3p", R.string.label_game_stat_3p, true, false));
			lstStats.addView(new GameStatView(this, mGame, "1p", R.string.label_game_stat_1p, true, false));
			lstStats.addView(new GameStatView(this, mGame, "fgp", R.string.label_game_stat_fgp, true, false));
			lstStats.addView(new GameStatView(this, mGame, "to", R.string.label_game_stat_to, false, true));
			
			txtArena.setText(mGame.getArena());
			vArena.setVisibility(mGame.getArena().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
			
			// One "a:b " pair is added per quarter row, e.g. rows 20/18 and 25/22 give "20:18
			// 25:22 "; no rows leave it empty and hide vQuarters.
			String quarters = "";
			Cursor cursor = getDataBase().getGameQuarters(mGame);
			
			for (boolean isFirst = cursor.moveToFirst(); isFirst; isFirst = cursor.moveToNext()) {
				quarters += AppCursor.getString(cursor, "points_a") + ":" +
						AppCursor.getString(cursor, "points_b") + " ";
			}
			// The cursor is closed here because the string is built eagerly and nothing else holds
			// it.
			cursor.close();
			txtQuarters.setText(quarters);
			vQuarters.setVisibility(quarters.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
			
			// The summary block hides only when both the arena and the quarter scores are empty.
			vGameSummary.setVisibility(mGame.getArena().equalsIgnoreCase("") && quarters.equalsIgnoreCase("") ?
					View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Runs on the UI thread from the tasks' onPostExecute or onCancelled, so it fires even after a
	 * cancelled task. It re-reads the game by id to pick up what the task wrote, redraws it and
	 * hides any progress dialog.
	 */
	protected void onDataUpdate() {
		mGame = getDataBase().getGameItem(mGame.getId());
		setData();
		hideProgress();
	}
	
	/* Get current game live stats */
	protected class LiveUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (mGame != null) {
				// The config cursor supplies the "language" used in the request and is closed
				// whether or not the fetch succeeds.
				Cursor config = getDataBase().getConfig();
				try {
					if (mGame.isLive()) {
						getDataBase().setLiveGames(getWebService().getLiveGames(AppCursor.getString(config, "language"), mGame.getId()));
					}
				} catch (Exception e) {
					AppLog.e(TAG, e);
				}
				config.close();
			}
			return null;
		}
		
		@Override
		protected void onCancelled(Void result) {
			onDataUpdate();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			onDataUpdate();
		}
	}
	
	/**
	 * Fetches the full game record and stores it with updateGame. Only JSONException is caught
	 * here.
	 */
	protected class DataUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (mGame != null) {
				Cursor config = getDataBase().getConfig();
				try {
					if (mGame.isLive()) {
						
					}
					getDataBase().updateGame(mGame.getId(),
							getWebService().getGame(
									AppCursor.getString(config, "language"),
									mGame.getId()));
				} catch (JSONException e) {
					AppLog.e(TAG, e);
				}
				config.close();
			}
			return null;
		}
		
		@Override
		protected void onCancelled(Void result) {
			onDataUpdate();
		}

		@Override
		protected void onPostExecute(Void result) {
			onDataUpdate();
		}
	}
	
	/* Interval to update live stats */
	protected int mRefreshInterval = DATA_REFRESH_INTERVAL;
	protected Handler mHandler = new Handler();
	/**
	 * Each pass starts a LiveUpdateTask and reposts itself. When isRunning is false it does
	 * neither, so the loop ends.
	 */
	protected Runnable mDataUpdater = new Runnable() {
		@Override
		public void run() {
			if (isRunning) {
				new LiveUpdateTask().execute();
				Cursor config = getDataBase().getConfig();
				// "live_refresh" is in seconds, e.g. 15 gives 15000 ms; zero or negative falls
				// back to DATA_REFRESH_INTERVAL.
				mRefreshInterval = AppCursor.getInt(config, "live_refresh") * 1000;
				config.close();
				// The interval is read again on every pass, so a changed "live_refresh" setting
				// takes effect from the next step.
				mHandler.postDelayed(mDataUpdater, mRefreshInterval > 0 ? mRefreshInterval : DATA_REFRESH_INTERVAL);
			}
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop bracket the visible period for analytics.
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
