/*
 * Shows a count of upcoming games inside a holder that stays hidden while the count is "0", which
 * is also its initial state.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;

public class NextGamesView extends AppView {

	protected static final String TAG = NextGamesView.class.getSimpleName();
	
	protected View vHolder;
	protected TextView txtGamesCount;

	public NextGamesView(Context context) {
		super(context);
		
		View view = View.inflate(getContext(), R.layout.item_next_games, this);

		vHolder = view.findViewById(R.id.vHolder);
		vHolder.setVisibility(View.GONE);
		txtGamesCount = (TextView) view.findViewById(R.id.txtGamesCount);
		txtGamesCount.setText("0");
	}
	
	public void setCount(String gamesCount) {
		// Compares text, not a number: only the string "0" hides the holder, while e.g. "5" shows
		// it with the text 5.
		vHolder.setVisibility(gamesCount.equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
		txtGamesCount.setText(gamesCount);
	}
	
}
