package lt.cyvania.sportoapps;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import lt.cyvania.sportoapps.classificator.LanguageClassificator;

/**
 * Base for the app's activities, the counterpart of AppFragment: wires the shared header (title,
 * comments and logout buttons, live game result), the analytics tracker and a progress dialog.
 * onCreate calls onSetContentView, so subclasses set their layout there and then call super.
 */
public class AppActivity extends FragmentActivity {

	/**
	 * True only between onResume and onPause.
	 */
	protected boolean isRunning = false;
	/**
	 * Subclasses assign this before super.onCreate; onResume applies it.
	 */
	protected int mHeaderTitle = -1;
	protected boolean showBtnComments = false;
	protected boolean showBtnLogout = false;

	protected Tracker mGaTracker = null;
	protected Locale locale = null;
	/**
	 * Non-null exactly while a dialog from showProgress is up; hideProgress clears it.
	 */
	private ProgressDialog mProgressDialog = null;

	protected Button btnComments;
	protected View btnLogout;
	protected View btnSettings;
	protected TextView txtHeaderTitle;
	protected View vHeaderLiveGameResult;
	protected TextView txtHeaderLiveGameQuarter;
	protected TextView txtHeaderLiveGameTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before onSetContentView and onResume, so subclasses use it unguarded.
		EasyTracker.getInstance().setContext(this);
		mGaTracker = EasyTracker.getTracker();

		// Layout and header lookups run once per onCreate; recreate() on a configuration change
		// runs them again with the new configuration's layout.
		onSetContentView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Title and button flags are set by subclasses after super.onCreate, so they are applied
		// here.
		if (btnComments != null) {
			btnComments.setVisibility(showBtnComments ? View.VISIBLE : View.GONE);
		}

		if (btnLogout != null) {
			btnLogout.setVisibility(showBtnLogout ? View.VISIBLE : View.GONE);
		}

		// -1 means no title; any positive value is taken as a string resource id.
		if (mHeaderTitle > 0 && txtHeaderTitle != null) {
			txtHeaderTitle.setText(mHeaderTitle);
		}

