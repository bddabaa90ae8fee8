/*
 * Shows an About screen whose text comes from a string resource rendered as HTML, with a tappable
 * view that opens LanguageSelectActivity using a right-to-left slide, while back navigation uses
 * the reverse slide. Analytics get a view hit on each resume and start/stop events through
 * EasyTracker.
 */
package lt.cyvania.sportoapps.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;

public class AboutActivity extends AppActivity {

	protected static final String TAG = AboutActivity.class.getSimpleName();
	protected TextView txtAbout;
	protected View vLanguageSelect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHeaderTitle = R.string.title_about;
	}

	@Override
	public void onResume() {
		super.onResume();
		mGaTracker.sendView("AboutActivity");
		// The text is set on every resume, not once at layout time, so the string is read again
		// each time the screen comes to the foreground.
		txtAbout.setText(Html.fromHtml(getString(R.string.text_about)));
	}

	@Override
	public void onSetContentView() {
		// The layout is set before the findViewById calls below, which only find views once it is
		// inflated.
		setContentView(R.layout.activity_about);
		super.onSetContentView();

		txtAbout = (TextView) findViewById(R.id.txtAbout);
		vLanguageSelect = findViewById(R.id.vLanguageSelect);
		vLanguageSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, LanguageSelectActivity.class));
				overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed so the left-to-right slide replaces the default exit
		// transition, mirroring the enter slide used in onClick.
		overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
