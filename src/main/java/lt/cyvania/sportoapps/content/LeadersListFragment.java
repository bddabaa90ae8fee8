/*
 * Shows leader lists of four types in one ListView, with each type backed by its own CursorAdapter
 * and its own background loader. The ToggleGroup decides which adapter the list displays, and
 * onTabChange swaps adapters without reloading anything. Text typed in the SearchView header
 * arrives through onQueryChanged, is stored in mQuery, and restarts all four loaders. Each loader
 * then runs getLeaders with its type and that query, and hands back a cursor. setupView must
 * create the adapters before the loader callbacks deliver cursors to them. Tapping a row opens
 * PlayerActivity with that row's id.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import lt.cyvania.sportoapps.AppFragment;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.LeaderClassificator;
import lt.cyvania.sportoapps.interfaces.OnQueryChangedListener;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.ToggleGroup;
import lt.cyvania.sportoapps.views.LeaderView;
import lt.cyvania.sportoapps.views.SearchView;

public class LeadersListFragment extends AppFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnQueryChangedListener
{
	protected static final String TAG = LeadersListFragment.class.getSimpleName();

	/**
	 * Loader ids. Each one picks its LeaderClassificator type in onCreateLoader and its adapter in
	 * onLoadFinished and onLoaderReset, so the four values must stay distinct.
	 */
	protected static final int CURSOR_LOADER_PTS = 0;
	protected static final int CURSOR_LOADER_REB = 1;
	protected static final int CURSOR_LOADER_ASS = 2;
	protected static final int CURSOR_LOADER_EFF = 3;

	protected ListView lstLeaders = null;
	protected ToggleGroup grpLeaderType = null;

	protected View imgCurtain = null;
	protected EditText edtQuery = null;
	protected Button btnDone = null;
	protected InputMethodManager mInputMethodManager;

	protected LeadersAdapater mPtsAdapter = null;
	protected LeadersAdapater mRebAdapter = null;
	protected LeadersAdapater mAssAdapter = null;
	protected LeadersAdapater mEffAdapter = null;

	/**
	 * Window token of the search field, taken in setupView and used by onTabChange to hide the
	 * keyboard.
	 */
	protected IBinder mIBinder;

	/**
	 * Starts empty. Loaders copy it when they are constructed, so a new query reaches them only
	 * through restartLoader.
	 */
	protected String mQuery = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mHeaderTitle = R.string.title_leaders_list;
		
		Cursor leagues = getDataBase().getFilterLeagues();
		// The league selector is enabled only when more than one filter league exists; the cursor
		// is closed right after counting.
		if (leagues.getCount() > 1) showLeagueSelect = true;
		leagues.close();
		return setupView(inflater.inflate(R.layout.fragment_leaders_list, null));
	}

	@Override
	protected View setupView(View view)
	{
		// Get view references
		lstLeaders = (ListView) view.findViewById(R.id.lstLeaders);
		grpLeaderType = (ToggleGroup) view.findViewById(R.id.grpLeaderType);
		// PTS is checked before the listener is attached, so this first check does not call
		// onTabChange; onResume attaches the adapter instead.
		grpLeaderType.check(R.id.tglPts);
		grpLeaderType.setOnCheckedChangeListener(new ToggleGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(ToggleGroup group, int checkedId)
			{
				onTabChange();
			}
		});
		
		// Setup search view
		SearchView searchView = new SearchView(getActivity());
		searchView.setOnQueryChangedListener(this);
		mIBinder = searchView.findViewById(R.id.edtQuery).getWindowToken(); 
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imgCurtain = view.findViewById(R.id.imgCurtain);
		imgCurtain.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				mInputMethodManager.hideSoftInputFromWindow(imgCurtain.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so it still reaches the views
				// beneath the curtain.
				return false;
			}
		});
		lstLeaders.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mInputMethodManager.hideSoftInputFromWindow(imgCurtain.getWindowToken(), 0);
				Intent i = new Intent(getActivity(), PlayerActivity.class);
				// id is the row id the adapter reports for the tapped row; it is sent as a long
				// extra.
				i.putExtra("id",id);
				startActivity(i);
			}
		});
		lstLeaders.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});

		// Setup search view
		edtQuery = (EditText)searchView.findViewById(R.id.edtQuery);
		edtQuery.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only a real ENTER key event hides the keyboard and consumes the action. IME
				// actions without a key event return false and fall through to default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					mInputMethodManager.hideSoftInputFromWindow(imgCurtain.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		btnDone = (Button) searchView.findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtQuery.setText("");
				mInputMethodManager.hideSoftInputFromWindow(imgCurtain.getWindowToken(), 0);
			}
		});

		// Setup list view
		lstLeaders.addHeaderView(searchView);

		//Adapters
		mPtsAdapter = new LeadersAdapater(getActivity(), null, 0);
		mRebAdapter = new LeadersAdapater(getActivity(), null, 0);
		mAssAdapter = new LeadersAdapater(getActivity(), null, 0);
		mEffAdapter = new LeadersAdapater(getActivity(), null, 0);
		lstLeaders.setAdapter(null);

		return super.setupView(view);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// restartLoader drops the existing loaders and reloads all four on every resume;
		// onTabChange then shows the checked tab, and setSelection(0) scrolls back to the header,
		// with any error logged.
		getLoaderManager().restartLoader(CURSOR_LOADER_PTS, null, this);
		getLoaderManager().restartLoader(CURSOR_LOADER_REB, null, this);
		getLoaderManager().restartLoader(CURSOR_LOADER_ASS, null, this);
		getLoaderManager().restartLoader(CURSOR_LOADER_EFF, null, this);
		onTabChange();
		try
		{		
			lstLeaders.setSelection(0);	
		}
		catch (Exception e)
		{
			AppLog.e(TAG,e);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses a running loader with the same id, or creates one through
		// onCreateLoader.
		getLoaderManager().initLoader(CURSOR_LOADER_PTS, null, this);
		getLoaderManager().initLoader(CURSOR_LOADER_REB, null, this);
		getLoaderManager().initLoader(CURSOR_LOADER_ASS, null, this);
		getLoaderManager().initLoader(CURSOR_LOADER_EFF, null, this);
	}

	protected void onTabChange()
	{
		mInputMethodManager.hideSoftInputFromWindow(mIBinder, 0);
		// An unmatched id leaves the current adapter in place. For example, with tglReb checked
		// the list shows mRebAdapter.
		switch(grpLeaderType.getCheckedRadioButtonId())
		{
			case R.id.tglPts: lstLeaders.setAdapter(mPtsAdapter); break;
			case R.id.tglReb: lstLeaders.setAdapter(mRebAdapter); break;
			case R.id.tglAss: lstLeaders.setAdapter(mAssAdapter); break;
			case R.id.tglEff: lstLeaders.setAdapter(mEffAdapter); break;
		}
	}

	@Override
	public void onQueryChanged(String query)
	{
		mQuery = query;
		// All four lists are reloaded, so switching tabs later shows results filtered by the same
		// query.
		getLoaderManager().restartLoader(CURSOR_LOADER_PTS, null, this);
		getLoaderManager().restartLoader(CURSOR_LOADER_REB, null, this);
		getLoaderManager().restartLoader(CURSOR_LOADER_ASS, null, this);
		getLoaderManager().restartLoader(CURSOR_LOADER_EFF, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// An unknown id falls through the switch and returns null.
		Loader<Cursor> cursorLoader = null;
		switch (id)
		{
			case CURSOR_LOADER_PTS: cursorLoader = new LeadersCursorLoader(getActivity(), LeaderClassificator.TYPE_PTS, mQuery); break;
			case CURSOR_LOADER_REB: cursorLoader = new LeadersCursorLoader(getActivity(), LeaderClassificator.TYPE_REB, mQuery); break;
			case CURSOR_LOADER_ASS: cursorLoader = new LeadersCursorLoader(getActivity(), LeaderClassificator.TYPE_ASS, mQuery); break;
			case CURSOR_LOADER_EFF: cursorLoader = new LeadersCursorLoader(getActivity(), LeaderClassificator.TYPE_EFF, mQuery); break;
		}

		return cursorLoader;
	}


	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor)
	{
		switch (cursorLoader.getId())
		{
			// changeCursor also closes the cursor the adapter held before.
			case CURSOR_LOADER_PTS: mPtsAdapter.changeCursor(cursor); break;
			case CURSOR_LOADER_REB: mRebAdapter.changeCursor(cursor); break;
			case CURSOR_LOADER_ASS: mAssAdapter.changeCursor(cursor); break;
			case CURSOR_LOADER_EFF: mEffAdapter.changeCursor(cursor); break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader)
	{
		switch (cursorLoader.getId())
		{
			// Adapters release their cursors on reset, so they no longer read from cursors the
			// loader is discarding.
			case CURSOR_LOADER_PTS: mPtsAdapter.changeCursor(null); break;
			case CURSOR_LOADER_REB: mRebAdapter.changeCursor(null); break;
			case CURSOR_LOADER_ASS: mAssAdapter.changeCursor(null); break;
			case CURSOR_LOADER_EFF: mEffAdapter.changeCursor(null); break;
		}
	}

	protected class LeadersAdapater extends CursorAdapter
	{
		public LeadersAdapater(Context context, Cursor cursor, int flags)
		{
			super(context, cursor, flags);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			((LeaderView)view).setData(cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			// newView only builds an empty LeaderView; bindView fills it, both for new and for
			// recycled rows.
			return new LeaderView(context);
		}
	}

	/**
	 * Static, so it holds no reference to the fragment; its type and query stay fixed for the
	 * loader's lifetime.
	 */
	public static class LeadersCursorLoader extends AppCursorLoader
	{
		protected int mType;
		protected String mQuery;

		public LeadersCursorLoader(Context context, int type, String query)
		{
			super(context);
			mType = type;
			mQuery = query;
		}

		@Override
		public Cursor loadInBackground()
		{
			// Runs on the loader's worker thread; an empty mQuery is passed through unchanged.
			return DataBase.getInstance(getContext()).getLeaders(mType, mQuery);
		}
	}
}
