/*
 * One row of a league table. The group and team come from the same row's "group_" and "team_"
 * columns, alongside place, wins, losses, points and percentage. The standing's id is the id of
 * its team.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import lt.cyvania.sportoapps.utils.AppCursor;

public class StandingClassificator extends Classificator {
	protected static final String TAG = StandingClassificator.class.getSimpleName();
	
	protected GroupClassificator mGroup = null;
	protected TeamClassificator mTeam = null;
	protected String mPlace = "";
	protected int mWins = 0;
	protected int mLosses = 0;
	protected int mPoints = 0;
	protected String mPercentage = "";
	
	public StandingClassificator(Cursor cursor) {
		super(cursor);
		
		mGroup = new GroupClassificator(cursor, "group_");
		mTeam = new TeamClassificator(cursor, "team_");
		
		mPlace = AppCursor.getString(cursor, "place");
		mWins = AppCursor.getInt(cursor, "wins");
		mLosses = AppCursor.getInt(cursor, "losses");
		mPoints = AppCursor.getInt(cursor, "points");
		mPercentage = AppCursor.getString(cursor, "percentage");
	}
	
	/**
	 * Leaves the group and team null. getId needs the team, which only the cursor constructor
	 * sets.
	 */
	public StandingClassificator() {
		super();
	}

	public GroupClassificator getGroup() {
		return mGroup;
	}
	
	/**
	 * Returns the team's id rather than one read for the standing row itself.
	 */
	public long getId() {
		return mTeam.getId();
	}
	
	public TeamClassificator getTeam() {
		return mTeam;
	}
	
	public String getPosition() {
		return mPlace;
	}
	
	public String getWinLoss() {
		// Example: 12 wins and 3 losses give "12/3".
		return mWins + "/" + mLosses;
	}
	
	public String getPoints() {
		return String.valueOf(mPoints);
	}
}
