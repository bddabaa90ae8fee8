/*
 * Holds a team read from a cursor row under a column prefix: logo, web link, league id,
 * subscription and sync flags, and six leader statistics. Each leader statistic is a pair of a
 * player id and a display value. hasStats uses the id of the points leader alone to decide whether
 * leader data is present.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

import lt.cyvania.sportoapps.utils.AppCursor;

public class TeamClassificator extends Classificator {
	protected static final String TAG = TeamClassificator.class.getSimpleName();
	
	protected String mIcon = "";
	protected String mWebUrl = "";
	protected int mCommentsCount = 0;
	protected long mLeague = 0;
	protected boolean mSubscribed = false;
	protected boolean mSynced = false;
	
	protected long mPtsPlayer = 0;
	protected String mPtsValue = "";
	
	protected long mRtPlayer = 0;
	protected String mRtValue = "";
	
	protected long mAsPlayer = 0;
	protected String mAsValue = "";
	
	protected long mEqPlayer = 0;
	protected String mEqValue = "";
	
	protected long mToPlayer = 0;
	protected String mToValue = "";
	
	protected long mMpPlayer = 0;
	protected String mMpValue = "";
	
	/**
	 * With prefix "team_" the columns read include "team_logo" and "team_l_pts_id", so the team
	 * can sit in a row joined with a player or standing. The comment count always comes from the
	 * unprefixed "comments" column.
	 */
	public TeamClassificator(Cursor cursor, String tablePrefix) {
		super(cursor, tablePrefix);
		
		mIcon = AppCursor.getString(cursor, tablePrefix + "logo");
		mWebUrl = AppCursor.getString(cursor, tablePrefix + "web_url");
		mCommentsCount = AppCursor.getInt(cursor, "comments");
		mLeague = AppCursor.getLong(cursor, tablePrefix + "league");
		mSubscribed = AppCursor.getInt(cursor, tablePrefix + "subscribed") == 1;
		mSynced = AppCursor.getInt(cursor, tablePrefix + "synced") == 1;

		// Each leader is read from two columns with the same stem: "l_<stat>_id" holds the player
		// id and "l_<stat>" holds the shown value.
		mPtsPlayer  = AppCursor.getLong(cursor, tablePrefix + "l_pts_id");
		mPtsValue  = AppCursor.getString(cursor, tablePrefix + "l_pts");

		mRtPlayer  = AppCursor.getLong(cursor, tablePrefix + "l_rt_id");
		mRtValue  = AppCursor.getString(cursor, tablePrefix + "l_rt");

		mAsPlayer  = AppCursor.getLong(cursor, tablePrefix + "l_as_id");
		mAsValue  = AppCursor.getString(cursor, tablePrefix + "l_as");

		mEqPlayer  = AppCursor.getLong(cursor, tablePrefix + "l_eq_id");
		mEqValue  = AppCursor.getString(cursor, tablePrefix + "l_eq");

		mToPlayer  = AppCursor.getLong(cursor, tablePrefix + "l_to_id");
		mToValue  = AppCursor.getString(cursor, tablePrefix + "l_to");

		mMpPlayer  = AppCursor.getLong(cursor, tablePrefix + "l_mp_id");
		mMpValue  = AppCursor.getString(cursor, tablePrefix + "l_mp");
	}
	
	/**
	 * Reads the column names as they stand, with no prefix.
	 */
	public TeamClassificator(Cursor cursor) {
		this(cursor, "");
	}
	
	public String getIcon() {
		return mIcon;
	}
	
	
	public boolean isSubscribed() {
		return mSubscribed;
	}

	public String getPtsValue() {
		return mPtsValue;
	}

	public long getPtsPlayer() {
		return mPtsPlayer;
	}

	public String getRtValue() {
		return mRtValue;
	}

	public long getRtPlayer() {
		return mRtPlayer;
	}

	public String getAsValue() {
		return mAsValue;
	}

	public long getAsPlayer() {
		return mAsPlayer;
	}
	
	public String getEqValue() {
		return mEqValue;
	}
	
	public long getEqPlayer() {
		return mEqPlayer;
	}

	public String getToValue() {
		return mToValue;
	}
	
	public long getToPlayer() {
		return mToPlayer;
	}
	
	public String getMpValue() {
		return mMpValue;
	}
	
	public long getMpPlayer() {
		return mMpPlayer;
	}
	
	public boolean isSynced() {
		return mSynced;
	}
	
	public long getLeague() {
		return mLeague;
	}

	public String getWebUrl() {
		return mWebUrl;
	}

	public int getCommentCount() {
		return mCommentsCount;
	}
	
	/**
	 * True only when the points leader id is positive, so an id of 0 counts as no stats. The other
	 * five leader ids are not checked.
	 */
	public boolean hasStats() {
		return mPtsPlayer > 0;
	}
}
