/*
 * Shows a player's profile: shirt number, names, position, per-game stats, age, height, club,
 * photo and a list of the player's games. onCreate loads the player from the local database by the
 * "id" extra, and onResume draws that cached copy. onResume then runs DataUpdateTask, which
 * fetches fresh data from the web service into the database. onDataUpdate then re-reads the player
 * and calls setData again, and each clickable game row opens GameActivity.
 */
package lt.cyvania.sportoapps.content;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.PlayerClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.views.GameByGameView;

import org.json.JSONException;

public class PlayerActivity extends AppActivity {

	protected static final String TAG = PlayerActivity.class.getSimpleName();
	
	protected PlayerClassificator player = null;
	
	protected TextView txtPlayerNumber;
	protected TextView txtPlayerFirstName;
	protected TextView txtPlayerLastName;
	protected TextView txtPlayerPosition;
	protected ImageView imgPlayerPhoto;
	
	protected TextView txtPlayerPts;
	protected TextView txtPlayerRt;
	protected TextView txtPlayerAs;
	protected TextView txtPlayerEq;
	protected TextView txtPlayerTo;
	protected TextView txtPlayerMp;
	
	protected TextView txtPlayerAge;
	protected TextView txtPlayerHeight;
	
	protected TextView txtPlayerClub;
	
	protected LinearLayout lstGameByGame;
	
	protected View vGameByGameLabel;
	
	protected static final int IMAGE_WIDTH = 110;
	protected static final int IMAGE_HEIGHT = 110;
	protected static final String IMAGE_URL_PARAMS = "&version="+IMAGE_WIDTH+"x"+IMAGE_HEIGHT;
	/**
	 * Shared across instances and created once at 110x110, with the deco_default_player drawable
	 * as its extra argument.
	 */
	protected static RoundedImageLoader mLoader = null;
	
	protected static final int DATA_UPDATE_TASK_SUCCESS = 0;
	protected static final int DATA_UPDATE_TASK_ERROR = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHeaderTitle = R.string.title_player;
		
		if (getIntent().hasExtra("id")) {
			player = getDataBase().getPlayerItem(getIntent().getLongExtra("id", 0));
		}
		
