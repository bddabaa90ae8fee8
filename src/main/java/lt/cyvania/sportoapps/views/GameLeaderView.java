/*
 * A row comparing the two teams' leaders in one statistic of a game. The constructor looks up each
 * team's leader under the same key, highlights the better value, shows both values, and loads each
 * player's names and photo from the database. Tapping either side opens PlayerActivity for that
 * side's player. One static image loader is shared by all rows.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.classificator.GameLeaderClassificator;
import lt.cyvania.sportoapps.classificator.PlayerClassificator;
import lt.cyvania.sportoapps.content.PlayerActivity;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;
import lt.cyvania.sportoapps.utils.AppLog;

public class GameLeaderView extends AppView {
	protected final static String TAG = GameLeaderView.class.getSimpleName();

	protected ListContainerInterface activity;
	protected GameClassificator mGame;

	protected static final int IMAGE_WIDTH = 110;
	protected static final int IMAGE_HEIGHT = 110;
	/**
	 * Appended to photo URLs to request a sized image, giving "&version=110x110".
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + Integer.toString(IMAGE_WIDTH) + "x" + Integer.toString(IMAGE_HEIGHT);
	/**
	 * Static and shared by every instance; created by the first constructor and reused afterwards.
	 */
	protected static RoundedImageLoader mLoader = null;

	protected View vValueAHolder;
	protected TextView txtValueA;
	protected View vValueBHolder;
	protected TextView txtValueB;

	protected TextView txtFirstNameA;
	protected TextView txtFirstNameB;

	protected TextView txtLastNameA;
	protected TextView txtLastNameB;

	protected ImageView imgPhotoA;
	protected ImageView imgPhotoB;

	protected TextView txtLabel;

	/**
	 * The key selects the leader entry in both teams' maps; description is a string resource id
	 * for the label; usePercentage appends "%" to both values; useInvertedColor makes the lower
	 * value the highlighted one.
	 */
	public GameLeaderView(Context context, GameClassificator game, String key, int description, boolean usePercentage, boolean useInvertedColor) {
		super(context);
		View view = View.inflate(getContext(), R.layout.item_game_leader, this);

		if (mLoader == null) {
			mLoader = new RoundedImageLoader(context, IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_player);
		}

		mGame = game;

		vValueAHolder = view.findViewById(R.id.vValueAHolder);
		txtValueA = (TextView) view.findViewById(R.id.txtValueA);

		vValueBHolder = view.findViewById(R.id.vValueBHolder);
		txtValueB = (TextView) view.findViewById(R.id.txtValueB);

		txtFirstNameA = (TextView) view.findViewById(R.id.txtFirstNameA);
		txtFirstNameB = (TextView) view.findViewById(R.id.txtFirstNameB);
		txtLastNameA = (TextView) view.findViewById(R.id.txtLastNameA);
		txtLastNameB = (TextView) view.findViewById(R.id.txtLastNameB);
		imgPhotoA = (ImageView) view.findViewById(R.id.imgPhotoA);
		imgPhotoB = (ImageView) view.findViewById(R.id.imgPhotoB);

		txtLabel = (TextView) view.findViewById(R.id.txtLabel);
		txtLabel.setText(description);

		// Any exception in this block, such as a key with no leader entry, is logged and stops
		// filling the row, leaving the remaining views at their layout defaults.
		try {
			GameLeaderClassificator leaderA = mGame.getLeadersA().get(key);
			GameLeaderClassificator leaderB = mGame.getLeadersB().get(key);

			// The player id is stored on the click area as its tag, so the listener reads the id
			// back from the tapped view instead of capturing it.
			view.findViewById(R.id.vTeamAClickArea).setTag(mGame.getLeadersA().get(key).getId());
			findViewById(R.id.vTeamAClickArea).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getContext(), PlayerActivity.class);
					intent.putExtra("id", ((Long) view.getTag()).longValue());
					getContext().startActivity(intent);
				}
			});
			view.findViewById(R.id.vTeamBClickArea).setTag(mGame.getLeadersB().get(key).getId());
			findViewById(R.id.vTeamBClickArea).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getContext(), PlayerActivity.class);
					intent.putExtra("id", ((Long) view.getTag()).longValue());
					getContext().startActivity(intent);
				}
			});

			// Ties mark both sides active. For example, with values 3 and 5, the normal mode marks
			// B active and A passive, while the inverted mode marks A active and B passive.
			if (useInvertedColor) {
				vValueAHolder.setBackgroundResource(leaderA.getValue() <= leaderB.getValue()?
						R.drawable.deco_image_frame_active:R.drawable.deco_image_frame_passive);
				vValueBHolder.setBackgroundResource(leaderA.getValue() >= leaderB.getValue()?
						R.drawable.deco_image_frame_active:R.drawable.deco_image_frame_passive);
			} else {
				vValueAHolder.setBackgroundResource(leaderA.getValue() >= leaderB.getValue()?
						R.drawable.deco_image_frame_active:R.drawable.deco_image_frame_passive);
				vValueBHolder.setBackgroundResource(leaderA.getValue() <= leaderB.getValue()?
						R.drawable.deco_image_frame_active:R.drawable.deco_image_frame_passive);
			}

			txtValueA.setText(String.valueOf(leaderA.getValue()) + (usePercentage?"%":""));
			txtValueB.setText(String.valueOf(leaderB.getValue()) + (usePercentage?"%":""));

			// Players are looked up by the leader ids; when one is not found, its names keep their
			// layout text and the loader is given null instead of a URL.
			PlayerClassificator playerA = getDataBase().getPlayerItem(leaderA.getId());
			PlayerClassificator playerB = getDataBase().getPlayerItem(leaderB.getId());

			if (playerA != null) {
				txtFirstNameA.setText(playerA.getFirstName());
				txtLastNameA.setText(playerA.getLastName());
				mLoader.displayImage(playerA.getPhoto() + IMAGE_URL_PARAMS, imgPhotoA);
			} else {
				mLoader.displayImage(null, imgPhotoA);
			}

			if (playerB != null) {
				txtFirstNameB.setText(playerB.getFirstName());
				txtLastNameB.setText(playerB.getLastName());
				mLoader.displayImage(playerB.getPhoto() + IMAGE_URL_PARAMS, imgPhotoB);
			} else {
				mLoader.displayImage(null, imgPhotoB);
			}

		} catch (Exception e) {
			AppLog.e(TAG, e);
		}
	}

}
