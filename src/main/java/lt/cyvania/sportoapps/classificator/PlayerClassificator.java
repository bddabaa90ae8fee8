/*
 * Holds one player read from a cursor row, with the player's own columns read under a caller-given
 * prefix. The player's team is always read from the same row's "team_" columns. Statistics are
 * kept as the strings stored in the database. Display getters clean values up: position and shirt
 * show "-" when empty or "null", and getHeight inserts a decimal point.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import lt.cyvania.sportoapps.utils.AppCursor;

public class PlayerClassificator extends Classificator {
	protected static final String TAG = PlayerClassificator.class.getSimpleName();
	
	protected String mFirstName = "";
	protected String mLastName = "";
	protected String mPosition = "";
	protected String mShirt = "";
	protected String mPhoto = "";
	protected TeamClassificator mTeam = null;
	protected String mAge = "";
	protected String mClub = "";
	protected String mHeight = "";
	
	protected String mOffence = "";
	protected String mDefence = "";
	protected String mPts = "";
	protected String mRt = "";
	protected String mAs = "";
	protected String mEq = "";
	protected String mTo = "";
	protected String mMp = "";
	
	protected boolean mSynced = false;
	
	/**
	 * The prefix lets one joined row carry several entities; with prefix "p_", for example, the
	 * first name comes from "p_first_name". The team always uses "team_" and the sync flag uses
	 * the unprefixed "synced" column, whatever prefix is given.
	 */
	public PlayerClassificator(Cursor cursor, String tablePrefix) {
		super(cursor, tablePrefix);
		
		mFirstName = AppCursor.getString(cursor, tablePrefix + "first_name");
		mLastName = AppCursor.getString(cursor, tablePrefix + "last_name");
		mPosition = AppCursor.getString(cursor, tablePrefix + "position");
		mShirt = AppCursor.getString(cursor, tablePrefix + "shirt");
		mPhoto = AppCursor.getString(cursor, tablePrefix + "photo");
		mTeam = new TeamClassificator(cursor, "team_");
		mAge = AppCursor.getString(cursor, tablePrefix + "age");
		mClub = AppCursor.getString(cursor, tablePrefix + "club");
		mHeight = AppCursor.getString(cursor, tablePrefix + "height");
		mOffence = AppCursor.getString(cursor, tablePrefix + "offence");
		mDefence = AppCursor.getString(cursor, tablePrefix + "defence");
		mPts = AppCursor.getString(cursor, tablePrefix + "s_pts");
		mRt = AppCursor.getString(cursor, tablePrefix + "s_rt");
		mAs = AppCursor.getString(cursor, tablePrefix + "s_as");
		mEq = AppCursor.getString(cursor, tablePrefix + "s_eq");
		mTo = AppCursor.getString(cursor, tablePrefix + "s_to");
		mMp = AppCursor.getString(cursor, tablePrefix + "s_mp");
		
		mSynced = AppCursor.getInt(cursor, "synced") == 1;		
	}
	
	/**
	 * Reads the column names as they stand, with no prefix.
	 */
	public PlayerClassificator(Cursor cursor) {
		this(cursor, "");
	}
	
	public TeamClassificator getTeam() {
		return mTeam;
	}
	
	public String getFirstName() {
		return mFirstName;
	}
	
	public String getLastName() {
		return mLastName;
	}
	
	public String getPosition() {
		// Example: "" or "NULL" gives "-", while "C" is returned unchanged.
		return mPosition.equalsIgnoreCase("") || mPosition.equalsIgnoreCase("null") ? "-" : mPosition;
	}
	
	public String getShirt() {
		// The same placeholder rule as getPosition: an empty or "null" shirt value gives "-".
		return mShirt.equalsIgnoreCase("") || mShirt.equalsIgnoreCase("null") ? "-" : mShirt;
	}
	
	public String getPhoto() {
		return mPhoto;
	}
	
	public String getAge() {
		return mAge;
	}
	
	public String getClub() {
		return mClub;
	}
	
	public String getHeight() {
		// Values shorter than three characters are returned unchanged; longer ones get a point
		// after the first character. Examples: "205" gives "2.05", "98" stays "98", and "1234"
		// gives "1.234".
		return (mHeight.length() < 3 ? mHeight : mHeight.substring(0, 1) + "." + mHeight.substring(1));
	}
	
	public String getOffence() {
		return mOffence;
	}
	
	public String getDefence() {
		return mDefence;
	}
	
	public String getPts() {
		return mPts;
	}

	public String getRt() {
		return mRt;
	}
	
	public String getAs() {
		return mAs;
	}
	
	public String getEq() {
		return mEq;
	}
	
	public String getTo() {
		return mTo;
	}
	
	public String getMp() {
		return mMp;
	}
	
	public boolean isSynced() {
		return mSynced;
	}
}
