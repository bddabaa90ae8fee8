/*
 * Base fragment that builds a shared header bar and opens the app's other screens from it.
 * Subclasses call setupView on their inflated layout, which finds whichever header buttons, league
 * logo and title exist, routes each click to an overridable handler, and adds a layout listener
 * that centres the title. Subclasses set the show flags and mHeaderTitle before onResume. onResume
 * then applies those flags to the header, loads the filter league's logo from the database and
 * adjusts the status bar area. It also sets mHeaderChanged, so the next layout pass pads the title
 * once.
 */
package lt.cyvania.sportoapps;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.cyvania.sportoapps.content.AboutActivity;
import lt.cyvania.sportoapps.content.FilterLeagueActivity;
import lt.cyvania.sportoapps.content.SettingsLeagueActivity;
import lt.cyvania.sportoapps.content.SettingsLeaguesActivity;
import lt.cyvania.sportoapps.content.StageSelectActivity;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;

public class AppFragment extends Fragment {

	protected static final String TAG = AppFragment.class.getSimpleName();

	/**
	 * True only between onResume and onPause of this fragment.
	 */
	protected boolean isRunning = false;
	/**
	 * String resource id for the header title; the default -1 fails the greater-than-zero check in
	 * onResume, so the title text is left as it is.
	 */
	protected int mHeaderTitle = -1;
	protected boolean showBtnAbout = false;
	protected boolean showBtnChange = false;
	protected boolean showBtnComments = false;
	protected boolean showBtnSave = false;
	protected boolean showBtnSettings = false;
	protected boolean showLeagueSelect = false;

	protected View view = null;

