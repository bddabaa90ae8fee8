package lt.cyvania.sportoapps.views.ResponsiveScrollViews;

import android.view.View;

import java.util.ArrayList;

/**
 * Keeps its clients scrolled together: when one scrolls, the others are scrolled to the same
 * offset. Their own scroll events from that are ignored, so it does not loop.
 */
public class OldScrollManager implements OldScrollListener {
    private ArrayList<OldScrollNotifier> clients = new ArrayList<OldScrollNotifier>();
    private boolean isSyncing = false;

    public void addScrollClient(OldScrollNotifier client) {
        // Each client must be a View, since onScrollChanged casts it. Adding the same client twice
        // lists it twice, and each scroll then moves it twice.
        clients.add(client);
        client.setScrollListener(this);
    }

    @Override
    public void onScrollChanged(View who, int l, int t, int oldl, int oldt) {
        // scrollTo on the other clients fires their own onScrollChanged back into this method. The
        // flag drops those calls, so they are not mirrored again.
        if (isSyncing) return;
        isSyncing = true;
        for (OldScrollNotifier client : clients) {
            if (client != who) ((View) client).scrollTo(l, t);
        }
        isSyncing = false;
    }
}
