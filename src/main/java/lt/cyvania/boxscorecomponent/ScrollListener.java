/*
 * Callback that receives the view reporting a scroll change plus four int values.
 */
package lt.cyvania.boxscorecomponent;

import android.view.View;

public interface ScrollListener {
    void onScrollChanged(View who, int l, int t, int oldl, int oldt);
}
