/*
 * Shows a searchable list of leaders in one of four categories, and each category has its own
 * cursor loader and CursorAdapter. setupView builds the list, a search header and a
 * FragmentTabHost, and the current tab of that host decides which adapter the list shows.
 * onActivityCreated starts the four loaders, and onResume restarts them and binds the adapter
 * again. Each query change from the search header is stored in mQuery and restarts all four
 * loaders, whose results onLoadFinished puts into the matching adapter. Loader ids 0 to 3 also
 * serve as the leader type passed to the database and as the tab index in onTabChange.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTabHost;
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
import android.widget.TabHost;
import android.widget.TextView;

import lt.cyvania.sportoapps.AppFragment;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.interfaces.OnQueryChangedListener;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.views.LeaderView;
import lt.cyvania.sportoapps.views.SearchView;

/**
 * Implements both the loader callbacks and the search listener, so the fragment itself is passed
 * to restartLoader and to the search view.
 */
public class LeadersListFragmentNEW extends AppFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, OnQueryChangedListener {

    protected static final String TAG = LeadersListFragmentNEW.class
            .getSimpleName();

    /**
     * Loader ids, which are also passed as the type argument of DataBase.getLeaders; onTabChange
     * maps tab indices 0 to 3 to adapters in this same order.
     */
    protected static final int CURSOR_LOADER_PTS = 0;
    protected static final int CURSOR_LOADER_REB = 1;
    protected static final int CURSOR_LOADER_ASS = 2;
    protected static final int CURSOR_LOADER_EFF = 3;

    protected ListView lstLeaders = null;

    protected View imgCurtain = null;

    protected EditText edtQuery = null;
    protected Button btnDone = null;

    /**
     * Window token taken from the search field in setupView, which onTabChange uses to hide the
     * keyboard.
     */
    protected IBinder mIBinder;
    protected InputMethodManager mInputMethodManager;

    /**
     * One adapter per loader id; all start with no cursor and get rows only through
     * onLoadFinished.
     */
    protected LeadersAdapater mPtsAdapter = null;
    protected LeadersAdapater mRebAdapter = null;
    protected LeadersAdapater mAssAdapter = null;
    protected LeadersAdapater mEffAdapter = null;

    /**
     * Search text read by onCreateLoader; it starts empty, so the first loaders run with an empty
     * query.
     */
    protected String mQuery = "";

	/**
	 * Tab host whose current tab index selects the adapter in onTabChange.
	 */
	FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mHeaderTitle = R.string.title_leaders_list;

