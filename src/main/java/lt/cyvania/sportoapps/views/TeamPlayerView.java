/*
 * Shows one team player from the cursor's current row. Shirt number, names, position and team
 * points are read by column name through AppCursor, and the photo is loaded through one static
 * rounded loader shared by all instances. The caller must move the cursor to the wanted row before
 * calling setData(), because the view never moves it.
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
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;
import lt.cyvania.sportoapps.utils.AppCursor;

public class TeamPlayerView extends RelativeLayout {
    protected static final String	TAG					= TeamPlayerView.class.getSimpleName();
    
    protected static final int		IMAGE_WIDTH			= 110;
    protected static final int		IMAGE_HEIGHT		= 110;
    /**
     * Evaluates to "&version=110x110", added to the photo URL for every player.
     */
    protected static final String	IMAGE_URL_PARAMS	= "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
    
    protected TextView              txtShirt;
    protected TextView              txtPlayerFirstName;
    protected TextView              txtPlayerLastName;
    protected TextView              txtPosition;
    protected TextView              txtPlayerResult;
    protected ImageView             imgPlayerPhoto;
    
    protected ListContainerInterface	activity;
    /**
     * Shared static loader, built once with the application context and the default player image.
     */
    protected static RoundedImageLoader	mLoader	= null;
    
    public TeamPlayerView(Context context) {
        super(context);
        View view = View.inflate(getContext(), R.layout.item_team_player, this);
        
        txtShirt = (TextView) view.findViewById(R.id.txtShirt);
        txtPlayerFirstName = (TextView) view.findViewById(R.id.txtPlayerFirstName);
        txtPlayerLastName = (TextView) view.findViewById(R.id.txtPlayerLastName);
        txtPosition = (TextView) view.findViewById(R.id.txtPosition);
        txtPlayerResult = (TextView) view.findViewById(R.id.txtPlayerResult);
        imgPlayerPhoto = (ImageView) view.findViewById(R.id.imgPlayerPhoto);
        
        // Only the first instance creates the loader; later instances reuse it with the same size
        // and default player image.
        if (mLoader == null)
            mLoader = new RoundedImageLoader(context.getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_player);
    }
    
    public void setData(Cursor cursor) {
        txtShirt.setText(AppCursor.getString(cursor, "shirt"));
        txtPlayerFirstName.setText(AppCursor.getString(cursor, "first_name"));
        txtPlayerLastName.setText(AppCursor.getString(cursor, "last_name"));
        txtPosition.setText(AppCursor.getString(cursor, "position"));
        // The result text comes from the "team_points" column.
        txtPlayerResult.setText(AppCursor.getString(cursor, "team_points"));
        
        // The photo column value has the size parameter appended before it is passed to the shared
        // loader.
        mLoader.displayImage(AppCursor.getString(cursor, "photo") + IMAGE_URL_PARAMS, imgPlayerPhoto);
    }
}
