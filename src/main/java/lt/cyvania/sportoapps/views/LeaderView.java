/*
 * Renders one leaderboard row: position, player first and last name, team title, the leader's
 * value and a rounded player photo. The constructor inflates the row layout, looks up its child
 * views and, on the first construction, creates an image loader that every row then shares. Each
 * setData overload fills those views. One takes a LeaderClassificator plus an explicit position;
 * the other reads the cursor's current row by column name. Both request the photo at a fixed size
 * by appending version parameters to its URL.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.LeaderClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;
import lt.cyvania.sportoapps.utils.AppCursor;

public class LeaderView extends RelativeLayout {

	protected static final String TAG = LeaderView.class.getSimpleName();
	
	/**
	 * Both sizes are compile-time constants, so they are inlined here even though they are
	 * declared below. The suffix is therefore "&version=110x110", and it is appended directly to
	 * each photo URL.
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + LeaderView.IMAGE_WIDTH + "x" + LeaderView.IMAGE_HEIGHT;
	protected static final int IMAGE_WIDTH = 110;
	protected static final int IMAGE_HEIGHT = 110;
	/**
	 * Static and shared by every LeaderView. The first constructor creates it with the player
	 * placeholder drawable, and later rows reuse that instance.
	 */
	protected static RoundedImageLoader mLoader = null;
	
	protected TextView txtPosition;
	protected TextView txtPlayerFirstName;
	protected TextView txtPlayerLastName;
	protected TextView txtTeamTitle;
	protected TextView txtLeaderValue;
	protected ImageView imgPlayerPhoto;
	protected ListContainerInterface activity;

	@SuppressWarnings("unused")
	public LeaderView(Context context) {
		super(context);
		View view = View.inflate(getContext(), R.layout.item_leader, this);
		
		txtPosition = (TextView) view.findViewById(R.id.txtPosition);
		txtPlayerFirstName = (TextView) view.findViewById(R.id.txtPlayerFirstName);
		txtPlayerLastName = (TextView) view.findViewById(R.id.txtPlayerLastName);
		txtTeamTitle = (TextView) view.findViewById(R.id.txtTeamTitle);
		txtLeaderValue = (TextView) view.findViewById(R.id.txtLeaderValue);
		imgPlayerPhoto = (ImageView) view.findViewById(R.id.imgPlayerPhoto);

		if (mLoader == null)
			mLoader = new RoundedImageLoader(context, IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_player);
	}
	
	/**
	 * The position is shown exactly as passed, e.g. 3 becomes the text "3". The team must be
	 * non-null because its title is read directly.
	 */
	public void setData(int position, LeaderClassificator leader) {
		txtPosition.setText(String.valueOf(position));
		txtPlayerFirstName.setText(leader.getFirstName());
		txtPlayerLastName.setText(leader.getLastName());
		txtTeamTitle.setText(leader.getTeam().getTitle());
		txtLeaderValue.setText(leader.getValue());
		mLoader.displayImage(leader.getPhoto() + IMAGE_URL_PARAMS, imgPlayerPhoto);
	}

	/**
	 * Reads whatever row the cursor is positioned on, so the caller must move the cursor first.
	 * Here the position arrives as a column string rather than an int.
	 */
	public void setData(Cursor cursor) {
		txtPosition.setText(AppCursor.getString(cursor, "position"));
		txtPlayerFirstName.setText(AppCursor.getString(cursor, "player_first_name"));
		txtPlayerLastName.setText(AppCursor.getString(cursor, "player_last_name"));
		txtTeamTitle.setText(AppCursor.getString(cursor, "team_title"));
		txtLeaderValue.setText(AppCursor.getString(cursor, "value"));

		// Same size suffix as the object overload, appended to the photo column's value.
		mLoader.displayImage(AppCursor.getString(cursor, "player_photo") + IMAGE_URL_PARAMS, imgPlayerPhoto);
	}

}
