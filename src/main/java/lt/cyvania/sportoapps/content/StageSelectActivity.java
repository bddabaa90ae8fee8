/*
 * Lists the stages from DataBase through a cursor loader and marks the one that is the current
 * filter stage. onResume reads that stage's id before it starts loader 0, so bindView can compare
 * each row against it. A tap passes the row id to onStageSelect. That stores it as the filter
 * stage in DataBase and as a string in AppPreferences, then closes the screen with the reverse
 * slide.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.StageClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.utils.AppPreferences;
import lt.cyvania.sportoapps.views.StageSelectView;

/**
 * Lets the user pick one stage of the filtered league. The picked stage becomes the filter stage,
 * is stored in the preferences for StandingsListFragment and the screen closes.
 */
public class StageSelectActivity extends AppActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
	protected ListView lstStages = null;
	protected StagesAdapter mAdapter = null;
	/**
	 * Id of the current filter stage; 0 when none is set.
	 */
	protected long mActiveStage = 0;
	/**
	 * Created in onCreate after super.onCreate, so it is still null while onSetContentView runs;
	 * onStageSelect uses it.
	 */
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
		mHeaderTitle = R.string.title_stage_select;
		super.onCreate(savedInstanceState);
		_appPrefs = new AppPreferences(getApplicationContext());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reads the "id" column of the filter stage cursor before the loader starts, so the first
		// bind already compares against it.
		mActiveStage = AppCursor.getLong(getDataBase().getFilterStage(), "id");

		// initLoader keeps loader 0 if it already exists rather than starting a new query.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onSetContentView()
	{
		setContentView(R.layout.activity_stage_select);
		super.onSetContentView();

		mAdapter = new StagesAdapter(this, null);

		lstStages = (ListView) findViewById(R.id.lstStages);
		lstStages.setAdapter(mAdapter);
		lstStages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For a CursorAdapter the id is the cursor's _id column, so the stage comes from
				// the row's data and not from its position.
				onStageSelect(id);
			}
		});
	}

	public void onStageSelect(long stageId)
	{
		getDataBase().setFilterStage(stageId);
		// Saved as a decimal string; stage 42 is stored as "42".
		_appPrefs.saveStageId(String.valueOf(stageId));
		// overridePendingTransition comes after finish so that it sets the closing animation.
		finish();

		overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return new StagesCursorLoader(this);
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

	protected class StagesAdapter extends CursorAdapter
	{
		public StagesAdapter(Context context, Cursor c)
		{
			super(context, c, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			return new StageSelectView(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			StageClassificator stage = new StageClassificator(cursor);
			((StageSelectView) view).setData(stage, stage.getId() == mActiveStage);
		}
	}

	public static class StagesCursorLoader extends AppCursorLoader
	{
		public StagesCursorLoader(Context context)
		{
			super(context);
		}

		@Override
		public Cursor loadInBackground()
		{
			return DataBase.getInstance(getContext()).getStages();
		}
	}
}
