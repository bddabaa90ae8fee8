/*
 * Shows a searchable leaders list filled by four cursor loaders, each feeding its own
 * CursorAdapter; a scrollable row of tabs and a ViewPager decide which adapter the list shows.
 * setupView adds a ScrollableTabHost to the filter-tabs container and builds a pager of blank
 * fragment pages and the search header. It also wires keyboard handling and row clicks. A tab
 * press moves the pager and binds an adapter directly, while onResume and the pager's title lookup
 * call onTabChange, which binds by the pager's current page. Query changes restart all four
 * loaders with the new text, and onLoadFinished hands each result to the adapter that matches the
 * loader id.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lt.cyvania.sportoapps.AppFragment;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.interfaces.OnQueryChangedListener;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.views.LeaderView;
import lt.cyvania.sportoapps.views.ScrollableTabHost;
import lt.cyvania.sportoapps.views.SearchView;

/**
 * Implements the loader callbacks and the search listener, so the fragment itself is passed to
 * restartLoader and to the search view.
 */
public class LeadersListFragmentNEW2 extends AppFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, OnQueryChangedListener {

    protected static final String TAG = LeadersListFragmentNEW2.class
            .getSimpleName();

    /**
     * Loader ids, also used as the type argument of DataBase.getLeaders and as the page indices
     * that onTabChange maps to adapters.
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
     * Window token read from the search field in setupView.
     */
    protected IBinder mIBinder;
    protected InputMethodManager mInputMethodManager;

    /**
     * One adapter per loader id; each gets its cursor only through onLoadFinished.
     */
    protected LeadersAdapater mPtsAdapter = null;
    protected LeadersAdapater mRebAdapter = null;
    protected LeadersAdapater mAssAdapter = null;
    protected LeadersAdapater mEffAdapter = null;

    /**
     * Container from the layout that receives the ScrollableTabHost in setupView.
     */
    protected LinearLayout llFilterPlayersTabs;

    /**
     * Search text captured by each new loader in onCreateLoader; empty until the first query
     * change.
     */
    protected String mQuery = "";

    /**
     * The pager is built in setupView and not placed into any layout here; tab presses set its
     * current item and onTabChange reads it.
     */
    ViewPager pager;
    PagerAdapter adapter;

    /**
     * This flag is never read.
     */
    private boolean isOnCreate = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mHeaderTitle = R.string.title_leaders_list;

