/*
 * Shows one team leader: first and last name, the leader value, a label for the stat category and
 * a rounded player photo. Every instance draws its photo through one static loader, created on the
 * first construction with the application context and 110x110 sizing. setData() fills all of these
 * except txtPosition.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.TeamLeaderClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;

public class TeamLeaderView extends RelativeLayout {
    protected static final String	TAG					= TeamLeaderView.class.getSimpleName();
    
    protected static final int		IMAGE_WIDTH			= 110;
    protected static final int		IMAGE_HEIGHT		= 110;
    /**
     * Evaluates to "&version=110x110" and is appended to each photo URL.
     */
    protected static final String	IMAGE_URL_PARAMS	= "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
    
    protected TextView              txtPosition;
    protected TextView              txtPlayerFirstName;
    protected TextView              txtPlayerLastName;
    protected TextView              txtLeaderType;
    protected TextView              txtLeaderValue;
    protected ImageView             imgPlayerPhoto;
    
    protected ListContainerInterface	activity;
    /**
     * One loader is shared by all instances. It is built with the application context, so it
     * keeps no activity.
     */
    protected static RoundedImageLoader	mLoader	= null;
    
    public TeamLeaderView(Context context) {
        super(context);
        View view = View.inflate(getContext(), R.layout.item_team_leader, this);
        
        txtPosition = (TextView) view.findViewById(R.id.txtPosition);
        txtPlayerFirstName = (TextView) view.findViewById(R.id.txtPlayerFirstName);
        txtPlayerLastName = (TextView) view.findViewById(R.id.txtPlayerLastName);
        txtLeaderType = (TextView) view.findViewById(R.id.txtLeaderType);
        txtLeaderValue = (TextView) view.findViewById(R.id.txtLeaderValue);
        imgPlayerPhoto = (ImageView) view.findViewById(R.id.imgPlayerPhoto);
        
        // Only the first instance creates the loader, so its size and default player image apply
        // to all later instances.
        if (mLoader == null)
            mLoader = new RoundedImageLoader(context.getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_player);
    }
    
    public void setData(TeamLeaderClassificator leader) {
        txtPlayerFirstName.setText(leader.getFirstName());
        txtPlayerLastName.setText(leader.getLastName());
        txtLeaderValue.setText(leader.getValue());
        
        // Each listed category sets its own label resource; a type not listed leaves whatever text
        // the label already held. A null type throws NullPointerException in this switch on an
        // enum.
        switch (leader.getType()) {
            case PTS:
                txtLeaderType.setText(R.string.label_team_leader_pts);
                break;
            case AS:
                txtLeaderType.setText(R.string.label_team_leader_as);
                break;
            case EQ:
                txtLeaderType.setText(R.string.label_team_leader_eq);
                break;
            case MP:
                txtLeaderType.setText(R.string.label_team_leader_mp);
                break;
            case RT:
                txtLeaderType.setText(R.string.label_team_leader_rt);
                break;
            case TO:
                txtLeaderType.setText(R.string.label_team_leader_to);
                break;
            default:
                break;
        }
        
        // The photo URL gets the 110x110 size parameter before it is handed to the shared rounded
        // loader.
        mLoader.displayImage(leader.getPhoto() + IMAGE_URL_PARAMS, imgPlayerPhoto);
    }
}