		isRunning = true;
	}

	@Override
	public void onPause() {
		super.onPause();

		isRunning = false;
	}

	/**
	 * A configuration change that the manifest lets the activity handle itself reloads it, so
	 * layouts and texts of the new configuration are used. Screens that keep a playing video in
	 * their web view turn this off.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (isReloadEnabled()) {
			// The activity is destroyed and rebuilt, so field values not kept in the saved
			// instance state are lost.
			recreate();
		}
	}

	/**
	 * Override to return false to keep the running instance through a configuration change.
	 */
	protected boolean isReloadEnabled() {
		return true;
	}

	/**
	 * Subclasses set their layout first and then call this; every header view may be absent, as
	 * BaseActivity and LoaderActivity set their layout only after onCreate.
	 */
	public void onSetContentView() {
		// findViewById returns null when the current layout lacks a header view, hence the null
		// checks.
		btnComments = (Button) findViewById(R.id.btnComments);
		if (btnComments != null) {
			// Clicks are routed to overridable hooks, so subclasses need not look up the buttons
			// themselves.
			btnComments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AppActivity.this.onCommentsButtonClick();
				}
			});
		}

		btnLogout = findViewById(R.id.btnLogout);
		if (btnLogout != null) {
			btnLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AppActivity.this.onLogoutButtonClick();
				}
			});
		}

		btnSettings = findViewById(R.id.btnSettings);
		txtHeaderTitle = (TextView) findViewById(R.id.txtHeaderTitle);
		vHeaderLiveGameResult = findViewById(R.id.vHeaderLiveGameResult);
		txtHeaderLiveGameQuarter = (TextView) findViewById(R.id.txtHeaderLiveGameQuarter);
		txtHeaderLiveGameTime = (TextView) findViewById(R.id.txtHeaderLiveGameTime);
	}

	/**
	 * Does nothing unless overridden; the button shows only when showBtnComments is set.
	 */
	protected void onCommentsButtonClick() {

	}

	protected void onLogoutButtonClick() {

	}

	protected DataBase getDataBase() {
		return DataBase.getInstance(this);
	}

	protected WebService getWebService() {
		return WebService.getInstance(this);
	}

	protected void showProgress(int resId) {
		// getString throws if resId is not a string resource.
		showProgress(getString(resId));
	}

	/**
	 * A dialog already showing only gets the new message, so repeated calls never stack dialogs.
	 */
	protected void showProgress(String message) {
		if (mProgressDialog == null) {
			// Indeterminate, and this overload of show leaves the dialog not cancelable by the
			// user.
			mProgressDialog = ProgressDialog.show(this, null, message, true);
		} else {
			mProgressDialog.setMessage(message);
		}
	}

	protected void hideProgress() {
		// Does nothing when no dialog is up, so it may be called on every exit path.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Cleared so the next showProgress builds a new dialog instead of updating a dismissed
			// one.
			mProgressDialog = null;
		}
	}

	/**
	 * Uses getSize from Honeycomb on and the older width and height getters below it.
	 */
	protected static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			display.getSize(point);
		} else {
			// Reached only below API level 11, where getSize does not exist.
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * The languages the app has comments pages and texts for; the abbreviation is the config
	 * "language" value and the Locale language.
	 */
	public static ArrayList<LanguageClassificator> getSupportedLanguages() {
		// A new list on every call, so callers may change it without affecting others.
		ArrayList<LanguageClassificator> languages = new ArrayList<LanguageClassificator>();
		languages.add(new LanguageClassificator(R.string.language_lt, "lt"));
		languages.add(new LanguageClassificator(R.string.language_sv, "sv"));
		languages.add(new LanguageClassificator(R.string.language_de, "de"));
		languages.add(new LanguageClassificator(R.string.language_cs, "cs"));
		languages.add(new LanguageClassificator(R.string.language_et, "et"));
		languages.add(new LanguageClassificator(R.string.language_lv, "lv"));
		languages.add(new LanguageClassificator(R.string.language_ru, "ru"));
		languages.add(new LanguageClassificator(R.string.language_en, "en"));
		return languages;
	}

	/**
	 * Display formats built once for the default locale; resetFormats drops them after the locale
	 * changes. Each getter returns a copy, since callers change its time zone.
	 */
	public static class DatePatterns {
		/**
		 * Static and shared by the whole process; every access goes through the synchronized
		 * methods below.
		 */
		private static SimpleDateFormat mShortDateFormat = null;
		private static SimpleDateFormat mTimeFormat = null;
		private static SimpleDateFormat mDateTimeFormat = null;

		public static synchronized SimpleDateFormat getShortDateFormat() {
			if (mShortDateFormat == null) {
				// The pattern comes from the build configuration, so it can differ between builds.
				mShortDateFormat = new SimpleDateFormat(BuildConfig.SHORT_DATE_PATTERN, Locale.getDefault());
			}
			// SimpleDateFormat is not thread-safe and callers change its time zone; the clone
			// leaves the cached instance untouched.
			return (SimpleDateFormat) mShortDateFormat.clone();
		}

		public static synchronized SimpleDateFormat getTimeFormat() {
			if (mTimeFormat == null) {
				// HH counts hours 0 to 23, so five past one in the afternoon prints as 13:05.
				mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			}
			return (SimpleDateFormat) mTimeFormat.clone();
		}

		public static synchronized SimpleDateFormat getDateTimeFormat() {
			if (mDateTimeFormat == null) {
				mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			}
			return (SimpleDateFormat) mDateTimeFormat.clone();
		}

		/**
		 * Call after the default locale changes; the next getter builds its format with the new
		 * locale.
		 */
		public static synchronized void resetFormats() {
			mShortDateFormat = null;
			mTimeFormat = null;
			mDateTimeFormat = null;
		}
	}
}
