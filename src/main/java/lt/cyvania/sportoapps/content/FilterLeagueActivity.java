/*
 * Lists leagues in two sections, preferred and other, split by the "subscribed" column, with a
 * checkbox on the filtered league. onResume() reads the current filter league, then a cursor
 * loader queries the leagues off the main thread and hands the cursor to the section adapter,
 * which wraps the league adapter. Tapping a league stores its id in preferences, resets the stage,
 * reloads the list and refreshes leader statistics in the background. If the league differs from
 * the active one, the tap also updates the checkboxes, saves it as the filter and closes the
 * screen.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.utils.AppPreferences;
import lt.cyvania.sportoapps.utils.SectionListAdapter;

public class FilterLeagueActivity extends AppActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
	protected static final String TAG = FilterLeagueActivity.class.getSimpleName();
	protected static final String IMAGE_URL_PARAMS = "&version=" + FilterLeagueActivity.IMAGE_WIDTH + "x" + FilterLeagueActivity.IMAGE_HEIGHT;
	protected static final int IMAGE_WIDTH = 100;
	protected static final int IMAGE_HEIGHT = 70;
	
	protected ListView lstLeagues = null;
	protected LeagueAdapter mLeagueAdapter = null;
	protected SectionAdapter mSectionAdapter = null;
	/**
	 * Zero until onResume() reads the filter; a tap on this id changes no filter and keeps the
	 * screen open.
	 */
	protected long mActiveLeague = 0;
	private AppPreferences _appPrefs;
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
		// Set before super.onCreate(), so it is in place during the base class's setup.
		mHeaderTitle = R.string.title_league_select;
		super.onCreate(savedInstanceState);
		_appPrefs = new AppPreferences(getApplicationContext());
	}
	
	@Override	
	public void onResume() 
	{
		super.onResume();
		
		Cursor leagues = getDataBase().getFilterLeague();
		
		// The cursor is only read here, then closed; it is null when no league is filtered.
		if(leagues != null && leagues.moveToFirst()) {
			mActiveLeague = AppCursor.getLong(leagues, "id");
			leagues.close();
		}
			
		// Loader id -1 is used here and in the click handler; initLoader() reuses a loader with
		// that id if one exists.
		getSupportLoaderManager().initLoader(-1, null, this);
	}
	
	@Override
	public void onSetContentView() 
	{
		setContentView(R.layout.activity_filter_league);
		super.onSetContentView();
		
		mLeagueAdapter = new LeagueAdapter(this, null);
		mSectionAdapter = new SectionAdapter(this, mLeagueAdapter);
		mSectionAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// May call finish(), but the lines below still run, because finish() does not end
				// this method.
				onLeagueSelect(id);
				_appPrefs.saveLeagueId("" + id);
				// "-1" clears any stage chosen for the previous league.
				_appPrefs.saveStageId("-1");
				getSupportLoaderManager().restartLoader(-1, null, FilterLeagueActivity.this);
				// Runs on a background thread: it fetches player statistics for the league and
				// stores them as its leaders.
				new LeaderUpdateTask().execute(id);
			}
		});
		
		lstLeagues = (ListView)findViewById(R.id.lstLeagues);
		lstLeagues.setAdapter(mSectionAdapter);
		lstLeagues.setOnItemClickListener(mSectionAdapter);
	}
	
	public void onLeagueSelect(long leagueId)
	{
		if(leagueId != mActiveLeague)
		{
			// Only rows on screen are children here; off-screen rows get their checkbox from the
			// "filtered" column when rebound.
			for(int i = 0; i < lstLeagues.getChildCount(); i++)
			{
				ImageView active = (ImageView)lstLeagues.getChildAt(i).findViewById(R.id.imgLeagueActive);
				
				if(active != null)
					active.setImageResource(((Long)active.getTag()) == leagueId ? R.drawable.ic_checkbox_active : R.drawable.ic_checkbox_passive);
			}
			
			try
			{
				// Any exception, such as a failed league lookup, is swallowed so the selection
				// still goes through.
				mGaTracker.sendEvent("leagues", "select", getDataBase().getLeague(leagueId).getTitle(), leagueId);
			}
			catch(Exception e)
			{
			}
			getDataBase().setFilterLeague(leagueId);
			finish();
			
			overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return new LeaguesCursorLoader(this);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		mSectionAdapter.changeCursor(cursor);
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		mSectionAdapter.changeCursor(null);
	}
	
	protected class LeagueAdapter extends CursorAdapter
	{
		protected RoundedImageLoader mLoader = null;
		
		public LeagueAdapter(Context context, Cursor c)
		{
			super(context, c, 0);
			mLoader = new RoundedImageLoader(context, IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_league);
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			return LayoutInflater.from(context).inflate(R.layout.item_filter_league, parent, false);
		}
		
		@Override
	    public void bindView(View view, Context context, Cursor cursor)
	    {
			((TextView)view.findViewById(R.id.txtLeagueTitle)).setText(AppCursor.getString(cursor, "abbreviation"));
			mLoader.displayImage(AppCursor.getString(cursor, "logo") + IMAGE_URL_PARAMS, (ImageView)view.findViewById(R.id.imgLeagueLogo));
			
			// Tags the checkbox with the league id so onLeagueSelect() can find which row to mark.
			view.findViewById(R.id.imgLeagueActive).setTag(AppCursor.getLong(cursor, "_id"));
			((ImageView)view.findViewById(R.id.imgLeagueActive)).setImageResource(AppCursor.getInt(cursor, "filtered") == 1 ? R.drawable.ic_checkbox_active : R.drawable.ic_checkbox_passive);
	    }
	}
	
	protected class SectionAdapter extends SectionListAdapter
	{
		public SectionAdapter(Context context, CursorAdapter adapter)
		{
			// The "subscribed" column decides which section each row goes in.
			super(context, adapter, "subscribed");
		}
		
		@Override
		protected View newSectionView(Context context, String section, ViewGroup parent)
		{
			return LayoutInflater.from(context).inflate(R.layout.item_list_header, parent, false);
		}
		
		@Override
		protected View bindSectionView(View view, Context context, Cursor cursor)
		{
			// 1 labels the preferred section and 0 the other one; any other value leaves the
			// header text as inflated or recycled.
			switch(AppCursor.getInt(cursor, "subscribed"))
			{
				case 0:
					((TextView)view.findViewById(R.id.txtTitle)).setText(R.string.label_other_leagues);
					break;
				case 1:
					((TextView)view.findViewById(R.id.txtTitle)).setText(R.string.label_prefered_leagues);
					break;
			}
			
			return view;
		}
		
		@Override
		protected void onSectionItemClick(AdapterView<?> parent, View view, int position, String section)
		{
		}
	}
	
	/**
	 * Static, so it keeps no reference to the activity; it queries the DataBase singleton on the
	 * loader thread.
	 */
	public static class LeaguesCursorLoader extends AppCursorLoader
	{
		public LeaguesCursorLoader(Context context)
		{
			super(context);
		}
		
		@Override
		public Cursor loadInBackground()
		{
			return DataBase.getInstance(getContext()).getFilterLeagues();
		}
	}

    protected class LeaderUpdateTask extends AsyncTask<Long, Void, Void> {
        @Override
        protected Void doInBackground(Long... longs) {
            // longs[0] is the league id; the fetched statistics are stored under it.
            getDataBase().setLeaders(longs[0], getWebService().getPlayersStatistics(longs[0]));
            return null;
        }
    }
}
