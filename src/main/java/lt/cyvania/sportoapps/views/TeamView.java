/*
 * Shows one team as its title and a rounded logo. One static loader is shared by all instances and
 * is created on the first construction with the application context, the 90x60 size and the
 * default team image.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.TeamClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;

public class TeamView extends RelativeLayout {
    protected static final String		TAG					= TeamView.class.getSimpleName();
    
    protected static final int			IMAGE_WIDTH			= 90;
    protected static final int			IMAGE_HEIGHT		= 60;
    /**
     * Evaluates to "&version=90x60", the logo size sent with each icon URL.
     */
    protected static final String		IMAGE_URL_PARAMS	= "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
    
    protected TextView                  txtTeamTitle;
    protected ImageView                 imgTeamLogo;
    
    protected ListContainerInterface	activity;
    /**
     * Created on the first construction only; every later TeamView reuses it, so its size and
     * default image stay those set there.
     */
    protected static RoundedImageLoader	mLoader	= null;
    
    public TeamView(Context context) {
        super(context);
        View view = View.inflate(getContext(), R.layout.item_team, this);
        
        txtTeamTitle = (TextView) view.findViewById(R.id.txtTeamTitle);
        imgTeamLogo = (ImageView) view.findViewById(R.id.imgTeamLogo);
        
        if (mLoader == null)
            mLoader = new RoundedImageLoader(context.getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_team);
    }
    
    public void setData(TeamClassificator team) {
        txtTeamTitle.setText(team.getTitle());
        // The team icon URL has the 90x60 parameter appended before the shared loader fetches it
        // into the logo view.
        mLoader.displayImage(team.getIcon() + IMAGE_URL_PARAMS, imgTeamLogo);
    }
}
