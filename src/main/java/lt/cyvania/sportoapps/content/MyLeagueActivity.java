/*
 * Reuses SettingsLeagueActivity, replacing its header title with the my-league string after the
 * parent's onCreate has run.
 */
package lt.cyvania.sportoapps.content;

import android.os.Bundle;

import lt.cyvania.sportoapps.R;

public class MyLeagueActivity extends SettingsLeagueActivity {
    protected static final String TAG = MyLeagueActivity.class.getSimpleName();
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHeaderTitle = R.string.title_my_league;
	}
}
