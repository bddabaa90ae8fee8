/*
 * Shows one game's play-by-play page: a WebView loads the game's play-by-play URL, and the header
 * shows teams, logos, score, dates and live indicators taken from the locally stored game.
 * onResume first draws the cached game. For leagues with statistics it then starts DataUpdateTask
 * to fetch the game from the web service, and for live games it also starts the mDataUpdater loop,
 * which runs LiveUpdateTask on a repeating Handler delay. Both tasks write into the database and
 * end in onDataUpdate, which reloads mGame by id and redraws through setData. onPause removes the
 * pending updater, so polling stops while the screen is hidden.
 */
package lt.cyvania.sportoapps.content;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayByPlayActivity extends AppActivity {

    protected static final String TAG = PlayByPlayActivity.class.getSimpleName();

    /**
     * Shared by every instance and created once in onCreate at the 100x70 size, so later instances
     * reuse the same loader.
     */
    protected static RoundedImageLoader mLoader = null;

    protected static final int IMAGE_WIDTH = 100;
    protected static final int IMAGE_HEIGHT = 70;
    /**
     * Appended to team icon URLs, giving for example icon + "&version=100x70".
     */
    protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;

    protected ImageView imgGameLive;
    protected TextView txtTeamATitle;
    protected ImageView imgTeamALogo;
    protected TextView txtTeamBTitle;
    protected ImageView imgTeamBLogo;

    protected TextView txtFutureTime;
    protected TextView txtFutureDate;
    protected TextView txtPastDate;
    protected TextView quatterOfGame;
    protected TextView quatterNrOfTheGame;
    protected TextView liveGameTime;
    protected TextView txtResultPoints;
    protected GameClassificator mGame = null;
    protected ImageView clockImg;

    protected static final int DATA_UPDATE_TASK_SUCCESS = 0;
    protected static final int DATA_UPDATE_TASK_ERROR = 1;
    /**
     * Fallback refresh delay of 10000 ms, used when the configured live_refresh value is zero or
     * negative.
     */
    protected static final int DATA_REFRESH_INTERVAL = 1000 * 10;

    protected int mRefreshInterval = DATA_REFRESH_INTERVAL;
    protected Handler mHandler = new Handler();
    WebView wbPlayByPLay;

    /**
     * Self-rescheduling poll: each run starts a LiveUpdateTask and posts itself again. One call
     * from onResume therefore keeps polling until isRunning is false or onPause removes the
     * callback.
     */
    protected Runnable mDataUpdater = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                new LiveUpdateTask().execute();

                Cursor config = getDataBase().getConfig();
                // live_refresh is stored in seconds: 30 gives 30000 ms, while 0 makes the next
                // line fall back to DATA_REFRESH_INTERVAL.
                mRefreshInterval = (AppCursor.getInt(config, "live_refresh") * 1000);
                config.close();

                mHandler.postDelayed(mDataUpdater, (mRefreshInterval > 0 ? mRefreshInterval : DATA_REFRESH_INTERVAL));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBtnComments = true;
        mHeaderTitle = R.string.label_game_play_by_play;

        if (getIntent().hasExtra("id")) {
            // The game is read only from the local database; a missing or unknown id leaves mGame
            // null, and onResume then finishes the activity.
            mGame = getDataBase().getGameItem(getIntent().getLongExtra("id", 0));
        }

        if (mGame != null) {
            // wbPlayByPLay must already be bound by onSetContentView here, since it is used right
            // after super.onCreate returns.
            wbPlayByPLay.loadUrl(mGame.getPlayByPlayFullUrl());
        }


        if (mLoader == null) {
            mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT);
        }
    }

    /**
     * Redraws the header views from the current mGame. It is called from onResume and after each
     * update task, so it only sets text and visibility and can safely run repeatedly.
     */
    protected void setData() {
        if (mGame != null) {
            // Quarter and time-left header text is set only for a live game that has live
            // statistics.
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

            txtResultPoints.setVisibility(
                    (mGame.getState() != GameClassificator.GAME_STATE_FUTURE
                            && mGame.hasResults()) ? View.VISIBLE : View.GONE);
            // Visibility follows the game state: the live icon shows only for GAME_STATE_LIVE, the
            // past date only for GAME_STATE_COMPLETED, and the future time and date only for
            // GAME_STATE_FUTURE.
            imgGameLive.setVisibility((mGame.getState() == GameClassificator.GAME_STATE_LIVE) ? View.VISIBLE : View.GONE);
            txtResultPoints.setVisibility((mGame.getState() == GameClassificator.GAME_STATE_FUTURE) ? View.GONE : View.VISIBLE);
            txtPastDate.setVisibility((mGame.getState() == GameClassificator.GAME_STATE_COMPLETED) ? View.VISIBLE : View.GONE);
            txtFutureTime.setVisibility((mGame.getState() == GameClassificator.GAME_STATE_FUTURE) ? View.VISIBLE : View.GONE);
            txtFutureDate.setVisibility((mGame.getState() == GameClassificator.GAME_STATE_FUTURE) ? View.VISIBLE : View.GONE);

            // Clock, quarter and live-time views are hidden for future and completed games; this
            // method never sets them visible again.
            if (mGame.getState() == GameClassificator.GAME_STATE_FUTURE || mGame.getState() == GameClassificator.GAME_STATE_COMPLETED) {

                clockImg.setVisibility(View.GONE);
                quatterOfGame.setVisibility(View.GONE);
                quatterNrOfTheGame.setVisibility(View.GONE);
                liveGameTime.setVisibility(View.GONE);
            }

            txtResultPoints.setText(mGame.getResults());
            // The same short time and date pair is passed each time; the third argument chooses
            // which format getShortConverted returns.
            txtPastDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
            txtFutureTime.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "time"));
            txtFutureDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));

            txtTeamATitle.setText(mGame.getTeamA().getTitle());
            txtTeamBTitle.setText(mGame.getTeamB().getTitle());

            // Walks the game's quarter rows and joins their points as "a:b " per quarter, for
            // example "20:18 25:22 ". The cursor is closed afterwards.
            Cursor quarters = getDataBase().getGameQuarters(mGame);

            String quarterValue = "";

            for (boolean loop = quarters.moveToFirst(); loop; loop = quarters.moveToNext()) {
                quarterValue += AppCursor.getString		(quarters, "points_a") + ":" +
                        AppCursor.getString		(quarters, "points_b") + " ";
            }
            quarters.close();

            // Logos are loaded through the shared loader at the 100x70 version.
            mLoader.displayImage(mGame.getTeamA().getIcon()+IMAGE_URL_PARAMS, imgTeamALogo);
            mLoader.displayImage(mGame.getTeamB().getIcon()+IMAGE_URL_PARAMS, imgTeamBLogo);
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
        // Stops live polling by removing any pending mDataUpdater post. A LiveUpdateTask that is
        // already running still completes and calls onDataUpdate.
        super.onPause();
        Log.w("live checkerr", TAG + " istryniau getLiveGames handlerius");
        mHandler.removeCallbacks(mDataUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHeaderTitle > 0 && txtHeaderTitle != null)
            txtHeaderTitle.setText(mHeaderTitle);

        // Without a game there is nothing to show, so the activity closes.
        if (mGame == null) {
            Log.e(TAG, "mGame is null, finishing...");
            finish();
        } else {

            setData();

            // Any exception from the analytics call is ignored so it cannot stop the screen from
            // loading.
            try {
                mGaTracker.sendEvent("games", "stats_view", mGame.getTitle(), mGame.getId());
            } catch (Exception e) {

            }

            // The remote refresh runs only for leagues with statistics. An unsynced game shows a
            // progress dialog, which onDataUpdate hides.
            if (mGame.getLeague().hasStatistics()) {
                if (!mGame.isSynced()) {
                    showProgress(R.string.dialog_refreshing);
                }
                new DataUpdateTask().execute();
                if (mGame.isLive()) {
                    // Runs the updater at once, which starts the first live fetch and schedules
                    // the next one.
                    mDataUpdater.run();
                }
            }
        }
    }

    /**
     * Fetches the full game in the configured language and stores it with updateGame; on
     * JSONException the returned object stays null.
     */
    protected class DataUpdateTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject ret = null;

            if (mGame != null) {
                Cursor config = getDataBase().getConfig();

                try {
                    ret = getWebService().getGame(AppCursor.getString(config, "language"), mGame.getId());

                    getDataBase().updateGame(mGame.getId(), ret);
                } catch (JSONException e) {
                    AppLog.e(TAG, e);
                }
                config.close();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Reports success whatever the result, so the game is reloaded from the database and
            // redrawn.
            onDataUpdate(DATA_UPDATE_TASK_SUCCESS);
        }

        @Override
        protected void onCancelled(JSONObject result) {
            onDataUpdate(DATA_UPDATE_TASK_ERROR);
        }
    }

    /**
     * Fetches live game data for this game and stores it through setLiveGames, but only while
     * mGame is live. Any exception is logged and swallowed.
     */
    protected class LiveUpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            if (mGame != null) {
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
            onDataUpdate(DATA_UPDATE_TASK_ERROR);
        }

        @Override
        protected void onPostExecute(Void result) {
            onDataUpdate(DATA_UPDATE_TASK_SUCCESS);
        }
    }

    @Override
    public void onSetContentView() {
        // Binds the views and configures the WebView; onCreate and setData rely on these fields
        // being set here.
        setContentView(R.layout.activity_play_by_play);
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

        wbPlayByPLay = (WebView) findViewById(R.id.wbPlayByPlay);
        wbPlayByPLay.setWebChromeClient(new WebChromeClient() {
        });
        // JavaScript is enabled, and overview mode lets the page start zoomed out to fit the
        // WebView width.
        wbPlayByPLay.getSettings().setJavaScriptEnabled(true);

        wbPlayByPLay.getSettings().setLoadWithOverviewMode(true);


        txtHeaderLiveGameQuarter = (TextView) findViewById(R.id.txtHeaderLiveGameQuarter);
        // The base-class setup runs only after this activity's views are bound, including
        // txtHeaderLiveGameQuarter.
        super.onSetContentView();
    }

    /**
     * On success the game is re-read by id so setData shows what the task stored; on error the
     * cached game stays. The progress dialog is hidden in both cases.
     */
    protected void onDataUpdate(int result) {
        switch (result) {
            case DATA_UPDATE_TASK_SUCCESS:
                mGame = getDataBase().getGameItem(mGame.getId());
                setData();
            default:
        }
        hideProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports activity start and stop to Google Analytics through EasyTracker.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

}
