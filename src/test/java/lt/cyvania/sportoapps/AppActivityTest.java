package lt.cyvania.sportoapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lt.cyvania.sportoapps.content.AboutActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void aboutScreenShowsItsHeaderTitleWhileRunning() {
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity activity = controller.get();

		TextView title = (TextView) activity.findViewById(R.id.txtHeaderTitle);
		assertEquals(activity.getString(R.string.title_about), title.getText().toString());
		assertTrue(activity.isRunning);

		controller.pause();
		assertFalse(activity.isRunning);
	}
}
