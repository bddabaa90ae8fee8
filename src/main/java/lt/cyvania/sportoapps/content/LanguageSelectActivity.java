/*
 * Lists the supported languages and switches the app to the one the user taps. A tap marks the row
 * selected, sets the default Locale and the base resources configuration to that language, and
 * resets date formats. It then calls restart(), which saves preferences, zeroes the sync
 * timestamps and relaunches the app, and finishes this screen. onDataChanged refreshes the visible
 * rows and then takes the same restart-and-finish path. The language list is filled lazily by
 * whichever of onCreate or onSetContentView first finds it empty.
 */
package lt.cyvania.sportoapps.content;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.LanguageClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppPreferences;
import lt.cyvania.sportoapps.views.LanguageView;

public class LanguageSelectActivity extends AppActivity implements ListContainerInterface
{
	protected static final String TAG = LanguageSelectActivity.class.getSimpleName();
	private AppPreferences _appPrefs;
	protected boolean languageChange = false;
	protected ListView lstLanguages;
	protected LanguageAdapater mAdapter = null;
	protected ArrayList<LanguageClassificator> mLanguages = new ArrayList<LanguageClassificator>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_appPrefs = new AppPreferences(getApplicationContext());
		mHeaderTitle = R.string.title_language_select;

		// The list is loaded only while empty; onSetContentView repeats the guard, so whichever
		// runs first fills it and the other keeps it.
		if (mLanguages.size() == 0) mLanguages = getSupportedLanguages();
		Log.e(TAG, "languages " + mLanguages.size());
	}


	@Override
	public void onResume()
	{
		super.onResume();
	}


	@Override
	public void onSetContentView()
	{
		if (mLanguages.size() == 0) mLanguages = getSupportedLanguages();
		setContentView(R.layout.activity_language_select);

		super.onSetContentView();

		// Resource id 0 is passed because the overridden getView builds LanguageView rows itself
		// and never inflates a layout resource.
		mAdapter = new LanguageAdapater(this, 0, mLanguages);

		lstLanguages = (ListView) findViewById(R.id.lstLanguages);
		lstLanguages.setAdapter(mAdapter);
		lstLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				((LanguageView) view).onSelect(true);
				languageChange = true;
				String language = ((LanguageView) view).getLanguage();

				// The base context's Configuration is changed in place and pushed back through
				// updateConfiguration, so later resource lookups resolve strings for the new
				// locale.
				Configuration config = getBaseContext().getResources().getConfiguration();
				locale = new Locale(language);
				Locale.setDefault(locale);
				
				// Runs after Locale.setDefault, so anything it rebuilds sees the new default
				// locale.
				DatePatterns.resetFormats();
				
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

				// The relaunch intent is started before finish() closes this screen.
				restart();
				finish();
			}

		});
	}


	// Stores unsubscribed leagues, resets sync timestamps and relaunches the app
	protected void restart()
	{
		_appPrefs.saveIsLanguageRefresh(true);
        _appPrefs.saveSettingsOpened(false);

		Cursor selectedLeagues = getDataBase().getLeagues();

		String sLeagues = "";
		// The cursor starts at the first row and advances once per counted row, so each row is
		// visited exactly once; with no rows an empty string is saved. Example: ids 3 (subscribed
		// 0), 5 (subscribed 1) and 7 (subscribed 0) give "3,7," with the trailing comma kept.
		selectedLeagues.moveToFirst();
		int selectedLeaguesN = selectedLeagues.getCount();
		for (int i = 0; i < selectedLeaguesN; i++)
		{
			if (selectedLeagues.getInt(selectedLeagues.getColumnIndex("subscribed")) == 0) 
				sLeagues += selectedLeagues.getString(selectedLeagues.getColumnIndex("_id")) + ",";
			selectedLeagues.moveToNext();
		}
		selectedLeagues.close();
		Log.w("SelectedLeagues", sLeagues + " " + selectedLeaguesN);
		_appPrefs.saveSelectedLeagues(sLeagues);

		ContentValues values = new ContentValues();
		// Both sync timestamps are written as 0 in a single config update.
		values.put("data_timestamp", 0);
		values.put("core_timestamp", 0);
		getDataBase().updateConfig(values);
		
		// Targets this app's own launch activity; FLAG_ACTIVITY_CLEAR_TASK asks for the existing
		// task's activities to be cleared when it starts.
		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
	}

	@Override
	public void onDataChanged()
	{
		// Only row views currently attached to the list are refreshed; a failure in one row is
		// logged and the loop moves on to the next.
		for (int index = 0; index < lstLanguages.getChildCount(); index++)
			try
			{
				((LanguageView) lstLanguages.getChildAt(index)).refresh();
			}
			catch (Exception error)
			{
				AppLog.e(TAG, error);
			}
		restart();
		finish();
	}



	protected class LanguageAdapater extends ArrayAdapter<LanguageClassificator>
	{
		public LanguageAdapater(Context context, int resource, List<LanguageClassificator> objects)
		{
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			// A recycled view is reused when supplied, otherwise a new LanguageView bound to this
			// activity is created; either way setData rebinds it to the item at this position.
			if (view == null) view = new LanguageView(getContext(), LanguageSelectActivity.this);
			((LanguageView) view).setData(getItem(position));
			return view;
		}
	}
}
