/*
 * A row comparing one integer statistic between the two teams of a game. The constructor reads
 * both teams' values under the same key, highlights the better one, and shows both values, with
 * optional percentage labels beside them. It keeps no state after construction.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;
import lt.cyvania.sportoapps.utils.AppLog;

public class GameStatView extends RelativeLayout {
	protected final static String TAG = GameStatView.class.getSimpleName();

	protected ListContainerInterface activity;
	protected GameClassificator mGame;

	protected View vValueAHolder;
	protected TextView txtValueA;
	protected TextView txtValueAPercentage;
	protected View vValueBHolder;
	protected TextView txtValueB;
	protected TextView txtValueBPercentage;

	protected TextView txtLabel;

	public GameStatView(Context context, GameClassificator game, String key, int description, boolean usePercentage, boolean useInvertedColor) {
		super(context);
		View view = View.inflate(getContext(), R.layout.item_game_stat, this);

		vValueAHolder = view.findViewById(R.id.vValueAHolder);
		txtValueA = (TextView) view.findViewById(R.id.txtValueA);
		txtValueAPercentage = (TextView) view.findViewById(R.id.txtValueAPercentage);

		vValueBHolder = view.findViewById(R.id.vValueBHolder);
		txtValueB = (TextView) view.findViewById(R.id.txtValueB);
		txtValueBPercentage = (TextView) view.findViewById(R.id.txtValueBPercentage);

		txtLabel = (TextView) view.findViewById(R.id.txtLabel);
		// The label is set before the try block, so it shows even when the value lookups fail.
		txtLabel.setText(description);

		// Any exception while reading or showing the values is logged, leaving the values and
		// frames at their layout defaults.
		try {
			int valueA = game.getStatsA().get(key);
			int valueB = game.getStatsB().get(key);

			// Equal values mark both sides active. For example, valueA 7 and valueB 4 marks A
			// active normally, and B active when inverted.
			if (useInvertedColor) {
				vValueAHolder.setBackgroundResource(valueA <= valueB?
						R.drawable.deco_image_frame_active:R.drawable.deco_image_frame_passive);
				vValueBHolder.setBackgroundResource(valueA >= valueB?
						R.drawable.deco_image_frame_active:R.drawable.deco_image_frame_passive);
			} else {
				vValueAHolder.setBackgroundResource(valueA >= valueB?
						R.drawable.deco_image_frame_active:R.drawable.deco_image_frame_passive);
				vValueBHolder.setBackgroundResource(valueA <= valueB?
						R.drawable.deco_image_frame_active:R.drawable.deco_image_frame_passive);
			}

			// The percent sign is a separate view that is shown or hidden, rather than text added
			// to the value.
			txtValueAPercentage.setVisibility(usePercentage?View.VISIBLE:View.GONE);
			txtValueBPercentage.setVisibility(usePercentage?View.VISIBLE:View.GONE);

			txtValueA.setText(String.valueOf(valueA));
			txtValueB.setText(String.valueOf(valueB));

		} catch (Exception e) {
			AppLog.e(TAG, e);
		}
	}

}
