package lt.cyvania.sportoapps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import lt.cyvania.sportoapps.R;

@RunWith(RobolectricTestRunner.class)
public class ToggleGroupTest {

	@Test
	public void gameTypeTogglesKeepExactlyOneChecked() {
		View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_games_list, null);
		ToggleGroup group = (ToggleGroup) view.findViewById(R.id.grpGameType);
		ToggleButton past = (ToggleButton) view.findViewById(R.id.tglPast);
		ToggleButton live = (ToggleButton) view.findViewById(R.id.tglLive);
		ToggleButton future = (ToggleButton) view.findViewById(R.id.tglFuture);
		final ArrayList<Integer> changes = new ArrayList<Integer>();

		group.check(R.id.tglFuture);
		group.setOnCheckedChangeListener(new ToggleGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(ToggleGroup g, int checkedId) {
				changes.add(checkedId);
			}
		});

		past.performClick();
		assertEquals(R.id.tglPast, group.getCheckedRadioButtonId());
		assertTrue(past.isChecked());
		assertFalse(live.isChecked());
		assertFalse(future.isChecked());

		// tapping the checked toggle leaves it checked and reports nothing
		past.performClick();
		assertTrue(past.isChecked());
		assertEquals(R.id.tglPast, group.getCheckedRadioButtonId());
		assertEquals(1, changes.size());
		assertEquals(R.id.tglPast, (int) changes.get(0));
	}
}
