/*
 * Shows one game's box score: onCreate loads the game, its per-player statistics and the league's
 * column flags from the local database, and onSetContentView binds the header views. On each
 * resume setData fills the header and rebuilds the statistics Table, and a DataUpdateTask fetches
 * fresh game data from the web service and writes it to the database. onDataUpdate then reloads
 * the game and players from the database and calls setData again. For live games mDataUpdater
 * reposts itself on mHandler at the configured interval, and onPause removes it, so the loop runs
 * only while the screen is in front.
 */
package lt.cyvania.sportoapps.content;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import lt.cyvania.boxscorecomponent.EntPlayer;
import lt.cyvania.boxscorecomponent.EntTeam;
import lt.cyvania.boxscorecomponent.PlayerOnClick;
import lt.cyvania.boxscorecomponent.Table;
import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.BoxScoreColumnsClassificator;
import lt.cyvania.sportoapps.classificator.BoxScorePlayerClassificator;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxScoreActivity extends AppActivity
{
	/**
	 * Header views bound in onSetContentView and filled by setData; setData needs all of them
	 * bound first.
	 */
	protected TextView
			txtResultPoints,
			txtFutureTime,
			txtFutureDate,
			txtPastDate,
			txtTeamATitle,
			txtTeamBTitle,
			quatterOfGame,
			quatterNrOfTheGame,
			liveGameTime;

	protected ImageView
			imgGameLive,
			clockImg,
			imgTeamALogo,
			imgTeamBLogo;

	/**
	 * Static, so one loader sized 100x70 is shared by every instance of this screen and created
	 * only once, in onCreate.
	 */
	protected static RoundedImageLoader mLoader = null;

	protected static final int IMAGE_WIDTH = 100;

	protected static final int IMAGE_HEIGHT = 70;

	/**
	 * Appended to each team icon URL to ask for the 100x70 version, giving "&version=100x70".
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;

	protected GameClassificator mGame = null;
	
	/**
	 * Rows for both teams in one array; each entry's team letter decides its side in
	 * updateBoxScore. Reloaded by onDataUpdate after each refresh.
	 */
	protected BoxScorePlayerClassificator mBoxScorePlayers[] ;
	/**
	 * Flags for which statistics the league keeps; they decide both the header columns and the
	 * cells of each row. Loaded once here, not reloaded on refresh.
	 */
	protected BoxScoreColumnsClassificator mBoxScoreColumnsClassificator;


	protected static final String TAG = BoxScoreActivity.class.getSimpleName();

    /**
     * Holds the Table; cleared once when the Table is first added.
     */
    private LinearLayout llBoxScoreContainer;
	
	/**
	 * Loads data only when the intent carries "id". If the players or columns lookup returns null
	 * it finishes and returns before the loader is created. Without "id", mGame stays null and
	 * onResume finishes the screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set before onResume, which puts mHeaderTitle into the header title view.
		showBtnComments = true;
		mHeaderTitle = R.string.label_game_box_score;

		if (getIntent().hasExtra("id")){
			mGame = getDataBase().getGameItem(getIntent().getLongExtra("id", 0));
			mBoxScorePlayers = getDataBase().getBoxScorePlayersClassificators(mGame.getId()); // Duomenys apie visa komanda
			mBoxScoreColumnsClassificator = getDataBase().getBoxScoreColumnsClassificator(mGame
					.getLeague().getId());
			if(mBoxScorePlayers==null || mBoxScoreColumnsClassificator==null) {
				finish();
				return;
			}
		}
		// The values read from this new Point are only logged; the display metrics below replace
		// them with the real pixel size.
		Point size = new Point();
		int width = size.x;
		int height = size.y;
		Log.e("", "PIXELS "+ width+":"+height);

		//alternative to screen width
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		Log.e("", "PIXELS 2:"+width+" "+height);
		Log.e("", "DENSITY:"+getResources().getDisplayMetrics().density);

		// Built with the application context because the static loader outlives this activity.
		if (mLoader == null) {
			mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT);
		}
	}

	/**
	 * Fills the header and the box score from mGame and does nothing if mGame is null. It is
	 * called from onResume and again after each data update, so each step overwrites what the
	 * previous call set.
	 */
	protected void setData()
	{
		if (mGame != null)
		{
			// Every branch hides vHeaderLiveGameResult; only a live game with live statistics also
			// writes the quarter and the time left into the header.
			if (mGame.isLive())
			{
				if (mGame.hasLiveStatistics())
				{
					vHeaderLiveGameResult.setVisibility(View.GONE);
					txtHeaderLiveGameQuarter.setText(mGame.getQuarter());
					txtHeaderLiveGameTime.setText(mGame.getTimeLeft());
				}
				else
				{
					vHeaderLiveGameResult.setVisibility(View.GONE);
				}
			}
			else
			{
				vHeaderLiveGameResult.setVisibility(View.GONE);
			}

			// The comment count is written only when the comments button exists.
			if (btnComments != null)
				btnComments.setText(String.valueOf(mGame.getCommentCount()));

			// game states: 0 - future, 1 - live, 2 - past
			txtResultPoints.setVisibility(mGame.getState() != GameClassificator.GAME_STATE_FUTURE && mGame.hasResults() ? View.VISIBLE : View.GONE);

			// Visibility follows the game state: the live icon shows only when live, the result
			// points in every non-future state, the past date only when completed, and the future
			// time and date only when future.
			imgGameLive.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_LIVE ? View.VISIBLE : View.GONE);
			txtResultPoints.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.GONE : View.VISIBLE);
			txtPastDate.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_COMPLETED ? View.VISIBLE : View.GONE);
			txtFutureTime.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.VISIBLE : View.GONE);
			txtFutureDate.setVisibility(mGame.getState() == GameClassificator.GAME_STATE_FUTURE ? View.VISIBLE : View.GONE);
			
			// The clock, quarter and live time views are hidden for future and completed games;
			// for live games they keep whatever visibility they already have.
			if (mGame.getState() == GameClassificator.GAME_STATE_FUTURE || mGame.getState() == GameClassificator.GAME_STATE_COMPLETED)
			{
				clockImg.setVisibility(View.GONE);
			    quatterOfGame.setVisibility(View.GONE);
				quatterNrOfTheGame.setVisibility(View.GONE);
				liveGameTime.setVisibility(View.GONE);
			}
			txtResultPoints.setText(mGame.getResults());
			// One converter with a "date" or "time" selector, so the past date and the future date
			// get the same string.
			txtPastDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
			txtFutureTime.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "time"));
			txtFutureDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
			txtTeamATitle.setText(mGame.getTeamA().getTitle());
			txtTeamBTitle.setText(mGame.getTeamB().getTitle());
		    
			// Builds "a:b " per quarter row; rows with 20/18 and 22/25 give "20:18 22:25 ". The
			// cursor is closed after the loop.
			Cursor quarters = getDataBase().getGameQuarters(mGame); 
			String quatterValue = "";
			
			      for (boolean loop = quarters.moveToFirst(); loop; loop = quarters.moveToNext()) {		
			    	  quatterValue = quatterValue + AppCursor.getString(quarters, "points_a") +":"+AppCursor.getString(quarters, "points_b")+" "; 
			    	    
			      }
			quarters.close();
				
			updateBoxScore(); // Metodas atsako uz Table paisymo metoda

			mLoader.displayImage(mGame.getTeamA().getIcon() + IMAGE_URL_PARAMS, imgTeamALogo);
			mLoader.displayImage(mGame.getTeamB().getIcon() + IMAGE_URL_PARAMS, imgTeamBLogo);
		
		}
	}
	
	/**
	 * Created on the first updateBoxScore and reused on later refreshes, so the container holds a
	 * single table.
	 */
	Table table;

	/**
	 * Rebuilds the teams, the header columns and one row of cells per player from mBoxScorePlayers
	 * and mBoxScoreColumnsClassificator, then repaints the Table. It needs llBoxScoreContainer
	 * bound and both fields non-null.
	 */
	private void updateBoxScore() {
		if(table==null){
			table = new Table(this);
			llBoxScoreContainer.removeAllViews();
			llBoxScoreContainer.addView(table);
		}
		
		// New team entities are made on each call; their player and content lists are attached
		// here and filled in the loop below.
		EntTeam teamA = new EntTeam();
		teamA.setTitle(mGame.getTeamA().getTitle());
		EntTeam teamB = new EntTeam();
		teamB.setTitle(mGame.getTeamB().getTitle());
		table.setTeams(teamA, teamB);






		ArrayList<EntPlayer> itemsVA = new ArrayList<EntPlayer>();
		ArrayList<EntPlayer> itemsVB = new ArrayList<EntPlayer>();

		ArrayList<ArrayList<String>> itemsContentA = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<String>> itemsContentB = new ArrayList<ArrayList<String>>();

		teamA.setItemsVertical(itemsVA);
		teamB.setItemsVertical(itemsVB);

		teamA.setItemsContent(itemsContentA);
		teamB.setItemsContent(itemsContentB);

		ArrayList<String> itemsH = new ArrayList<String>();

		// Metodas pagal turimas kolonas pripildo antrastes
		if (mBoxScoreColumnsClassificator.has_s_sec())
			itemsH.add(getResources().getString(R.string.boxScore_mins));
		// Header order must match the order in which the loop below adds cells. Paired columns
		// such as 2-pointers need both the made and the attempts flags.
		if (mBoxScoreColumnsClassificator.has_s_pts())
			itemsH.add(getResources().getString(R.string.boxScore_pts));
		if (mBoxScoreColumnsClassificator.has_s_2m()
				&& mBoxScoreColumnsClassificator.has_s_2a())
			itemsH.add(getResources().getString(R.string.boxScore_2pts));
		if (mBoxScoreColumnsClassificator.has_s_3m()
				&& mBoxScoreColumnsClassificator.has_s_3a())
			itemsH.add(getResources().getString(R.string.boxScore_3pts));
		if (mBoxScoreColumnsClassificator.has_s_1m()
				&& mBoxScoreColumnsClassificator.has_s_1a())
			itemsH.add(getResources().getString(R.string.boxScore_1pts));
		if (mBoxScoreColumnsClassificator.has_s_ro())
			itemsH.add(getResources().getString(R.string.boxScore_ro));
		if (mBoxScoreColumnsClassificator.has_s_rd())
			itemsH.add(getResources().getString(R.string.boxScore_rd));
		if (mBoxScoreColumnsClassificator.has_s_rt())
			itemsH.add(getResources().getString(R.string.boxScore_rt));
		if (mBoxScoreColumnsClassificator.has_s_as())
			itemsH.add(getResources().getString(R.string.boxScore_as));
		if (mBoxScoreColumnsClassificator.has_s_pf_cm())
			itemsH.add(getResources().getString(R.string.boxScore_pf_cm));
		if (mBoxScoreColumnsClassificator.has_s_pf_rv())
			itemsH.add(getResources().getString(R.string.boxScore_pf_rv));
		if (mBoxScoreColumnsClassificator.has_s_to())
			itemsH.add(getResources().getString(R.string.boxScore_to));
		if (mBoxScoreColumnsClassificator.has_s_st())
			itemsH.add(getResources().getString(R.string.boxScore_st));
		if (mBoxScoreColumnsClassificator.has_s_bl_fv())
			itemsH.add(getResources().getString(R.string.boxScore_bl_fv));
		if (mBoxScoreColumnsClassificator.has_s_bl_ag())
			itemsH.add(getResources().getString(R.string.boxScore_bl_ag));
		if (mBoxScoreColumnsClassificator.has_s_eq())
			itemsH.add(getResources().getString(R.string.boxScore_eq));

		table.setItemsHorizontal(itemsH);

		// Kuo toliau, tuo subtiliau imtinam duomenis is turimo klasifikatoriaus



		for (BoxScorePlayerClassificator p : mBoxScorePlayers) {

			// Team "a" in any case goes to team A; any other value goes to team B.
			boolean isTeamA = false;
			if (p.getTeam().equalsIgnoreCase("a"))
				isTeamA = true;

			// One row of cell strings in the same order and count as itemsH.
			ArrayList<String> items = new ArrayList<String>();

			// Seconds become mm:ss: 754 gives "12:34" and 65 gives "01:05". 6000 gives "100:00",
			// since only one-digit parts are padded. A null value adds an empty cell so the
			// columns stay aligned.
			if (mBoxScoreColumnsClassificator.has_s_sec()) {
				Integer t = p.getS_sec();
				if (t == null)
					items.add("");
				else {
					int secs = t;
					String min = "" + secs/ 60;
					if (min.length() == 1)
						min = "0" + min;
					String sec = "" + secs % 60;
					if (sec.length() == 1)
						sec = "0" + sec;
					items.add("" + min + ":" + sec);
				}
			}
			// A null value becomes an empty cell, keeping the row the same length as the header.
			if (mBoxScoreColumnsClassificator.has_s_pts()) {
				Integer t = p.getS_pts();
				items.add("" + ((t == null) ? "" : t));
			}

			// Shown as made/attempts, such as "4/7", and empty if either value is null.
			if (mBoxScoreColumnsClassificator.has_s_2a()
					&& mBoxScoreColumnsClassificator.has_s_2m()) {
				Integer t_made = p.getS_2m();
				Integer t_attempts = p.getS_2a();
				if (t_made == null || t_attempts == null)
					items.add("");
				else
					items.add("" + t_made + "/" + t_attempts);
			}
			if (mBoxScoreColumnsClassificator.has_s_3a()
					&& mBoxScoreColumnsClassificator.has_s_3m()) {
				Integer t_made = p.getS_3m();
				Integer t_attempts = p.getS_3a();
				if (t_made == null || t_attempts == null)
					items.add("");
				else
					items.add("" + t_made + "/" + t_attempts);
			}
			if (mBoxScoreColumnsClassificator.has_s_1a()
					&& mBoxScoreColumnsClassificator.has_s_1m()) {
				Integer t_made = p.getS_1m();
				Integer t_attempts = p.getS_1a();
				if (t_made == null || t_attempts == null)
					items.add("");
				else
					items.add("" + t_made + "/" + t_attempts);
			}
			if (mBoxScoreColumnsClassificator.has_s_ro()) {
				Integer t = p.getS_ro();
				items.add("" + ((t == null) ? "" : t));
			}

			if (mBoxScoreColumnsClassificator.has_s_rd()) {
				Integer t = p.getS_rd();
				items.add("" + ((t == null) ? "" : t));
			}

			if (mBoxScoreColumnsClassificator.has_s_rt()) {
				Integer t = p.getS_rt();
				items.add("" + ((t == null) ? "" : t));
			}
			if (mBoxScoreColumnsClassificator.has_s_as()) {
				Integer t = p.getS_as();
				items.add("" + ((t == null) ? "" : t));
			}
			if (mBoxScoreColumnsClassificator.has_s_pf_cm()) {
				Integer t = p.getS_pf_cm();
				items.add("" + ((t == null) ? "" : t));
			}

			if (mBoxScoreColumnsClassificator.has_s_pf_rv()) {
				Integer t = p.getS_pf_rv();
				items.add("" + ((t == null) ? "" : t));
			}
			if (mBoxScoreColumnsClassificator.has_s_to()) {
				Integer t = p.getS_to();
				items.add("" + ((t == null) ? "" : t));
			}
			if (mBoxScoreColumnsClassificator.has_s_st()) {
				Integer t = p.getS_st();
				items.add("" + ((t == null) ? "" : t));
			}

			if (mBoxScoreColumnsClassificator.has_s_bl_fv()) {
				Integer t = p.getS_bl_fv();
				items.add("" + ((t == null) ? "" : t));
			}
			if (mBoxScoreColumnsClassificator.has_s_bl_ag()) {
				Integer t = p.getS_bl_ag();
				items.add("" + ((t == null) ? "" : t));
			}
			if (mBoxScoreColumnsClassificator.has_s_eq()) {
				Integer t = p.getS_eq();
				items.add("" + ((t == null) ? "" : t));
			}

			// Pads non-empty shirt numbers with spaces: a two-character number gets two, any other
			// length gets three. "12" becomes "12  " and "7" becomes "7   ". Null and empty values
			// are left as they are.
			String shirtNumber = p.getShirtNumber();
			if(shirtNumber!=null && !shirtNumber.equals("")){

				if(shirtNumber.length()==2)shirtNumber += "  ";
				else shirtNumber += "   ";
			}

			EntPlayer player = new EntPlayer();
			player.setShirtNumber(shirtNumber);
			player.setTitle(p.getTitle());
			player.setId(p.getId());

			// The player and its row go to the same team's lists together, so index i of the
			// players list matches index i of the content list.
			if (isTeamA) {
				itemsVA.add(player);
				itemsContentA.add(items);
			} else {
				itemsVB.add(player);
				itemsContentB.add(items);
			}
		}



		// A tap on a player opens PlayerActivity with that player's id. The listener is set again
		// on each rebuild.
		table.setPlayerOnClickListener(new PlayerOnClick() {

			@Override
			public void onClickPlayer(long id) {
				Intent intent = new Intent(BoxScoreActivity.this, PlayerActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}


		});

		// Labels for the shirt number and player name columns.
		ArrayList<String> numberAndPlayer=new ArrayList<String>();
		numberAndPlayer.add(getResources().getString(R.string.text_no));
		numberAndPlayer.add(getResources().getString(R.string.text_player));
		table.setItemsNumberPlayer(numberAndPlayer);
		table.repaint();





	}

	

	/**
	 * Opens the comments for this game; mGame is set here because onResume finishes the screen
	 * when it is null.
	 */
	@Override
	protected void onCommentsButtonClick()
	{
		super.onCommentsButtonClick();

		Intent intent = new Intent(this, GameCommentsActivity.class);
		intent.putExtra("id", mGame.getId());
		startActivity(intent);
	}

	/**
	 * Stops the live refresh loop by removing the pending mDataUpdater post; a DataUpdateTask
	 * already started is not cancelled.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		Log.w("live checkerr", TAG+" istryniau getLiveGames handlerius");
		mHandler.removeCallbacks(mDataUpdater);
	}

	/**
	 * Hides R.id.game in landscape and shows it in portrait, then either finishes (no game) or
	 * fills the screen, sends the analytics event and starts a refresh.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			Log.e(TAG, "ORIENTATION_LANDSCAPE");
			findViewById(R.id.game).setVisibility(View.GONE);
		}
		else {
			Log.e(TAG, "ORIENTATION_PORTRAIT");
			findViewById(R.id.game).setVisibility(View.VISIBLE);
		}

		if (mHeaderTitle > 0 && txtHeaderTitle != null)
			txtHeaderTitle.setText(mHeaderTitle);

		if (mGame == null)
		{
			finish();
		}
		else
		{
			setData();

			// Any tracking failure is swallowed so analytics cannot stop the screen from loading.
			try {
				mGaTracker.sendEvent("games", "stats_view", mGame.getTitle(), mGame.getId());
			}
			catch (Exception e) {
				// Do not bother
			}

			// Refreshes only for leagues with statistics. The progress dialog shows only when the
			// game is not synced. A DataUpdateTask starts on each such resume, and a live game
			// also starts the periodic updater.
			if (mGame.getLeague().hasStatistics())
			{
				if (!mGame.isSynced())
					showProgress(R.string.dialog_refreshing);
					new DataUpdateTask().execute();

					if (mGame.isLive())
					mDataUpdater.run();
			}
		}
	}

	/**
	 * Binds every view setData and updateBoxScore use, and sets the team click handlers, before
	 * calling super.
	 */
	@Override
	public void onSetContentView()
	{
		setContentView(R.layout.activity_game_box_score);
        llBoxScoreContainer = (LinearLayout) findViewById(R.id.llBoxScoreContainer);
		imgGameLive = (ImageView) findViewById(R.id.imgGameLive);
		txtTeamATitle = (TextView) findViewById(R.id.txtTeamATitle);
		imgTeamALogo = (ImageView) findViewById(R.id.imgTeamALogo);
		txtTeamBTitle = (TextView) findViewById(R.id.txtTeamBTitle);
		imgTeamBLogo = (ImageView) findViewById(R.id.imgTeamBLogo);
		txtResultPoints = (TextView) findViewById(R.id.txtResultPoints);
		txtFutureTime = (TextView) findViewById(R.id.txtFutureTime);
		txtFutureDate = (TextView) findViewById(R.id.txtFutureDate);
		txtPastDate = (TextView) findViewById(R.id.txtPastDate);
		quatterOfGame = (TextView)findViewById(R.id.quatter_of_game_);
		clockImg = (ImageView) findViewById(R.id.clock);
		quatterNrOfTheGame = (TextView) findViewById(R.id.txtHeaderLiveGameQuarter2);
		liveGameTime = (TextView) findViewById(R.id.txtHeaderLiveGameTime2);

		txtHeaderLiveGameQuarter = (TextView) findViewById(R.id.txtHeaderLiveGameQuarter);
				           	
		// A tap on either team's area opens TeamActivity with that team's id.
		findViewById(R.id.vTeamAClickArea).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BoxScoreActivity.this, TeamActivity.class);
				intent.putExtra("id", mGame.getTeamA().getId());
				startActivity(intent);
			}
		});
		
		findViewById(R.id.vTeamBClickArea).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BoxScoreActivity.this, TeamActivity.class);
				intent.putExtra("id", mGame.getTeamB().getId());
				startActivity(intent);
			}
		});
		

		
		super.onSetContentView();
	}

	/**
	 * Result codes passed to onDataUpdate by both tasks.
	 */
	protected static final int DATA_UPDATE_TASK_SUCCESS = 0;
	protected static final int DATA_UPDATE_TASK_ERROR = 1;
   
	
	/**
	 * On success it reloads the game and players from the database (the columns are not reloaded)
	 * and redraws through setData. An error does nothing more, and both paths hide the progress
	 * dialog.
	 */
	protected void onDataUpdate(int taskCode)
	{
		switch (taskCode)
		{
			case DATA_UPDATE_TASK_SUCCESS:
				mGame = getDataBase().getGameItem(mGame.getId());
				mBoxScorePlayers = getDataBase().getBoxScorePlayersClassificators(mGame.getId());

				setData();
				break;
					
			case DATA_UPDATE_TASK_ERROR:
			default:
				
				break;
		}
		
		hideProgress();
	}


	/**
	 * Downloads the game JSON in the background using the configured language and writes it into
	 * the database. onPostExecute reports success whatever the result, so the screen reloads from
	 * the database after each run.
	 */
	protected class DataUpdateTask extends AsyncTask<Void, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(Void... params)
		{
			JSONObject jo = null;
			
			if (mGame != null)
			{		
				Cursor config = getDataBase().getConfig();
				
				try
				{
					if (mGame.isLive())
					{

					}

					jo = getWebService().getGame(AppCursor.getString(config, "language"), mGame.getId());
					
					getDataBase().updateGame(mGame.getId(), jo);
				}
				catch (JSONException e)
				{
					AppLog.e(TAG, e);
				}
				config.close();
			}
			
			return jo;
		}
		
		@Override
		protected void onPostExecute(JSONObject result)
		{
			onDataUpdate(DATA_UPDATE_TASK_SUCCESS);
		}
		
		@Override
		protected void onCancelled(JSONObject result)
		{
			onDataUpdate(DATA_UPDATE_TASK_ERROR);
		}
	}

	/**
	 * Fetches live game data for this game and stores it in the database when the game is live;
	 * any exception is logged and the result still goes to onDataUpdate as success.
	 */
	protected class LiveUpdateTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			if (mGame != null)
			{
				Cursor config = getDataBase().getConfig();
				
				try
				{
					if (mGame.isLive())
						getDataBase().setLiveGames(getWebService().getLiveGames(AppCursor.getString(config, "language"), mGame.getId()));
				}
				catch (Exception e)
				{
					AppLog.e(TAG, e);
				}
				config.close();

			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			onDataUpdate(DATA_UPDATE_TASK_SUCCESS);
		}
		
		@Override
		protected void onCancelled(Void result)
		{
			onDataUpdate(DATA_UPDATE_TASK_ERROR);
		}
	}

	/**
	 * Delay between live refreshes in milliseconds; it starts at 10 seconds and is replaced from
	 * config on each run.
	 */
	protected int mRefreshInterval = DATA_REFRESH_INTERVAL;

	protected Handler mHandler = new Handler();
	
	/**
	 * While isRunning, starts a DataUpdateTask and reposts itself. The delay is config
	 * "live_refresh" in seconds times 1000, so 5 gives 5000 ms, and 0 or a negative value falls
	 * back to 10000 ms.
	 */
	protected Runnable mDataUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			if (isRunning) {
				new DataUpdateTask().execute();
				Cursor cursor = getDataBase().getConfig();
				mRefreshInterval = 1000 * AppCursor.getInt(cursor, "live_refresh");
				cursor.close();

				mHandler.postDelayed(mDataUpdater, mRefreshInterval > 0 ? mRefreshInterval : DATA_REFRESH_INTERVAL);
			}
		}
	};

	protected static final int DATA_REFRESH_INTERVAL = 10 * 1000;

	/**
	 * Pairs the analytics start and stop with the activity's visible lifetime.
	 */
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
}
