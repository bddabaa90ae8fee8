/*
 * Lets a horizontal scroller report every change of its scroll offset to one OldScrollListener, in
 * the same way that NotifyingHorizontalScrollView works with ScrollListener. A later set replaces
 * the listener, and setting null stops the reports.
 */
package lt.cyvania.sportoapps.views.ResponsiveScrollViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll changes to an OldScrollListener
 * (olditem_table, activity_game_box_score_old).
 */
public class OldNotifyingHorizontalScrollView extends HorizontalScrollView implements OldScrollNotifier {
    private OldScrollListener listener = null;

    public OldNotifyingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The superclass runs first, so the listener gets the offset the view already has; with no
        // listener the view just scrolls.
        if (listener != null) listener.onScrollChanged(this, l, t, oldl, oldt);
    }

    @Override
    public void setScrollListener(OldScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public OldScrollListener getScrollListener() {
        return listener;
    }
}
