/*
 * Base screen for a team's game list. onResume reloads the team from the "id" extra to fill the
 * title, comment count and logo. onSetContentView wires the list, its adapter and the row click
 * that opens GameActivity with the game's id. The adapter and onDataUpdate share the mGames list,
 * which is cleared and refilled in place before the adapter is notified. Subclasses choose the row
 * layout through mLayoutResource and override onDataUpdate to choose which games load; this base
 * version loads all future games. When the extra is present but no team matches, the screen
 * finishes; without the extra it stays open with no team.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.classificator.TeamClassificator;

/**
 * Team Games Activity
 */
public class TeamGamesActivity extends AppActivity {

	protected static final String TAG = TeamGamesActivity.class.getSimpleName();	

	protected static final int IMAGE_WIDTH = 90;
	protected static final int IMAGE_HEIGHT = 60;

	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
	/**
	 * Static, so all instances share it, including those of subclasses. It is built once, by the
	 * first onCreate that finds it null.
	 */
	protected static RoundedImageLoader mLoader = null;

	/**
	 * Reloaded on every resume and null until then. Rows name the opponent only once it is set.
	 */
	protected TeamClassificator mTeam;

	protected TextView txtTeamTitle;

	protected ImageView imgTeamLogo;

	protected ListView lstGames;

	protected GamesAdapater mAdapter = null;

	/**
	 * Row layout for the adapter. Subclasses must set it before calling super.onSetContentView,
	 * because the adapter is built from it there.
	 */
	protected int mLayoutResource = 0;

	/**
	 * This list object is handed to the adapter itself, so refills must change it in place rather
	 * than replace it.
	 */
	protected ArrayList<GameClassificator> mGames = new ArrayList<GameClassificator>();
	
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

		if(mLoader == null) {
			mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_team);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if(getIntent().hasExtra("id")) {
			// Read again on each resume, so the title, comment count and logo match the database
			// at that time.
			mTeam = getDataBase().getTeam(getIntent().getLongExtra("id", 0));
			if(mTeam != null) {
				try {
					mGaTracker.sendEvent("teams", "games_view", mTeam.getTitle(), mTeam.getId());
				} catch (Exception e) {
					
				}
				txtTeamTitle.setText(mTeam.getTitle());
				btnComments.setText(String.valueOf(mTeam.getCommentCount()));
				mLoader.displayImage(mTeam.getIcon() + IMAGE_URL_PARAMS, imgTeamLogo);
			} else {
				Log.e(TAG, "team is null, finishing activity...");
				finish();
			}
		}

	}

	@Override
	public void onSetContentView() {
		setContentView(R.layout.activity_team_games);
		super.onSetContentView();
		lstGames = (ListView) findViewById(R.id.lstGames);
		lstGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(TeamGamesActivity.this, GameActivity.class);
				mIntent.putExtra("id", id);
				startActivity(mIntent);
			}
		});
		// Built before the title and logo views are found; onDataUpdate below needs only the
		// adapter.
		mAdapter = new GamesAdapater(this, mLayoutResource, mGames);
		lstGames.setAdapter(mAdapter);

		txtTeamTitle = (TextView) findViewById(R.id.txtTeamTitle);
		imgTeamLogo = (ImageView) findViewById(R.id.imgTeamLogo);

		onDataUpdate();

	}

	protected void onDataUpdate() {
		mGames.clear();
		// Base version: all future games, not limited to any team.
		mGames.addAll(getDataBase().getGameList(GameClassificator.Conditions.FUTURE));
		mAdapter.notifyDataSetChanged();
	}

	protected void setData() {

	}

	protected class GamesAdapater extends ArrayAdapter<GameClassificator> {

		/**
		 * The layout each new row is inflated from.
		 */
		private int mResource = 0;
		
		public GamesAdapater(Context context, int resource, List<GameClassificator> objects) {
			super(context, resource, objects);
			mResource = resource;
		}

		@Override
		public long getItemId(int position) {
			// The row id is the game's id, which the click handler passes to GameActivity as "id".
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// init view
			if(convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(mResource, parent, false);
			}
			// get current game
			GameClassificator mGame = getItem(position);
			// set game date
			TextView txtGameDate = (TextView) convertView.findViewById(R.id.txtGameDate);
			TextView txtGameTime = (TextView) convertView.findViewById(R.id.txtGameTime);
			// The text views are null-checked, so a row layout may leave any of them out; only
			// imgGameVideo further down is looked up without a check.
			if(txtGameTime != null) {
				txtGameTime.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "time"));
			}
			if(txtGameDate != null) {
				txtGameDate.setText(mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date"));
			}
			// set opponent team name
			TextView txtGameTeam = (TextView) convertView.findViewById(R.id.txtGameTeam);
			if(txtGameTeam != null && mTeam != null) {
				// The opponent is the other side: if the shown team is team A the row shows team
				// B's title, otherwise team A's.
				if(mTeam.getId() == mGame.getTeamA().getId()) {
					txtGameTeam.setText(mGame.getTeamB().getTitle());
				} else {
					txtGameTeam.setText(mGame.getTeamA().getTitle());
				}
			}
			// set score label
			TextView txtGameScore = (TextView) convertView.findViewById(R.id.txtGameScore);
			if(txtGameScore != null) {
				// Results are taken as stored when no team is shown or the shown team is team A,
				// and in the alternative order otherwise, so this team's score reads first.
				if(mTeam == null || mTeam.getId() == mGame.getTeamA().getId()) {
					txtGameScore.setText(mGame.getResults());
				} else {
					txtGameScore.setText(mGame.getAltResults());
				}
			}
			// show video icon only when the game has a video
			convertView.findViewById(R.id.imgGameVideo).setVisibility(mGame.hasVideo() ? View.VISIBLE : View.GONE);
			
			return convertView;
		}

	}

}
