/*
 * Team results screen: the same as the schedule screen, but with the past-game row layout, the
 * past games of the team from the "id" extra, and the results header title.
 */
package lt.cyvania.sportoapps.content;

import android.content.Intent;
import android.os.Bundle;

import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.GameClassificator;

public class TeamGamesPastActivity extends TeamGamesActivity {

	protected static final String TAG = TeamGamesPastActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set header title
		mHeaderTitle = R.string.title_game_results;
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
		// Chosen before super, where the adapter is built from it.
		mLayoutResource = R.layout.item_team_past_game;
		super.onSetContentView();
	}
	
	@Override
	protected void onDataUpdate() {
		mGames.clear();
		if(getIntent().hasExtra("id")) {
			// Without the extra the list stays empty, and the adapter is still notified so any old
			// rows disappear.
			mGames.addAll(getDataBase().getGameList(getDataBase().getTeam(getIntent().getLongExtra("id", 0)), GameClassificator.Conditions.PAST));
		}
		mAdapter.notifyDataSetChanged();
	}
	
}
