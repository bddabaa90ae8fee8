/*
 * Builds a table view by inflating the olditem_table layout into this RelativeLayout and keeping
 * references to its inner layouts and scroll views. Each constructor calls createLayout, which
 * adds the inflated view and then links scroll views in pairs through OldScrollManager. setTeams
 * stores two OldEntTeam objects and keeps the selected team in the same slot.
 */
package lt.cyvania.sportoapps.views.ResponsiveScrollViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import lt.cyvania.sportoapps.R;

public class OldTable extends RelativeLayout {
    private OldEntTeam team1;
    private OldEntTeam team2;

    LinearLayout llExplanation;
    LinearLayout llPlayers;
    LinearLayout llStatistics;
    HorizontalScrollView svExplanation;
    ScrollView svPlayers;

    HorizontalScrollView scrollHorizontal;
    ScrollView scrollVertical;

    private OldEntTeam teamCurrent;

    public OldTable(Context context) {
        super(context);
        createLayout();
    }

    public OldTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        createLayout();
    }

    public OldTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createLayout();
    }

    /**
     * Sets the Teams' to draw the Table in
     * @param team1 first Ent
     * @param team2 second Ent
     */
    public void setTeams(OldEntTeam team1, OldEntTeam team2) {
        // Records which slot, 1 or 2, the selected team holds, by reference comparison; -1 means
        // nothing is selected or it matched neither slot.
        int currentTeamNo = -1;
        if (teamCurrent != null) {
            if (teamCurrent == this.team1) {
                currentTeamNo = 1;
            } else if (teamCurrent == this.team2) {
                currentTeamNo = 2;
            }
        }
        this.team1 = team1;
        this.team2 = team2;
        // If previously inputted Team is the same as current Team, update current Team
        if (currentTeamNo != -1) {
            if (currentTeamNo == 1) {
                this.teamCurrent = this.team1;
            } else {
                this.teamCurrent = this.team2;
            }
        }
    }

    /**
     * Creates all relevant layout elements and assigns them to corresponding parent elements.
     */
    public void createLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = layoutInflater.inflate(R.layout.olditem_table, null);

        llExplanation = (LinearLayout) item.findViewById(R.id.llExplanation);
        llPlayers = (LinearLayout) item.findViewById(R.id.llPlayers);
        llStatistics = (LinearLayout) item.findViewById(R.id.llStatistics);
        svExplanation = (HorizontalScrollView) item.findViewById(R.id.svExplanation);
        svPlayers = (ScrollView) item.findViewById(R.id.svPlayers);
        scrollHorizontal = (HorizontalScrollView) item.findViewById(R.id.scrollHorizontal);
        scrollVertical = (ScrollView) item.findViewById(R.id.scrollVertical);

        // Add the inflated view to this View.
        addView(item);

        // Vertical and horizontal scrolling are linked separately, each pair with its own
        // OldScrollManager.
        setupScrollingVertical();
        setupScrollingHorizontal();

    }

    private void setupScrollingVertical() {
        // Setup scrolling
        OldScrollManager scrollManager = new OldScrollManager();
        // The views with these ids must implement OldScrollNotifier, or the cast throws
        // ClassCastException.
        scrollManager.addScrollClient((OldScrollNotifier) svPlayers);
        scrollManager.addScrollClient((OldScrollNotifier) scrollVertical);
    }

    private void setupScrollingHorizontal() {
        // Setup scrolling
        OldScrollManager scrollManager = new OldScrollManager();
        // Pairs the explanation header's horizontal scroller with the main horizontal scroller, as
        // svPlayers and scrollVertical are paired above.
        scrollManager.addScrollClient((OldScrollNotifier) svExplanation);
        scrollManager.addScrollClient((OldScrollNotifier) scrollHorizontal);
    }
}
