/*
 * Renders one team row with its title and a subscribe toggle, and saves subscription changes to
 * the app database. setData binds a team and sets the toggle from its stored state. A user toggle
 * then reaches onTeamSelect, which saves the new state for that team id and tells the containing
 * list that its data changed. The isLoaded flag keeps the setChecked call made during binding from
 * being treated as a user action.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.TeamClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;

public class LeagueTeamView extends AppView {

	protected ListContainerInterface activity;
	
	protected static final String TAG = LeagueTeamView.class.getSimpleName();
	
	protected TeamClassificator team = null;
	protected boolean isLoaded = false;
	
	protected TextView txtTeamTitle;
	protected ToggleButton btnTeamSubscribe;

	/**
	 * Inflates no layout and leaves the child views and activity unset. Only the two-argument
	 * constructor builds a usable row.
	 */
	public LeagueTeamView(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public LeagueTeamView(Context context, ListContainerInterface activity) {
		super(context);
		this.activity = activity;
		
		View view = View.inflate(getContext(), R.layout.item_league_team, this);
		
		txtTeamTitle = (TextView) view.findViewById(R.id.txtTeamTitle);
		btnTeamSubscribe = (ToggleButton) view.findViewById(R.id.btnTeamSubscribe);
		
		btnTeamSubscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onTeamSelect(isChecked);
			} } );

	}

	public void setData(TeamClassificator team) {
		// Cleared first because setChecked below fires the checked-change listener. Without this,
		// rebinding a recycled row would write the new team's stored state back to the database
		// and trigger a data-changed callback.
		isLoaded = false;
		this.team = team;
		txtTeamTitle.setText(team.getTitle());
		btnTeamSubscribe.setChecked(team.isSubscribed());
		isLoaded = true;
	}
	
	protected void onTeamSelect(boolean active) {
		// False while binding and before any team has been bound, when team would still be null.
		if (isLoaded) {
			getDataBase().setTeamSubscribe(team.getId(), active);
			activity.onDataChanged();
		}
	}

}
