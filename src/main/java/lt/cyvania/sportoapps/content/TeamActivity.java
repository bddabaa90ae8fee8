/*
 * Shows one team's screen. onCreate loads the team from the local database by the "id" extra.
 * onResume draws it with setData and starts a DataUpdateTask, which fetches team details and
 * team-related news from the web service, writes the team into the database and the news into
 * valuesNews. onDataUpdate then re-reads the team and calls setData again, rebuilding the news
 * rows and the next, live and last game rows. Tap handlers wired in onSetContentView open
 * sub-screens with the team id or with a game id stored in a row's tag.
 */
package lt.cyvania.sportoapps.content;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Collections;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.classificator.TeamClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.views.RelatedNewView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamActivity extends AppActivity {
	protected static final String TAG = TeamActivity.class.getSimpleName();
	/**
	 * Result codes passed from DataUpdateTask to onDataUpdate; cancellation is reported as the
	 * error code too.
	 */
	protected static final int DATA_UPDATE_TASK_SUCCESS = 0;
	protected static final int DATA_UPDATE_TASK_ERROR = 1;
	protected static final int IMAGE_HEIGHT = 80;
	protected static final int IMAGE_WIDTH = 120;
	/**
	 * Appended to the team icon URL in setData; with 120 and 80 it yields "&version=120x80", the
	 * same size the shared loader is built with.
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;

	/**
	 * Static, so one loader serves every instance of this screen; it is created in the first
	 * onCreate that finds it null and reused afterward.
	 */
	protected static RoundedImageLoader mLoader = null;

	/**
	 * Stays null unless onCreate finds an "id" extra and the database returns a team; onResume
	 * finishes the screen while it is null, and every click handler dereferences it.
	 */
	protected TeamClassificator team = null;
	
	protected View vTeamPlayersHolder;
	protected View vNewsHolder;
	protected LinearLayout lstNews;
	protected View vGameListHeader;

	protected View vTeamComposition;
	protected View vTeamLeaders;
	protected View vMoreNews;
	
	protected View vFutureGames;
	protected View vFutureGame;
	protected TextView txtFutureGameDate;
	protected TextView txtFutureGameTime;
	protected TextView txtFutureGameScore;
	protected TextView txtFutureGameTeam;
	
	protected View vLiveGame;
	protected TextView txtLiveGameTeam;
	
	protected View vPastGames;
	protected View vPastGame;
	protected TextView txtPastGameDate;
	protected TextView txtPastGameScore;
	protected TextView txtPastGameTeam;
	
	protected TextView txtTeamTitle;
	protected ImageView imgTeamLogo;
	

	/**
	 * News rows parsed from the last fetch; the task clears and refills it and setData reads it,
	 * both while holding the activity's monitor.
	 */
	protected ArrayList<ContentValues> valuesNews = new ArrayList<ContentValues>();
	
	protected ArrayList<NewsClassificator> mNews = new ArrayList<NewsClassificator>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showBtnComments = true;
		mHeaderTitle = R.string.title_team;

		// The default of 0 is only reached after hasExtra confirmed the key, so a missing extra
		// leaves team null instead of looking up id 0.
		if (this.getIntent().hasExtra("id"))
			this.team = this.getDataBase().getTeam(this.getIntent().getLongExtra("id", 0));
		
		if (mLoader == null)
			mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_team);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Both setData and the task need a team, so without one the screen is closed here.
		if (this.team == null) {
			Log.e(TAG, "team is null, finishing activity...");
			this.finish();
			
		} else {
			// Draws the cached database state at once, so the screen is filled before the network
			// refresh returns.
			this.setData();

			// Any exception from analytics is swallowed so tracking cannot stop the screen from
			// showing.
			try {
				this.mGaTracker.sendEvent("teams", "view", this.team.getTitle(), this.team.getId());
			} catch (Exception e) {}
		
			// The progress dialog is shown only for a team not yet synced; onDataUpdate hides it
			// on success, error and cancel alike.
			if (!this.team.isSynced())
				this.showProgress(R.string.dialog_refreshing);

			// From Honeycomb on, execute() runs tasks one at a time on a single thread, so the
			// thread pool is asked for here to let this refresh run beside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new DataUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			else
				new DataUpdateTask().execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
	}

	@Override
	public void onSetContentView() {
		// Set before the superclass call and every findViewById below, since each lookup needs
		// this layout in place.
		this.setContentView(R.layout.activity_team);
		super.onSetContentView();
		
		this.lstNews = (LinearLayout)this.findViewById(R.id.lstNews);
		this.vTeamPlayersHolder = this.findViewById(R.id.vTeamPlayersHolder);
		this.vNewsHolder = this.findViewById(R.id.vNewsHolder);
		
		this.vTeamComposition = this.findViewById(R.id.vTeamComposition);
		// Each handler reads team only when tapped, so it uses the team as last reloaded by
		// onDataUpdate.
		this.vTeamComposition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamActivity.this, TeamCompositionActivity.class);
				intent.putExtra("id", TeamActivity.this.team.getId());
				TeamActivity.this.startActivity(intent);
				TeamActivity.this.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
		
		this.vTeamLeaders = this.findViewById(R.id.vTeamLeaders);
		this.vTeamLeaders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamActivity.this, TeamLeadersActivity.class);
				intent.putExtra("id", TeamActivity.this.team.getId());
				TeamActivity.this.startActivity(intent);
				TeamActivity.this.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
				
				// Before leaving for the leaders screen the news rows are removed and their
				// section hidden; the next onResume rebuilds them through setData.
				TeamActivity.this.lstNews.removeAllViews();
				TeamActivity.this.vNewsHolder.setVisibility(View.GONE);
			}
		});
		
		this.vMoreNews = this.findViewById(R.id.vMoreNews);
		this.vMoreNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamActivity.this, RelatedNewsActivity.class);
				intent.putExtra("id", TeamActivity.this.team.getId());
				// The team type is passed to RelatedNewsActivity along with the team id.
				intent.putExtra("type", NewsClassificator.RELATED_TYPE_TEAM);
				TeamActivity.this.startActivity(intent);
				TeamActivity.this.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
		
		this.vGameListHeader = this.findViewById(R.id.vGameListHeader);
		
		this.vFutureGames = this.findViewById(R.id.vFutureGames);
		this.vFutureGames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamActivity.this, TeamGamesFutureActivity.class);
				intent.putExtra("id", TeamActivity.this.team.getId());
				TeamActivity.this.startActivity(intent);
				TeamActivity.this.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
		
		this.vFutureGame = this.findViewById(R.id.vFutureGame);
		// The game id comes from the tag setData stores on this row when it shows a game.
		this.vFutureGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamActivity.this, GameActivity.class);
				intent.putExtra("id", (Long)v.getTag());
				TeamActivity.this.startActivity(intent);
				TeamActivity.this.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
		
		this.txtFutureGameDate = (TextView)this.findViewById(R.id.txtFutureGameDate);
		this.txtFutureGameTime = (TextView)this.findViewById(R.id.txtFutureGameTime);
		this.txtFutureGameScore = (TextView)this.findViewById(R.id.txtFutureGameScore);
		this.txtFutureGameTeam = (TextView)this.findViewById(R.id.txtFutureGameTeam);
		
		this.vLiveGame = this.findViewById(R.id.vLiveGame);
		this.vLiveGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamActivity.this, GameActivity.class);
				intent.putExtra("id", (Long)v.getTag());
				TeamActivity.this.startActivity(intent);
				TeamActivity.this.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
		
		this.txtLiveGameTeam = (TextView)this.findViewById(R.id.txtLiveGameTeam);
		
		this.vPastGames = this.findViewById(R.id.vPastGames);
		this.vPastGames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamActivity.this, TeamGamesPastActivity.class);
				intent.putExtra("id", TeamActivity.this.team.getId());
				TeamActivity.this.startActivity(intent);
				TeamActivity.this.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
		
		this.vPastGame = this.findViewById(R.id.vPastGame);
		this.vPastGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamActivity.this, GameActivity.class);
				intent.putExtra("id", (Long)v.getTag());
				TeamActivity.this.startActivity(intent);
				TeamActivity.this.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
		
		this.txtPastGameDate = (TextView)this.findViewById(R.id.txtPastGameDate);
		this.txtPastGameScore = (TextView)this.findViewById(R.id.txtPastGameScore);
		this.txtPastGameTeam = (TextView)this.findViewById(R.id.txtPastGameTeam);
		
		this.txtTeamTitle = (TextView)this.findViewById(R.id.txtTeamTitle);
		this.imgTeamLogo = (ImageView)this.findViewById(R.id.imgTeamLogo);
	}

	@Override
	protected void onCommentsButtonClick() {
		Intent intent = new Intent(TeamActivity.this, TeamCommentsActivity.class);
		intent.putExtra("id", this.team.getId());
		this.startActivity(intent);
	}

	/**
	 * On success the team is re-read from the database the task just updated and the screen is
	 * redrawn; on error the cached view stays as is. Either way the progress dialog is hidden,
	 * even if it was never shown.
	 */
	protected void onDataUpdate(int result) {
		switch (result) {
		case DATA_UPDATE_TASK_SUCCESS:
			this.team = this.getDataBase().getTeam(this.team.getId());
			this.setData();
			break;
			
		case DATA_UPDATE_TASK_ERROR:
			break;
		}
		
		this.hideProgress();
	}

	/**
	 * Fetches team details and related news off the UI thread. valuesNews is filled here under the
	 * activity's lock, which setData holds while it reads the list on the UI thread.
	 */
	protected class DataUpdateTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// A null team skips both requests yet still reports success.
			if (team != null) {
				try {
					Cursor config = getDataBase().getConfig();
					// Only the display width, size.x, is passed on to the news request.
					Point size = getDisplaySize(getWindowManager().getDefaultDisplay());

					// Team details are written straight to the database; onDataUpdate reads them
					// back from there, not from this response.
					getDataBase().updateTeam(team.getId(), getWebService()
							.getTeam(getDataBase().getConfigString("language"), team.getId()));

					// The news request takes a list of team ids, here holding only this team.
					ArrayList<Long> teamsId = new ArrayList<Long>(1);
					teamsId.add(team.getId());

					JSONObject response = getWebService().getNews(true, 
							AppCursor.getString(config, "language"), 
							AppCursor.getLong(config, "0"), new ArrayList<Long>(), teamsId, 0L, size.x);

					this.setNewsData(response);

					config.close();

				} catch (JSONException e) {
					// A JSON failure in either response ends the task with the error code; team
					// data already written by updateTeam stays in the database.
					AppLog.e(TAG, e);
					return DATA_UPDATE_TASK_ERROR;
				}
			}

			return DATA_UPDATE_TASK_SUCCESS;
		}

		@Override
		protected void onCancelled(Integer result) {
			// A cancelled task goes through the error path so the progress dialog is still hidden.
			onDataUpdate(DATA_UPDATE_TASK_ERROR);
		}
		@Override
		protected void onPostExecute(Integer result) {
			onDataUpdate(result);
		}

		/**
		 * The required fields use getLong, getInt and getString, which throw JSONException when a
		 * key is absent and so abort the whole task; web_url alone is optional and left out of the
		 * values when null.
		 */
		private void setNews(JSONObject entry) throws JSONException {
			ContentValues values = new ContentValues();
			values.put("id", entry.getLong("id"));
			values.put("type", entry.getInt("type_id"));
			values.put("created", entry.getString("created_date"));
			values.put("title", entry.getString("title"));
			values.put("screenshot", entry.getString("screenshot_url"));
			
			if (!entry.isNull("web_url"))
				values.put("web", entry.getString("web_url"));

			// The caller has already cleared this list and holds the activity's monitor.
			valuesNews.add(values);
		}

		public void setNewsData(JSONObject response) throws JSONException {
			// A response without news, or with news set to JSON null, leaves the previous list as
			// it was; otherwise the list is cleared and refilled under the same monitor setData
			// takes, so setData does not read it mid-refill.
			if (!response.isNull("news")) {
				synchronized (TeamActivity.this) {
					valuesNews.clear();
					JSONArray values = response.getJSONArray("news");

					for (int index = 0; index < values.length(); index++)
						this.setNews(values.getJSONObject(index));
				}
			}
		}
	};

	protected void setNewsView(ContentValues value) {
		final String IMAGE_VERSION = "&version=150x112";

		View view = View.inflate(this, R.layout.item_news, null);

		View vScoreHolder = view.findViewById(R.id.vScoreHolder);
		View vEventTimeHolder = view.findViewById(R.id.vEventTimeHolder);
		View vLiveTime = view.findViewById(R.id.vLiveTime);
		View vNonLiveTime = view.findViewById(R.id.vNonLiveTime);

		TextView txtNewsTitle = (TextView)view.findViewById(R.id.txtNewsTitle);
		TextView txtNewsTime = (TextView)view.findViewById(R.id.txtNewsTime);
		TextView txtNewsLiveScore = (TextView)view.findViewById(R.id.txtNewsLiveScore);

		ImageView imgNewsImage = (ImageView)view.findViewById(R.id.imgNewsImage);
		ImageView imgNewsPlay = (ImageView)view.findViewById(R.id.imgNewsPlay);

		ImageView imgIcoVideo = (ImageView)view.findViewById(R.id.imgIcoVideo);
		ImageView imgIcoVideoLive = (ImageView)view.findViewById(R.id.imgIcoVideoLive);
		ImageView imgIcoPhoto = (ImageView)view.findViewById(R.id.imgIcoPhoto);
		ImageView imgIcoArticle = (ImageView)view.findViewById(R.id.imgIcoArticle);
		ImageView imgIcoYoutube = (ImageView)view.findViewById(R.id.imgIcoYoutube);

		txtNewsTitle.setText(value.getAsString("title"));

		/* LIVE_SCORE */
		vLiveTime.setVisibility(View.GONE);
		vNonLiveTime.setVisibility(View.GONE);

		vScoreHolder.setVisibility(View.GONE);
		vEventTimeHolder.setVisibility(View.GONE);
		txtNewsLiveScore.setVisibility(View.GONE);

		imgNewsPlay.setVisibility(View.GONE);

		imgNewsImage.setVisibility(View.VISIBLE);
		if (!"".equals(value.getAsString("screenshot")) 
				&& value.getAsString("screenshot") != null) 
			mLoader.displayImage(value.getAsString("screenshot") + IMAGE_VERSION, imgNewsImage, R.drawable.deco_dark_grey);
			
		else
			imgNewsImage.setImageResource(R.drawable.deco_default_news);

		imgIcoVideo.setVisibility(View.GONE);
		imgIcoYoutube.setVisibility(View.GONE);
		imgIcoVideoLive.setVisibility(View.GONE);
		imgIcoPhoto.setVisibility(View.GONE);
		imgIcoArticle.setVisibility(View.VISIBLE);
	}
	/**
	 * Runs on the UI thread and is synchronized on the activity, the monitor the task holds while
	 * refilling valuesNews. It rebuilds every section from team and the database each call, so
	 * calling it again redraws rather than duplicates.
	 */
	protected synchronized void setData() {
		if (team == null)
			return;

		this.txtTeamTitle.setText(team.getTitle());

		// The comments button shows only when the team has a non-empty web URL, which
		// TeamCommentsActivity loads; its label is the comment count.
		this.btnComments.setVisibility(team.getWebUrl().length() > 0 ? View.VISIBLE : View.GONE);
		this.btnComments.setText(String.valueOf(team.getCommentCount()));

		this.vTeamPlayersHolder.setVisibility(View.VISIBLE);
		this.vTeamComposition.setVisibility(View.VISIBLE);
		// The leaders entry appears only for teams with stats.
		this.vTeamLeaders.setVisibility(team.hasStats() ? View.VISIBLE : View.GONE);

		// The logo is requested with the 120x80 suffix from IMAGE_URL_PARAMS.
		mLoader.displayImage(team.getIcon() + IMAGE_URL_PARAMS, this.imgTeamLogo);
		
		mNews.clear();
		Collections.sort(mNews);
	
		this.lstNews.removeAllViews();
		if (mNews.size() > 5) {
			this.vMoreNews.setVisibility(View.VISIBLE);
			mNews = new ArrayList<NewsClassificator>(mNews.subList(0, 5));
		} else 
			this.vMoreNews.setVisibility(View.GONE);
		
		this.vMoreNews.setVisibility(View.GONE);

		this.vNewsHolder.setVisibility(mNews.size() > 0 ? View.VISIBLE : View.GONE);



		// Every fetched entry gets a row, with no cap; before the first fetch valuesNews is empty,
		// so the news section is hidden.
		final int listSize = valuesNews.size();
		this.vNewsHolder.setVisibility(listSize > 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < listSize; i++) {
		
			RelatedNewView view = new RelatedNewView(this);
			view.setData(valuesNews.get(i));
			// The handler reads id, title and type back from the tapped RelatedNewView itself, so
			// it needs nothing from the loop.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(TeamActivity.this, NewsRelatedActivity.class);
					intent.putExtra(Intent.ACTION_VIEW, 0);
					intent.putExtra("id", ((RelatedNewView)view).getNewsId());
					intent.putExtra("title", ((RelatedNewView)view).getNewsTitle());
					intent.putExtra("type", ((RelatedNewView)view).getNewsType());
					TeamActivity.this.startActivity(intent);
					TeamActivity.this.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
				}
			});
			this.lstNews.addView(view);
		}





		
		// Only the first game is shown; the link to the full future list appears only with two or
		// more games, so three games show the link plus the first, while one game shows just that
		// game.
		ArrayList<GameClassificator> futureGames = this.getDataBase().getGameList(team, GameClassificator.Conditions.FUTURE);
		
		if (futureGames.size() > 1) {
			this.vFutureGames.setVisibility(View.VISIBLE);
			futureGames = new ArrayList<GameClassificator>(futureGames.subList(0, 1));
			
		} else 
			this.vFutureGames.setVisibility(View.GONE);
		
		// Date and time are both derived from the same short date and time strings, asking the
		// helper once for the "date" part and once for the "time" part.
		if (futureGames.size() > 0) {
			this.vFutureGame.setVisibility(View.VISIBLE);
			this.vFutureGame.setTag(futureGames.get(0).getId());

			String tmpFdate = futureGames.get(0).getShortDate();
			String tmpFtime = futureGames.get(0).getShortTime();
			String date = futureGames.get(0).getShortConverted(tmpFtime, tmpFdate, "date");
			String time = futureGames.get(0).getShortConverted(tmpFtime, tmpFdate, "time");

			this.txtFutureGameDate.setText(date);
			this.txtFutureGameTime.setText(time);
			// The opponent is whichever side is not this team, compared by id.
			if (team.getId() == futureGames.get(0).getTeamA().getId()) {
				this.txtFutureGameTeam.setText(futureGames.get(0).getTeamB().getTitle());
			} else {
				this.txtFutureGameTeam.setText(futureGames.get(0).getTeamA().getTitle());
			}
			this.findViewById(R.id.imgFutureGameVideo).setVisibility(futureGames.get(0).hasVideo() ? View.VISIBLE : View.GONE);

		} else 
			this.vFutureGame.setVisibility(View.GONE);

		
		
		// Only the first live game is shown, and live games have no link to a full list.
		ArrayList<GameClassificator> liveGames = this.getDataBase().getGameList(team, GameClassificator.Conditions.LIVE);
		if (liveGames.size() > 0) {
			this.vLiveGame.setVisibility(View.VISIBLE);
			this.vLiveGame.setTag(liveGames.get(0).getId());
			
			if (team.getId() == liveGames.get(0).getTeamA().getId()) {
				this.txtLiveGameTeam.setText(liveGames.get(0).getTeamB().getTitle());
			} else {
				this.txtLiveGameTeam.setText(liveGames.get(0).getTeamA().getTitle());
			}
			this.findViewById(R.id.imgLiveGameVideo).setVisibility(liveGames.get(0).hasVideo() ? View.VISIBLE : View.GONE);
			
		} else 
			this.vLiveGame.setVisibility(View.GONE);
		
		
		
		ArrayList<GameClassificator> pastGames = this.getDataBase().getGameList(team, GameClassificator.Conditions.PAST);
		
		if (pastGames.size() > 1) {
			this.vPastGames.setVisibility(View.VISIBLE);
			pastGames = new ArrayList<GameClassificator>(pastGames.subList(0, 1));
			
		} else 
			this.vPastGames.setVisibility(View.GONE);
		
		if (pastGames.size() > 0) {
			this.vPastGame.setVisibility(View.VISIBLE);
			this.vPastGame.setTag(pastGames.get(0).getId());

			// Past games show only the short date, with no time.
			String date = pastGames.get(0).getShortDate();

			this.txtPastGameDate.setText(date);
			// The score getter is picked by side: getResults when this team is team A,
			// getAltResults otherwise.
			if (team.getId() == pastGames.get(0).getTeamA().getId()) {
				this.txtPastGameScore.setText(pastGames.get(0).getResults());
				this.txtPastGameTeam.setText(pastGames.get(0).getTeamB().getTitle());
			} else {
				this.txtPastGameScore.setText(pastGames.get(0).getAltResults());
				this.txtPastGameTeam.setText(pastGames.get(0).getTeamA().getTitle());
			}

			this.findViewById(R.id.imgPastGameVideo).setVisibility(pastGames.get(0).hasVideo() ? View.VISIBLE : View.GONE);
		} else 
			this.vPastGame.setVisibility(View.GONE);
		
		
		// The games header shows if any of the three single-game rows is visible; the list links
		// need no separate check, since each appears only together with its row.
		this.vGameListHeader.setVisibility(this.vFutureGame.getVisibility() == View.VISIBLE 
				|| this.vLiveGame.getVisibility() == View.VISIBLE || this.vPastGame.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics screen tracking is paired: started here and stopped in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
