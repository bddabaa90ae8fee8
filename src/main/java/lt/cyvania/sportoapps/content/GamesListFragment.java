/*
 * Lists games under three tabs, past, live and future. Each tab has its own CursorAdapter, filled
 * by a loader with a matching id. The toggle group only swaps which adapter the list shows. While
 * the fragment is resumed, a handler loop restarts all three loaders and asks the web service for
 * updates to the games stored as live. onPause stops the loop by removing the pending post.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import lt.cyvania.sportoapps.AppFragment;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.ToggleGroup;
import lt.cyvania.sportoapps.views.GameView;

public class GamesListFragment extends AppFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	// Static values
	protected static final String TAG = GamesListFragment.class.getSimpleName();
	protected static final int CURSOR_LOADER_PAST = 0;
	protected static final int CURSOR_LOADER_LIVE = 1;
	protected static final int CURSOR_LOADER_FUTURE = 2;
	protected static final int LIVE_REFRESH_INTERVAL = 10000;
	
	// Views
	protected ListView lstGames = null;
	protected ToggleGroup grpGameType = null;
	
	// Data
	protected GamesAdapater mPastAdapter = null;
	protected GamesAdapater mLiveAdapter = null;
	protected GamesAdapater mFutureAdapter = null;
	protected boolean isPeriodUpdateRunning = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHeaderTitle = R.string.title_games_list;
		
		Cursor leagues = getDataBase().getFilterLeagues();
		// The league selector is offered only when more than one filter league exists.
		if (leagues.getCount() > 1) {
			showLeagueSelect = true;
		}
		leagues.close();
		
		return setupView(inflater.inflate(R.layout.fragment_games_list, null));
	}
	
	@Override
	protected View setupView(View view) {
		lstGames = (ListView) view.findViewById(R.id.lstGames);
		grpGameType = (ToggleGroup) view.findViewById(R.id.grpGameType);
		
		// The future tab is checked before the listener is attached, so this does not call
		// onTabChange; it is called explicitly below, once the adapters exist.
		grpGameType.check(R.id.tglFuture);
		grpGameType.setOnCheckedChangeListener(new ToggleGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(ToggleGroup group, int checkedId) {
				onTabChange();
			}
		});
		
		lstGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GameActivity.class);
				// The id is the adapter's row id, which a CursorAdapter takes from the "_id"
				// column.
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		
		// Adapters start without a cursor; onLoadFinished supplies one per loader id.
		mPastAdapter = new GamesAdapater(getActivity(), null, 0);
		mLiveAdapter = new GamesAdapater(getActivity(), null, 0);
		mFutureAdapter = new GamesAdapater(getActivity(), null, 0);
		
		lstGames.setAdapter(null);
		onTabChange();
		
		return super.setupView(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(CURSOR_LOADER_PAST, null, this);
		getLoaderManager().initLoader(CURSOR_LOADER_LIVE, null, this);
		getLoaderManager().initLoader(CURSOR_LOADER_FUTURE, null, this);
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.w("live checkerr", "istryniau getLiveGames handlerius");
		mHandler.removeCallbacks(mDataUpdater);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Either branch ends with mDataUpdater posted again. run() calls onDataUpdate, and the
		// else branch calls it directly, which reposts the runnable that onPause removed.
		if (!isPeriodUpdateRunning) {
			mDataUpdater.run();
		} else {
			onDataUpdate();
		}
		try {
			lstGames.setSelection(0);
		} catch (Exception e) {
			AppLog.e(TAG, e);
		}
	}
	
	/**
	 * A checked id matching none of the three tabs leaves the current adapter in place.
	 */
	protected void onTabChange() {
		switch (grpGameType.getCheckedRadioButtonId()) {
		case R.id.tglPast:
			lstGames.setAdapter(mPastAdapter);
			break;
		case R.id.tglLive:
			lstGames.setAdapter(mLiveAdapter);
			break;
		case R.id.tglFuture:
			lstGames.setAdapter(mFutureAdapter);
			break;
		}
	}
	
	protected class GamesAdapater extends CursorAdapter {
		public GamesAdapater(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((GameView) view).setData(new GameClassificator(cursor));
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new GameView(context);
		}
	}
	
	/**
	 * Writes fresh live data to the database but redraws nothing itself. run() restarts the
	 * loaders before starting this task, so its results appear on the next pass, one interval
	 * later.
	 */
	protected class LiveGamesUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Cursor config = getDataBase().getConfig();
			List<Long> ids = getDataBase().getLiveGames();
			
			// With no live games stored, no web request is made.
			if (ids.size() > 0) {
				getDataBase().setLiveGames(getWebService().getLiveGames(
						AppCursor.getString(config, "language"),
						ids));
			}
			config.close();
			return null;
		}
	}
	
	/**
	 * Each call posts mDataUpdater once. The interval is "live_refresh" seconds times 1000, e.g.
	 * 15 gives 15000 ms. Zero or negative falls back to 10000 ms.
	 */
	protected void onDataUpdate() {
		getLoaderManager().restartLoader(CURSOR_LOADER_PAST, null, this);
		getLoaderManager().restartLoader(CURSOR_LOADER_LIVE, null, this);
		getLoaderManager().restartLoader(CURSOR_LOADER_FUTURE, null, this);
		
		Cursor config = getDataBase().getConfig();
		mRefreshInterval = AppCursor.getInt(config, "live_refresh") * 1000;
		config.close();
		mHandler.postDelayed(mDataUpdater, mRefreshInterval > 0 ? mRefreshInterval : LIVE_REFRESH_INTERVAL);
	}
	
	protected int mRefreshInterval = LIVE_REFRESH_INTERVAL;
	protected Handler mHandler = new Handler();
	protected Runnable mDataUpdater = new Runnable() {
		@Override
		public void run() {
			if (isRunning) {
				onDataUpdate();
				// Marks the loop as active so onResume knows to refresh directly rather than start
				// the loop again.
				isPeriodUpdateRunning = true;
				new LiveGamesUpdateTask().execute();
			} else {
				isPeriodUpdateRunning = false;
			}
		}
	};
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		AppCursorLoader loader = null;
		
		// An unknown id leaves the loader null.
		switch (id) {
		case CURSOR_LOADER_PAST:
			loader = new PastGamesCursorLoader(getActivity());
			break;
		case CURSOR_LOADER_LIVE:
			loader = new LiveGamesCursorLoader(getActivity());
			break;
		case CURSOR_LOADER_FUTURE:
			loader = new FutureGamesCursorLoader(getActivity());
			break;
		}
		
		return loader;
	}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case CURSOR_LOADER_PAST:
			// changeCursor closes the adapter's previous cursor, so each reload releases the last
			// one.
			mPastAdapter.changeCursor(cursor);
			break;
		case CURSOR_LOADER_LIVE:
			mLiveAdapter.changeCursor(cursor);
			break;
		case CURSOR_LOADER_FUTURE:
			mFutureAdapter.changeCursor(cursor);
			break;
		}
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
		case CURSOR_LOADER_PAST:
			// Passing null drops the adapter's reference before the loader releases the old
			// cursor.
			mPastAdapter.changeCursor(null);
			break;
		case CURSOR_LOADER_LIVE:
			mLiveAdapter.changeCursor(null);
			break;
		case CURSOR_LOADER_FUTURE:
			mFutureAdapter.changeCursor(null);
			break;
		}
	}
	
	/**
	 * Static nested loaders hold no reference to the fragment and reach the database through the
	 * loader's own context.
	 */
	public static class PastGamesCursorLoader extends AppCursorLoader {
		public PastGamesCursorLoader(Context context) {
			super(context);
		}
		@Override
		public Cursor loadInBackground() {
			return DataBase.getInstance(getContext()).getGames(GameClassificator.Conditions.PAST);
		}
	}
	
	public static class LiveGamesCursorLoader extends AppCursorLoader {
		public LiveGamesCursorLoader(Context context) {
			super(context);
		}
		@Override
		public Cursor loadInBackground() {
			return DataBase.getInstance(getContext()).getGames(GameClassificator.Conditions.LIVE);
		}
	}
	
	public static class FutureGamesCursorLoader extends AppCursorLoader {
		public FutureGamesCursorLoader(Context context) {
			super(context);
		}
		@Override
		public Cursor loadInBackground() {
			return DataBase.getInstance(getContext()).getGames(GameClassificator.Conditions.FUTURE);
		}
	}
}