	protected static final int IMAGE_WIDTH = 100;
	protected static final int IMAGE_HEIGHT = 70;
	/**
	 * Evaluates to "&version=100x70" and is appended to league logo URLs.
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + IMAGE_WIDTH + "x" + IMAGE_HEIGHT;
	protected boolean mHeaderChanged = true;
	/**
	 * Static, so one loader is shared by every fragment and outlives them; it keeps the
	 * application context, not the Activity of the first fragment that creates it.
	 */
	protected static RoundedImageLoader mLoader = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mLoader == null) {
			mLoader = new RoundedImageLoader(getActivity().getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Visibility may change below, so the layout listener must recompute the title padding on
		// its next pass.
		mHeaderChanged  = true;

		if (btnAbout != null) {
			btnAbout.setVisibility(showBtnAbout ? View.VISIBLE : View.GONE);
		}

		if (btnSave != null) {
			btnSave.setVisibility(showBtnSave ? View.VISIBLE : View.GONE);
		}

		if (btnChange != null) {
			btnChange.setVisibility(showBtnChange ? View.VISIBLE : View.GONE);
		}

		if (btnComments != null) {
			btnComments.setVisibility(showBtnComments ? View.VISIBLE : View.GONE);
		}

		if (btnSettings != null) {
			btnSettings.setVisibility(showBtnSettings ? View.VISIBLE : View.GONE);
		}

		// txtHeaderTitle is not null-checked, so setupView must have run before onResume.
		if (mHeaderTitle > 0) {
			txtHeaderTitle.setText(mHeaderTitle);
		}

		if (imgLeagueLogo != null && showLeagueSelect) {
			imgLeagueLogo.setVisibility(View.VISIBLE);

			// The cursor is closed right after the logo URL is read from its "logo" column; the
			// default league drawable is passed to the loader as a fallback.
			Cursor cursor = getDataBase().getFilterLeague();

			mLoader.displayImage(AppCursor.getString(cursor, "logo") + IMAGE_URL_PARAMS, imgLeagueLogo, R.drawable.deco_default_league);
			if (cursor != null) cursor.close();
		}

		// Applied again on every resume, so status bar sizing survives view recreation.
		fixTransluentActionBar(getActivity(), this);

		isRunning = true;
	}

	@Override
	public void onPause() {
		super.onPause();

		isRunning = false;
	}

	protected void updateHeaderView() {
		if (txtHeaderTitle != null && mHeaderChanged) {
			// pad both sides equally so the title stays centered between the header buttons
			int leftPadding = 0;

			if (btnAbout != null) {
				leftPadding += btnAbout.getWidth();
			}

			if (imgLeagueLogo != null) {
				leftPadding += imgLeagueLogo.getWidth();
			}

			int rightPadding = 0;

			if (btnSave != null) {
				rightPadding += btnSave.getWidth();
			}

			if (btnChange != null) {
				rightPadding += btnChange.getWidth();
			}

			if (btnComments != null) {
				rightPadding += btnComments.getWidth();
			}

			if (btnSettings != null) {
				rightPadding += btnSettings.getWidth();
			}

			// Example: About 48 px plus logo 60 px gives left 108; Save 80 px gives right 80; both
			// sides get 108, so the title is centred in the header.
			txtHeaderTitle.setPadding(Math.max(leftPadding, rightPadding), 0, Math.max(leftPadding, rightPadding), 0);

			// setPadding requests another layout, which fires the global layout listener again;
			// clearing the flag turns that pass into a no-op instead of a repeated recompute.
			mHeaderChanged = false;
		}
	}

	protected ImageButton btnAbout;
	protected Button btnChange;
	protected Button btnComments;
	protected Button btnSave;
	protected ImageButton btnSettings;
	protected ImageView imgLeagueLogo;
	protected TextView txtHeaderTitle;

	/**
	 * Returns the same view so it can be returned straight from onCreateView. Every header view is
	 * optional except txtHeaderTitle, whose view tree observer is used unconditionally.
	 */
	protected View setupView(final View view) {
		this.view = view;

		btnAbout = (ImageButton) view.findViewById(R.id.btnAbout);
		if (btnAbout != null) {
			btnAbout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AppFragment.this.onAboutButtonClick();
				}
			});
		}

		btnChange = (Button) view.findViewById(R.id.btnChange);
		if (btnChange != null) {
			btnChange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AppFragment.this.onChangeButtonClick();
				}
			});
		}

		btnComments = (Button) view.findViewById(R.id.btnComments);
		if (btnComments != null) {
			btnComments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AppFragment.this.onCommentsButtonClick();
				}
			});
		}

		btnSave = (Button) view.findViewById(R.id.btnSave);
		if (btnSave != null) {
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AppFragment.this.onSaveButtonClick();
				}
			});
		}

		btnSettings = (ImageButton) view.findViewById(R.id.btnSettings);
		if (btnSettings != null) {
			btnSettings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AppFragment.this.onSettingsButtonClick();
				}
			});
		}

		imgLeagueLogo = (ImageView) view.findViewById(R.id.imgLeagueLogo);
		if (imgLeagueLogo != null) {
			imgLeagueLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AppFragment.this.onLeagueSelectClick();
				}
			});
		}

		txtHeaderTitle = (TextView) view.findViewById(R.id.txtHeaderTitle);

		// The listener stays registered and runs on every layout pass; updateHeaderView only acts
		// while mHeaderChanged is set.
		ViewTreeObserver vto = txtHeaderTitle.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				updateHeaderView();
			}
		});

		return view;
	}

	/**
	 * The host activity must implement AppFragmentHolderInterface, otherwise this cast throws
	 * ClassCastException.
	 */
	protected void setContent(final Fragment fragment) {
		((AppFragmentHolderInterface) getActivity()).setContent(fragment);
	}

	protected DataBase getDataBase() {
		return DataBase.getInstance(getActivity());
	}

	protected WebService getWebService() {
		return WebService.getInstance(getActivity());
	}

	protected void onAboutButtonClick() {
		startActivity(new Intent(getActivity(), AboutActivity.class));
		getActivity().overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
	}

	protected void onChangeButtonClick() {
		startActivity(new Intent(getActivity(), StageSelectActivity.class));
		getActivity().overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
	}

	/**
	 * Empty hooks that subclasses override to handle their header buttons.
	 */
	protected void onCommentsButtonClick() {

	}

	protected void onSaveButtonClick() {

	}

	protected void onBackButtonClick() {

	}

	protected void onSettingsButtonClick() {
		// with a single league open its settings directly
		final Cursor leagues = getDataBase().getLeagues();

		// Exactly one league skips the list screen and passes that league's "id" as the long extra
		// "league"; zero or several leagues open the list screen.
		if (leagues.getCount() == 1) {
			leagues.moveToFirst();

			final Intent intent = new Intent(getActivity(), SettingsLeagueActivity.class);
			intent.putExtra("league", AppCursor.getLong(leagues, "id"));
			startActivity(intent);
		} else {
			startActivity(new Intent(getActivity(), SettingsLeaguesActivity.class));
		}
		// Closed after either branch, once the id has been read.
		leagues.close();

		getActivity().overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
	}

	protected void onLeagueSelectClick() {
		startActivity(new Intent(getActivity(), FilterLeagueActivity.class));
		getActivity().overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
	}

	/**
	 * Fills a new Point with the display's width and height, using getSize on newer platforms and
	 * the separate width and height getters on older ones.
	 */
	protected static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			display.getSize(point);
		} else {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Sizes views tagged "vStatusBarArea" under the activity's content view to the status bar's
	 * height and paints them with the status bar colour. Views tagged "vHeaderParent" get status
	 * bar height plus header height. New RelativeLayout.LayoutParams replace each view's params,
	 * so any layout rules they carried are dropped.
	 */
	public static void fixTransluentActionBar(final Activity activity, final Fragment... fragment) {
		// fix transluent status bar for android 4.4+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				// getIdentifier looks up the platform's status bar height dimension; if the lookup
				// returns 0, getDimensionPixelSize throws and the catch below handles it.
				int statusBarHeightPX = activity.getResources()
						.getDimensionPixelSize(activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
				float headerContentHeightPX = activity.getResources().getDimension(R.dimen.header_height);

				View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

				List<View> headerViews = getViewsByTag((ViewGroup) contentView, "vStatusBarArea");

				for (View view : headerViews) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeightPX);
					 view.setLayoutParams(params);
					 view.setBackgroundColor(activity.getResources().getColor(R.color.color_status_bar_background));
					 view.refreshDrawableState();
					 view.invalidate();
				}

				List<View> headerParentViews = getViewsByTag((ViewGroup) contentView, "vHeaderParent");

				// Example: a 72 px status bar plus a 144 px header gives parents 216 px tall.
				float parentHeight = statusBarHeightPX + headerContentHeightPX;
				Log.e(TAG, "set parent height in px " + Math.round(parentHeight));

				// resize header parents to cover status bar and header
				for (View view : headerParentViews) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(parentHeight));

					view.setLayoutParams(params);
					view.refreshDrawableState();
					view.invalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();

				AppLog.d(TAG, "header layout not found");
			}
		}

	}

	/**
	 * Depth-first search below root: a child's matching descendants are added before the child
	 * itself, and root is never checked. A tag matches only if it equals the given string.
	 */
	private static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
		ArrayList<View> views = new ArrayList<View>();
		final int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				views.addAll(getViewsByTag((ViewGroup) child, tag));
			}

			final Object tagObj = child.getTag();
			if (tagObj != null && tagObj.equals(tag)) {
				views.add(child);
			}

		}
		return views;
	}
}
