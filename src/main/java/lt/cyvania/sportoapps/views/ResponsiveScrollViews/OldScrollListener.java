package lt.cyvania.sportoapps.views.ResponsiveScrollViews;

import android.view.View;

/**
 * Implement this interface in order to receive scrolling events.
 *
 */
public interface OldScrollListener {
    /**
     * Called when ScrollViews' scrollings are changed.
     *
     * @param scrollView  The ScrollView that is being changed.
     * @param x           Current horizontal scroll origin.
     * @param y           Current vertical scroll origin.
     * @param oldX        Previous horizontal scroll origin.
     * @param oldY        Previous vertical scroll origin.
     */
    void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY);
}
