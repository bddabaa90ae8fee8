/*
 * A row that shows one league's logo and title for the league filter screen, built from a database
 * cursor. The FilterLeagueActivity constructor inflates the layout and finds the child views, and
 * setData then wraps the current cursor row in a LeagueClassificator and fills them in.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.LeagueClassificator;
import lt.cyvania.sportoapps.content.FilterLeagueActivity;

public class FilterLeagueView extends AppView {
	protected final static String TAG = FilterLeagueView.class.getSimpleName();

	protected static final int IMAGE_WIDTH = 100;
	protected static final int IMAGE_HEIGHT = 70;
	/**
	 * Appended to the icon URL to ask for a sized image, giving "&version=100x70".
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + Integer.toString(IMAGE_WIDTH) + "x" + Integer.toString(IMAGE_HEIGHT);

	/**
	 * Static, so every row shares one loader; the first row built through the activity constructor
	 * creates it.
	 */
	protected static RoundedImageLoader mLoader = null;

	protected View vLeague;
	protected FilterLeagueActivity mActivity = null;

	protected LeagueClassificator mLeague = null;
	protected ImageView imgLeagueLogo;
	protected TextView txtLeagueTitle;
	protected ImageView imgLeagueActive;

	protected boolean mActive = false;

	/**
	 * Inflates nothing and leaves every child view and the loader unset, so setData works only
	 * after the FilterLeagueActivity constructor.
	 */
	public FilterLeagueView(Context context) {
		super(context);
	}

	public FilterLeagueView(FilterLeagueActivity context) {
		super(context);
		View view = View.inflate(getContext(), R.layout.item_league_select, this);

		vLeague = view.findViewById(R.id.vLeague);
		vLeague.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		if (mLoader == null) {
			mLoader = new RoundedImageLoader(getContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_league);
		}

		imgLeagueLogo = (ImageView) view.findViewById(R.id.imgLeagueLogo);
		txtLeagueTitle = (TextView) view.findViewById(R.id.txtLeagueTitle);
		imgLeagueActive = (ImageView) view.findViewById(R.id.imgLeagueActive);

		mActivity = context;
	}

	/**
	 * Reads the league from the cursor's current row, so the cursor must already be positioned on
	 * it.
	 */
	public void setData(Cursor cursor) {
		LeagueClassificator league = new LeagueClassificator(cursor);
		mLeague = league;
		mLoader.displayImage(league.getIcon() + IMAGE_URL_PARAMS, imgLeagueLogo);
		txtLeagueTitle.setText(league.getTitle());
	}
}
