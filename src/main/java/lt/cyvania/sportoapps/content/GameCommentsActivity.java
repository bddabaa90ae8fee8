/*
 * Fills the comment screen from one game, read from the database by the "id" intent extra. It
 * picks the game panel (activity id 2) and returns null for the news and team fields. Time and
 * date both come from getShortConverted(), with "time" or "date" choosing the part. The future and
 * past dates share the same call.
 */
package lt.cyvania.sportoapps.content;

import android.os.Bundle;

import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.GameClassificator;

public class GameCommentsActivity extends FacebookCommentsActivity
{
	protected static final String TAG = GameCommentsActivity.class.getSimpleName();
	
	protected GameClassificator mGame = null;
	
	@Override	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Without the extra, mGame stays null, the live views stay unfilled and onResume() calls
		// finish() through hasData().
		if(getIntent().hasExtra("id"))
			mGame = getDataBase().getGameItem(getIntent().getLongExtra("id", 0));
		
		if(mGame != null)
		{
			// Relies on the views already being assigned when super.onCreate() returns. These
			// values are set only once at creation, and setData() shows them only for a live game.
			quatterNrOfTheGame.setText(mGame.getQuarter());
			liveGameTime.setText(mGame.getTimeLeft());
		}
		
	}	
	
	@Override
	protected int getHeaderTitle()
	{
		return R.string.title_team_comments;
	}
	
	@Override
	protected String getWebUrl() 
	{
		return mGame.getWebUrl();
	}
	
	@Override
	protected String getTeamNameA()
	{
		return mGame.getTeamNameA();
	}
	
	@Override
	protected String getTeamNameB()
	{
		return mGame.getTeamNameB();
	}
	
	@Override
	protected String getTeamIconA()
	{
		return mGame.getTeamIconA();
	}
	
	@Override
	protected String getTeamIconB()
	{
		return mGame.getTeamIconB();
	}
	
	@Override
	protected String getGameResults()
	{
		return mGame.getGameResult();
	}
	
	@Override
	protected int getGameState()
	{
		return mGame.getState();
	}
	
	@Override
	protected String getGameFutureTime()
	{
		return mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "time");
	}
	
	@Override
	protected String getGameFutureDate()
	{
		return mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date");
	}
	
	@Override
	protected String getGamePastDate()
	{
		return mGame.getShortConverted(mGame.getShortTime(), mGame.getShortDate(), "date");
	}
	
	@Override
	protected boolean hasData()
	{
		// When false, onResume() finishes the activity before any getter here dereferences mGame.
		return mGame != null;
	}
	
	@Override
	protected String getNewsTitle()
	{
		return null;
	}
	
	@Override
	protected String getNewsDate()
	{
		return null;
	}
	
	@Override
	protected String getTeamName()
	{
		return null;
	}
	
	@Override
	protected String getTeamIcon()
	{
		return null;
	}

	@Override
	protected int getActivityId() 
	{
		// 2 makes setData() show the game panel and hide the news and team panels.
		return 2;
	}
}
