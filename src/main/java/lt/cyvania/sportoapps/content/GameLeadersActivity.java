/*
 * Android screen that shows one game's header (teams, logos, score, date or time, live indicators)
 * and a list of per-statistic leader rows. On resume it first draws whatever the database already
 * holds. It then starts one background sync of the full game, and for live games also a repeating
 * live refresh driven by a Handler. Each background task only writes to the database; onDataUpdate
 * then reloads the game from the database on the UI thread and calls setData again, so the views
 * always mirror stored data.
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
import lt.cyvania.sportoapps.views.GameLeaderView;

import org.json.JSONException;

/**
 * The game shown is chosen by the "id" extra of the launching intent; the live refresh loop must
 * be stopped in onPause and restarted in onResume.
 */
public class GameLeadersActivity extends AppActivity {
	protected static final String TAG = GameLeadersActivity.class.getSimpleName();
	/**
	 * Fallback live refresh period in milliseconds (10 seconds), used when the configured
	 * "live_refresh" value is zero or negative.
	 */
	protected static final int DATA_REFRESH_INTERVAL = 10 * 1000;

	protected GameClassificator mGame = null;

	/**
	 * Static, so it is created once and shared by every instance of this activity.
	 */
	protected static RoundedImageLoader mLoader = null;
	protected static final int IMAGE_WIDTH = 100;
	protected static final int IMAGE_HEIGHT = 70;
	/**
	 * Appended to each team icon URL, giving "&version=100x70" with the sizes above.
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;

	protected ImageView clockImg;
	protected TextView quatterNrOfTheGame;
	protected TextView quatterOfGame;
	protected ImageView imgGameLive;
	protected TextView txtTeamATitle;
	protected ImageView imgTeamALogo;
	protected TextView txtTeamBTitle;
	protected ImageView imgTeamBLogo;
	protected TextView txtResultPoints;
	protected TextView txtFutureTime;
	protected TextView txtFutureDate;
	protected TextView txtPastDate;
	protected LinearLayout lstStats;
	protected TextView liveGameTime;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Default data
		mHeaderTitle = R.string.label_game_leaders;
		showBtnComments = true;

		// Load a game instance
		if (getIntent().hasExtra("id")) {
			// Without an "id" extra mGame stays null, and onResume then finishes the activity.
			mGame = getDataBase().getGameItem(getIntent().getLongExtra("id", 0));
		}

		// Built with the application context rather than the activity, since the static loader
		// outlives any single activity instance.
		if (mLoader == null) {
			mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_team);
		}
	}

	@Override
	protected void onCommentsButtonClick() {
		super.onCommentsButtonClick();

		// Show game comments
		Intent intent = new Intent(this, GameCommentsActivity.class);
		intent.putExtra("id", mGame.getId());
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.w("live checkerr", "istryniau getLiveGames handlerius");
		// Stops the self-rescheduling live refresh so it keeps no pending callbacks while the
		// screen is not in the foreground; onResume starts it again.
		mHandler.removeCallbacks(mDataUpdater);

	}

	@Override
	public void onResume() {
		super.onResume();

		if (mGame == null) {
			finish();

		} else {
			// Draws cached data at once, before the network tasks below replace it.
			setData();

			// Report google analytics
			try {
				mGaTracker.sendEvent("games", "leaders_view", mGame.getTitle(), mGame.getId());
			} catch (Exception e) {
			}

			// Is there features to load
			if (mGame.getLeague().hasStatistics()) {

				// Load game if needed
				if (!mGame.isSynced()) {
					// The progress dialog is shown only for a game not yet synced; onDataUpdate
					// hides it when the task ends.
					showProgress(R.string.dialog_refreshing);
				}

				// Load data
				new DataUpdateTask().execute();
				// For live games, run is called directly so the first live fetch starts now; run
				// then posts itself again after each interval.
				if (mGame.isLive()) {
					mDataUpdater.run();
				}
			}
		}

	}

	@Override
	public void onSetContentView() {
		// The layout is set first so the findViewById calls below find this layout's views.
		setContentView(R.layout.activity_game_leaders);
		super.onSetContentView();

		// Team features action
		this.findViewById(R.id.vTeamAClickArea).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameLeadersActivity.this, TeamActivity.class);
				// mGame is read at click time, so the latest game reloaded by onDataUpdate is
				// used.
				intent.putExtra("id", mGame.getTeamA().getId());
				startActivity(intent);
			}
		});
		this.findViewById(R.id.vTeamBClickArea).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameLeadersActivity.this, TeamActivity.class);
				intent.putExtra("id", mGame.getTeamB().getId());
				startActivity(intent);
			}
		});

		// Save this for controlling later on
		imgGameLive = (ImageView) this.findViewById(R.id.imgGameLive);
		txtTeamATitle = (TextView) this.findViewById(R.id.txtTeamATitle);
		imgTeamALogo = (ImageView) this.findViewById(R.id.imgTeamALogo);
		txtTeamBTitle = (TextView) this.findViewById(R.id.txtTeamBTitle);
		imgTeamBLogo = (ImageView) this.findViewById(R.id.imgTeamBLogo);
		txtResultPoints = (TextView) this.findViewById(R.id.txtResultPoints);
		txtFutureTime = (TextView) this.findViewById(R.id.txtFutureTime);
		txtFutureDate = (TextView) this.findViewById(R.id.txtFutureDate);
		txtPastDate = (TextView) this.findViewById(R.id.txtPastDate);
		quatterOfGame = (TextView) this.findViewById(R.id.quatter_of_game_);
		clockImg = (ImageView) this.findViewById(R.id.clock);
		quatterNrOfTheGame = (TextView) this.findViewById(R.id.txtHeaderLiveGameQuarter2);
		liveGameTime = (TextView) this.findViewById(R.id.txtHeaderLiveGameTime2);
		lstStats = (LinearLayout) this.findViewById(R.id.lstStats);
	}

	/**
	 * Fills every header and stats view from mGame; it runs on resume and after every background
	 * update, so it must be safe to call repeatedly.
	 */
	protected void setData() {

		if (mGame != null) {

			// Live match header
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

			// Game states: 0 - future, 1 - live, 2 - past
			if (mGame.getState() == GameClassificator.GAME_STATE_FUTURE || mGame.getState() == GameClassificator.GAME_STATE_COMPLETED) {
				clockImg.setVisibility(View.GONE);
				quatterOfGame.setVisibility(View.GONE);
				quatterNrOfTheGame.setVisibility(View.GONE);
				liveGameTime.setVisibility(View.GONE);
			}

			// Global comments counter
			if (btnComments != null) {
				btnComments.setText(String.valueOf(mGame.getCommentCount()));
			}

			// Other data
			txtResultPoints.setVisibility((mGame.getState() != GameClassificator.GAME_STATE_FUTURE && mGame.hasResults()) ? View.VISIBLE : View.GONE);

			imgGameLive.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_LIVE ? View.VISIBLE : View.GONE);
			txtResultPoints.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.GONE : View.VISIBLE);
			txtPastDate.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_COMPLETED ? View.VISIBLE : View.GONE);
			txtFutureTime.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.VISIBLE : View.GONE);
			txtFutureDate.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.VISIBLE : View.GONE);

			txtResultPoints.setText(mGame.getResults());

			// The last argument selects which part the converted value gives: the date for past
			// and future games, the time for future games.
			txtPastDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
			txtFutureTime.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "time"));
			txtFutureDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));

			// Load data into the view
			txtTeamATitle.setText(mGame.getTeamA().getTitle());
			txtTeamBTitle.setText(mGame.getTeamB().getTitle());

			mLoader.displayImage(mGame.getTeamA().getIcon() + IMAGE_URL_PARAMS, imgTeamALogo);
			mLoader.displayImage(mGame.getTeamB().getIcon() + IMAGE_URL_PARAMS, imgTeamBLogo);

			// Add the details to the screen
			lstStats.removeAllViews();
			lstStats.addView(new GameLeaderView(this, mGame, "pts", R.string.label_game_stat_pts, false, false));
			lstStats.addView(new GameLeaderView(this, mGame, "rt", R.string.label_game_stat_rt, false, false));
			lstStats.addView(new GameLeaderView(this, mGame, "as", R.string.label_game_stat_as, false, false));
			lstStats.addView(new GameLeaderView(this, mGame, "eq", R.string.label_game_stat_eq, false, false));
			// Only the "to" row passes true as the final flag; all other rows pass false.
			lstStats.addView(new GameLeaderView(this, mGame, "to", R.string.label_game_stat_to, false, true));
			lstStats.addView(new GameLeaderView(this, mGame, "mp", R.string.label_game_stat_mp, false, false));
		}
	}

	// ---------------------------------------------------------------------------
	// Data loading
	// ---------------------------------------------------------------------------

	// Automatic refresh with new data
	protected int mRefreshInterval = DATA_REFRESH_INTERVAL;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread.
	 */
	protected Handler mHandler = new Handler();
	protected Runnable mDataUpdater = new Runnable() {
		public void run() {
			// Run the task
			if (isRunning) {
				new LiveUpdateTask().execute();
				Cursor config = getDataBase().getConfig();
				// The configured value is in seconds: 30 gives 30000 ms, while 0 gives 0 and falls
				// back to DATA_REFRESH_INTERVAL below.
				mRefreshInterval = AppCursor.getInt(config, "live_refresh") * 1000;
				config.close();
				mHandler.postDelayed(mDataUpdater, mRefreshInterval > 0 ? mRefreshInterval : DATA_REFRESH_INTERVAL);
			}
		}
	};

	/**
	 * Reloads the game from the database rather than using any task result, then redraws and
	 * dismisses the progress dialog. Both tasks call it on the UI thread.
	 */
	protected void onDataUpdate() {
		mGame = getDataBase().getGameItem(mGame.getId());
		setData();
		hideProgress();
	}

	/**
	 * Background task that populates the database with server data
	 */
	protected class DataUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			// Runs off the UI thread; the language stored in config is sent with the request.
			if (mGame != null) {
				Cursor config = getDataBase().getConfig();

				try {
					// Update the game
					// Only JSON parse errors are caught here; the stored game is left as it was
					// when parsing fails.
					getDataBase().updateGame(mGame.getId(), getWebService().getGame(AppCursor.getString(config, "language"), mGame.getId()));
				} catch (JSONException e) {
					AppLog.e(TAG, e);
				}
				config.close();
			}

			return null;
		}

		@Override
		protected void onCancelled(Void result) {
			// Cancellation still reloads and redraws, so the progress dialog is hidden either way.
			onDataUpdate();
		}

		@Override
		protected void onPostExecute(Void result) {
			onDataUpdate();
		}
	}

	/**
	 * Background task that populates the database with server data
	 */
	protected class LiveUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			// Same flow as DataUpdateTask, but it fetches only live game data, and any exception
			// is logged, not only JSON errors.
			if (mGame != null) {
				Cursor config = getDataBase().getConfig();

				try {
					// Update live games
					if (mGame.isLive()) {
						// Stores the live data for this game id; onDataUpdate then reads it back
						// through getGameItem.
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
			// Runs after every live fetch, so each refresh tick redraws the whole screen.
			onDataUpdate();
		}
	}
}
