/*
 * Shows the teams that DataBase.getTeams returns, loaded by a cursor loader and bound into
 * TeamView rows. Tapping a row opens TeamActivity with that row's id. onCreateView sets the header
 * title and shows the league select only when more than one league exists. setupView then wires
 * the list before it hands the view to AppFragment. onResume restarts loader 0 every time, so the
 * list is queried again.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import lt.cyvania.sportoapps.AppFragment;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.TeamClassificator;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.views.TeamView;

/**
 * Lists the teams of the filtered league (all teams when none is filtered). Tapping a row opens
 * TeamActivity for that team.
 */
public class TeamsListFragment extends AppFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	protected ListView lstTeams;
	protected TeamsAdapater mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHeaderTitle = R.string.title_teams_list;

		Cursor leagues = getDataBase().getLeagues();
		// Only the row count is needed, so the cursor is closed at once; one league or none hides
		// the select.
		showLeagueSelect = leagues.getCount() > 1;
		leagues.close();

		// Inflated without a parent, so the layout params of the XML root are not applied.
		return setupView(inflater.inflate(R.layout.fragment_teams_list, null));
	}

	@Override
	protected View setupView(View view) {
		// Starts without a cursor; onLoadFinished supplies it.
		mAdapter = new TeamsAdapater(getActivity(), null, 0);

		lstTeams = (ListView) view.findViewById(R.id.lstTeams);
		lstTeams.setAdapter(mAdapter);
		lstTeams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TeamActivity.class);
				// The row id is the cursor's _id column, which is passed as the "id" extra.
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		// AppFragment's setupView runs last, after the list has been wired.
		return super.setupView(view);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restarted on every resume, so a league picked in FilterLeagueActivity shows its teams.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new TeamsCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.changeCursor(null);
	}

	protected class TeamsAdapater extends CursorAdapter {

		public TeamsAdapater(Context context, Cursor cursor, int flags) {
			super(context, cursor, flags);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new TeamView(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TeamView) view).setData(new TeamClassificator(cursor));
		}
	}

	public static class TeamsCursorLoader extends AppCursorLoader {
		public TeamsCursorLoader(Context context) {
			super(context);
		}

		@Override
		public Cursor loadInBackground() {
			// Takes no league argument and runs on a worker thread; each restart queries again.
			return DataBase.getInstance(getContext()).getTeams();
		}
	}
}
