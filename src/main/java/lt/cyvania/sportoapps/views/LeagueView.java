/*
 * Renders one row of a sport/league list, either a sport header or a league row with logo, title,
 * subscribed-teams subtitle and subscribe toggle. Each setData overload picks its mode by showing
 * one section and hiding the other. League rows keep the league id so that a user toggle can be
 * saved through the app database, after which the containing list is told its data changed.
 * isLoaded stays false during binding, so the toggle's listener ignores programmatic changes.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.LeagueClassificator;
import lt.cyvania.sportoapps.classificator.SportClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;

public class LeagueView extends AppView {

	protected static final String TAG = LeagueView.class.getSimpleName();

	/**
	 * The sizes are inlined constants, giving the suffix "&version=100x70".
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + LeagueView.IMAGE_WIDTH + "x" + LeagueView.IMAGE_HEIGHT;
	protected static final int IMAGE_WIDTH = 100;
	protected static final int IMAGE_HEIGHT = 70;
	/**
	 * Shared by all LeagueView instances. The first construction builds it from the application
	 * context, with the default league drawable as its placeholder.
	 */
	protected static RoundedImageLoader mLoader = null;
	
	protected ListContainerInterface activity;

	protected View vSport;
	protected TextView txtSportTitle;
	protected View vLeague;
	protected ImageView imgLeagueLogo;
	protected ToggleButton btnLeagueSubscribe;
	protected TextView txtLeagueTitle;
	protected TextView txtLeagueSubTitle;

	/**
	 * League id used when saving a subscription; -1 while a sport header is bound.
	 */
	protected long id = -1;
	protected boolean isLoaded = false;

	@SuppressWarnings("unused")
	public LeagueView(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public LeagueView(Context context, ListContainerInterface activity) {
		super(context);

		this.activity = activity;

		View view = View.inflate(getContext(), R.layout.item_league, this);

		vSport = view.findViewById(R.id.vSport);
		txtSportTitle = (TextView) view.findViewById(R.id.txtSportTitle);

		vLeague = view.findViewById(R.id.vLeague);
		imgLeagueLogo = (ImageView) view.findViewById(R.id.imgLeagueLogo);
		btnLeagueSubscribe = (ToggleButton) view.findViewById(R.id.btnLeagueSubscribe);
		txtLeagueTitle = (TextView) view.findViewById(R.id.txtLeagueTitle);
		txtLeagueSubTitle = (TextView) view.findViewById(R.id.txtLeagueSubTitle);

		if (mLoader == null)
			mLoader = new RoundedImageLoader(getContext().getApplicationContext(), IMAGE_WIDTH,	IMAGE_HEIGHT, R.drawable.deco_default_league);

		btnLeagueSubscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onLeagueSelect(isChecked);
			} } );

	}

	public void setData(LeagueClassificator league) {
		// Cleared because setChecked below fires the listener, which must not save the bound
		// league's own stored state.
		isLoaded = false;
		vSport.setVisibility(View.GONE);
		vLeague.setVisibility(View.VISIBLE);
		txtLeagueTitle.setText(league.getAbbreviation());
		// The subtitle appears only when at least one team of the league is subscribed. With 3 of
		// 10 subscribed, #count# in text_league_teams becomes 3; once the subscribed count reaches
		// the team count, the all-teams string is used instead.
		if (league.getSubscribedTeamCount() > 0) {
			txtLeagueSubTitle.setVisibility(View.VISIBLE);
			if (league.getSubscribedTeamCount() < league.getTeamCount())
				txtLeagueSubTitle.setText(getContext().getString(R.string.text_league_teams).replace("#count#", String.valueOf(league.getSubscribedTeamCount())));
			else
				txtLeagueSubTitle.setText(getContext().getString(R.string.text_league_all_teams));
		} else
			txtLeagueSubTitle.setVisibility(View.GONE);

		btnLeagueSubscribe.setChecked(league.isSubscribed());
		id = league.getId();
		mLoader.displayImage(league.getIcon() + IMAGE_URL_PARAMS, imgLeagueLogo);
		isLoaded = true;
	}

	public void setData(SportClassificator sport) {
		isLoaded = false;
		vSport.setVisibility(View.VISIBLE);
		vLeague.setVisibility(View.GONE);
		// The title is set only when the database holds more than one sport; with a single sport
		// the header keeps whatever text it already had. The cursor is closed right after
		// counting.
		Cursor sports = getDataBase().getSports();
		if (sports.getCount() > 1)
			txtSportTitle.setText(sport.getTitle());
		sports.close();
		id = -1;
		isLoaded = true;
	}

	/**
	 * Acts only after a row is fully bound. It saves the state for the stored id and asks the
	 * container to refresh.
	 */
	protected void onLeagueSelect(boolean active) {
		if (isLoaded) {
			getDataBase().setLeagueSubscribe(id, active);
			activity.onDataChanged();
		}
	}

}