        // Counts the filter leagues only to decide whether the league selector is shown; more than
        // one row sets the flag, and the cursor is closed right after.
        Cursor leagues = getDataBase().getFilterLeagues();
        if (leagues.getCount() > 1) {
            showLeagueSelect = true;
        }
        leagues.close();
        // Inflated with no parent; setupView wires the views and returns the root from
        // AppFragment.setupView.
        return setupView(inflater.inflate(R.layout.fragment_leaders_list_new2,
                null));

    }


    // Keeps parent views from intercepting touches until the finger is lifted
    public static void disableTouchTheft(View rootView)
    {
        // Replaces any touch listener on the view; requestDisallowInterceptTouchEvent passes up
        // through all ancestors, so no enclosing container can take over the gesture.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event)
            {
                view.getParent().requestDisallowInterceptTouchEvent(true);

                // ACTION_MASK strips the pointer index bits so the switch sees the plain action;
                // only ACTION_UP allows interception again, and events such as ACTION_MOVE keep it
                // blocked.
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Returns false, so the view's own touch handling still runs after this listener.
                return false;
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected View setupView(View view) {

        lstLeaders = (ListView) view.findViewById(R.id.lstLeaders);
        llFilterPlayersTabs = (LinearLayout)view.findViewById(R.id.llFilterTabs);


        // Labels handed to ScrollableTabHost for its tabs.
        String[] tabs_text = {
                "Aukščiausi",
                "Rezultatyviausi",
                "Mažiausi",
                "Storiausi",
                "Ploniausi",
                "Protingiausi",
                "Kvailiausi",
                "Naujausi",
                "Blogiausi",
                "Geriausi",
                "Vyriausi",
                "Jauniausi",
        };

        // The callback reads pager, which is assigned further down in this method, so it relies on
        // running only after setupView has set that field.
        ScrollableTabHost tab = new ScrollableTabHost(getActivity(), tabs_text, new ScrollableTabHost.OnTabPressed() {
            @Override
            public void onTabPressed(int index) {
                // The pager keeps the pressed tab, so onTabChange on resume picks the same list.
                pager.setCurrentItem(index);
                // Indices 0 to 3 bind the four adapters in loader order, 4 and 5 reuse the Pts and
                // Reb adapters, and any other index falls to mAssAdapter; index 9, for example,
                // shows the same list as index 2.
                switch (index) {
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
                    case 4:
                        lstLeaders.setAdapter(mPtsAdapter);
                        break;
                    case 5:
                        lstLeaders.setAdapter(mRebAdapter);
                        break;
                    default:
                        lstLeaders.setAdapter(mAssAdapter);
                        break;

                }
            }
        });


        // The tab strip is added in code, then the container is invalidated and its drawable state
        // refreshed so it redraws.
        llFilterPlayersTabs.addView(tab);

        llFilterPlayersTabs.invalidate();

        llFilterPlayersTabs.refreshDrawableState();

        final SearchView mSearchView = new SearchView(getActivity());
        pager = new ViewPager(getActivity());

        // Each page is a blank Fragment; here the pager supplies its current item index, and its
        // page count is the length of this titles array, 9.
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            String tabs[] = new String[]{"Tašk.", "Atkov.", "Perd.", "Naud.", "BLA", "NUNNU","ghg","hjhghg","hjghggggg"};

            @Override
            public Fragment getItem(int position) {


                return new Fragment();
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Each title lookup also binds the list to the adapter for the pager's current
                // page before it returns the title for position.
                onTabChange();
                return tabs[position];
            }



        };

        pager.setAdapter(adapter);

        mSearchView.setOnQueryChangedListener(this);


        mIBinder = mSearchView.findViewById(R.id.edtQuery).getWindowToken();
        // Fetched after the tabs and pager are set up; the tab callback and onTabChange in this
        // class do not use it.
        mInputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imgCurtain = view.findViewById(R.id.imgCurtain);
        // Hides the keyboard on any touch of the curtain and returns false, so the touch continues
        // past this listener.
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
                // The row id from the cursor adapter becomes the "id" extra for PlayerActivity.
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
                // Only an actual Enter key event hides the keyboard and counts as handled; actions
                // with a null event return false.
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
                // Resets the search text, then hides the keyboard with the curtain's window token.
                edtQuery.setText("");
                mInputMethodManager.hideSoftInputFromWindow(
                        imgCurtain.getWindowToken(), 0);
            }
        });

        // The header goes in before any adapter is set, as addHeaderView requires on older
        // ListView versions.
        lstLeaders.addHeaderView(mSearchView);

        // Flags 0: no automatic requery and no content observer, so the loader callbacks alone
        // replace the cursors.
        mPtsAdapter = new LeadersAdapater(getActivity(), null, 0);
        mRebAdapter = new LeadersAdapater(getActivity(), null, 0);
        mAssAdapter = new LeadersAdapater(getActivity(), null, 0);
        mEffAdapter = new LeadersAdapater(getActivity(), null, 0);
        // The list has no adapter until a tab press or onTabChange binds one.
        lstLeaders.setAdapter(null);

        return super.setupView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting forces a fresh query on each resume; onTabChange then picks the adapter for
        // the pager's page, which follows the pressed tab.
        getLoaderManager().restartLoader(CURSOR_LOADER_PTS, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_REB, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_ASS, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_EFF, null, this);
        onTabChange();
        try {
            // Scrolls back to the first row after resuming; a failure is logged and otherwise
            // ignored.
            lstLeaders.setSelection(0);
        } catch (Exception e) {
            AppLog.e(TAG, e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reconnects to an existing loader for the id or creates one through
        // onCreateLoader; onResume restarts them afterwards.
        getLoaderManager().initLoader(CURSOR_LOADER_PTS, null, this);
        getLoaderManager().initLoader(CURSOR_LOADER_REB, null, this);
        getLoaderManager().initLoader(CURSOR_LOADER_ASS, null, this);
        getLoaderManager().initLoader(CURSOR_LOADER_EFF, null, this);
    }

    /**
     * Binds by the pager's current page, and only pages 0 to 3 switch the adapter; on page 4 or
     * higher the list keeps the adapter set last, for example by onTabPressed.
     */
    protected void onTabChange() {

        switch (pager.getCurrentItem()) {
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
        // Stored first because onCreateLoader reads mQuery when restartLoader builds the
        // replacement loader for each id.
        mQuery = query;
        getLoaderManager().restartLoader(CURSOR_LOADER_PTS, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_REB, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_ASS, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_EFF, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id becomes the loader's type, so id 3, for example, queries DataBase.getLeaders with
        // type 3 and the current mQuery; any other id returns null.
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
        // The loader id picks the adapter, and changeCursor closes that adapter's old cursor.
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
        // Clears the matching adapter's cursor before the loader closes it.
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
     * Cursor adapter that shows each row as a LeaderView.
     */
    protected class LeadersAdapater extends CursorAdapter {

        public LeadersAdapater(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        /**
         * Recycled views also pass through here, so setData must overwrite any earlier row's data.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((LeaderView) view).setData(cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Creates an empty LeaderView; bindView fills it right after.
            return new LeaderView(context);
        }

    }

    /**
     * Static, so no fragment reference is kept; type and query are fixed when the loader is built,
     * which is why a query change restarts the loaders.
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
            // Runs off the main thread and returns the cursor from DataBase.getLeaders for this
            // type and query.
            return DataBase.getInstance(getContext()).getLeaders(mType, mQuery);
        }
    }




}