		if (mLoader == null) {
			mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_player);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A missing or unknown id leaves player null, so the activity closes.
		if (player == null) {
			Log.e(TAG, "player is null, finishing...");
			finish();
		} else {
			setData();
			
			try {
				mGaTracker.sendEvent("players", "view", player.getFirstName() + " " + player.getLastName(), player.getId());
			} catch (Exception e) {
				
			}
			
			// The progress dialog is shown only for unsynced players and is hidden in
			// onDataUpdate.
			if (!player.isSynced()) {
				showProgress(R.string.dialog_refreshing);
			}

			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool keeps this
			// fetch from waiting behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new DataUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new DataUpdateTask().execute();
			}
		}
	}
	
	protected void setData() {
		// Rows, label and list are reset first, so repeated calls do not duplicate rows and an
		// empty result leaves the section hidden.
		lstGameByGame.removeAllViews();
		vGameByGameLabel.setVisibility(View.GONE);
		lstGameByGame.setVisibility(View.GONE);
		if (player != null) {
			txtPlayerNumber.setText(player.getShirt());
			txtPlayerFirstName.setText(player.getFirstName());
			txtPlayerLastName.setText(player.getLastName());
			txtPlayerPosition.setText(player.getPosition());
			txtPlayerPts.setText(player.getPts());
			txtPlayerRt.setText(player.getRt());
			txtPlayerAs.setText(player.getAs());
			txtPlayerEq.setText(player.getEq());
			txtPlayerTo.setText(player.getTo());
			txtPlayerMp.setText(player.getMp());
			txtPlayerAge.setText(player.getAge());
			txtPlayerHeight.setText(player.getHeight());
			txtPlayerClub.setText(player.getClub());
			
			Cursor games = getDataBase().getPlayerGames(player.getId());
			GameByGameView vGameByGame;
			for (boolean loop = games.moveToFirst(); loop; loop = games.moveToNext()) {
				vGameByGame = new GameByGameView(this, games);
				// Only rows with a game id above zero become clickable. The id is kept in the
				// view's tag as a Long and read back in onClick.
				if (AppCursor.getLong(games, "game") > 0) {
					vGameByGame.setTag(AppCursor.getLong(games, "game"));
					vGameByGame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(PlayerActivity.this, GameActivity.class);
							intent.putExtra("id", ((Long)view.getTag()).longValue());
							startActivity(intent);
						}
					});
				}
				lstGameByGame.addView(vGameByGame);
			}
			
			// The label and list become visible only when the cursor has at least one row.
			if (games.getCount() > 0) {
				vGameByGameLabel.setVisibility(View.VISIBLE);
				lstGameByGame.setVisibility(View.VISIBLE);
			}
			games.close();
			
			// The photo is requested at the 110x110 version, for example photo +
			// "&version=110x110".
			mLoader.displayImage(player.getPhoto() + IMAGE_URL_PARAMS, imgPlayerPhoto);
		}
	}
	
	@Override
	public void onSetContentView() {
		setContentView(R.layout.activity_player);
		// Base setup runs right after the layout is set and before this class binds its own views.
		super.onSetContentView();
		
		txtPlayerNumber = (TextView)findViewById(R.id.txtPlayerNumber);
		txtPlayerFirstName = (TextView)findViewById(R.id.txtPlayerFirstName);
		txtPlayerLastName = (TextView)findViewById(R.id.txtPlayerLastName);
		txtPlayerPosition = (TextView)findViewById(R.id.txtPlayerPosition);
		imgPlayerPhoto = (ImageView)findViewById(R.id.imgPlayerPhoto);
		txtPlayerPts = (TextView)findViewById(R.id.txtPlayerPts);
		txtPlayerRt = (TextView)findViewById(R.id.txtPlayerRt);
		txtPlayerAs = (TextView)findViewById(R.id.txtPlayerAs);
		txtPlayerEq = (TextView)findViewById(R.id.txtPlayerEq);
		txtPlayerTo = (TextView)findViewById(R.id.txtPlayerTo);
		
		txtPlayerMp = (TextView)findViewById(R.id.txtPlayerMp);
		txtPlayerAge = (TextView)findViewById(R.id.txtPlayerAge);
		txtPlayerHeight = (TextView)findViewById(R.id.txtPlayerHeight);
		txtPlayerClub = (TextView)findViewById(R.id.txtPlayerClub);
		
		vGameByGameLabel = findViewById(R.id.vGameByGameLabel);
		lstGameByGame = (LinearLayout)findViewById(R.id.lstGameByGame);
	}
	
	/**
	 * On success the player is re-read by id and redrawn, then control falls through to the empty
	 * default; on error the cached player is kept. The progress dialog is hidden in both cases.
	 */
	protected void onDataUpdate(int result) {
		switch (result) {
			case DATA_UPDATE_TASK_SUCCESS: {
				player = getDataBase().getPlayerItem(player.getId());
				setData();
			}
			default: {
				
			} break;
		}
		hideProgress();
	}
	
	/**
	 * Fetches the player in the configured language and writes it with updatePlayer. It returns
	 * DATA_UPDATE_TASK_ERROR only on JSONException, and returns success without fetching when
	 * player is null.
	 */
	protected class DataUpdateTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			int ret = DATA_UPDATE_TASK_SUCCESS;
			if (player != null) {
				Cursor config = getDataBase().getConfig();
				
				try {
					getDataBase().updatePlayer(player.getId(), getWebService().getPlayer(AppCursor.getString(config, "language"), player.getId()));
				} catch (JSONException e) {
					AppLog.e(TAG, e);
					ret = DATA_UPDATE_TASK_ERROR;
				}
				config.close();
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Passes the task's own result through, so an error skips the reload.
			onDataUpdate(result);
		}
		
		@Override
		protected void onCancelled(Integer result) {
			onDataUpdate(DATA_UPDATE_TASK_ERROR);
		}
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
