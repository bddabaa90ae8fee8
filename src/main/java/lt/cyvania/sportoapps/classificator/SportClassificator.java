/*
 * Reads a sport's icon and numeric type from a cursor row under an optional column prefix, as news
 * items do with "sport_".
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import lt.cyvania.sportoapps.utils.AppCursor;

public class SportClassificator extends Classificator {
	protected static final String TAG = SportClassificator.class.getSimpleName();
	
	/* Sport Types */
	public static final int SPORT_TYPE_BASKETBALL = 0x1;
	
	protected String mIcon = "";
	protected int mType = 0;
	protected long mCount = 0;
	
	/**
	 * With prefix "sport_" it reads "sport_icon" and "sport_type", and the base constructor
	 * receives the same prefix.
	 */
	public SportClassificator(Cursor cursor, String tablePrefix) {
		super(cursor, tablePrefix);
		mIcon = AppCursor.getString(cursor, tablePrefix + "icon");
		mType = AppCursor.getInt(cursor, tablePrefix + "type");
	}
	
	public SportClassificator(Cursor cursor) {
		this(cursor, "");
	}
	
	public int getType() {
		return mType;
	}
	
	public String getIcon() {
		return mIcon;
	}
}
