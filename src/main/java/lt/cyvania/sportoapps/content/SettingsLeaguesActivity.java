package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.Classificator;
import lt.cyvania.sportoapps.classificator.LeagueClassificator;
import lt.cyvania.sportoapps.classificator.SportClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;
import lt.cyvania.sportoapps.utils.AppPreferences;
import lt.cyvania.sportoapps.views.LeagueView;

/**
 * Lists every sport followed by its leagues. A league's toggle subscribes it (with all its teams);
 * tapping a league opens its teams in SettingsLeagueActivity.
 */
public class SettingsLeaguesActivity extends AppActivity implements ListContainerInterface
{
	protected ListView lstLeagues;
	protected LeaguesAdapter mAdapter = null;
	/**
	 * Sport rows, each followed by its league rows.
	 */
	protected ArrayList<Classificator> mItems = new ArrayList<Classificator>();

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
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
		mHeaderTitle = R.string.title_settings_leagues;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Team subscriptions changed in SettingsLeagueActivity change the league subtitles.
		loadLeagues();
	}

	@Override
	public void onSetContentView()
	{
		setContentView(R.layout.activity_settings_leagues);
		super.onSetContentView();

		// The adapter wraps mItems itself; resource 0 is never inflated, as getView builds every
		// row.
		mAdapter = new LeaguesAdapter(this, 0, mItems);

		lstLeagues = (ListView) findViewById(R.id.lstLeagues);
		lstLeagues.setAdapter(mAdapter);
		lstLeagues.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Sport rows are headers only.
				if (mItems.get(position) instanceof LeagueClassificator)
				{
					// The first-run choice goes on to its own league screen.
					Intent intent = new Intent(SettingsLeaguesActivity.this, SettingsLeaguesActivity.this instanceof MyLeaguesActivity ? MyLeagueActivity.class : SettingsLeagueActivity.class);
					// Only league rows get here, so this is a league id.
					intent.putExtra("league", mItems.get(position).getId());
					startActivity(intent);
					overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
				}
			}
		});
	}

	/**
	 * A league was switched on or off: the next sync fetches the news anew for the followed leagues.
	 */
	@Override
	public void onDataChanged()
	{
		new AppPreferences(getApplicationContext()).saveIsNewsRefresh(true);
		// Rebuilt from the database so every row shows the saved subscribe state.
		loadLeagues();
	}

	protected void loadLeagues()
	{
		// Cleared and refilled in place: the adapter holds this same list, so assigning a new list
		// would leave it on the old one.
		mItems.clear();
		// Runs on the UI thread with one query for the sports and one per sport.
		for (SportClassificator sport : getDataBase().getSportList())
		{
			mItems.add(sport);
			// A sport with no leagues still gets its header row.
			mItems.addAll(getDataBase().getLeagueList(sport));
		}
		mAdapter.notifyDataSetChanged();
	}

	protected class LeaguesAdapter extends ArrayAdapter<Classificator>
	{
		public LeaguesAdapter(Context context, int resource, List<Classificator> objects)
		{
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			// One view type serves both row kinds; a recycled view is simply bound again through
			// setData.
			if (view == null) view = new LeagueView(getContext(), SettingsLeaguesActivity.this);
			// Anything not a sport is cast to LeagueClassificator, so mItems may hold only these
			// two types.
			if (getItem(position) instanceof SportClassificator)
				((LeagueView) view).setData((SportClassificator) getItem(position));
			else
				((LeagueView) view).setData((LeagueClassificator) getItem(position));
			return view;
		}
	}
}
