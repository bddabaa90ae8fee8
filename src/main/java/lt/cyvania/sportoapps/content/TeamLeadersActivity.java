/*
 * Shows a team's statistical leaders. The team is loaded from the "id" extra in onCreate. Each
 * resume either finishes the screen when no team was found or rebuilds the header and the leader
 * list. The list holds at most six entries, one per category in the fixed order PTS, RT, AS, EQ,
 * TO, MP; each is built from the player row the team names for that category together with the
 * team's value for it. The adapter wraps mLeaders directly, and tapping an entry opens
 * PlayerActivity with that entry's id.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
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
import lt.cyvania.sportoapps.classificator.TeamClassificator;
import lt.cyvania.sportoapps.classificator.TeamLeaderClassificator;
import lt.cyvania.sportoapps.views.TeamLeaderView;

/**
 * Team Leaders Activity
 */
public class TeamLeadersActivity extends AppActivity {

	protected static final String TAG = TeamLeadersActivity.class.getSimpleName();	

	protected static final int IMAGE_WIDTH = 90;
	protected static final int IMAGE_HEIGHT = 60;
	
	/**
	 * With 90 and 60 this is "&version=90x60", appended to the team icon URL.
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
	/**
	 * Static, so all instances share it; only the first onCreate that finds it null creates it.
	 */
	protected static RoundedImageLoader mLoader = null;

	/**
	 * The adapter's backing list, which setData clears and refills in place.
	 */
	protected ArrayList<TeamLeaderClassificator> mLeaders = new ArrayList<TeamLeaderClassificator>();
	/**
	 * Null when the extra is missing or no team matches; onResume then finishes the screen.
	 */
	protected TeamClassificator team = null;

	protected TextView txtTeamTitle;

	protected ImageView imgTeamLogo;

	protected ListView lstPlayers;
	protected PlayerAdapter mAdapter;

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
		// set header title
		mHeaderTitle = R.string.title_team_leaders;
		showBtnComments = true;
		// try to retrieve team object
		if(getIntent().hasExtra("id")) {
			team = getDataBase().getTeam(getIntent().getLongExtra("id", 0));
		}
		// create loader instance
		if(mLoader == null) {
			mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_team);
		}
	}

	@Override
	protected void onCommentsButtonClick() {
		Intent mIntent = new Intent(this, TeamCommentsActivity.class);
		mIntent.putExtra("id", team.getId());
		startActivity(mIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(team == null) {
			Log.e(TAG, "team is null, finishing activity...");
			finish();
		} else {
			try {
				// Analytics errors are caught and ignored, so the leaders still display.
				mGaTracker.sendEvent("teams", "leaders_view", team.getTitle(), team.getId());
			} catch (Exception e) {
				
			}
			setData();
		}
	}

	protected void setData() {

		if(team != null) {
			
			txtTeamTitle.setText(team.getTitle());
			// The comments button appears only when the team's web URL is non-empty.
			btnComments.setVisibility(team.getWebUrl().length() > 0 ? View.VISIBLE : View.GONE);
			btnComments.setText(String.valueOf(team.getCommentCount()));
			mLoader.displayImage(team.getIcon() + IMAGE_URL_PARAMS, imgTeamLogo);

			// Cleared first so that repeated resumes do not append duplicate leaders.
			mLeaders.clear();
			
			// A category is skipped when its player lookup returns null or no rows. For example,
			// if no rebound leader is found, the list has five entries and AS directly follows
			// PTS.
			Cursor mPlayer = getDataBase().getPlayer(team.getPtsPlayer());
			if(mPlayer != null && mPlayer.getCount() > 0) {
				mLeaders.add(new TeamLeaderClassificator(mPlayer, TeamLeaderClassificator.Types.PTS, team.getPtsValue()));
				// Closed right after the entry is built, so anything the entry needs from this row
				// must be read in its constructor.
				mPlayer.close();
			}
			
			mPlayer = getDataBase().getPlayer(team.getRtPlayer());
			if(mPlayer != null && mPlayer.getCount() > 0) {
				mLeaders.add(new TeamLeaderClassificator(mPlayer, TeamLeaderClassificator.Types.RT, team.getRtValue()));
				mPlayer.close();
			}
			
			mPlayer = getDataBase().getPlayer(team.getAsPlayer());
			if(mPlayer != null && mPlayer.getCount() > 0) {
				mLeaders.add(new TeamLeaderClassificator(mPlayer, TeamLeaderClassificator.Types.AS, team.getAsValue()));
				mPlayer.close();
			}
			
			mPlayer = getDataBase().getPlayer(team.getEqPlayer());
			if(mPlayer != null && mPlayer.getCount() > 0) {
				mLeaders.add(new TeamLeaderClassificator(mPlayer, TeamLeaderClassificator.Types.EQ, team.getEqValue()));
				mPlayer.close();
			}
			
			mPlayer = getDataBase().getPlayer(team.getToPlayer());
			if(mPlayer != null && mPlayer.getCount() > 0) {
				mLeaders.add(new TeamLeaderClassificator(mPlayer, TeamLeaderClassificator.Types.TO, team.getToValue()));
				mPlayer.close();
			}
			
			mPlayer = getDataBase().getPlayer(team.getMpPlayer());
			if(mPlayer != null && mPlayer.getCount() > 0) {
				mLeaders.add(new TeamLeaderClassificator(mPlayer, TeamLeaderClassificator.Types.MP, team.getMpValue()));
				mPlayer.close();
			}
			
			// One notify after all six lookups redraws the list once.
			mAdapter.notifyDataSetChanged();
			
		}

	}

	@Override
	public void onSetContentView() {
		setContentView(R.layout.activity_team_leaders);
		super.onSetContentView();
		// set views
		txtTeamTitle = (TextView) findViewById(R.id.txtTeamTitle);
		imgTeamLogo = (ImageView) findViewById(R.id.imgTeamLogo);
		lstPlayers = (ListView) findViewById(R.id.lstPlayers);
		mAdapter = new PlayerAdapter(this, R.layout.item_team_leader, mLeaders);
		lstPlayers.setAdapter(mAdapter);
		lstPlayers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(TeamLeadersActivity.this, PlayerActivity.class);
				// Sends the id that PlayerAdapter.getItemId returns for the tapped entry.
				mIntent.putExtra("id", id);
				startActivity(mIntent);
			}
		});
	}

	protected class PlayerAdapter extends ArrayAdapter<TeamLeaderClassificator> {

		public PlayerAdapter(Context context, int resource, List<TeamLeaderClassificator> objects) {
			super(context, resource, objects);
		}

		@Override
		public long getItemId(int position) {
			// The entry's own id becomes the row id that the click handler hands to
			// PlayerActivity.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are TeamLeaderView instances built in code; a recycled row is reused and only
			// refilled with the entry at this position.
			if(convertView == null) {
				convertView = new TeamLeaderView(getContext());
			}
			((TeamLeaderView)convertView).setData(getItem(position));
			return convertView;
		}

	}

}
