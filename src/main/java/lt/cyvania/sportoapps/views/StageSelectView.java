/*
 * Shows one stage as a selectable row: its title, its date range as "from - to", and a checkbox
 * image that shows whether it is the active stage.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.StageClassificator;

public class StageSelectView extends AppView {
    protected static final String	TAG	= StageSelectView.class.getSimpleName();
    
    protected TextView              txtStageTitle;
    protected TextView              txtStageDate;
    protected ImageView             imgStageActive;
    
    protected StageClassificator        mStage	= null;
    
    public StageSelectView(Context context) {
        super(context);
        View view = View.inflate(getContext(), R.layout.item_stage_select, this);
        txtStageTitle = (TextView) view.findViewById(R.id.txtStageTitle);
        txtStageDate = (TextView) view.findViewById(R.id.txtStageDate);
        imgStageActive = (ImageView) view.findViewById(R.id.imgStageActive);
    }
    
    /**
     * Sets data to this view
     * 
     * @param stage
     */
    public void setData(StageClassificator stage, boolean active) {
        // stage must not be null, because its getters are called with no check.
        txtStageTitle.setText(stage.getTitle());
        // The two dates are joined as they come from the stage, so values A and B show as "A - B".
        txtStageDate.setText(stage.getDateFrom() + " - " + stage.getDateTo());
        
        // The active flag only chooses the checkbox image; the view keeps no record of it.
        imgStageActive.setImageResource(active ? R.drawable.ic_checkbox_active : R.drawable.ic_checkbox_passive);
    }
}
