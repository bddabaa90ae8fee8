package lt.cyvania.sportoapps.views.ResponsiveScrollViews;

/**
 * Lets a scrolling view report its scroll changes to a single listener, which can keep paired
 * views in step.
 */
public interface OldScrollNotifier {
    // Interface for notifiers of the observer pattern
    void setScrollListener(OldScrollListener listener);
    OldScrollListener getScrollListener();
}
