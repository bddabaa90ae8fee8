/*
 * Lets a vertical scroller report every change of its scroll offset to one registered listener,
 * such as ScrollManager, which scrolls its other clients to match. A later set replaces the
 * listener, and setting null stops the reports.
 */
package lt.cyvania.boxscorecomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to a ScrollListener (item_table).
 */
public class NotifyingScrollView extends ScrollView implements ScrollNotifier {
    private ScrollListener listener = null;

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The superclass runs first, so the listener sees the view's new offset.
        if (listener != null) listener.onScrollChanged(this, l, t, oldl, oldt);
    }

    @Override
    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public ScrollListener getScrollListener() {
        return listener;
    }
}
