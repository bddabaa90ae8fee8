/*
 * Reuses SettingsLeaguesActivity, replacing its header title with the my-leagues string after the
 * parent's onCreate has run.
 */
package lt.cyvania.sportoapps.content;

import android.os.Bundle;

import lt.cyvania.sportoapps.R;

public class MyLeaguesActivity extends SettingsLeaguesActivity {
    protected static final String TAG = MyLeaguesActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHeaderTitle = R.string.title_my_leagues;

	}
}
