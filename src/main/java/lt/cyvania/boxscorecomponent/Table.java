/*
 * Builds a two-team box score grid inside a RelativeLayout from an inflated layout. The layout has
 * a fixed left column of player names, a header row of stat labels and a body of stat cells, each
 * in its own scroll view. Callers set both teams, the header labels and optionally a player click
 * listener, then call repaint. Repaint clears the containers and refills them team by team, title
 * row first, so each row in the name column has a matching row in the stat body. Row colours
 * alternate across the whole table, carrying on from team one into team two. Sizes are dp
 * constants scaled by one shared screen density, and the scroll views are grouped into a vertical
 * and a horizontal ScrollManager.
 */
package lt.cyvania.boxscorecomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class Table extends RelativeLayout {

	LinearLayout llExplanation, llPlayers, llStatistics;
	HorizontalScrollView svExplanation, scrollHorizontal;
	ScrollView svPlayers, scrollVertical;
	private LinearLayout llDelimiterContainerVerticalBottom, llLeftExplanation;
	private ArrayList<String> itemsHorizontal = new ArrayList<String>();
	private ArrayList<String> itemsNumberPlayer = new ArrayList<String>();
	
	/**
	 * Static, so it is created by the first instance built and then shared by every Table in the
	 * process, with that first context's density.
	 */
	private static TableParams tableParams;
	
	private EntTeam team1;
	private EntTeam team2;
	/**
	 * Team whose rows the fill methods are building right now; fillPlayers, fillStatistics and the
	 * colour logic all compare it with team1 and team2 by reference.
	 */
	private EntTeam teamCurrent;
	
	
	private PlayerOnClick playerOnClick;
	
	public static final String TAG = "TableRelativeLayout";

	// constructor
	public Table(Context context) {
		super(context);
		createLayout();
	}

	// constructor
	public Table(Context context, AttributeSet attrs) {
		super(context, attrs);
		createLayout();
	}

	// constructor
	public Table(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createLayout();
	}

	/**
	 * The listener is read when player rows are built, so it must be set before repaint for rows
	 * to respond.
	 */
	public void setPlayerOnClickListener(PlayerOnClick playerOnClick) {
		this.playerOnClick = playerOnClick;
	}
	
	/**
	 * Stored as given and only drawn on the next repaint; repaint throws if this is null.
	 */
	public void setItemsHorizontal(ArrayList<String> itemsHorizontal) {
		this.itemsHorizontal = itemsHorizontal;
	}
	
	/**
	 * Redraws the left header cells at once, and needs at least two entries: index 0 labels the
	 * shirt number column, index 1 the player column. A shorter list throws
	 * IndexOutOfBoundsException.
	 */
	public void setItemsNumberPlayer(ArrayList<String> itemsNumberPlayer) {
		
		this.itemsNumberPlayer = itemsNumberPlayer;
		
		llLeftExplanation.removeAllViews();
		
		TextView vNumber = createTextViewInContent(itemsNumberPlayer.get(0));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tableParams.getColumnNumberWidth(), android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        vNumber.setLayoutParams(params);
        vNumber.setTypeface(null, Typeface.BOLD);
        vNumber.setTextColor(Color.WHITE);
        
        llLeftExplanation.addView(vNumber);
        
        TextView vPlayer = createTextViewInContent(itemsNumberPlayer.get(1));
        LinearLayout.LayoutParams paramsPlayer = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        vPlayer.setLayoutParams(paramsPlayer);
        vPlayer.setTypeface(null, Typeface.BOLD);
        vPlayer.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        vPlayer.setTextColor(Color.WHITE);
     
        llLeftExplanation.addView(vPlayer);
	}
	
	/**
	 * Swaps in new teams but keeps which slot was current. If the old current team was the old
	 * team1 it becomes the new team1, and likewise for team2. If nothing was current, or it
	 * matched neither team, the new team1 becomes current.
	 */
	public void setTeams(EntTeam team1, EntTeam team2) {
		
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
		
		if (currentTeamNo != -1) {
			if (currentTeamNo == 1) {
				teamCurrent = this.team1;
			} else {
				teamCurrent = this.team2;
			}
			
		} else {
		
			teamCurrent = this.team1;
		}
		
		
	}

	/**
	 * Holds layout sizes in dp and turns them into whole pixels by multiplying by density and
	 * rounding. For example, at density 1.5 the row height is 30 × 1.5 = 45 px and the content
	 * width is round(88.5) = 89 px.
	 */
	private static class TableParams {

		private static float density = 1.0F;

		private static final int COLUMN_HEIGHT = 30;
		private static final int COLUMN_CONTENT_WIDTH = 59;
		private static final int COLUMN_NUMBER_WIDTH = 40;
		private static final int NUMBER_PLAYER_AREA_WIDTH = 150;
		

		
		/**
		 * The instance constructor writes the static density field, so building a new TableParams
		 * changes the sizes every existing caller gets.
		 */
		private TableParams(float density) {
			this.density = density;
		}

		public static float getDensity() {
			return density;
		}

		public int getColumnHeight() {
			return Math.round(COLUMN_HEIGHT * density);
		}

		public int getColumnContentWidth() {
			return Math.round(COLUMN_CONTENT_WIDTH * density);
		}
		
		public int getColumnNumberWidth() {
			return Math.round(COLUMN_NUMBER_WIDTH * density);
		}
		
		public int getNumberPlayerAreaWidth() {
			return Math.round(NUMBER_PLAYER_AREA_WIDTH * density);
		}
		

	}

	/**
	 * Rebuilds the whole grid from team1, team2 and itemsHorizontal, throwing
	 * IllegalStateException if any of them is null.
	 */
	public void repaint() {
		
		if (team1 == null || team2 == null || itemsHorizontal == null) {
			throw new IllegalStateException("some variables are not set");
		}

		// All four containers are cleared first, so calling repaint again replaces the rows
		// instead of adding to them.
		llDelimiterContainerVerticalBottom.removeAllViews();
		llExplanation.removeAllViews();
		llPlayers.removeAllViews();
		llStatistics.removeAllViews();

		
		// Must come before fillExplanations and the first team: the border and colour rules test
		// teamCurrent against team1 and team2.
		teamCurrent = team1;
		
		fillExplanations();
		
		linesCount = 0;
		
		fillTeamTitle(teamCurrent.getTitle());
		fillPlayers();
		
		fillStatistics();
		
		// Team two is filled after team one so its rows follow on in the same containers;
		// teamCurrent stays team2 after repaint returns.
		teamCurrent = team2;

		fillTeamTitle(teamCurrent.getTitle());
		fillPlayers();

		fillStatistics();
	}

	/**
	 * Adds one header cell per label, each followed by a 1 px divider. This runs while teamCurrent
	 * is team1, so the border test is always true and the last label gets a divider too.
	 */
	private void fillExplanations() {
		for (int i=0; i<itemsHorizontal.size(); i++) {
			llExplanation.addView(createTextViewInHorizontalScroll(itemsHorizontal.get(i)));
				
			if (i != itemsHorizontal.size() - 1 || teamCurrent == team1) {
				View vVerticalBorder = createVerticalBorder(R.color.color_border_inner_title);
				llExplanation.addView(vVerticalBorder);
			}
		}
	}
	
	
	/**
	 * Adds one clickable name row per player to llPlayers and one matching delimiter to
	 * llDelimiterContainerVerticalBottom, so each container grows by one entry per player.
	 */
	private void fillPlayers() {
		ArrayList<EntPlayer> players = teamCurrent.getItemsVertical();
		for (int i=0; i<players.size(); i++) {
			View v = createPlayerTitleLayout(players.get(i));
				
			int color1 = getResources().getColor(R.color.color_content_bg_2);
			
			boolean needSwap = false;
			
			// Stripes must keep alternating across both teams. With 4 players in team one, team
			// one's rows run bg_1, bg_2, bg_1, bg_2, team two's title takes bg_1, and team two's
			// row 0 is swapped to bg_2. With 3 players there is no swap.
			if (teamCurrent == team2) {
				if (team1.getItemsVertical().size() % 2 == 0) {
					needSwap = true;
				}
			}
			
			if (i%2 == 0) {
				color1 = getResources().getColor(R.color.color_content_bg_1);
				
				if (needSwap) {
					color1 = getResources().getColor(R.color.color_content_bg_2);
				}
			} else {
				color1 = getResources().getColor(R.color.color_content_bg_2);
				
				if (needSwap) {
					color1 = getResources().getColor(R.color.color_content_bg_1);
				}
			}
			v.setBackgroundColor(color1);
				
			llPlayers.addView(v);
				
			// Adds a divider after every row except the very last row of team two, which closes
			// the table.
			if (i != players.size() - 1 || teamCurrent == team1) {
				View vHorizontalBorder = createHorizontalBorder(R.color.color_border_inner);
				llPlayers.addView(vHorizontalBorder);	
			}
			
			if (playerOnClick == null) {
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			}
		
			llDelimiterContainerVerticalBottom.addView(InflaterHelper.createDelimtiterInVerticalWithContent(getContext(), tableParams.getColumnHeight()));
		}
	}
	
	private View createHorizontalBorder(int colorFromRes) {
		View v = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        v.setBackgroundColor(getResources().getColor(colorFromRes));
        v.setLayoutParams(params);
        return v;
	}
	
	private View createVerticalBorder(int colorFromRes) {
		View v = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        v.setBackgroundColor(getResources().getColor(colorFromRes));
        v.setLayoutParams(params);
        return v;
	}
	
	/**
	 * Adds one horizontal row of cells per inner list of the team's content, with dividers between
	 * cells. For team two the last cell of each row gets no divider, and its last row gets no
	 * divider below it.
	 */
	private void fillStatistics() {
		ArrayList<ArrayList<String>> content = teamCurrent.getItemsContent();
		for (int i=0; i<content.size(); i++) {
			LinearLayout ll = new LinearLayout(getContext());
			
			
			int color1 = getResources().getColor(R.color.color_content_bg_2);
			
			boolean needSwap = false;
			
			// Uses the same striping rule as fillPlayers, so each stat row has the same colour as
			// the name row beside it.
			if (teamCurrent == team2) {
				if (team1.getItemsVertical().size() % 2 == 0) {
					needSwap = true;
				}
			}
			
			if (i%2 == 0) {
				color1 = getResources().getColor(R.color.color_content_bg_1);
				
				if (needSwap) {
					color1 = getResources().getColor(R.color.color_content_bg_2);
				}
			} else {
				color1 = getResources().getColor(R.color.color_content_bg_2);
				
				if (needSwap) {
					color1 = getResources().getColor(R.color.color_content_bg_1);
				}
			}
			
			ll.setBackgroundColor(color1);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ArrayList<String> singleLine = content.get(i);
			for (int j=0; j<singleLine.size(); j++) {
				ll.addView(createTextViewInContent(singleLine.get(j)));
				
				if (j != singleLine.size() - 1 || teamCurrent == team1) {
					View vVerticalBorder = createVerticalBorder(R.color.color_border_inner);
					ll.addView(vVerticalBorder);
				}
			}
			
			llStatistics.addView(ll);
			
			if (i != content.size() - 1 || teamCurrent == team1) {
				View vHorizontalBorder = createHorizontalBorder(R.color.color_border_inner);
				llStatistics.addView(vHorizontalBorder);	
			}
			
		}
	}
	
	/**
	 * Makes a bold, centred cell sized to one content column by one row height; the other cell
	 * builders start from this and change what they need.
	 */
	private TextView createTextViewInContent(String text) {
		TextView v = new TextView(getContext());
		v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setPadding(2,2,2,2);
        v.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tableParams.getColumnContentWidth(), tableParams.getColumnHeight());
        v.setLayoutParams(params);
        return v;
	}
	
	private View createTextViewInHorizontalScroll(String text) {
		TextView v = createTextViewInContent(text);
        
        v.setTypeface(null, Typeface.BOLD);
        v.setTextColor(Color.WHITE);
        
        return v;
	}
	
	/**
	 * Team title colour follows the stripe order. Team one's title is bg_2, so its first player
	 * row (bg_1) contrasts with it. Team two's title takes the colour after team one's last row,
	 * which is bg_1 when team one has an even number of players.
	 */
	private View createTextTeamTitle(String text) {
		int color1 = getResources().getColor(R.color.color_content_bg_2);
		if (teamCurrent == team2) {
			if (team1.getItemsVertical().size() % 2 == 0) {
				color1 = getResources().getColor(R.color.color_content_bg_1);
			} else {
				color1 = getResources().getColor(R.color.color_content_bg_2);
			}
		}
		
		TextView v = createTextViewInContent(text);
        
        v.setTypeface(null, Typeface.BOLD);
        v.setTextColor(Color.BLACK);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tableParams.getColumnHeight());
        v.setLayoutParams(params);
        v.setTextSize(16);
        v.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        v.setBackgroundColor(color1);
        // Left inset of 8 dp is scaled by density here, while the other paddings in this class are
        // raw pixels.
        v.setPadding(Math.round(8 * tableParams.getDensity()),0,0,0);
        v.setMaxLines(1);
        v.setSingleLine(true);
        v.setEllipsize(TextUtils.TruncateAt.END);
        
        return v;
	}

	/**
	 * Counts team title rows added since the last repaint; repaint resets it to 0 and each
	 * fillTeamTitle call adds one.
	 */
	int linesCount = 0;
	
	/**
	 * Adds a title row to every column container so the rows stay aligned. The name column gets
	 * the title text, the stat body gets a blank bar of the same height and colour, and the
	 * delimiter column gets a coloured delimiter. Each of the three also gets a divider below.
	 */
	private void fillTeamTitle(String text) {
		linesCount++;
		
		llPlayers.addView(createTextTeamTitle(text));
    	llPlayers.addView(createHorizontalBorder(R.color.color_border_inner));
    	
    	//kuriam statistikos uzpildyma
		View v = new View(getContext());
		
		int color1 = getResources().getColor(R.color.color_content_bg_2);
		if (teamCurrent == team2) {
			if (team1.getItemsVertical().size() % 2 == 0) {
				color1 = getResources().getColor(R.color.color_content_bg_1);
			} else {
				color1 = getResources().getColor(R.color.color_content_bg_2);
			}
		}
		
	    v.setBackgroundColor(color1);
	    
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tableParams.getColumnHeight());
    	v.setLayoutParams(params);
    	llStatistics.addView(v);
    	
    	llStatistics.addView(createHorizontalBorder(R.color.color_border_inner));
		
		llDelimiterContainerVerticalBottom.addView(InflaterHelper.
				createDelimtiterInVertical(getContext(), tableParams.getColumnHeight(), color1));
    	llDelimiterContainerVerticalBottom.addView(createHorizontalBorder(R.color.color_border_inner));
	}
	
	/**
	 * Builds one name row: a shirt number cell, or a 1x1 spacer when the player has no number,
	 * then the name cell that fills the rest of the width.
	 */
	private View createPlayerTitleLayout(final EntPlayer player) {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		View vShirtNumber = null;
		if (player.getShirtNumber() != null) {
			vShirtNumber = createTextViewInVerticalScroll(player.getShirtNumber());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tableParams.getColumnNumberWidth(), tableParams.getColumnHeight());
	        vShirtNumber.setLayoutParams(params);		
	        ((TextView)vShirtNumber).setGravity(Gravity.CENTER);
	        vShirtNumber.setPadding(0,2,3,2);
	        ll.addView(vShirtNumber);
		} else {
			// The spacer's 8 dp left margin keeps the name indented in roughly the same way as
			// when a number is shown.
			vShirtNumber = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 1);
			params.setMargins(Math.round(8 * TableParams.getDensity()), 2, 3, 2);
	        vShirtNumber.setLayoutParams(params);
	        ll.addView(vShirtNumber);
		}
		
		View vPlayerName = createTextViewInVerticalScroll(player.getTitle());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tableParams.getColumnHeight());
        vPlayerName.setLayoutParams(params);
        ((TextView)vPlayerName).setSingleLine(true);
        vPlayerName.setPadding(0,2,3,2);
        ll.addView(vPlayerName);
        
        // The one listener is attached to the row and to both child views, so a tap on the number,
        // the name or the row itself reports the same player id.
        if (playerOnClick != null) {
        
        OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				playerOnClick.onClickPlayer(player.getId());
				
			}
		};
		
		ll.setOnClickListener(onClickListener);
		if (vShirtNumber != null) {
			vShirtNumber.setOnClickListener(onClickListener);
		}
		vPlayerName.setOnClickListener(onClickListener);
        
        }
        
        return ll;
	}
	
	/**
	 * Single-line, left-aligned bold text ending in an ellipsis when too long, one row high; the
	 * 20 px left padding is not density-scaled.
	 */
	private View createTextViewInVerticalScroll(String text) {
		TextView v = new TextView(getContext());
        v.setText(text);
        v.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        v.setTypeface(null, Typeface.BOLD);
        v.setPadding(20,2,3,2);
        v.setMaxLines(1);
        v.setSingleLine(true);
        v.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tableParams.getColumnHeight());
        v.setLayoutParams(params);
        return v;
	}
	
	

	/**
	 * Called by every constructor. It inflates item_table, looks up the containers and scroll
	 * views by id, hides all scroll bars and sizes the left column and header from TableParams. It
	 * then attaches the touch forwarding and scroll pairing.
	 */
	private void createLayout() {

		Log.e("", "CREATE LAYOUT !!!!!!!!!!!!!!");
		
		
		// Only the first Table builds TableParams; later instances reuse it even if their context
		// has a different density.
		if (tableParams == null) {
			tableParams = new TableParams(getContext().getResources()
					.getDisplayMetrics().density);
		}

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and added with addView below, so any layout params the root
		// declares in XML are not applied here.
		View tableLayout = inflater.inflate(R.layout.item_table, null);

		llExplanation = (LinearLayout) tableLayout.findViewById(R.id.llExplanation);
		llPlayers = (LinearLayout) tableLayout.findViewById(R.id.llPlayers);
		llStatistics = (LinearLayout) tableLayout.findViewById(R.id.llStatistics);
		svExplanation = (HorizontalScrollView) tableLayout.findViewById(R.id.svExplanation);
		svPlayers = (ScrollView) tableLayout.findViewById(R.id.svPlayers);
		scrollHorizontal = (HorizontalScrollView) tableLayout.findViewById(R.id.scrollHorizontal);
		scrollVertical = (ScrollView) tableLayout.findViewById(R.id.scrollVertical);
		llDelimiterContainerVerticalBottom = (LinearLayout) tableLayout.findViewById(R.id.llDelimiterContainerVerticalBottom);
		llLeftExplanation = (LinearLayout) tableLayout.findViewById(R.id.llLeftExplanation);
		
		svExplanation.setHorizontalScrollBarEnabled(false);
		svPlayers.setHorizontalScrollBarEnabled(false);
		scrollHorizontal.setHorizontalScrollBarEnabled(false);
		scrollVertical.setHorizontalScrollBarEnabled(false);
		
		svExplanation.setVerticalScrollBarEnabled(false);
		svPlayers.setVerticalScrollBarEnabled(false);
		scrollHorizontal.setVerticalScrollBarEnabled(false);
		scrollVertical.setVerticalScrollBarEnabled(false);
		
		// The name column and its header block get the same width, so the header sits exactly
		// above the names.
		svPlayers.getLayoutParams().width = tableParams.getNumberPlayerAreaWidth();
		RelativeLayout rlLeftExplanation = (RelativeLayout) tableLayout.findViewById(R.id.rlLeftExplanationOuter);
		rlLeftExplanation.getLayoutParams().width = tableParams.getNumberPlayerAreaWidth();
				
		
		
		addView(tableLayout);
		
		// pagal density alinam
		
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, tableParams.getColumnHeight());
		findViewById(R.id.tableHeader).setLayoutParams(params);
		
		scrollVertical.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("", "scrollVertical.setOnTouchListener");
				return false;
			}
		});
		
		// Turns a drag on the stat body into scrollBy calls on both the body's horizontal scroller
		// and the outer vertical scroller, so one finger can pan both ways. It returns false so
		// the scroll view still handles the event itself.
		scrollHorizontal.setOnTouchListener(new OnTouchListener() {
			
			private boolean started = false;
			private float curX, curY;
			private float mx, my;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("", "scrollHorizontal.setOnTouchListener");
				curX = event.getX();
				curY = event.getY();
				// Deltas are the previous point minus the current one. A finger moving 10 px left
				// gives dx = 10, and scrollBy(10, 0) moves the visible area 10 px right.
				int dx = (int) (mx - curX);
				int dy = (int) (my - curY);
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// The first MOVE of a drag only records the point: ACTION_DOWN does not reset
					// mx and my, so the stored point is from an old gesture and its delta must not
					// be applied.
					if (started) {
						scrollVertical.scrollBy(0, dy);
						scrollHorizontal.scrollBy(dx, 0);
					} else {
						started = true;
					}
					mx = curX;
					my = curY;
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				// On release after a drag, the last movement is applied once more; tracking resets, so
				// the next drag starts fresh and a tap moves nothing.
				case MotionEvent.ACTION_UP:
					if (started) {
						scrollVertical.scrollBy(0, dy);
						scrollHorizontal.scrollBy(dx, 0);
					}
					started = false;
					break;
				}
				return false;
			}
		});
		
		setupScrollingVertical();
		setupScrollingHorizontal();
	}
	

	ViewTreeObserver.OnScrollChangedListener
	onScrollsvPlayers,
	onScrollsvExplanation,
	onScrollscrollHorizontal,
	onScrollscrollVertical;
	
	private void removeAllOnScrolls() {
		Log.e("", "--- (1)");
			svPlayers.getViewTreeObserver().removeOnScrollChangedListener(onScrollsvPlayers);
			svExplanation.getViewTreeObserver().removeOnScrollChangedListener(onScrollsvExplanation);
			scrollHorizontal.getViewTreeObserver().removeOnScrollChangedListener(onScrollscrollHorizontal);
			scrollVertical.getViewTreeObserver().removeOnScrollChangedListener(onScrollscrollVertical);
		Log.e("", "--- (2)");
	}

	private void addOnScrolls() {
			Log.e("", "+++ (1)");
			svPlayers.getViewTreeObserver().addOnScrollChangedListener(onScrollsvPlayers);
			svExplanation.getViewTreeObserver().addOnScrollChangedListener(onScrollsvExplanation);
			scrollHorizontal.getViewTreeObserver().addOnScrollChangedListener(onScrollscrollHorizontal);
			scrollVertical.getViewTreeObserver().addOnScrollChangedListener(onScrollscrollVertical);
			Log.e("", "+++ (2)");
	}
	
	/**
	 * Puts the name column and the stat body's vertical scroller in one ScrollManager. Both views
	 * are cast to ScrollNotifier, so the inflated layout must use views of that type or a
	 * ClassCastException is thrown.
	 */
	private void setupScrollingVertical() {
        ScrollManager scrmVertical = new ScrollManager();
        scrmVertical.addScrollClient((ScrollNotifier)svPlayers);
        scrmVertical.addScrollClient((ScrollNotifier)scrollVertical);
    }
	
	/**
	 * Does the same for the header row and the stat body's horizontal scroller. Each manager is
	 * only kept by these calls, not stored in a field.
	 */
	private void setupScrollingHorizontal() {
        ScrollManager scrmHorizontal = new ScrollManager();
        scrmHorizontal.addScrollClient((ScrollNotifier)svExplanation);
        scrmHorizontal.addScrollClient((ScrollNotifier)scrollHorizontal);
    }

}
