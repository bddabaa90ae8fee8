/*
 * Shows the standings of the currently filtered stage as a sectioned list. onCreateView and
 * setupView build a CursorAdapter for rows, wrap it in a SectionListAdapter keyed on "groups_id",
 * and attach that wrapper to the ListView. onActivityCreated starts loader 0. onResume applies the
 * saved stage preference to the database filter, refreshes the header and change button, and
 * restarts the loader. StandingsCursorLoader queries regular or series standings in the
 * background, chosen by the stage's "type" column, and onLoadFinished hands the resulting cursor
 * to the section adapter. Both row and header binding switch on "groups_type" to lay out either
 * single-team regular rows or two-team series rows.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import lt.cyvania.sportoapps.AppFragment;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.GroupClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppPreferences;
import lt.cyvania.sportoapps.utils.SectionListAdapter;

public class StandingsListFragment extends AppFragment
		implements LoaderManager.LoaderCallbacks<Cursor> {
	protected static final String TAG = StandingsListFragment.class.getSimpleName();

	/**
	 * Appended directly to every logo URL; with the two constants below it evaluates to
	 * "&version=90x60".
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + StandingsListFragment.IMAGE_WIDTH + "x" + StandingsListFragment.IMAGE_HEIGHT;
	protected static final int IMAGE_WIDTH = 90;
	protected static final int IMAGE_HEIGHT = 60;

    /**
     * Recreated on every onResume from the application context.
     */
    private AppPreferences _appPrefs;

	protected ListView lstStandings;

	/**
	 * The ListView only sees mSectionAdapter, which wraps mStandingsAdapter; loader cursors are
	 * handed to mSectionAdapter.
	 */
	protected StandingsAdapater mStandingsAdapter = null;
	protected SectionAdapter mSectionAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Header title and button flags are assigned here, before the view is built through
		// setupView.
		mHeaderTitle = R.string.title_standings_list;
		showBtnChange = true;

		// The league cursor is only counted, then closed; the league selector appears only when
		// more than one league exists.
		Cursor leagues = getDataBase().getLeagues();
		showLeagueSelect = leagues.getCount() > 1;
		leagues.close();

		return setupView(inflater.inflate(R.layout.fragment_standings_list,
				null));
	}

	@Override
	protected View setupView(View view) {
		// Starts without a cursor; rows appear once the loader delivers data.
		mStandingsAdapter = new StandingsAdapater(getActivity(), null);
		mSectionAdapter = new SectionAdapter(getActivity(), mStandingsAdapter);

		mSectionAdapter
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only positive ids open TeamActivity, passed as the long extra "id".
						if (id > 0) {
							Intent i = new Intent(getActivity(),
									TeamActivity.class);
							i.putExtra("id", id);
							startActivity(i);
						}
					}
				});

		lstStandings = (ListView) view.findViewById(R.id.lstStandings);
		lstStandings.setAdapter(mSectionAdapter);
		// The section adapter is both the adapter and the click listener, so list clicks reach the
		// listener given to it above.
		lstStandings.setOnItemClickListener(mSectionAdapter);

		return super.setupView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loader id 0 is the same id restarted in onResume; no arguments are used.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();

        _appPrefs = new AppPreferences(getActivity().getApplicationContext());

        // "-1" or an empty string means no saved stage, and the current filter stage is kept; any
        // other value must parse as a long.
        if(!_appPrefs.getStageId().equalsIgnoreCase("-1") && !_appPrefs.getStageId().equalsIgnoreCase("")) {
            getDataBase().setFilterStage(Long.parseLong(_appPrefs.getStageId()));
        }

        String stageTitle = AppCursor.getString(getDataBase().getFilterStage(),"title");
        // A null, empty or literal "null" stage title falls back to the filtered league's title.
        if(stageTitle!=null&&!stageTitle.equals("")&&!stageTitle.equals("null")) {
            txtHeaderTitle.setText(stageTitle);
        } else {
            String leagueTitle = AppCursor.getString(getDataBase().getFilterLeague(),"title");
            txtHeaderTitle.setText(leagueTitle);
        }
        // The change button is shown only when there is more than one stage; any exception here is
        // logged and the button is left as it was.
        try{
            if(btnChange!=null) {
                Cursor stages = getDataBase().getStages();
                btnChange.setVisibility(stages.getCount() > 1 ? View.VISIBLE : View.GONE);
                stages.close();
            }
        }catch (Exception e){
            AppLog.e(TAG,e);
        }

		// Restarted rather than only initialised, because onCreateLoader captures the filter stage
		// cursor when the loader is made; restarting picks up a stage changed through the
		// preferences above.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader keeps the stage cursor returned at this moment, not a later filter change.
		return new StandingsCursorLoader(getActivity(), getDataBase()
				.getFilterStage());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mSectionAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mSectionAdapter.changeCursor(null);
	}

	/**
	 * Static, so it holds no reference to the fragment; the database is reached through
	 * DataBase.getInstance with the loader's context.
	 */
	public static class StandingsCursorLoader extends AppCursorLoader {
		protected Cursor mStage;

		public StandingsCursorLoader(Context context, Cursor stage) {
			super(context);
			mStage = stage;
		}

		@Override
		public Cursor loadInBackground() {
			// A null stage or a missing type is only logged; execution still goes on to read
			// "type" below.
			if (mStage == null) {
				Log.e(TAG, "mStage is null");
			}

			if (AppCursor.isNull(mStage, "type")) {
				Log.e(TAG, "mStage does not have type");
			}

			Cursor cursor = null;

			// Both regular types share getRegularStandings and both series types share
			// getSeriesStandings, each with the stage's "id"; any other type returns a null
			// cursor.
			switch (AppCursor.getInt(mStage, "type")) {
			case GroupClassificator.TYPE_REGULAR_POINTS:
			case GroupClassificator.TYPE_REGULAR_WINS:
				AppLog.d(TAG, "TYPE_REGULAR_POINTS");

				cursor = DataBase.getInstance(getContext()).getRegularStandings(
						AppCursor.getLong(mStage, "id"));
				break;
			case GroupClassificator.TYPE_SERIES_WINS:
			case GroupClassificator.TYPE_SERIES_POINTS:
				AppLog.d(TAG, "TYPE_SERIES_POINTS");

				cursor = DataBase.getInstance(getContext()).getSeriesStandings(
						AppCursor.getLong(mStage, "id"));
				break;
			default:
				break;
			}

			return cursor;
		}
	}

	/**
	 * Each row inflates item_standing, which holds both a regular and a series layout; bindView
	 * chooses which one is visible.
	 */
	protected class StandingsAdapater extends CursorAdapter {
		/**
		 * One image loader per adapter, sized 90x60 with a default team drawable for every row's
		 * logos.
		 */
		protected RoundedImageLoader mLoader;

		public StandingsAdapater(Context context, Cursor cursor) {
			super(context, cursor, 0);
			mLoader = new RoundedImageLoader(context, IMAGE_WIDTH, IMAGE_HEIGHT,
					R.drawable.deco_default_team);
		}

		public void bindView(View view, Context context, Cursor cursor) {
			// Each case sets all four container visibilities because recycled rows may still hold
			// the other layout from an earlier bind; an unknown type leaves the row as previously
			// bound.
			switch (AppCursor.getInt(cursor, "groups_type")) {
			case GroupClassificator.TYPE_REGULAR_POINTS: // regular standings with points
				view.findViewById(R.id.vSeriesStandings).setVisibility(View.GONE);
				view.findViewById(R.id.vRegularStandings).setVisibility(View.VISIBLE);

				// The divider shows on the row whose place equals the group's cut, e.g. groups_cut
				// 8 and place 8 marks the eighth team's row.
				view.findViewById(R.id.vCutDivider).setVisibility(
						(AppCursor.getInt(cursor,
								"groups_cut") == AppCursor
								.getInt(cursor, "place"))
								? View.VISIBLE
								: View.GONE);
				// Regular rows have no per-team click areas; taps go through the list item click
				// handler instead.
				view.findViewById(R.id.vClickArea).setVisibility(View.GONE);

				((TextView) view.findViewById(R.id.txtTeamPlace)).setText(AppCursor.getString(
						cursor, "place"));
				((TextView) view.findViewById(R.id.txtTeamTitle)).setText(AppCursor.getString(cursor,
						"team_title"));

				((TextView) view.findViewById(R.id.txtResult)).setText(
						AppCursor.getString(cursor, "wins") + "/"
								+ AppCursor.getString(cursor, "losses"));
				((TextView) view.findViewById(R.id.txtResultAlt)).setText(AppCursor.getString(
						cursor, "points"));

				mLoader.displayImage(
						AppCursor.getString(cursor, "team_logo")
								+ IMAGE_URL_PARAMS, (ImageView) view.findViewById(R.id.imgTeamLogo));

				break;
			case GroupClassificator.TYPE_SERIES_WINS: // series with wins
				view.findViewById(R.id.vSeriesStandings).setVisibility(View.VISIBLE);
				view.findViewById(R.id.vRegularStandings).setVisibility(View.GONE);
				view.findViewById(R.id.vCutDivider).setVisibility(View.GONE);
				view.findViewById(R.id.vClickArea).setVisibility(View.VISIBLE);

				// Team ids are stored as view tags so each listener reads the id of the row
				// currently bound at click time; the tag must be a Long for the cast in onClick.
				view.findViewById(R.id.vTeamAClickArea).setTag(AppCursor.getLong(cursor,
						"teama_id"));
				view.findViewById(R.id.vTeamAClickArea).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(),
										TeamActivity.class);
								i.putExtra("id", ((Long) v.getTag()).longValue());
								startActivity(i);
							}
						});
				// Team B gets its own tag and listener, so either side of a series row opens that
				// team.
				view.findViewById(R.id.vTeamBClickArea).setTag(AppCursor.getLong(cursor,
						"teamb_id"));
				view.findViewById(R.id.vTeamBClickArea).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(),
										TeamActivity.class);
								i.putExtra("id", ((Long) v.getTag()).longValue());
								startActivity(i);
							}
						});

				((TextView) view.findViewById(R.id.txtTeamATitle)).setText(AppCursor.getString(
						cursor, "teama_title"));

				mLoader.displayImage(
						AppCursor.getString(cursor, "teama_logo")
								+ IMAGE_URL_PARAMS, (ImageView) view.findViewById(R.id.imgTeamALogo));

				((TextView) view.findViewById(R.id.txtTeamBTitle)).setText(AppCursor.getString(
						cursor, "teamb_title"));

				mLoader.displayImage(
						AppCursor.getString(cursor, "teamb_logo")
								+ IMAGE_URL_PARAMS, (ImageView) view.findViewById(R.id.imgTeamBLogo));

				((TextView) view.findViewById(R.id.txtResultPoints)).setText(AppCursor.getString(
						cursor, "wins_a")
						+ ":"
						+ AppCursor.getString(cursor, "wins_b"));

				break;
			case GroupClassificator.TYPE_SERIES_POINTS: // series with points
				view.findViewById(R.id.vSeriesStandings).setVisibility(View.VISIBLE);
				view.findViewById(R.id.vRegularStandings).setVisibility(View.GONE);
				view.findViewById(R.id.vCutDivider).setVisibility(View.GONE);
				view.findViewById(R.id.vClickArea).setVisibility(View.VISIBLE);

				// Same click wiring as the series-wins case; only the result columns differ below.
				view.findViewById(R.id.vTeamAClickArea).setTag(AppCursor.getLong(cursor,
						"teama_id"));
				view.findViewById(R.id.vTeamAClickArea).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(),
										TeamActivity.class);
								i.putExtra("id", ((Long) v.getTag()).longValue());
								startActivity(i);
							}
						});
				view.findViewById(R.id.vTeamBClickArea).setTag(AppCursor.getLong(cursor,
						"teamb_id"));
				view.findViewById(R.id.vTeamBClickArea).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(),
										TeamActivity.class);
								i.putExtra("id", ((Long) v.getTag()).longValue());
								startActivity(i);
							}
						});

				((TextView) view.findViewById(R.id.txtTeamATitle)).setText(AppCursor.getString(
						cursor, "teama_title"));

				mLoader.displayImage(
						AppCursor.getString(cursor, "teama_logo")
								+ IMAGE_URL_PARAMS, (ImageView) view.findViewById(R.id.imgTeamALogo));

				((TextView) view.findViewById(R.id.txtTeamBTitle)).setText(AppCursor.getString(
						cursor, "teamb_title"));

				mLoader.displayImage(
						AppCursor.getString(cursor, "teamb_logo")
								+ IMAGE_URL_PARAMS, (ImageView) view.findViewById(R.id.imgTeamBLogo));

				((TextView) view.findViewById(R.id.txtResultPoints)).setText(AppCursor.getString(
						cursor, "points_a")
						+ ":"
						+ AppCursor.getString(cursor, "points_b"));

				break;
			case GroupClassificator.TYPE_REGULAR_WINS: // regular standings with percentage
				view.findViewById(R.id.vSeriesStandings).setVisibility(View.GONE);
				view.findViewById(R.id.vRegularStandings).setVisibility(View.VISIBLE);

				// Unlike the points case, place and cut are compared as text, ignoring case.
				view.findViewById(R.id.vCutDivider).setVisibility(
						(AppCursor.getString(cursor,
								"groups_cut")
								.equalsIgnoreCase(AppCursor.getString(cursor,
										"place")))
								? View.VISIBLE
								: View.GONE);
				view.findViewById(R.id.vClickArea).setVisibility(View.GONE);

				((TextView) view.findViewById(R.id.txtTeamPlace)).setText(AppCursor.getString(
						cursor, "place"));
				((TextView) view.findViewById(R.id.txtTeamTitle)).setText(AppCursor.getString(cursor,
						"team_title"));

				((TextView) view.findViewById(R.id.txtResult)).setText(
						AppCursor.getString(cursor, "wins") + "/"
								+ AppCursor.getString(cursor, "losses"));
				((TextView) view.findViewById(R.id.txtResultAlt)).setText(AppCursor.getString(
						cursor, "percentage"));

				mLoader.displayImage(
						AppCursor.getString(cursor, "team_logo")
								+ IMAGE_URL_PARAMS, (ImageView) view.findViewById(R.id.imgTeamLogo));

				break;
			default:
				break;
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(
					R.layout.item_standing, parent, false);
		}
	}

	/**
	 * Sections are keyed by the "groups_id" column, so each group of teams gets one header.
	 */
	protected class SectionAdapter extends SectionListAdapter {
		public SectionAdapter(Context context, CursorAdapter adapter) {
			super(context, adapter, "groups_id");
		}

		/**
		 * Header clicks are ignored.
		 */
		@Override
		protected void onSectionItemClick(AdapterView<?> parent, View view,
				int position, String sectionId) {
		}

		@Override
		protected View newSectionView(Context context, String section,
				ViewGroup parent) {
			return LayoutInflater.from(context).inflate(
					R.layout.item_standing_header, parent, false);
		}

		@Override
		protected View bindSectionView(View view, Context context, Cursor cursor) {
			// Each case writes all three result labels, blanking unused ones, so a recycled header
			// never keeps a label from another group type.
			switch (AppCursor.getInt(cursor, "groups_type")) {
			case GroupClassificator.TYPE_REGULAR_POINTS:
				((TextView) view.findViewById(R.id.txtResult))
						.setText(R.string.label_standings_wl);
				((TextView) view.findViewById(R.id.txtResultAlt))
						.setText(R.string.label_standings_pts);
				((TextView) view.findViewById(R.id.txtResultCenter))
						.setText("");
				break;
			case GroupClassificator.TYPE_SERIES_WINS:
				((TextView) view.findViewById(R.id.txtResult))
						.setText("");
				((TextView) view.findViewById(R.id.txtResultAlt))
						.setText("");
				((TextView) view.findViewById(R.id.txtResultCenter))
						.setText(R.string.label_standings_wl);
				break;
			case GroupClassificator.TYPE_SERIES_POINTS:
				((TextView) view.findViewById(R.id.txtResult))
						.setText("");
				((TextView) view.findViewById(R.id.txtResultAlt))
						.setText("");
				((TextView) view.findViewById(R.id.txtResultCenter))
						.setText(R.string.label_standings_points);
				break;
			case GroupClassificator.TYPE_REGULAR_WINS:
				((TextView) view.findViewById(R.id.txtResult))
						.setText(R.string.label_standings_wl);
				((TextView) view.findViewById(R.id.txtResultAlt))
						.setText(R.string.label_standings_percentage);
				((TextView) view.findViewById(R.id.txtResultCenter))
						.setText("");
				break;
			default:
				break;
			}

			// A group title stored as the text "null" is shown as empty.
			String groupTitle = AppCursor.getString(cursor,
					"groups_title");
			((TextView) view.findViewById(R.id.txtTitle))
					.setText(groupTitle.equalsIgnoreCase("null")
							? ""
							: groupTitle);

			return view;
		}
	};
}
