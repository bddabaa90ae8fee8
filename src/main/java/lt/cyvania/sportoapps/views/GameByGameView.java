/*
 * A row in a player's game-by-game list, filled once from the current row of a cursor at
 * construction. It reformats the game date from the database pattern into the short display
 * pattern, and copies team title, points, rebounds-style and assists-style columns as text.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;

public class GameByGameView extends RelativeLayout {
	protected final static String TAG = GameByGameView.class.getSimpleName();

	protected TextView txtDate;
	protected TextView txtTeam;
	protected TextView txtPts;
	protected TextView txtRt;
	protected TextView txtAs;

	public GameByGameView(Context context, Cursor cursor) {
		super(context);
		View view = View.inflate(getContext(), R.layout.item_game_by_game, this);

		txtDate = (TextView) view.findViewById(R.id.txtDate);
		txtTeam = (TextView) view.findViewById(R.id.txtTeam);
		txtPts = (TextView) view.findViewById(R.id.txtPts);
		txtRt = (TextView) view.findViewById(R.id.txtRt);
		txtAs = (TextView) view.findViewById(R.id.txtAs);

		// The date column is parsed with the database pattern and written back in the short
		// display format. If parsing fails, the error is logged and the date keeps its layout
		// text, while the remaining fields are still filled below.
		try {
			SimpleDateFormat databaseDate = new SimpleDateFormat(DataBase.DATETIME_PATTERN);
			Date date = databaseDate.parse(AppCursor.getString(cursor, "gamedate"));
			SimpleDateFormat displayDate = AppActivity.DatePatterns.getShortDateFormat();
			txtDate.setText(displayDate.format(date));
		} catch (ParseException e) {
			AppLog.e(TAG, e);
		}
		// Every column is read as a string, so numbers are shown exactly as stored.
		txtTeam.setText(AppCursor.getString(cursor, "team_title"));
		txtPts.setText(AppCursor.getString(cursor, "s_pts"));
		txtRt.setText(AppCursor.getString(cursor, "s_rt"));
		txtAs.setText(AppCursor.getString(cursor, "s_as"));
	}
}
