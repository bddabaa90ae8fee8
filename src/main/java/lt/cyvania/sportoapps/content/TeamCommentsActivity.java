/*
 * Feeds the shared comments screen with a team: the team is looked up by the "id" extra, and its
 * web URL, title and icon are returned, while every game and news getter returns null and the game
 * state is -1.
 */
package lt.cyvania.sportoapps.content;

import android.os.Bundle;

import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.TeamClassificator;

public class TeamCommentsActivity extends FacebookCommentsActivity {
	protected static final String TAG = TeamCommentsActivity.class.getSimpleName();

	protected TeamClassificator mTeam = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);

		// Without an id mTeam stays null, which hasData reports as false; getWebUrl, getTeamName
		// and getTeamIcon dereference mTeam with no check of their own.
		if (getIntent().hasExtra("id"))
			this.mTeam = this.getDataBase().getTeam(this.getIntent().getLongExtra("id", 0));
	}

	@Override
	protected int getActivityId() {
		return 3;
	}

	@Override
	protected int getHeaderTitle() {
		return R.string.title_team_comments;
	}

	@Override
	protected String getWebUrl() {
		return mTeam.getWebUrl();
	}

	@Override
	protected String getTeamNameA() {
		return null;
	}

	@Override
	protected String getTeamNameB() {
		return null;
	}

	@Override
	protected String getTeamIconA() {
		return null;
	}

	@Override
	protected String getTeamIconB() {
		return null;
	}

	@Override
	protected String getGameResults() {
		return null;
	}

	@Override
	protected int getGameState() {
		return -1;
	}
	
	@Override
	protected String getGameFutureTime() {
		return null;
	}

	@Override
	protected String getGameFutureDate() {
		return null;
	}

	@Override
	protected String getGamePastDate() {
		return null;
	}

	@Override
	protected boolean hasData() {
		return mTeam != null;
	}

	@Override
	protected String getNewsTitle() {
		return null;
	}
	
	@Override
	protected String getNewsDate() {
		return null;
	}

	@Override
	protected String getTeamName() {
		return this.mTeam.getTitle();
	}

	@Override
	protected String getTeamIcon() {
		return this.mTeam.getIcon();
	}
}
