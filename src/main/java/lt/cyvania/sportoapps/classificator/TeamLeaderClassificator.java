/*
 * A player row tagged with the leader statistic the player leads and its value. Both the statistic
 * and the value are passed in by the caller rather than read from the cursor.
 */
package lt.cyvania.sportoapps.classificator;

import android.database.Cursor;

public class TeamLeaderClassificator extends PlayerClassificator {
	protected static final String TAG = TeamLeaderClassificator.class.getSimpleName();

	public enum Types {PTS, RT, AS, EQ, TO, MP};
	
	protected Types mType = Types.PTS;
	protected String mValue = "";
	
	/**
	 * The player fields are read from the cursor under the given prefix, exactly as in
	 * PlayerClassificator.
	 */
	public TeamLeaderClassificator(Cursor cursor, String tablePrefix, Types type, String value) {
		super(cursor, tablePrefix);
		
		mType = type;
		mValue = value;
	}
	
	public TeamLeaderClassificator(Cursor cursor, Types type, String value) {
		this(cursor, "", type, value);
	}

	public String getValue() {
		return mValue;
	}
	
	public Types getType() {
		return mType;
	}
}
