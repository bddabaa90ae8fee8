/*
 * A horizontally scrolling row of toggle buttons, one per title, with a 15-pixel margin view at
 * each end. Checking a tab makes it bold, reports its index to the listener and disables it so a
 * tap cannot uncheck it. It then re-enables and unchecks every other tab. If the checked tab is
 * only partly visible, the row scrolls so that it is fully in view, with a 30-pixel gap at the
 * edge.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import lt.cyvania.sportoapps.R;

public class ScrollableTabHost extends HorizontalScrollView {
    private LinearLayout inner;
    private String[] tabs;
    private OnTabPressed onTabPressedListener;

    public ScrollableTabHost(Context context, String[] tabs, OnTabPressed onTabPressed) {
	super(context);

	this.tabs = tabs;
	this.onTabPressedListener = onTabPressed;

	setScrollbarFadingEnabled(false);
	setSmoothScrollingEnabled(true);
	setHorizontalScrollBarEnabled(false);

	setupView();
    }

    private void setupView() {
	inner = new LinearLayout(getContext());
	inner.setOrientation(LinearLayout.HORIZONTAL);
	inner.setLayoutParams(new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.MATCH_PARENT,
		FrameLayout.LayoutParams.WRAP_CONTENT));
	this.addView(inner);
	inner.addView(createMarginView());
	// The leading margin view is child 0, so tab i is child i + 1; the index passed to the
	// listener is the captured i, not the child position.
	for (int i = 0; i < tabs.length; i++) {
	    inner.addView(createTabView(tabs[i], i));
	}
	inner.addView(createMarginView());

	this.invalidate();
    }

    private View createMarginView() {
	View vMargin = new View(getContext());
	// The width is 15 raw pixels, not density-scaled units.
	vMargin.setLayoutParams(new LinearLayout.LayoutParams(15,
		LinearLayout.LayoutParams.MATCH_PARENT));
	vMargin.setBackgroundResource(R.drawable.deco_tab_margin);
	return vMargin;
    }

    private ToggleButton createTabView(String title, final int index) {
	final ToggleButton btn = new ToggleButton(getContext());
	btn.setBackgroundResource(R.drawable.button_tab);
	btn.setText(title);
	btn.setTextOn(title);
	btn.setTextOff(title);
	btn.setTextColor(Color.BLACK);
	btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView,
		    boolean isChecked) {
		if (isChecked) {
		    btn.setTypeface(null, Typeface.BOLD);
		    // The listener must be set, because it is called with no null check, and it runs
		    // before the other tabs are unchecked.
		    onTabPressedListener.onTabPressed(index);
		    btn.setEnabled(false);
		    for (int i = 0; i < inner.getChildCount(); i++) {
			View vc = inner.getChildAt(i);
			if (vc instanceof ToggleButton && vc != buttonView) {
			    ToggleButton btnC = (ToggleButton) vc;
			    btnC.setEnabled(true);
			    if (btnC.isChecked()) {
				// Unchecking another tab runs its own listener with isChecked false, which only
				// resets its typeface and does not call onTabPressed.
				btnC.setChecked(false);
			    }
			}
		    }

		    Rect tabRect = new Rect(0, 0, btn.getWidth(),
			    btn.getHeight());
		    Rect tabVisibleRect = new Rect(tabRect);
		    // tabVisibleRect is clipped to the part of the tab that can be seen; if it is smaller
		    // in either dimension than the full size, the tab is partly hidden.
		    inner.getChildVisibleRect(btn, tabVisibleRect, null);

		    if (tabVisibleRect.height() < tabRect.height()
			    || tabVisibleRect.width() < tabRect.width()) {
			// scroll
			int[] location = new int[2];
			btn.getLocationInWindow(location);
			if (location[0] < 0) {
			    // When the tab starts left of the window, the row scrolls left by that offset plus
			    // 30 pixels; for example, x = -40 scrolls by -70.
			    smoothScrollBy(location[0] - 30, 0);
			} else {
			    int[] parentLocatin = new int[2];
			    ScrollableTabHost.this
				    .getLocationInWindow(parentLocatin);
			    Log.e("",
				    "Parent: " + parentLocatin[0] + " "
					    + parentLocatin[1]);
			    // dx is the distance from the tab's left edge to the host's right edge. For
			    // example, with the host at x 0 and 480 wide and a 100-wide tab at x 420, dx is 60
			    // and the scroll is 100 - 60 + 30 = 70.
			    int dx = Math.abs(parentLocatin[0])
				    + ScrollableTabHost.this.getWidth()
				    - location[0];
			    smoothScrollBy(btn.getWidth() - dx + 30, 0);
			}
		    }
		} else {
		    btn.setTypeface(null, Typeface.NORMAL);
		}
	    }
	});
	return btn;
    }

    public interface OnTabPressed {
	public void onTabPressed(int index);
    }
}
