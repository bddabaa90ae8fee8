/*
 * Shows one news item, looked up in the local database by the "id" intent extra, with its title,
 * date, comment count, HTML body and an optional YouTube player. On each resume a DataUpdateTask
 * fetches fresh content from the web service in the background and stores it through the database.
 * On the UI thread it then reloads the item and calls setData to fill the views. The body is
 * wrapped in a generated HTML page inside a WebView. That WebView's chrome client swaps the whole
 * layout for a black full-screen container while HTML video plays, and the back key leaves that
 * mode first.
 */
package lt.cyvania.sportoapps.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.interfaces.NewsItemInterface;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppImageLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppString;

import org.json.JSONException;

public class NewsActivity extends AppActivity implements YouTubePlayer.OnInitializedListener {
	protected static final String TAG = NewsActivity.class.getSimpleName();
	protected static final int DATA_UPDATE_TASK_SUCCESS = 0;
	protected static final int DATA_UPDATE_TASK_ERROR = 1;
	/**
	 * Static, so one loader built from the application context is shared by every instance and
	 * created only by the first onCreate.
	 */
	protected static AppImageLoader mLoader = null;
	protected NewsClassificator news = null;
	protected TextView txtNewsTitle;
	protected TextView txtNewsDate;
	protected TextView txtNewsContent;
	protected ImageView imgNewsImage;
	protected YouTubePlayerSupportFragment youTubePlayerFragment;
	protected View vNoYouTube;
	protected Button btnGetYouTube;
	private WebView webComments;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private MyWebChromeClient mWebChromeClient = null;
	private View mCustomView;
	private FrameLayout mCustomViewContainer;
	private RelativeLayout mContentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate().");
		showBtnComments = true;
		mHeaderTitle = R.string.title_news_list;
		// Without the extra, or when the lookup returns null, news stays null and onResume
		// finishes the activity.
		if (getIntent().hasExtra("id")) news = getDataBase().getNewsItem(getIntent().getLongExtra("id", 0));
		if (mLoader == null) mLoader = new AppImageLoader(getApplicationContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Finishing here also keeps the code below and the update task from calling methods on a
		// null item.
		if (news == null) {
			Log.e(TAG, "new is null, finishing...");
			finish();
			return;
		}
		// Analytics failures are swallowed so they cannot stop the item from being shown.
		try {
			mGaTracker.sendEvent("news", "view", news.getTitle(), news.getId());
		} catch (Exception e) {}
		if (!news.isSynced()) {
			showProgress(R.string.dialog_refreshing);
		}
		// From Honeycomb, plain execute() runs AsyncTasks one at a time on a single thread, so the
		// thread pool lets this fetch run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			new DataUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else 
			new DataUpdateTask().execute();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		Log.v(TAG, "Configuration changed.");
		super.onConfigurationChanged(config);
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			Log.v(TAG, "Switched to landscape."); 
		else 
			Log.v(TAG, "Switched to portrait.");
	}

