/*
 * Builds a scrollable box-score grid from fixed sample text: a header row of column labels, a
 * column of player names and a block of statistics rows. Touch drags on the horizontal scroll view
 * move both outer scroll views by hand. Four scroll-changed listeners compare positions, so the
 * header follows the grid horizontally and the name column follows it vertically. Each pair of
 * scroll views is also registered with its own OldScrollManager. DataUpdateTask reports a result
 * code to onDataUpdate, which hides the progress indicator.
 */
package lt.cyvania.sportoapps.content;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.utils.ToggleGroup;
import lt.cyvania.sportoapps.views.ResponsiveScrollViews.OldScrollManager;
import lt.cyvania.sportoapps.views.ResponsiveScrollViews.OldScrollNotifier;

public class BoxScoreActivity_old extends AppActivity {

	protected static final String TAG = BoxScoreActivity_old.class.getSimpleName();

	/**
	 * Local UI constants
	 */
	protected static final int IMAGE_WIDTH = 110;
	protected static final int IMAGE_HEIGHT = 110;
	/**
	 * Derived from the size constants above, this evaluates to "&version=110x110".
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
	/**
	 * These result codes are passed to onDataUpdate.
	 */
	protected static final int DATA_UPDATE_TASK_SUCCESS = 0;
	protected static final int DATA_UPDATE_TASK_ERROR = 1;

	/**
	 * Member variables
	 */
	protected static RoundedImageLoader mLoader = null;

