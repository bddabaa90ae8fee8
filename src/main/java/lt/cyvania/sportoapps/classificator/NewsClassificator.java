/*
 * Builds one news item from the current row of a database cursor: type, media links, text, comment
 * count, sync flag and a nested sport read from the same row's "sport_" columns. The creation time
 * is parsed as UTC using the database datetime pattern. compareTo orders items newest first.
 * hasVideo and hasScreenshot treat an empty string or the literal text "null" as absent.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.interfaces.NewsItemInterface;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;

public class NewsClassificator extends Classificator implements NewsItemInterface {
	protected static final String TAG = NewsClassificator.class.getSimpleName();
	
	/* RELATED TYPES*/
	public static final int RELATED_TYPE_LEAGUE = 0x64;
	public static final int RELATED_TYPE_TEAM = 0x65;
	public static final int RELATED_TYPE_GAME = 0x66;
	public static final int RELATED_TYPE_PLAYER = 0x67;
	
	
	protected int mType = TYPE_ARTICLE;
	protected Date mCreated = null;	
	protected String mScreenshot = "";
	protected String mUrl = "";
	protected String mWebUrl = "";
	protected String mContent = "";
	protected int mCommentsCount = 0;
	protected boolean mSynced = false;
	protected SportClassificator mSport = null;
	
	
	/**
	 * Reads whatever row the cursor currently points at, so the caller must position it first. The
	 * sport object reads that same row through the "sport_" column prefix.
	 */
	public NewsClassificator(Cursor cursor) {
		super(cursor);
		
		mType = AppCursor.getInt(cursor, "type");
		
		mScreenshot = AppCursor.getString(cursor, "screenshot");
		mUrl = AppCursor.getString(cursor, "url");
		mWebUrl = AppCursor.getString(cursor, "web");
		
		mContent = AppCursor.getString(cursor, "content");
		mCommentsCount = AppCursor.getInt(cursor, "comments");
		
		mSynced = AppCursor.getInt(cursor, "synced") == 1;
		
		mSport = new SportClassificator(cursor, "sport_");
		
		SimpleDateFormat dateForamtter = new SimpleDateFormat(DataBase.DATETIME_PATTERN);
		// Stored timestamps are read as UTC. Without this line the parsed Date would shift by the
		// device's own offset.
		dateForamtter.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			mCreated = dateForamtter.parse(AppCursor.getString(cursor, "created"));
		} catch (ParseException pe) {
			AppLog.e(TAG, pe);
			mCreated = new Date();
		}		
	}
	
	public int getType() {
		return mType;
	}
	
	public Date getDate() {
		return mCreated;
	}
	
	public String getContentUrl() {
		return mUrl;
	}
	
	public String getWebUrl() {
		return mWebUrl;
	}
	
	public String getContent() {
		return mContent;
	}
	
	public int getCommentCount() {
		return mCommentsCount;
	}
	
	public boolean isSynced() {
		return true;
	}

	public SportClassificator getSport() {
		return mSport;
	}
	
	public String getScreenshot() {
		return mScreenshot;
	}
	
	public LeagueClassificator getLeague() {
		return null;
	}
	
	/**
	 * Compares the other item's date to this one, which reverses natural order so newer items come
	 * first. Example: this item at 10:00 and another at 12:00 gives a positive result, so this
	 * item sorts after the other.
	 */
	public int compareTo(NewsItemInterface another) {
		return another.getDate().compareTo(this.getDate());
	}

	public boolean isLive() {
		return false;
	}
	
	public boolean hasVideo() {
		// True only when the content URL is neither empty nor "null" in any letter case.
		return !getContentUrl().equalsIgnoreCase("") && !getContentUrl().equalsIgnoreCase("null");
	}	
	
	public boolean hasScreenshot() {
		// Unlike hasVideo, this also guards against a null reference before comparing.
		return mScreenshot != null && !mScreenshot.equalsIgnoreCase("") && !mScreenshot.equalsIgnoreCase("null");
	}	
}
