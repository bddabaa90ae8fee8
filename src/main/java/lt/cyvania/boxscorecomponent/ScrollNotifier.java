/*
 * Lets an implementer store a single ScrollListener and return it on request.
 */
package lt.cyvania.boxscorecomponent;

public interface ScrollNotifier {
    void setScrollListener(ScrollListener listener);
    ScrollListener getScrollListener();
}
