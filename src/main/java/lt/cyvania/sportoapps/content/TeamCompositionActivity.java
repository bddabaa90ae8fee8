/*
 * Shows one team's roster. The team is looked up by the "id" extra when the screen is created. On
 * each resume the header, comments button, logo and a cursor-backed player list are refilled from
 * the database, and if no team was found the screen finishes instead. Tapping a player row opens
 * PlayerActivity with that row's id, and the comments button opens TeamCommentsActivity for the
 * team. The rounded logo loader is static, so the first instance creates it and later ones reuse
 * it.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.TeamClassificator;
import lt.cyvania.sportoapps.views.TeamPlayerView;

/**
 * Team Composition activity
 */
public class TeamCompositionActivity extends AppActivity {

	protected static final String TAG = TeamCompositionActivity.class.getSimpleName();	

	protected static final int IMAGE_WIDTH = 90;
	protected static final int IMAGE_HEIGHT = 60;
	
	/**
	 * Appended to the team icon URL to ask for the logo at this size; with 90 and 60 it reads
	 * "&version=90x60".
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
	/**
	 * Static, so every instance of this screen shares one loader for the life of the process; only
	 * the first onCreate that finds it null builds it.
	 */
	protected static RoundedImageLoader mLoader = null;

	/**
	 * Looked up once in onCreate. It stays null when the "id" extra is missing or no team matches,
	 * and onResume then finishes the screen.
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
		mHeaderTitle = R.string.title_team_roster;
		showBtnComments = true;
		// try to retrieve team object
		if(getIntent().hasExtra("id")) {
			// The 0 default is never used here, because the extra was just checked to be present.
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
		// The comments screen receives the same team id under the same "id" key.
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
			setData();
			try {
				// Analytics failures are caught and ignored, so they cannot stop the roster from
				// showing.
				mGaTracker.sendEvent("teams", "composition_view", team.getTitle(), team.getId());
			} catch (Exception e) {
				
			}
		}
	}

	protected void setData() {

		if(team != null) {
			txtTeamTitle.setText(team.getTitle());
			// The comments button is shown only when the team has a non-empty web URL; otherwise
			// it is removed from the layout.
			btnComments.setVisibility(team.getWebUrl().length() > 0 ? View.VISIBLE : View.GONE);
			btnComments.setText(String.valueOf(team.getCommentCount()));
			mLoader.displayImage(team.getIcon() + IMAGE_URL_PARAMS, imgTeamLogo);

			// A new cursor adapter is built on every resume with auto-requery off, so the roster
			// reflects the database at resume time; the previous adapter's cursor is closed.
			if(mAdapter != null) {
				mAdapter.changeCursor(null);
			}
			mAdapter = new PlayerAdapter(this, getDataBase().getTeamComposition(team.getId()), false);

			lstPlayers.setAdapter(mAdapter);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter's last roster cursor is closed with the screen.
		if(mAdapter != null) {
			mAdapter.changeCursor(null);
		}
	}

	@Override
	public void onSetContentView() {
		setContentView(R.layout.activity_team_composition);
		super.onSetContentView();
		// set views
		txtTeamTitle = (TextView) findViewById(R.id.txtTeamTitle);
		imgTeamLogo = (ImageView) findViewById(R.id.imgTeamLogo);
		lstPlayers = (ListView) findViewById(R.id.lstPlayers);
		lstPlayers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(TeamCompositionActivity.this, PlayerActivity.class);
				// For a CursorAdapter the row id comes from the cursor's _id column, so the
				// player's database id is passed on as "id".
				mIntent.putExtra("id", id);
				startActivity(mIntent);
			}
		});
	}

	protected class PlayerAdapter extends CursorAdapter {

		public PlayerAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Each new row is a TeamPlayerView; a recycled row skips this and only goes through
			// bindView.
			return new TeamPlayerView(context);
		}

		/**
		 * Fills the row from a cursor that the adapter has already moved to this row's position.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TeamPlayerView)view).setData(cursor);
		}

	}

}
