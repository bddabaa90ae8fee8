/*
 * Team schedule screen. It reuses the game-list base with the future-game row layout and lists
 * only the future games of the team named by the "id" extra. The header is titled as the game
 * schedule, and the comments button opens the team's comments.
 */
package lt.cyvania.sportoapps.content;

import android.content.Intent;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.GameClassificator;

public class TeamGamesFutureActivity extends TeamGamesActivity {

	protected static final String TAG = TeamGamesFutureActivity.class.getSimpleName();
	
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
		mHeaderTitle = R.string.title_game_schedule;
		showBtnComments = true;
	}

	@Override
	protected void onCommentsButtonClick() {
		Intent mIntent = new Intent(this, TeamCommentsActivity.class);
		mIntent.putExtra("id", mTeam.getId());
		startActivity(mIntent);
	}

	@Override
	public void onSetContentView() {
		// Set before super, so the base adapter inflates rows from the future-game layout.
		mLayoutResource = R.layout.item_team_future_game;
		super.onSetContentView();
	}
	
	@Override
	protected void onDataUpdate() {
		mGames.clear();
		if(getIntent().hasExtra("id")) {
			// The team is looked up here from the extra rather than taken from mTeam, which only
			// onResume fills.
			mGames.addAll(getDataBase().getGameList(getDataBase().getTeam(getIntent().getLongExtra("id", 0)), GameClassificator.Conditions.FUTURE));
		}
		mAdapter.notifyDataSetChanged();
	}
	
}
