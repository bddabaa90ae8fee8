/*
 * Shows one game's detail screen. onCreate loads the game from the local database by the intent's
 * "id" extra. onResume finishes when no game was found; otherwise it paints through setData and,
 * for leagues with statistics, starts DataUpdateTask to fetch the game and its related news. For
 * live games, mDataUpdater re-posts itself on mHandler and runs LiveUpdateTask each round until
 * onPause removes it. Every task ends in onDataUpdate, which reloads mGame from the database and
 * repaints. setVideo picks between the inline YouTube fragment, an external play button, or a
 * LiveVideoURLTask that fetches a live stream URL and then calls setVideo again.
 */
package lt.cyvania.sportoapps.content;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.Collections;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.WebService;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppImageLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.views.RelatedNewView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener interface is implemented because setVideo passes this activity to
 * youTubePlayerFragment.initialize, so the two initialization callbacks below receive the result.
 */
public class GameActivity extends AppActivity
		implements YouTubePlayer.OnInitializedListener {
	protected static final String TAG = GameActivity.class.getSimpleName();
	
	protected static final int IMAGE_WIDTH = 100;
	protected static final int IMAGE_HEIGHT = 70;
	/**
	 * With a width of 100 and a height of 70 this gives "&version=100x70", which setData appends
	 * to both team icon URLs.
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
	/**
	 * Ten seconds in milliseconds. It is the starting value of mRefreshInterval and the fallback
	 * delay whenever the configured live_refresh gives zero or less.
	 */
	protected static final int DATA_REFRESH_INTERVAL = 10000;
	
	/**
	 * Static, so one loader sized 100x70 is shared by every instance of this screen and is built
	 * only by the first onCreate.
	 */
	protected static RoundedImageLoader mLoader = null;
	/**
	 * Stays null when the intent carries no "id" extra; onResume then finishes the screen.
	 * onDataUpdate replaces it with a fresh database copy after each task.
	 */
	protected GameClassificator mGame = null;
	
	protected View vStatsHolder;
	protected TextView txtTeamATitle, txtResultPoints, txtPastDate, txtFutureTime, txtFutureDate, txtGameTitle, txtGameTitleLive;
	protected TextView quatterOfGame, txtTeamBTitle;
	protected ImageView imgTeamALogo,clockImg,imgGameLive, imgTeamBLogo, imgGameScreenshot;
	protected View vTeamHolder, vMoreNews, vNewsLabel;
	protected LinearLayout lstNews;

	/**
	 * Related news rows that RelatedNewView consumes. setNewsData fills the list on a
	 * DataUpdateTask worker thread and setData reads it on the main thread, and both lock on the
	 * list itself.
	 */
	protected ArrayList<ContentValues>valuesNews=new ArrayList<ContentValues>();
	
	/**
	 * Reloaded from the database and sorted on each setData call.
	 */
	protected ArrayList<NewsClassificator>mNews=new ArrayList<NewsClassificator>();

	protected View vGameBoxScore, vGamePlayByPlay;
	protected View vVideoPlay, rlVideoLabel;
	protected View vGameStats, vGameLeaders;
	protected WebView wbPlayByPlaySmall;
	
	/**
	 * In milliseconds; each tick recomputes it from the config's live_refresh value, which is in
	 * seconds.
	 */
	protected int mRefreshInterval = DATA_REFRESH_INTERVAL;
	protected Handler mHandler = new Handler();
	/**
	 * One tick of the live loop: it starts a LiveUpdateTask and then schedules itself again. For
	 * example, live_refresh 15 gives a 15000 ms delay, and 0 gives 10000. The loop ends when
	 * isRunning is false or onPause removes the pending post.
	 */
	protected Runnable mDataUpdater = new Runnable() {
		public void run() {
			if (isRunning){
				new LiveUpdateTask().execute();
				Log.w("live checker", "Gameactivity");
				
				// The config is read fresh every tick, so a changed live_refresh takes effect on
				// the next round. The cursor is closed before the repost.
				Cursor config=getDataBase().getConfig();	
				mRefreshInterval=AppCursor.getInt(config,"live_refresh")*1000;
				config.close();
				mHandler.postDelayed(mDataUpdater, (mRefreshInterval>0)?mRefreshInterval:DATA_REFRESH_INTERVAL);	
			} 
		}
	};
	
	protected YouTubePlayerSupportFragment youTubePlayerFragment;
	/**
	 * requestingNow blocks a second LiveVideoURLTask while one is in flight. Requested is set when
	 * a fetch completes, so later setVideo calls go straight to showing the video.
	 */
	protected boolean isLiveVideoUrlRequestingNow, isLiveVideoUrlRequested;
	/**
	 * Once set, getVideoUrl returns it in place of the game's own video URL.
	 */
	protected String liveVideoUrl;
	
	/**
	 * True until the small play-by-play WebView first loads its URL. Repaints, which come on every
	 * live tick, then leave the loaded page alone.
	 */
	protected boolean isOnCreate = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBtnComments = true;
		mHeaderTitle = R.string.title_game;		
	
		if (getIntent().hasExtra("id")){
			// A missing value falls back to 0, but this line runs only when the extra exists.
			long gameId = getIntent().getLongExtra("id", 0);
			mGame = getDataBase().getGameItem(gameId);
		}		
		if (mLoader == null){
			mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT);
		}
	}

	@Override
	protected void onCommentsButtonClick() {		
		super.onCommentsButtonClick();
		Intent intent = new Intent(GameActivity.this, GameCommentsActivity.class);
		// The comments screen gets the same "id" extra convention as the other child screens.
		intent.putExtra("id", mGame.getId());
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.w("live checkerr", "istryniau getLiveGames handlerius");
		// Only the pending tick is removed; a LiveUpdateTask already running still finishes and
		// calls onDataUpdate.
		mHandler.removeCallbacks(mDataUpdater);
	}
	@Override
	public void onResume() {
		super.onResume();		
		if (mGame == null) {
			finish();
		} else {
			// Paints from local data first so the screen fills before any network result arrives.
			setData(); 
			// Analytics failures are swallowed so they cannot stop the screen from showing.
			try {
				mGaTracker.sendEvent("games", "view", mGame.getTitle(), mGame.getId());
			} catch (Exception e) {
				
			}
			if (mGame.getLeague().hasStatistics()){
				// The dialog shows only for games not yet synced; onDataUpdate hides it when the
				// task ends.
				if (!mGame.isSynced()) showProgress(R.string.dialog_refreshing);		
				// From Honeycomb on, plain execute runs AsyncTasks one after another. The thread
				// pool lets this fetch run alongside LiveUpdateTask and LiveVideoURLTask instead
				// of queueing behind them.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new DataUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new DataUpdateTask().execute();
				}
				// Calling run directly starts the first live update at once. Each resume after a
				// pause restarts the loop.
				if (mGame.isLive()){
					mDataUpdater.run();
				}
			}
		}
	}
	
	@Override
	public void onSetContentView() {
		setContentView(R.layout.activity_game);
		super.onSetContentView();
		vStatsHolder = findViewById(R.id.vStatsHolder);
		vGameStats = findViewById(R.id.vGameStats);
		// Each child-screen handler reads mGame.getId() at click time, so it uses whichever game
		// copy onDataUpdate last loaded.
		vGameStats.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameActivity.this, GameStatsActivity.class);
				intent.putExtra("id", mGame.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
		vGameLeaders = findViewById(R.id.vGameLeaders);
		vGameLeaders.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameActivity.this, GameLeadersActivity.class);
				intent.putExtra("id", mGame.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
		
		vGameBoxScore = findViewById(R.id.vGameBoxScore);
		vGameBoxScore.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GameActivity.this, BoxScoreActivity.class);
					intent.putExtra("id", mGame.getId());
					startActivity(intent);
					overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
				}
			});

		vGamePlayByPlay = findViewById(R.id.vGamePlayByPlay);
		// Shared by the small play-by-play area and the full play-by-play row; clicks on the
		// WebView are forwarded here too. A missing full URL is only logged, while being offline
		// also shows a toast.
		OnClickListener onClickListenerOpenPlayByPlay = new OnClickListener(){			
			@Override
			public void onClick(View v) {	
				if(!mGame.hasPlayByPlayFullUrl()){
					Log.e(TAG, "Play by play no full URL");
				} else if(!WebService.isOnline(GameActivity.this)){
					Toast.makeText(GameActivity.this, R.string.error_internet_connection_is_required, Toast.LENGTH_SHORT).show();
					Log.e(TAG, "offline, can not open play by play");
				} else {
					Intent intent = new Intent(GameActivity.this, PlayByPlayActivity.class);
					intent.putExtra("id", mGame.getId());
					startActivity(intent);
					overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);					
				}
			}
		};
				
		findViewById(R.id.vPlayByPlaySmallOnCLick).setOnClickListener(onClickListenerOpenPlayByPlay);
		vGamePlayByPlay.setOnClickListener(onClickListenerOpenPlayByPlay);
		
		vTeamHolder = findViewById(R.id.vTeamHolder);
		
		// Team areas open TeamActivity with that team's id, not the game's.
		findViewById(R.id.vTeamAClickArea).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GameActivity.this, TeamActivity.class);				
				intent.putExtra("id", mGame.getTeamA().getId());
				startActivity(intent);				
			}
		});
		
		findViewById(R.id.vTeamBClickArea).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {		
				Intent intent = new Intent(GameActivity.this, TeamActivity.class);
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
		txtGameTitleLive = (TextView) findViewById(R.id.txtGameTitleLive);
		txtFutureTime = (TextView) findViewById(R.id.txtFutureTime);
		txtFutureDate = (TextView) findViewById(R.id.txtFutureDate);
		txtPastDate = (TextView) findViewById(R.id.txtPastDate);
		txtGameTitle = (TextView) findViewById(R.id.txtGameTitle);
		quatterOfGame = (TextView) findViewById(R.id.quatter_of_game_);
		clockImg =(ImageView) findViewById(R.id.clock);
		
		// The fragment comes from the layout; setVideo toggles its view and initializes it.
		youTubePlayerFragment=(YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.fragYouTube);
		vVideoPlay = findViewById(R.id.vVideoPlay);
		vVideoPlay.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(getVideoUrl()), "video/*");
			    startActivity(intent);
			}
		});
		rlVideoLabel = findViewById(R.id.rlVideoLabel);
		
		imgGameScreenshot = (ImageView) findViewById(R.id.imgGameScreenshot);
		wbPlayByPlaySmall = (WebView)findViewById(R.id.wbPlayByPlaySmall);
		// JavaScript is enabled for the small play-by-play page, and overview mode zooms the page
		// out to fit the view's width.
		wbPlayByPlaySmall.getSettings().setJavaScriptEnabled(true);
		wbPlayByPlaySmall.getSettings().setLoadWithOverviewMode(true);

		vMoreNews = findViewById(R.id.vMoreNews);
		vNewsLabel = findViewById(R.id.vNewsLabel);
		lstNews= (LinearLayout)findViewById(R.id.lstNews);
		Log.e("ar cia pabuvau", "taip");
	}
	
	/**
	 * Runs on the main thread from every task callback. Reloading by id picks up what updateGame
	 * or setLiveGames just wrote, and hideProgress closes the dialog opened in onResume.
	 */
	protected void onDataUpdate(){
		mGame = getDataBase().getGameItem(mGame.getId());
		setData();
		hideProgress();
	}
	
	/**
	 * Recomputes every section's visibility from mGame on each call, because it runs again after
	 * every refresh.
	 */
	protected void setData() {
		if (mGame != null) {
			setVideo();
			boolean hasLeaders=mGame.hasLeaders();
			boolean hasStatistics=mGame.hasStatistics();			
			// The holder shows when either statistics or leaders exist; the two rows inside follow
			// their own flags.
			vStatsHolder.setVisibility((hasStatistics||hasLeaders)?View.VISIBLE:View.GONE);
			vGameStats.setVisibility(hasStatistics?View.VISIBLE:View.GONE);	
			vGameLeaders.setVisibility(hasLeaders?View.VISIBLE:View.GONE);
			// Leagues without teams hide the team block and put the game title in the future-date
			// field.
			if (mGame.getLeague().hasTeams()) {
				vTeamHolder.setVisibility(View.VISIBLE);
				txtResultPoints.setText(mGame.getResults());			
			} else {
				vTeamHolder.setVisibility(View.GONE);
				txtFutureDate.setText(mGame.getTitle());				
			}
			// Both live branches fill the header quarter and time. Without live statistics, the
			// in-page quarter text and clock icon are hidden.
			if(mGame.isLive()){				
				if(mGame.hasLiveStatistics()){
					vHeaderLiveGameResult.setVisibility(View.GONE);
					txtHeaderLiveGameQuarter.setText(mGame.getQuarter());
					txtHeaderLiveGameTime.setText(mGame.getTimeLeft());
				}else{
					vHeaderLiveGameResult.setVisibility(View.GONE);
					txtHeaderLiveGameQuarter.setText(mGame.getQuarter());
					txtHeaderLiveGameTime.setText(mGame.getTimeLeft());
					quatterOfGame.setVisibility(View.GONE);
					clockImg.setVisibility(View.GONE);
				}
			}else{
				vHeaderLiveGameResult.setVisibility(View.GONE);
				txtHeaderLiveGameQuarter.setVisibility(View.GONE);
				txtHeaderLiveGameTime.setVisibility(View.GONE);
				quatterOfGame.setVisibility(View.GONE);
				clockImg.setVisibility(View.GONE);
			}			
			// game state: 0 = future, 1 = live, 2 = past
			txtResultPoints.setVisibility((mGame.getState() != GameClassificator.GAME_STATE_FUTURE) ? View.VISIBLE : View.GONE);     
			// Exactly one of the past, future or live indicators follows the single state value;
			// the score is hidden only for future games.
			imgGameLive.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_LIVE ? View.VISIBLE : View.GONE);     
			txtPastDate.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_COMPLETED ? View.VISIBLE : View.GONE);   
			txtFutureTime.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.VISIBLE : View.GONE);   
			txtFutureDate.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.VISIBLE : View.GONE);   
			if(btnComments != null){
				btnComments.setText(String.valueOf(mGame.getCommentCount()));					
			}
			// The same short time and date pair is formatted twice, once with the "date" selector
			// and once with "time".
			txtPastDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
			txtFutureTime.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "time"));      
			txtFutureDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
			// When both team titles are empty, the entry is treated as a teamless event: the date
			// shows as a future date, and the title goes to the live or normal title field
			// depending on state.
			if ("".equals(mGame.getTeamA().getTitle())&&"".equals(mGame.getTeamB().getTitle())){
				txtPastDate.setVisibility(View.GONE);
				txtFutureDate.setVisibility(View.VISIBLE);
				txtFutureDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
				if(mGame.getState()==GameClassificator.GAME_STATE_LIVE){
					txtGameTitleLive.setText(mGame.getTitle());
				}else{
					txtGameTitle.setText(mGame.getTitle());
				}				
			}else {
				txtTeamATitle.setText(mGame.getTeamA().getTitle());
				txtTeamBTitle.setText(mGame.getTeamB().getTitle());
			}
			mLoader.displayImage(mGame.getTeamA().getIcon() + IMAGE_URL_PARAMS, imgTeamALogo, R.drawable.deco_default_team);
			mLoader.displayImage(mGame.getTeamB().getIcon() + IMAGE_URL_PARAMS, imgTeamBLogo, R.drawable.deco_default_team);
			
			// A screenshot given as the text "null" counts as absent. The version suffix requests
			// the screen width by half the width, so 1080 becomes "&version=1080x540".
			if(mGame.getScreenshot()!=null&&!mGame.getScreenshot().equalsIgnoreCase("null")){
				imgGameScreenshot.setVisibility(View.VISIBLE);
				Display display = getWindowManager().getDefaultDisplay();    
		        Point point = getDisplaySize(display);
		        AppImageLoader loader = new AppImageLoader(this);
				loader.displayImage(mGame.getScreenshot() + "&version=" + point.x + "x" + point.x/2, imgGameScreenshot);				
			}		
			mNews.clear();
			// Rereads this game's related news from the database each repaint.
			mNews.addAll(getDataBase().getRelatedNewsList(mGame.getId(), NewsClassificator.RELATED_TYPE_GAME));
			Collections.sort(mNews);
			lstNews.removeAllViews();
			// The rows are built from valuesNews, filled by DataUpdateTask, not from mNews; before
			// the first fetch ends the list is empty and the label hidden. The copy is taken under
			// the lock that the fill holds, so the rows never see a fill half done.
			ArrayList<ContentValues> shownNews;
			synchronized (valuesNews) {
				shownNews = new ArrayList<ContentValues>(valuesNews);
			}
			int listSize=shownNews.size();
			vNewsLabel.setVisibility((listSize>0) ? View.VISIBLE : View.GONE);
			vMoreNews.setVisibility(View.GONE);
			for (int i = 0; i < listSize; i++) {
				RelatedNewView  view=new RelatedNewView(this);
				view.setData(shownNews.get(i));
				view.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(GameActivity.this, NewsRelatedActivity.class);
					
						intent.putExtra("id",((RelatedNewView) view).getNewsId());
						intent.putExtra("title", ((RelatedNewView) view).getNewsTitle());
						intent.putExtra("type", ((RelatedNewView) view).getNewsType());
						

						startActivity(intent);	
						overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
					}
				});
				lstNews.addView(view);
			}
		// The small play-by-play view needs a connection, a live game, and both URLs; otherwise
		// its label, container and view are all hidden.
		if(WebService.isOnline(this)&&mGame.isLive()&&mGame.hasPlayByPlayFullUrl()&&mGame.hasPlayByPlayShortUrl()){
			findViewById(R.id.rlPlayByPlaySmallContainer).setVisibility(View.VISIBLE);
			findViewById(R.id.vPlayByPlayLabel).setVisibility(View.VISIBLE);
			wbPlayByPlaySmall.setVisibility(View.VISIBLE);
			String shortUrl = mGame.getPlayByPlayShortUrl();
			Log.e(TAG, "web view is loading url... " + shortUrl);
			// Loads the page and wires the WebView click only on the first visible repaint.
			if(isOnCreate){
				Log.e(TAG, "loading url");
				wbPlayByPlaySmall.loadUrl(shortUrl);
				wbPlayByPlaySmall.setHorizontalScrollBarEnabled(false);
				wbPlayByPlaySmall.setVerticalScrollBarEnabled(false);
				wbPlayByPlaySmall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Forwards to the full play-by-play row so both go through the same online
						// and URL checks.
						vGamePlayByPlay.performClick();
					}
				});
				isOnCreate = false;
			}
		}else{
			Log.e(TAG, "hiding small web view...");
			findViewById(R.id.vPlayByPlayLabel).setVisibility(View.GONE);
			findViewById(R.id.rlPlayByPlaySmallContainer).setVisibility(View.GONE);
			wbPlayByPlaySmall.setVisibility(View.GONE);
		}
		// Games that are neither live nor completed hide the box score and play-by-play rows and
		// their divider lines.
		if (!mGame.isLive() && !mGame.isCompleted()) {
			vGameBoxScore.setVisibility(View.GONE);
			vGamePlayByPlay.setVisibility(View.GONE);
			findViewById(R.id.vGamePlayByPlayLine).setVisibility(View.GONE);
			findViewById(R.id.vGameBoxScoreLine).setVisibility(View.GONE);
		}
	}
}
	/**
	 * A live game with a broadcast, and no fetch done or running, starts LiveVideoURLTask and
	 * returns; the task calls back here and takes the other branch. That branch hides all video
	 * views for future games and for empty or "null" URLs. URLs containing "youtube" play inline,
	 * and anything else gets the external play button. Errors here are caught and logged.
	 */
	private void setVideo() {		
		boolean isFutureGame = (mGame.getState() == GameClassificator.GAME_STATE_FUTURE);
		if ((mGame.getState()== GameClassificator.GAME_STATE_LIVE)&&mGame.hasBroadcast()&&!isLiveVideoUrlRequested&&!isLiveVideoUrlRequestingNow){
			new LiveVideoURLTask().execute();
		}else {				
			try{
				if (isFutureGame || getVideoUrl().equalsIgnoreCase("")||getVideoUrl().equalsIgnoreCase("null")) {
					youTubePlayerFragment.getView().setVisibility(View.GONE);
					vVideoPlay.setVisibility(View.GONE);
					rlVideoLabel.setVisibility(View.GONE);
				} else {
					rlVideoLabel.setVisibility(View.VISIBLE);
					if(getVideoUrl().contains("youtube")){
						youTubePlayerFragment.getView().setVisibility(View.VISIBLE);
						vVideoPlay.setVisibility(View.GONE);
						// Initialization runs on each setVideo call that reaches this branch; the
						// result arrives in onInitializationSuccess or onInitializationFailure.
						youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY",this);
					} else {
						youTubePlayerFragment.getView().setVisibility(View.GONE);
						vVideoPlay.setVisibility(View.VISIBLE);
					}				
				}
			}catch(Exception e){
				AppLog.e(TAG, e);
			}
		}
	}
	
	@Override
	public void onInitializationSuccess(Provider provider,YouTubePlayer player, boolean wasRestored) {
		if (!wasRestored) {
		  // The video id is the text after the first "v=": "watch?v=abc123" yields "abc123". A
		  // restored player keeps its own state and is not cued again.
		  player.cueVideo(getVideoUrl().substring(getVideoUrl().indexOf("v=")+2));
		}		
	}
	/**
	 * Failure is ignored, so the fragment stays visible with no video cued.
	 */
	@Override
	public void onInitializationFailure(Provider provider,YouTubeInitializationResult youTubeInitializationResult) {
				
	}
	
	protected String getVideoUrl() {
		// Returns "" with no game, then the fetched live URL if any, else the game's stored video
		// URL.
		return mGame == null ? "" : (liveVideoUrl != null) ? liveVideoUrl : mGame.getVideo();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	    // Analytics start and stop are paired with onStart and onStop.
	    EasyTracker.getInstance().activityStart(this); 
	}

	@Override
	public void onStop() {
		super.onStop();		
	    EasyTracker.getInstance().activityStop(this);
	}
	
	protected class LiveVideoURLTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the main thread before the background work begins, so a setVideo call during
			// the request won't start another one.
			isLiveVideoUrlRequestingNow = true;
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject response = null;
			if (mGame != null){				
				try {					
					// Live and broadcast are checked again in the background; otherwise the result
					// stays null.
					if (mGame.isLive()&&mGame.hasBroadcast()) {
						response = getWebService().getGameLiveVideoUrl(mGame.getId());
					}			
				} catch (Exception e) {
					AppLog.e(TAG, e);
				}
			}
			return response;
		}
		
		@Override
		protected void onCancelled(JSONObject result) {
			// Clears only the in-flight flag, so the setVideo call below may start a new request.
			isLiveVideoUrlRequestingNow = false;
			setVideo();
		}		
		
		@Override 
		protected void onPostExecute(JSONObject result) { 
			try {
				// A null result, when no request was made or it failed, reaches the
				// NullPointerException catch. liveVideoUrl then stays null and getVideoUrl falls
				// back to the game's video.
				if (result.getInt("success")==1) {
					liveVideoUrl=result.getString("url");
				} 	  
			}catch (JSONException e){
		            AppLog.e(TAG, e);
		            e.printStackTrace();
		        }catch(NullPointerException e){
		            Log.v(TAG, "live video task, response is null");
		  
		        }   catch(Exception e){
		            e.printStackTrace();
		        }
			// Marked as requested even on failure, so the setVideo below shows what is available
			// instead of fetching again.
			isLiveVideoUrlRequested=true;
			isLiveVideoUrlRequestingNow = false;
			setVideo();
		}
	}

	/**
	 * Get live game data. 
	 */
	protected class LiveUpdateTask extends AsyncTask<Void, Void, Void> {	

        /**
         * Fetches only while the cached game is live, and writes the live data for this game id in
         * the configured language into the database. Any failure is logged, and onPostExecute
         * still repaints from whatever is stored.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (mGame != null){
                Cursor config = getDataBase().getConfig();
      
                try {              
                	 Log.w("live checker", "gameActivity try live update try");
                    if (mGame.isLive()) {                             	                     
                    getDataBase().setLiveGames(getWebService().getLiveGames(AppCursor.getString(config, "language"),mGame.getId()));
                    }
                } catch (Exception e) {
                	Log.w("live checker", "gameActivity try live update try");
                    AppLog.e(TAG, e);
                }
                // Closed after the try block, which catches every exception, so the cursor is
                // closed on failure too.
                config.close();
            }
         
            return null;
        }
      
        @Override
        protected void onCancelled(Void result) {
            // A cancelled task still repaints, so the screen and progress state stay consistent.
            onDataUpdate(); 
        }
      
        @Override 
        protected void onPostExecute(Void result) {
        	onDataUpdate();
        }
    }


	/**
	 * Get game data and related news.
	 */
	protected class DataUpdateTask extends AsyncTask<Void, Void, Void> {
				
		@Override
		protected Void doInBackground(Void... params) {
			// Fetches the game and stores it through updateGame, then requests related news for
			// this game id with the screen width. setNewsData fills valuesNews here, on the worker
			// thread. Only JSONException is caught.
			if (mGame != null){				
				Cursor config = getDataBase().getConfig();
				try {
					Log.e(TAG, "tryin to get live games...");
					getDataBase().updateGame(mGame.getId(), getWebService().getGame(AppCursor.getString(config, "language"),mGame.getId()));
					Display display = getWindowManager().getDefaultDisplay();    
					Point point = getDisplaySize(display);				
							// The arguments are passed in order: the true flag, the language, the
							// config long read under key "0", two empty id lists, the game id and
							// the screen width.
							JSONObject responseNews = getWebService().getNews(true, 
																		  AppCursor.getString(config, "language"),
																		  AppCursor.getLong(config, "0"),
																		  new ArrayList<Long>(),
																		  new ArrayList<Long>(),
																		  mGame.getId(),
																		  point.x);
							setNewsData(responseNews);
				} catch (JSONException e) {
					e.printStackTrace();
					AppLog.e(TAG, e);
				}
				// Closed after the try block, so it is also closed when JSON parsing fails.
				config.close();


			}
			return null;
		}
	      
        @Override
        protected void onCancelled(Void result) {
            // A cancelled fetch still repaints and hides the progress dialog.
            onDataUpdate(); 
        }
        
        @Override 
        protected void onPostExecute(Void result) {
            onDataUpdate();	
        }
        /**
         * Builds one row with id, type, created, title and screenshot, plus web only when web_url
         * isn't JSON null. A missing required key throws and stops the caller's loop, keeping the
         * rows added so far. The caller holds the lock on valuesNews.
         */
        private void setNews(JSONObject item) throws JSONException {
		ContentValues news = new ContentValues();		
		news.put("id", item.getLong("id"));		
		news.put("type", item.getInt("type_id"));
		
		news.put("created", item.getString("created_date"));
		news.put("title", item.getString("title"));  
		news.put("screenshot", item.getString("screenshot_url"));
		
		if (!item.isNull("web_url")) news.put("web", item.getString("web_url"));
                    valuesNews.add(news);
}
        
/**
 * When "news" is absent or JSON null, valuesNews is left untouched, so the previous rows keep
 * showing. Otherwise the list is cleared and rebuilt in server order.
 */
public void setNewsData(JSONObject response) throws JSONException{
	JSONArray items;
        if (!response.isNull("news")){
			synchronized (valuesNews) {
				valuesNews.clear();
				items = response.getJSONArray("news");
				for (int i = 0; i < items.length(); i++) {
					setNews(items.getJSONObject(i));
				}
			}
	}
}
    }
}