	@SuppressLint("SetJavaScriptEnabled") @SuppressWarnings("deprecation")
	@Override
	public void onSetContentView() {
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_news);
		super.onSetContentView();
		webComments = (WebView) findViewById(R.id.txtNewsContent);
		webComments.getSettings().setJavaScriptEnabled(true);
		webComments.getSettings().setLoadWithOverviewMode(true);
		// Kept in a field so onBackPressed can call onHideCustomView to leave full-screen video.
		mWebChromeClient = new MyWebChromeClient();
		webComments.setWebChromeClient(mWebChromeClient);
		// A scale of 0 leaves the initial zoom to the WebView, which with overview mode fits the
		// page to the screen width.
		webComments.setInitialScale(0);
	    webComments.getSettings().setUseWideViewPort(true);
	    WebSettings webSettings = webComments.getSettings();
	    webSettings.setUseWideViewPort(false);
		webComments.getSettings().setPluginState(WebSettings.PluginState.ON);
		webComments.setWebViewClient(new WebViewClient() {
	        @Override
	        public void onLoadResource(WebView view, String url) {
	            super.onLoadResource(view, url);
	        }

	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	          super.onPageStarted(view, url, favicon);
	        }
	    });
		txtNewsTitle = (TextView) findViewById(R.id.txtNewsTitle);
		txtNewsDate = (TextView) findViewById(R.id.txtNewsDate);
		youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.fragYouTube);
		vNoYouTube = findViewById(R.id.vNoYouTube);
	}

	@Override
	protected void onCommentsButtonClick() {
		Intent intent = new Intent(this, NewsCommentsActivity.class);
		intent.putExtra("id", news.getId());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		Log.v(TAG, "BACK pressed.");
		// Back first leaves full-screen video, a non-null container marking that state, then steps
		// back through WebView history, and only then closes the activity.
		if (mCustomViewContainer != null) 
			mWebChromeClient.onHideCustomView();
		else if (webComments.canGoBack()) 
			webComments.goBack();
		else 
			super.onBackPressed();
	}

	/**
	 * On success the item is re-read so the content just stored is shown. On error or cancel the
	 * old item is rendered anyway, and hideProgress always runs so the dialog is dismissed.
	 */
	protected void onDataUpdate(int result) {
		switch (result) {
			case DATA_UPDATE_TASK_SUCCESS:
				news = getDataBase().getNewsItem(news.getId());
				break;
		}
		setData();
		hideProgress();
	}

	@Override
	protected boolean isReloadEnabled() {
		return false;
	}

	@Override
	public void onPause() {
		webComments.reload();
		super.onPause();
	}

	/**
	 * Builds one of three HTML pages around the item's content and loads it, then fills the date,
	 * comment count and video views.
	 */
	protected void setData() {
		if (news != null) {
			if (txtNewsTitle!= null) txtNewsTitle.setText(news.getTitle());
			String content = news.getContent();
			String src = getImageUrl(news.getScreenshot());
			String html = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// A missing screenshot shows up as "null" in the URL: getImageUrl(null) returns
				// "null&version=720x1280", which contains "null", so the page is built without the
				// top image, as it is for video items.
				if (src.contains("null") || news.getType() == NewsItemInterface.TYPE_VIDEO) {
					// The videoWrapper rules make a box whose height is 56.25% of its width, that
					// is 9/16 for a 16:9 frame, and stretch the iframe inside to fill it.
					html =	"<!DOCTYPE html><html><head>"
					+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
					+ "<meta name=\"viewport\" content=\"width=device-width\" />"
					+ "<style>"
					+ "html, body{height: 100%;}"
					+ "img{max-width: 100%; height: auto;}"
					+ "iframe{width: 100%; height: 59%;}"
					+ ".videoWrapper {"
				    + "position: relative; "
				    + "padding-bottom: 56.25%; "
				    + "padding-top: 25px; "
				    + "height: 0;"
				    + "} "
				    + ".videoWrapper iframe {"
				    + "position: absolute; "
				    + "top: 0; "
				    + "left: 0; "
				    + "width: 100%; "
				    + "height: 100%;"
				    + "}"
					+ "</style>"
					+ "</head><body>"
					+ content
					+ "</body></html>";	
				} else {
					// Same page, with the screenshot centred above the content.
					html =	"<!DOCTYPE html><html><head>"
					+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
					+ "<meta name=\"viewport\" content=\"width=device-width\" />"
					+ "<style>"
					+ "html, body{height: 100%;}"
					+ "img{max-width: 100%; height: auto;}"
					+ "iframe{width: 100%; height: 59%;}"
					+ ".videoWrapper {"
				    + "position: relative; "
				    + "padding-bottom: 56.25%; "
				    + "padding-top: 25px; "
				    + "height: 0;"
				    + "} "
				    + ".videoWrapper iframe {"
				    + "position: absolute; "
				    + "top: 0; "
				    + "left: 0; "
				    + "width: 100%; "
				    + "height: 100%;"
				    + "}"
					+ "</style>"
					+ "</head><body><p style=\"text-align:center;\">"
					+ "<img src=\""
					+ src
					+ "\"></p>"
					+ content
					+ "</body></html>";	
				}
			} else {
				// Before Ice Cream Sandwich the page has no style block and always includes the
				// image, even when src contains "null".
				html =	"<!DOCTYPE html><html><head>"
			    + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
			    + "<meta name=\"viewport\" content=\"width=device-width\" />"
			    + "</head><body>"
			    + "<p><img src=\""
				+ src
				+ "\"></p>"
			    + content
			    + "</body></html>";
			}
			Log.w("htmelis", html);
			// A null base URL makes the WebView load the page as about:blank, and the encoding
			// matches the page's utf-8 meta tag.
			if (webComments != null) webComments.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			Calendar cal = Calendar.getInstance();
			TimeZone tz = cal.getTimeZone();
			SimpleDateFormat formatter = DatePatterns.getDateTimeFormat();
			formatter.setTimeZone(tz);
			// The date is formatted in the device's default time zone.
			if (txtNewsDate != null) txtNewsDate.setText(formatter.format(news.getDate()));
			if (txtNewsContent != null) {
				txtNewsContent.setText(Html.fromHtml(news.getContent()));
				txtNewsContent.postInvalidate();
			}
			if (btnComments != null) btnComments.setText(String.valueOf(news.getCommentCount()));
			// Video items start player initialization, whose result arrives in
			// onInitializationSuccess or onInitializationFailure; other items hide the player.
			if (news.hasVideo()) youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
			else youTubePlayerFragment.getView().setVisibility(View.GONE);
			
		}
	}

	/**
	 * In landscape the player always goes full screen and controls the orientation itself. The
	 * video is only cued, not started, and only when the player was not restored, since a restored
	 * player keeps its video. The id is taken from the item's content URL.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		Log.w("fix youtube", "1");
		player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
		Log.w("fix youtube", "2");
		youTubePlayerFragment.getView().setVisibility(View.VISIBLE);
		Log.w("fix youtube", "3");
		if (!wasRestored) {
			Log.w("fix youtube", "4");
			player.cueVideo(AppString.getYouTubeId(news.getContentUrl()));
		}
		Log.w("fix youtube", "5");
	}
	
	/**
	 * Swaps the player for the vNoYouTube view.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorResult) {
		Log.w("fix youtube", "6");
		vNoYouTube.setVisibility(View.VISIBLE);
		youTubePlayerFragment.getView().setVisibility(View.GONE);
	}

	/**
	 * Handles full-screen HTML video from the WebView. onShowCustomView hides the activity_news
	 * root and installs a black FrameLayout holding the video view as the content view.
	 * onHideCustomView undoes this. mCustomView being non-null marks that a video is shown.
	 */
	private class MyWebChromeClient extends WebChromeClient {
	    FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
	    		FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		@Override
		public View getVideoLoadingProgressView() {
			// An empty view stands in as the loading indicator.
			return new View(NewsActivity.this);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second request while a video is already shown is refused at once through its
			// callback.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				// The original root is kept so onHideCustomView can set it back as the content
				// view.
				mContentView = (RelativeLayout) findViewById(R.id.activity_news);
				mContentView.setVisibility(View.GONE);
				mCustomViewContainer = new FrameLayout(NewsActivity.this);
				mCustomViewContainer.setLayoutParams(LayoutParameters);
				mCustomViewContainer.setBackgroundResource(android.R.color.black);
				view.setLayoutParams(LayoutParameters);
				mCustomViewContainer.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				mCustomViewContainer.setVisibility(View.VISIBLE);
				setContentView(mCustomViewContainer);
			}
		}

		@Override
		public void onHideCustomView() {
			if (mCustomView == null) {
				return;
			} else {
				mCustomView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				// Clearing the container is what tells onBackPressed that full-screen mode has
				// ended.
				mCustomViewContainer = null;
				mCustomViewCallback.onCustomViewHidden();
				mContentView.setVisibility(View.VISIBLE);
				setContentView(mContentView);
			}
		}

	}

	/**
	 * Appends the display size and switches crop off: "…?id=5&crop=1" on a 720x1280 screen becomes
	 * "…?id=5&crop=0&version=720x1280". The replace runs over the whole string.
	 */
	protected String getImageUrl(String url){
		Point size = getDisplaySize(getWindowManager().getDefaultDisplay());
		String out = (url + "&version=" + size.x + "x" + size.y).replace("crop=1", "crop=0");
		AppLog.d(TAG, out);
		return out;
	}
	
	/**
	 * Fetches content in the language from the "language" config entry and stores it under the
	 * item id. Only a JSONException is reported as an error, and a null item counts as success.
	 */
	protected class DataUpdateTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			if (news != null) {
				try {
					getDataBase().updateNews(news.getId(), getWebService().getContent(getDataBase().getConfigString("language"), news.getId()));
				} catch (JSONException e) {
					AppLog.e(TAG, e);
					return DATA_UPDATE_TASK_ERROR;
				}
			}
			return DATA_UPDATE_TASK_SUCCESS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.dialog_refreshing);
		}

		/**
		 * A cancelled task still renders the cached item and hides the progress dialog.
		 */
		@Override
		protected void onCancelled(Integer result) {
			onDataUpdate(DATA_UPDATE_TASK_ERROR);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onDataUpdate(result);
		}

	}
	
	/**
	 * activityStart and activityStop are paired on start and stop so the analytics session follows
	 * the visible activity.
	 */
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
}
