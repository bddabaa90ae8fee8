/*
 * Supplies news data to the FacebookCommentsActivity superclass for the item whose id NewsActivity
 * passed in the "id" extra. Only the web URL, title and date come from the item. Every team and
 * game getter returns null, and the game state is -1. hasData reports whether the lookup found an
 * item, while getWebUrl, getNewsTitle and getNewsDate read mNews without a null check.
 */
package lt.cyvania.sportoapps.content;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.NewsClassificator;

public class NewsCommentsActivity extends FacebookCommentsActivity {
	protected static final String TAG = NewsCommentsActivity.class.getSimpleName();
	protected NewsClassificator mNews = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra or failed lookup leaves mNews null, so hasData returns false.
		if (getIntent().hasExtra("id")) mNews = getDataBase().getNewsItem(getIntent().getLongExtra("id", 0));
	}

	@Override
	protected int getHeaderTitle() {
		return R.string.title_team_comments;
	}

	@Override
	protected String getWebUrl() {
		return mNews.getWebUrl();
	}

	@Override
	protected String getTeamNameA() {
		return null;
	}

	@Override
	protected String getTeamNameB() {
		return null;
	}

	@Override
	protected String getTeamIconA() {
		return null;
	}

	@Override
	protected String getTeamIconB() {
		return null;
	}

	@Override
	protected String getGameResults() {
		return null;
	}

	@Override
	protected int getGameState() {
		return -1;
	}

	@Override
	protected String getGameFutureTime() {
		return null;
	}

	@Override
	protected String getGameFutureDate() {
		return null;
	}

	@Override
	protected String getGamePastDate() {
		return null;
	}

	@Override
	protected boolean hasData() {
		return mNews != null;
	}

	@Override
	protected String getNewsTitle() {
		return mNews.getTitle();
	}
	
	@Override
	protected String getNewsDate() {
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		SimpleDateFormat formatter = AppActivity.DatePatterns.getDateTimeFormat();
		formatter.setTimeZone(tz);
		// Formats in the device's default time zone, as NewsActivity does for its date line.
		return formatter.format(mNews.getDate());
	}

	@Override
	protected String getTeamName() {
		return null;
	}

	@Override
	protected String getTeamIcon() {
		return null;
	}

	@Override
	protected int getActivityId() {
		return 1;
	}
}
