package lt.cyvania.sportoapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;

import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppDataBase;
import lt.cyvania.sportoapps.utils.AppPreferences;

/**
 * Opens the Teams tab, the league settings and the stage choice on the data of database_test.json
 * (sport 1 with leagues 10 "FL" and 11 "SL"; league 10 has teams Lions and Bears and stages 20 and
 * 21) and works their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private DataBase db;

	@Before
	public void setUp() throws Exception {
		// The screens use the shared instance, so a fresh one is made for this test's files.
		Field instance = AppDataBase.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);

		InputStream in = getClass().getClassLoader().getResourceAsStream("database_test.json");
		JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		db = DataBase.getInstance(RuntimeEnvironment.getApplication());
		db.setCoreData(json.getJSONObject("core"));
		db.setData(json.getJSONObject("data"));
		db.setFilterLeague(10);
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * The loaders query on a worker thread and deliver on the main looper.
	 */
	private static void waitForRows(ListView list) throws InterruptedException {
		for (int i = 0; i < 1000 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String title(ListView list, int position, int textId) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	@Test
	public void teamsTabListsTheFilteredLeaguesTeamsAndOpensOne() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TeamsListFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();

		ListView list = (ListView) host.findViewById(R.id.lstTeams);
		waitForRows(list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bears", title(list, 0, R.id.txtTeamTitle));
		assertEquals(host.getString(R.string.title_teams_list), ((TextView) host.findViewById(R.id.txtHeaderTitle)).getText().toString());

		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(TeamActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(100, started.getLongExtra("id", 0));
	}

	@Test
	public void leaguesSettingsShowTheSportWithItsLeaguesAndSubscribeByToggle() {
		SettingsLeaguesActivity activity = Robolectric.buildActivity(SettingsLeaguesActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lstLeagues);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("FL", title(list, 1, R.id.txtLeagueTitle));
		assertEquals(activity.getString(R.string.text_league_all_teams), title(list, 1, R.id.txtLeagueSubTitle));
		assertEquals("SL", title(list, 2, R.id.txtLeagueTitle));

		View second = list.getAdapter().getView(2, null, list);
		((ToggleButton) second.findViewById(R.id.btnLeagueSubscribe)).performClick();
		assertFalse(db.getLeague(11).isSubscribed());
		assertEquals(0, db.getLeagueList().get(1).getSubscribedTeamCount());

		list.performItemClick(null, 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsLeagueActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(10, started.getLongExtra("league", 0));
	}

	@Test
	public void leagueSettingsListTheLeaguesTeamsAndSubscribeByToggle() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsLeagueActivity.class).putExtra("league", 11L);
		SettingsLeagueActivity activity = Robolectric.buildActivity(SettingsLeagueActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lstTeams);

		waitForRows(list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Wolves", ((TextView) row.findViewById(R.id.txtTeamTitle)).getText().toString());

		((ToggleButton) row.findViewById(R.id.btnTeamSubscribe)).performClick();
		assertFalse(db.getTeam(110).isSubscribed());

		// The list reloads, so a row bound again shows the new state.
		ToggleButton toggle = null;
		for (int i = 0; i < 1000 && (toggle == null || toggle.isChecked()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			toggle = (ToggleButton) list.getAdapter().getView(0, null, list).findViewById(R.id.btnTeamSubscribe);
		}
		assertFalse(toggle.isChecked());
	}

	@Test
	public void stageChoiceSetsAndStoresTheFilterStageAndCloses() throws Exception {
		StageSelectActivity activity = Robolectric.buildActivity(StageSelectActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lstStages);

		waitForRows(list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Playoffs", title(list, 1, R.id.txtStageTitle));
		// The current filter stage (20, picked by setFilterLeague) is the checked one.
		ImageView check = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imgStageActive);
		assertEquals(R.drawable.ic_checkbox_active, shadowOf(check.getDrawable()).getCreatedFromResId());

		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		assertEquals(21, AppCursor.getLong(db.getFilterStage(), "id"));
		assertEquals("21", new AppPreferences(RuntimeEnvironment.getApplication()).getStageId());
		assertTrue(activity.isFinishing());
	}
}
