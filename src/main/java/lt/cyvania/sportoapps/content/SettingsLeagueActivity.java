/*
 * Shows the teams of the league named by the "league" extra, loaded from DataBase by a cursor
 * loader off the UI thread. onSetContentView builds the empty adapter and starts loader 0, and
 * onLoadFinished swaps each new cursor into the adapter. Every row is a LeagueTeamView that is
 * given this activity. onDataChanged flags a news refresh and restarts the loader, so each row is
 * bound again from a fresh query.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.LeagueClassificator;
import lt.cyvania.sportoapps.classificator.TeamClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.utils.AppPreferences;
import lt.cyvania.sportoapps.views.LeagueTeamView;

/**
 * Lists the teams of the league given by the extra "league"; each row's toggle subscribes the team.
 */
public class SettingsLeagueActivity extends AppActivity implements LoaderManager.LoaderCallbacks<Cursor>, ListContainerInterface
{
	protected ListView lstTeams;
	protected TeamsAdapter mAdapter = null;

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Plays the reverse of the right-to-left slide that SettingsLeaguesActivity uses to open
		// this screen.
		overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate; AppActivity puts it into the header in onResume.
		mHeaderTitle = R.string.title_settings_league;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSetContentView()
	{
		setContentView(R.layout.activity_settings_league);
		// The layout must be set first, because super.onSetContentView looks up the header views
		// in it.
		super.onSetContentView();

		mAdapter = new TeamsAdapter(this, null);

		lstTeams = (ListView) findViewById(R.id.lstTeams);
		lstTeams.setAdapter(mAdapter);

		// Loader id 0 is the only one here; onDataChanged restarts that same id.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	/**
	 * A team was switched on or off: the next sync fetches the news anew for the followed teams.
	 */
	@Override
	public void onDataChanged()
	{
		new AppPreferences(getApplicationContext()).saveIsNewsRefresh(true);
		// Reloads so recycled rows are bound with the new subscribe states.
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// An unknown id gives a null league, and getTeams(null) falls back to the filtered league.
		return new TeamsCursorLoader(this, getDataBase().getLeague(getIntent().getLongExtra("league", 0)));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		mAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		mAdapter.changeCursor(null);
	}

	protected class TeamsAdapter extends CursorAdapter
	{
		public TeamsAdapter(Context context, Cursor c)
		{
			super(context, c, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			// The row gets the activity itself, which implements ListContainerInterface.
			return new LeagueTeamView(context, SettingsLeagueActivity.this);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			((LeagueTeamView) view).setData(new TeamClassificator(cursor));
		}
	}

	public static class TeamsCursorLoader extends AppCursorLoader
	{
		protected LeagueClassificator mLeague;

		public TeamsCursorLoader(Context context, LeagueClassificator league)
		{
			super(context);
			// Fixed for this loader's life; a restart calls onCreateLoader, which reads the intent
			// extra again.
			mLeague = league;
		}

		@Override
		public Cursor loadInBackground()
		{
			// Runs on a worker thread, and the cursor is delivered to onLoadFinished.
			return DataBase.getInstance(getContext()).getTeams(mLeague);
		}
	}
}
