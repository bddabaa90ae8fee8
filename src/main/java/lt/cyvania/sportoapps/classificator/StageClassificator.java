/*
 * Represents a stage read from a cursor row: league id, parent, place and a date range. The dates
 * are parsed with the database pattern in the default time zone. For display they are formatted
 * again through the app's shared datetime format, with an empty string returned on failure.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;

public class StageClassificator extends Classificator {
	protected static final String TAG = StageClassificator.class.getSimpleName();
	
	protected long mLeague = 0;
	protected Date mDateFrom = null;
	protected Date mDateTo = null;
	protected int mParent = 0;
	protected int mPlace = 0;
	
	public StageClassificator(Cursor cursor) {
		super(cursor);
		
		mLeague = AppCursor.getLong(cursor, "league");
		mParent = AppCursor.getInt(cursor, "parent");
		mPlace = AppCursor.getInt(cursor, "place");
		
		SimpleDateFormat dateForamtter = new SimpleDateFormat(DataBase.DATETIME_PATTERN);
		
		// Both dates are parsed in one try block, so if date_from fails, date_to is not parsed
		// either. Any date that is not parsed stays null.
		try {
			mDateFrom = dateForamtter.parse(AppCursor.getString(cursor, "date_from"));
			mDateTo = dateForamtter.parse(AppCursor.getString(cursor, "date_to"));
		} catch (ParseException e) { }		
	}
	
	public long getLeague() {
		return mLeague;
	}
	
	public int getParent() {
		return mParent;
	}
	
	public int getPlace() {
		return mPlace;
	}
	
	/**
	 * The display format is fetched on each call. Any exception, such as formatting a null start
	 * date, is logged and an empty string is returned.
	 */
	public String getDateFrom() {		
		String output = "";
		try {
			SimpleDateFormat dateFormatter = AppActivity.DatePatterns.getDateTimeFormat();			
			output = dateFormatter.format(mDateFrom);
		} catch (Exception e) {
			AppLog.e(TAG, e);
		}
		return output;
	}
	
	/**
	 * Works the same way as getDateFrom, but for the end of the range.
	 */
	public String getDateTo() {		
		String output = "";
		try {
			SimpleDateFormat dateFormatter = AppActivity.DatePatterns.getDateTimeFormat();			
			output = dateFormatter.format(mDateTo);
		} catch (Exception e) {
			AppLog.e(TAG, e);
		}		
		return output;
	}
}