        // Counts the filter leagues only to decide whether the league selector is shown: 2 or more
        // rows set showLeagueSelect, while 0 or 1 leave the flag as it was; the cursor is closed
        // right after counting.
        Cursor leagues = getDataBase().getFilterLeagues();
        if (leagues.getCount() > 1) {
            showLeagueSelect = true;
        }
        leagues.close();
        // Inflated with no parent, so the XML layout params of the root are not applied here;
        // setupView wires the views and returns the final root.
        return setupView(inflater.inflate(R.layout.fragment_leaders_list_new,
                null));

    }

    @Override
    protected View setupView(View view) {

        lstLeaders = (ListView) view.findViewById(R.id.lstLeaders);
        // Set before the tabs, since setting or adding the first tab calls onTabChange.
        mInputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);


		// The tab host is created in code and set up with its own tab widget, but never added to
		// the view tree, so the tab widget itself is not shown from here.
		tabHost = new FragmentTabHost(getActivity());
		// setup must run before any tab is added; it ties the host's fragments to this fragment's
		// child fragment manager.
		tabHost.setup(getActivity(), getChildFragmentManager());


		// Registered before addTab, so adding the first tab fires onTabChange while the adapter
		// fields are still null; the list then gets no adapter until onResume calls onTabChange
		// again.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				onTabChange();
			}
		});

		tabHost.setCurrentTab(0);


		// All four tabs share one empty view as content; the list below the tabs does not depend
		// on it.
		TabHost.TabContentFactory emptyTabContent = new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return new View(getActivity());
			}
		};

		// Tab tags and indicator texts are fixed here, but only the tab index, given by the order
		// of addTab, is read by onTabChange.
		TabHost.TabSpec spec1 = tabHost.newTabSpec("points");
		spec1.setIndicator("ds");
		spec1.setContent(emptyTabContent);

		TabHost.TabSpec spec2 = tabHost.newTabSpec("atkov");
		spec2.setIndicator("fdfdf");
		spec2.setContent(emptyTabContent);

		TabHost.TabSpec spec3 = tabHost.newTabSpec("perd");
		spec3.setIndicator("fdfd");
		spec3.setContent(emptyTabContent);

		TabHost.TabSpec spec4 = tabHost.newTabSpec("naud");
		spec4.setIndicator("fdfdf");
		spec4.setContent(emptyTabContent);


		// This order gives the indices 0 to 3 that onTabChange maps to the Pts, Reb, Ass and Eff
		// adapters.
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
		tabHost.addTab(spec4);




        // The search view becomes the list header below and reports each query change to
        // onQueryChanged.
        final SearchView mSearchView = new SearchView(getActivity());
        mSearchView.setOnQueryChangedListener(this);


        mIBinder = mSearchView.findViewById(R.id.edtQuery).getWindowToken();

        imgCurtain = view.findViewById(R.id.imgCurtain);
        // Hides the keyboard on any touch of the curtain and returns false, so the touch is not
        // consumed and is still passed on.
        imgCurtain.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputMethodManager.hideSoftInputFromWindow(
                        imgCurtain.getWindowToken(), 0);
                return false;
            }
        });

        lstLeaders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mInputMethodManager.hideSoftInputFromWindow(
                        imgCurtain.getWindowToken(), 0);
                // The id of the clicked row, as given by the cursor adapter, goes to
                // PlayerActivity as the "id" extra.
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        lstLeaders.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        edtQuery = (EditText) mSearchView.findViewById(R.id.edtQuery);

        edtQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                boolean handled = false;
                // Only a real Enter key event hides the keyboard and counts as handled; editor
                // actions that arrive with a null event return false and keep their default
                // behaviour.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mInputMethodManager.hideSoftInputFromWindow(
                            imgCurtain.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        btnDone = (Button) mSearchView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the search text, then hides the keyboard using the curtain's window
                // token.
                edtQuery.setText("");
                mInputMethodManager.hideSoftInputFromWindow(
                        imgCurtain.getWindowToken(), 0);
            }
        });

        // The header is added before any adapter is set on the list, which older ListView versions
        // require for addHeaderView.
        lstLeaders.addHeaderView(mSearchView);

        // Flags 0 means the adapters neither requery nor observe content on their own, so new data
        // comes only through changeCursor from the loader callbacks.
        mPtsAdapter = new LeadersAdapater(getActivity(), null, 0);
        mRebAdapter = new LeadersAdapater(getActivity(), null, 0);
        mAssAdapter = new LeadersAdapater(getActivity(), null, 0);
        mEffAdapter = new LeadersAdapater(getActivity(), null, 0);
        // The list stays empty until onTabChange binds one of the adapters.
        lstLeaders.setAdapter(null);

        return super.setupView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting reruns all four queries with the current mQuery on every resume.
        getLoaderManager().restartLoader(CURSOR_LOADER_PTS, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_REB, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_ASS, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_EFF, null, this);
        // Binds the adapter for the current tab and then scrolls to the first row; an exception
        // from setSelection is only logged.
        onTabChange();
        try {
            lstLeaders.setSelection(0);
        } catch (Exception e) {
            AppLog.e(TAG, e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader that already exists for the id, or else creates one through
        // onCreateLoader.
        getLoaderManager().initLoader(CURSOR_LOADER_PTS, null, this);
        getLoaderManager().initLoader(CURSOR_LOADER_REB, null, this);
        getLoaderManager().initLoader(CURSOR_LOADER_ASS, null, this);
        getLoaderManager().initLoader(CURSOR_LOADER_EFF, null, this);
    }

    /**
     * Hides the keyboard with the stored token, then binds the adapter for the current tab; a tab
     * index outside 0 to 3 leaves the list's adapter unchanged.
     */
    protected void onTabChange() {
        mInputMethodManager.hideSoftInputFromWindow(mIBinder, 0);
        switch (tabHost.getCurrentTab()) {
            case 0:
                lstLeaders.setAdapter(mPtsAdapter);
                break;
            case 1:
                lstLeaders.setAdapter(mRebAdapter);
                break;
            case 2:
                lstLeaders.setAdapter(mAssAdapter);
                break;
            case 3:
                lstLeaders.setAdapter(mEffAdapter);
                break;
            default:
                break;
        }
    }


    @Override
    public void onQueryChanged(String query) {
        // mQuery must be set before the restarts, because onCreateLoader reads it when it builds
        // each new loader, and restartLoader replaces the loader with that id by a new one.
        mQuery = query;
        getLoaderManager().restartLoader(CURSOR_LOADER_PTS, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_REB, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_ASS, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_EFF, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id is passed on as the type, so id 2, for example, builds a loader that asks
        // DataBase.getLeaders for type 2 with the current query; an unknown id yields null.
        switch (id) {
            case CURSOR_LOADER_PTS:
                return new LeadersCursorLoader(getActivity(),
                        CURSOR_LOADER_PTS, mQuery);
            case CURSOR_LOADER_REB:
                return new LeadersCursorLoader(getActivity(),
                        CURSOR_LOADER_REB, mQuery);
            case CURSOR_LOADER_ASS:
                return new LeadersCursorLoader(getActivity(),
                        CURSOR_LOADER_ASS, mQuery);
            case CURSOR_LOADER_EFF:
                return new LeadersCursorLoader(getActivity(),
                        CURSOR_LOADER_EFF, mQuery);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader id chooses which adapter gets the new cursor, and changeCursor closes that
        // adapter's previous cursor.
        switch (loader.getId()) {
            case CURSOR_LOADER_PTS:
                mPtsAdapter.changeCursor(data);
                break;
            case CURSOR_LOADER_REB:
                mRebAdapter.changeCursor(data);
                break;
            case CURSOR_LOADER_ASS:
                mAssAdapter.changeCursor(data);
                break;
            case CURSOR_LOADER_EFF:
                mEffAdapter.changeCursor(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the matching adapter's cursor, so no adapter keeps using a cursor that the loader
        // is about to close.
        switch (loader.getId()) {
            case CURSOR_LOADER_PTS:
                mPtsAdapter.changeCursor(null);
                break;
            case CURSOR_LOADER_REB:
                mRebAdapter.changeCursor(null);
                break;
            case CURSOR_LOADER_ASS:
                mAssAdapter.changeCursor(null);
                break;
            case CURSOR_LOADER_EFF:
                mEffAdapter.changeCursor(null);
                break;
            default:
                break;
        }
    }

    /**
     * Cursor adapter whose rows are LeaderView instances, each filled from the current cursor row.
     */
    protected class LeadersAdapater extends CursorAdapter {

        public LeadersAdapater(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        /**
         * Recycled views also come through here, so setData must overwrite everything an earlier
         * row put into the LeaderView.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((LeaderView) view).setData(cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Only creates the view; CursorAdapter then calls bindView to fill it.
            return new LeaderView(context);
        }

    }

    /**
     * Static, so it holds no reference to the fragment; type and query are fixed in the
     * constructor, which is why a new query needs a new loader from restartLoader.
     */
    public static class LeadersCursorLoader extends AppCursorLoader {

        protected int mType;
        protected String mQuery;

        public LeadersCursorLoader(Context context, int type, String query) {
            super(context);
            mType = type;
            mQuery = query;
        }

        @Override
        public Cursor loadInBackground() {
            // Runs on a background thread and returns whatever cursor DataBase.getLeaders gives
            // for this loader's type and query.
            return DataBase.getInstance(getContext()).getLeaders(mType, mQuery);
        }
    }
}