	/**
	 * The background work returns DATA_UPDATE_TASK_SUCCESS at once. Completion and cancellation
	 * both reach onDataUpdate, so the progress indicator is hidden either way.
	 */
	protected class DataUpdateTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... arg0) {
			return DATA_UPDATE_TASK_SUCCESS;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onDataUpdate(result);
		}

		@Override
		protected void onCancelled(Integer result) {
			// The incoming result is ignored, and cancellation is always reported as
			// DATA_UPDATE_TASK_ERROR.
			onDataUpdate(DATA_UPDATE_TASK_ERROR);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("id")) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSetContentView() {
		// The layout is set before super.onSetContentView and the view lookups below.
		setContentView(R.layout.activity_game_box_score_old);
		super.onSetContentView();

		// Scroll listeners
		final HorizontalScrollView hScroll = (HorizontalScrollView) findViewById(R.id.scrollHorizontal);
		final ScrollView vScroll = (ScrollView) findViewById(R.id.scrollVertical);
		vScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the ScrollView still handles
				// vertical touches itself.
				return false;
			}
		});
		// Every touch is consumed (the listener returns true), so the view's own scrolling never
		// runs and movement is applied by scrollBy on both outer views. Example: if the finger
		// moves left from x=300 to x=280, dx=20 raises scrollX by 20, so the content follows the
		// finger.
		hScroll.setOnTouchListener(new View.OnTouchListener() {
			private boolean started = false;
			private float mx, my, curX, curY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				curX = event.getX();
				curY = event.getY();
				// Deltas use the previous event's position; until the first MOVE of a gesture mx
				// and my are stale, which is why that event only sets started and records the
				// position, and an UP scrolls only once a MOVE has started the gesture.
				int dx = (int) (mx - curX);
				int dy = (int) (my - curY);

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (started) {
						vScroll.scrollBy(0, dy);
						hScroll.scrollBy(dx, 0);
					} else
						started = true;
					mx = curX;
					my = curY;
					break;
				case MotionEvent.ACTION_UP:
					if (started) {
						vScroll.scrollBy(0, dy);
						hScroll.scrollBy(dx, 0);
					}
					started = false;
					break;
				}
				return true;
			}
		});

		// Fill views
		llExplanation = (LinearLayout) findViewById(R.id.llExplanation);
		llPlayers = (LinearLayout) findViewById(R.id.llPlayers);
		llStatistics = (LinearLayout) findViewById(R.id.llStatistics);

		svExplanation = (HorizontalScrollView) findViewById(R.id.svExplanation);
		svPlayers = (ScrollView) findViewById(R.id.svPlayers);

		// These are the same views as hScroll and vScroll above, kept in fields so the listeners
		// and helper methods can reach them.
		scrollHorizontal = (HorizontalScrollView) findViewById(R.id.scrollHorizontal);
		scrollVertical = (ScrollView) findViewById(R.id.scrollVertical);

		// The grid is filled before any scroll listener is attached.
		fillData();


		// An OnScrollChangedListener fires for a scroll anywhere in the view tree, not only in its
		// own view, so each listener compares the two positions itself before acting.
		onScrollsvPlayers = new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				Log.e("", "onScrollChanged svPlayers");
				int lastX = svPlayers.getScrollX();
				int lastY = svPlayers.getScrollY();
				int x = scrollVertical.getScrollX();
				int y = scrollVertical.getScrollY();

				View focus = getCurrentFocus();
				Log.e("current focus ", "" + focus);

				// Acts only when the name column's y differs from the grid's and focus is on
				// svPlayers or llPlayers. In that case it detaches and re-attaches all four
				// listeners and moves neither view.
				if (y != lastY) {
					if (focus == svPlayers || focus == llPlayers) {

						Log.e("", "onScrollChanged svPlayers --> scrollVertical.scrollTo " + x + " " + lastY);

						removeAllOnScrolls();
						addOnScrolls();
					}
				}
			}
		};
		svPlayers.getViewTreeObserver().addOnScrollChangedListener(onScrollsvPlayers);

		onScrollsvExplanation = new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				Log.e("", "onScrollChanged svExplanation");
				int lastX = svExplanation.getScrollX();
				int lastY = svExplanation.getScrollY();
				int x = scrollHorizontal.getScrollX();
				int y = scrollHorizontal.getScrollY();

				// When the header's x differs from the grid's, all four listeners are detached and
				// re-attached, and neither view is moved.
				if (x != lastX) {
					Log.e("", "onScrollChanged svExplanation --> scrollHorizontal.scrollTo " + lastX + " " + y);
					removeAllOnScrolls();
					addOnScrolls();
				}
			}
		};
		svExplanation.getViewTreeObserver().addOnScrollChangedListener(onScrollsvExplanation);

		onScrollscrollHorizontal = new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				Log.e("", "onScrollChanged scrollHorizontal");
				int lastX = scrollHorizontal.getScrollX();
				int lastY = scrollHorizontal.getScrollY();
				int x = svExplanation.getScrollX();
				int y = svExplanation.getScrollY();

				// This listener drives the header from the grid, keeping the header's own y.
				// Example: grid at x=150 and header at 0 scrolls the header to (150, y). After
				// that the positions match, so a later callback finds x == lastX and does nothing,
				// which stops a back-and-forth loop.
				if (x != lastX) {
					Log.e("", "onScrollChanged scrollHorizontal --> svExplanation.scrollTo " + lastX + " " + y);
					removeAllOnScrolls();
					svExplanation.scrollTo(lastX, y);
					addOnScrolls();
				}
			}
		};
		scrollHorizontal.getViewTreeObserver().addOnScrollChangedListener(onScrollscrollHorizontal);

		onScrollscrollVertical = new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				Log.e("", "onScrollChanged scrollVertical");
				int lastX = scrollVertical.getScrollX();
				int lastY = scrollVertical.getScrollY();

				int x = svPlayers.getScrollX();
				int y = svPlayers.getScrollY();

				if (y != lastY) {
					// This is the vertical counterpart: grid at y=400 and names at y=0 scrolls
					// svPlayers to (x, 400), keeping its x.
					Log.e("", "onScrollChanged scrollVertical --> svPlayers.scrollTo " + x + " " + lastY);
					removeAllOnScrolls();
					svPlayers.scrollTo(x, lastY);
					addOnScrolls();
				}
			}
		};
		scrollVertical.getViewTreeObserver().addOnScrollChangedListener(onScrollscrollVertical);



		// The casts in these two methods require the layout's scroll views to implement
		// OldScrollNotifier; otherwise they throw ClassCastException.
		setupScrollingVertical();
		setupScrollingHorizontal();
	}

	View currentTouch;
	ViewTreeObserver.OnScrollChangedListener onScrollsvPlayers;
	ViewTreeObserver.OnScrollChangedListener onScrollsvExplanation;
	ViewTreeObserver.OnScrollChangedListener onScrollscrollHorizontal;
	ViewTreeObserver.OnScrollChangedListener onScrollscrollVertical;

	private void setupScrollingVertical(){
		OldScrollManager manager = new OldScrollManager();
		manager.addScrollClient((OldScrollNotifier) svPlayers);
		manager.addScrollClient((OldScrollNotifier) scrollVertical);
	}

	private void setupScrollingHorizontal(){
		OldScrollManager manager = new OldScrollManager();
		manager.addScrollClient((OldScrollNotifier) svExplanation);
		manager.addScrollClient((OldScrollNotifier) scrollHorizontal);
	}

	/**
	 * Nothing else re-attaches the listeners, so every call must be followed by addOnScrolls.
	 */
	private void removeAllOnScrolls(){
		Log.e("", "--- (1)");
		svPlayers.getViewTreeObserver().removeOnScrollChangedListener(onScrollsvPlayers);
		svExplanation.getViewTreeObserver().removeOnScrollChangedListener(onScrollsvExplanation);
		scrollHorizontal.getViewTreeObserver().removeOnScrollChangedListener(onScrollscrollHorizontal);
		scrollVertical.getViewTreeObserver().removeOnScrollChangedListener(onScrollscrollVertical);
		Log.e("", "--- (2)");
	}

	private void addOnScrolls(){
		Log.e("", "+++ (1)");
		svPlayers.getViewTreeObserver().addOnScrollChangedListener(onScrollsvPlayers);
		svExplanation.getViewTreeObserver().addOnScrollChangedListener(onScrollsvExplanation);
		scrollHorizontal.getViewTreeObserver().addOnScrollChangedListener(onScrollscrollHorizontal);
		scrollVertical.getViewTreeObserver().addOnScrollChangedListener(onScrollscrollVertical);
		Log.e("", "+++ (2)");
	}

	/**
	 * Both result codes are handled the same way; result is not otherwise inspected.
	 */
	protected void onDataUpdate(int result) {
		hideProgress();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * These fields are bound in onSetContentView and stay null before it runs.
	 */
	LinearLayout llExplanation, llPlayers, llStatistics;
	HorizontalScrollView svExplanation;
	ScrollView svPlayers, scrollVertical;
	HorizontalScrollView scrollHorizontal;


	/**
	 * The header gets eight labels, and the names column and statistics block each get eleven
	 * rows, so each name has a matching statistics row. Only llExplanation is cleared first; the
	 * other two keep any existing children.
	 */
	private void fillData() {
		// Explanation
		llExplanation.removeAllViews();
		llExplanation.addView(createTextView("POS"));
		llExplanation.addView(createTextView("MIN"));
		llExplanation.addView(createTextView("FGM-A"));
		llExplanation.addView(createTextView("3PM-A"));
		llExplanation.addView(createTextView("FTM-A"));
		llExplanation.addView(createTextView("+/-"));
		llExplanation.addView(createTextView("OFF"));
		llExplanation.addView(createTextView("DEF"));
		// Players
		llPlayers.addView(createTextView("J.Johnson"));
		llPlayers.addView(createTextView("P.Pierce"));
		llPlayers.addView(createTextView("K.Garnett"));
		llPlayers.addView(createTextView("S.Livingston"));
		llPlayers.addView(createTextView("D.Williams"));
		llPlayers.addView(createTextView("M.Plumlee"));
		llPlayers.addView(createTextView("A.Anderson"));
		llPlayers.addView(createTextView("A.Blatche"));
		llPlayers.addView(createTextView("M.Teletovic"));
		llPlayers.addView(createTextView("A.Iverson"));
		llPlayers.addView(createTextView("D.Wade"));
		// Statistics
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
		llStatistics.addView(createLine());
	}

	/**
	 * Each row has eight cells in the same order as the header labels (POS, MIN, FGM-A and so on).
	 */
	private View createLine() {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.addView(createTextView("F"));
		ll.addView(createTextView("39:06"));
		ll.addView(createTextView("6:14"));
		ll.addView(createTextView("0:4"));
		ll.addView(createTextView("1:2"));
		ll.addView(createTextView("-13"));
		ll.addView(createTextView("0"));
		ll.addView(createTextView("4"));
		return ll;
	}

	/**
	 * Width is in pixels: 100 for text under six characters, otherwise 200, with a height of 100.
	 * Every header label and statistics cell is under six characters (e.g. "FGM-A" and "39:06" are
	 * five), so each column is 100 wide plus 10 margin per side, and columns line up. "J.Johnson"
	 * (nine characters) gets 200.
	 */
	private View createTextView(final String text) {
		TextView v = new TextView(this);
		v.setText(text);
		v.setPadding(2, 2, 2, 2);
		v.setBackgroundColor(Color.MAGENTA);
		int width = 100;
		if (text.length() >= 6)
			width = 200;
		LinearLayout.LayoutParams params = new ToggleGroup.LayoutParams(width, 100);
		params.setMargins(10, 10, 10, 10);
		v.setLayoutParams(params);
		return v;
	}


}
