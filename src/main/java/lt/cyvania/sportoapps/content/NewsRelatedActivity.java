/*
 * Shows one news item in a WebView. onCreate reads the item's id, title, date, screenshot, url and
 * type from the launching Intent. Each onResume starts a DataUpdateTask, which fetches the item's
 * JSON off the UI thread and copies its fields into the shared ContentValues. onPostExecute then
 * goes through onDataUpdate to setData, which builds an HTML page for the WebView, formats the
 * creation date and puts the comment count on the comments button. MyWebChromeClient swaps the
 * whole layout for a fullscreen custom view and back, and onBackPressed leaves that view first.
 */
package lt.cyvania.sportoapps.content;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.utils.AppImageLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppString;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsRelatedActivity extends AppActivity implements YouTubePlayer.OnInitializedListener {

	protected static final String TAG = NewsRelatedActivity.class
			.getSimpleName();
	protected NewsClassificator news = null;
	/**
	 * Zero means no item: onResume finishes the activity instead of loading anything.
	 */
	protected long newsID = 0;
	protected String newsTitle = "";
	protected String newsDate = "";
	protected String newsScreenshot = "";
	protected String newsUrl = "";
	/**
	 * Only the value 2 changes behaviour, by leaving the screenshot out of the page. A missing
	 * "type" extra gives 0, not -1.
	 */
	protected int newsType = -1;
	protected TextView txtNewsTitle;
	protected TextView txtNewsDate;
	protected TextView txtNewsContent;
	protected ImageView imgNewsImage;
	protected Button btnGetYouTube;
	protected YouTubePlayerSupportFragment youTubePlayerFragment;
	protected View vNoYouTube;
	/**
	 * Filled by setNewsData on the background thread and read by setData on the UI thread.
	 * AsyncTask runs onPostExecute after doInBackground returns, so the reads see the written
	 * values.
	 */
	ContentValues values = new ContentValues();
	/**
	 * Static, so every instance shares one loader. It is built once from the application context,
	 * so it holds no reference to an activity.
	 */
	protected static AppImageLoader mLoader = null;

	/**
	 * Result codes that doInBackground returns and onDataUpdate switches on.
	 */
	protected static final int DATA_UPDATE_TASK_SUCCESS = 0;
	protected static final int DATA_UPDATE_TASK_ERROR = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v(TAG, "onCreate().");
		showBtnComments = true;
		mHeaderTitle = R.string.title_news_list;

		// Extras are read only when "id" is present. Otherwise newsID stays 0 and onResume closes
		// the activity.
		if (getIntent().hasExtra("id")) {
			newsID = getIntent().getLongExtra("id", 0);
			newsTitle = getIntent().getStringExtra("title");
			newsDate = getIntent().getStringExtra("created");
			newsScreenshot = getIntent().getStringExtra("screenshot");
			newsUrl = getIntent().getStringExtra("url");
			newsType = getIntent().getIntExtra("type", 0);
		}

		if (mLoader == null) {
			mLoader = new AppImageLoader(getApplicationContext());
		}

	}

	private WebView webComments;

	@Override
	public void onResume() {
		super.onResume();

		// The item is fetched again on every resume, not only on the first one.
		if (newsID == 0) {
			Log.e(TAG, "newID, finishing...");
			finish();
		} else {

			// Any analytics failure is swallowed, so it never stops the content from loading.
			try {
				mGaTracker.sendEvent("news", "view", newsTitle, newsID);
			} catch (Exception e) {
			}

			// From Honeycomb on, plain execute() runs tasks one at a time. The thread pool lets
			// this fetch run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new DataUpdateTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new DataUpdateTask().execute();
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		Log.v(TAG, "Configuration changed.");

		super.onConfigurationChanged(config);

		// Both branches only log, and no layout is rebuilt here.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v(TAG, "Switched to landscape.");

		} else {
			Log.v(TAG, "Switched to portrait.");

		}

	}

	/**
	 * Fullscreen state: mCustomView and mCustomViewContainer are non-null only while a custom view
	 * is showing. onBackPressed tests the container to decide whether to leave fullscreen.
	 */
	private RelativeLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private View mCustomView;

	@Override
	public void onSetContentView() {
		setContentView(R.layout.activity_news);
		super.onSetContentView();

		// The view with id txtNewsContent is the WebView that shows the article page.
		webComments = ((WebView) findViewById(R.id.txtNewsContent));
		webComments.getSettings().setJavaScriptEnabled(true);
		webComments.getSettings().setLoadWithOverviewMode(true);
		mWebChromeClient = new MyWebChromeClient();
		webComments.setWebChromeClient(mWebChromeClient);
		// A scale of 0 leaves the initial zoom to the WebView's default.
		webComments.setInitialScale(0);
		WebSettings webSettings = webComments.getSettings();
		webSettings.setUseWideViewPort(false);
		webComments.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Setting a WebViewClient keeps clicked links loading inside this WebView rather than
		// handing them to another app.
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

		txtNewsTitle = ((TextView) findViewById(R.id.txtNewsTitle));
		txtNewsDate = ((TextView) findViewById(R.id.txtNewsDate));

	}

	@Override
	protected void onCommentsButtonClick() {
		// Only the id is passed, and the comments screen works from that alone.
		Intent intent = new Intent(this, NewsCommentsActivity.class);
		intent.putExtra("id", newsID);
		startActivity(intent);
	}

	private class MyWebChromeClient extends WebChromeClient {
		/**
		 * Match-parent in both directions, shared by the black container and the view placed in
		 * it.
		 */
		FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		@Override
		public View getVideoLoadingProgressView() {
			// An empty view is shown while a video loads, so no progress indicator appears.
			return new View(NewsRelatedActivity.this);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view at a time: a second request is refused at once by reporting it
			// hidden.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The news layout is hidden and replaced as the content view by a black FrameLayout
			// holding the supplied view.
			mContentView = (RelativeLayout) findViewById(R.id.activity_news);
			mContentView.setVisibility(View.GONE);
			mCustomViewContainer = new FrameLayout(NewsRelatedActivity.this);
			mCustomViewContainer.setLayoutParams(LayoutParameters);
			mCustomViewContainer
					.setBackgroundResource(android.R.color.black);
			view.setLayoutParams(LayoutParameters);
			mCustomViewContainer.addView(view); 
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
			setContentView(mCustomViewContainer);
		}

		@Override
		public void onHideCustomView() {
			// The order matters: the fields are cleared so onBackPressed stops treating the screen
			// as fullscreen, the callback lets the WebView take its view back, and the original
			// layout is then restored as content.
			if (mCustomView == null) {
				return;
			} else {
				// Hide the custom view.
				mCustomView.setVisibility(View.GONE);
				// Remove the custom view from its container.
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				mCustomViewContainer = null;
				mCustomViewCallback.onCustomViewHidden();
				// Show the content view.
				mContentView.setVisibility(View.VISIBLE);
				setContentView(mContentView);
			}
		}
	}

	private MyWebChromeClient mWebChromeClient = null;

	@Override
	public void onBackPressed() {
		Log.v(TAG, "BACK pressed.");
		// Back steps out in order: first leave fullscreen video, then go back in the WebView's
		// history, and only then close the activity.
		if (mCustomViewContainer != null)
			mWebChromeClient.onHideCustomView();
		else if (webComments.canGoBack())
			webComments.goBack();
		else
			super.onBackPressed();
	}

	/**
	 * On error nothing is filled in, but the progress indicator is hidden in both cases.
	 */
	protected void onDataUpdate(int result) {
		switch (result) {
		case DATA_UPDATE_TASK_SUCCESS:
			setData();
			break;
		case DATA_UPDATE_TASK_ERROR:
			break;
		}

		hideProgress();
	}

	protected class DataUpdateTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// With newsID 0 it reports success without fetching, and setData then does nothing.
			if (newsID != 0) {

				try {
					// The item is requested in the language stored in the local config. Any
					// exception, from the network or from a missing JSON key, becomes the error
					// code.
					JSONObject json = getWebService().getContent(getDataBase().getConfigString("language"),newsID);
					setNewsData(json);
				} catch (Exception e) {
					AppLog.e(TAG, e);
					return DATA_UPDATE_TASK_ERROR;
				}

			}
			return DATA_UPDATE_TASK_SUCCESS;
		}

		@Override
		protected void onCancelled(Integer result) {
			onDataUpdate(DATA_UPDATE_TASK_ERROR);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onDataUpdate(result);
		}

		/**
		 * getString throws when a key is missing, which can leave values partly filled before the
		 * error code is returned. "comments" is stored as a string, and setData reads it back with
		 * getAsInteger.
		 */
		public void setNewsData(JSONObject item) throws JSONException {
			values.put("title", item.getString("title"));
			values.put("content", item.getString("body"));
			values.put("created",
					item.getString("created_date"));
			values.put("screenshot",
					item.getString("screenshot_url"));
			values.put("comments",
					item.getString("comments_count"));
			values.put("synced", 1);
		}

	}

	@Override
	public void onPause() {
		// Reloading the page before pausing also stops any embedded media that is still playing.
		webComments.reload();
		super.onPause();
	}

	/**
	 * The title shown comes from the Intent extra, not from the fetched "title" value.
	 */
	protected void setData() {

		if (newsID != 0) {

			if (this.txtNewsTitle != null) {
				txtNewsTitle.setText(newsTitle);
			}

			String html;

			String content = values.getAsString("content");
			String src = values.getAsString("screenshot");

			// A screenshot value of JSON null reaches this line as the text "null". After
			// getImageUrl it reads "null&version=…", which the contains("null") test below
			// catches.
			src = getImageUrl(src);

			// Versions before ICE_CREAM_SANDWICH get the page without the responsive CSS.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				html = "<!DOCTYPE html>"
						+ "<html>"
						+ "<head>"
						+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
						+ "<meta name=\"viewport\" content=\"width=device-width\" />"
						+ "</head>" + "<body>" + "<p><img src=\"" + src
						+ "\"></p>" + content + "</body></html>";

			} else {

				// Without a usable screenshot, or for this news type, only the content is shown.
				if (src.contains("null") || newsType == 2) {
					
					html = "<!DOCTYPE html>"
							+ "<html>"
							+ "<head>"
							+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
							+ "<meta name=\"viewport\" content=\"width=device-width\" />"
							+ "<style>html, body{height: 100%;}img{max-width: 100%; height: auto;}iframe{width: 100%; height: 59%;}.videoWrapper {position: relative; padding-bottom: 56.25%; padding-top: 25px; height: 0;} .videoWrapper iframe {position: absolute; top: 0; left: 0; width: 100%; height: 100%;</style>"
							+ "</head>" + "<body>" + content + "</body></html>";

				} else {

					// The screenshot is centred above the article body.
					html = "<!DOCTYPE html>"
							+ "<html>"
							+ "<head>"
							+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
							+ "<meta name=\"viewport\" content=\"width=device-width\" />"
							+ "<style>html, body{height: 100%;}img{max-width: 100%; height: auto;}iframe{width: 100%; height: 59%;}.videoWrapper {position: relative; padding-bottom: 56.25%; padding-top: 25px; height: 0;} .videoWrapper iframe {position: absolute; top: 0; left: 0; width: 100%; height: 100%;</style>"
							+ "</head>" + "<body>" + "<p style=\"text-align:center;\"><img src=\"" + src
							+ "\"></p>" + content + "</body></html>";

				}

			}
			
			Log.w("htmelis", html);
			
			// The page is loaded with a null base URL, so only absolute URLs in the content
			// resolve.
			if (webComments != null)
				webComments.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

			// "created" is parsed as UTC and shown in the device's zone. For example, 12:00 UTC
			// shows as 14:00 on a device at UTC+2. If parsing fails, the current time is shown.
			SimpleDateFormat formatter = new SimpleDateFormat(DataBase.DATETIME_PATTERN);
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date mCreated;

			try {
				mCreated = formatter.parse(values
						.getAsString("created"));
			} catch (ParseException e) {
				AppLog.e(TAG, e);
				mCreated = new Date();
			}

			Calendar cal = Calendar.getInstance();
			TimeZone tz = cal.getTimeZone();

			SimpleDateFormat dateTimeFormat = DatePatterns.getDateTimeFormat();
			dateTimeFormat.setTimeZone(tz);

			if (txtNewsDate != null) {
				txtNewsDate.setText(dateTimeFormat.format(mCreated));
			}

			if (txtNewsContent != null) {
				txtNewsContent
						.setText(Html.fromHtml(values
								.getAsString("content")));
			}

			// The button label becomes the comment count from the fetched item.
			if (btnComments != null) {
				btnComments.setText(String.valueOf(values
						.getAsInteger("comments")));
			}
		}
	}

	/**
	 * Asks for an image sized to the display and turns off cropping. For example,
	 * "img?id=5&crop=1" on a 1080x1920 screen becomes "img?id=5&crop=0&version=1080x1920". The
	 * size is appended with "&", so the URL is expected to have a query string already.
	 */
	protected String getImageUrl(String url) {

		Display display = getWindowManager().getDefaultDisplay();

		Point size = getDisplaySize(display);

		int width = size.x;
		int height = size.y;

		url = url + "&version=" + width + "x" + height;
		url = url.replace("crop=1", "crop=0");
		AppLog.d(TAG, url);
		return url;
	}

	@Override
	protected boolean isReloadEnabled() {
		return false;
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer youTubePlayer, boolean restored) {
		Log.w("fix youtube", "1");
		// Landscape always goes fullscreen, and the player controls the screen orientation itself.
		youTubePlayer
				.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE
						| YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
		Log.w("fix youtube", "2");
		youTubePlayerFragment.getView().setVisibility(View.VISIBLE);
		Log.w("fix youtube", "3");
		// A restored player keeps its own state, so the video is cued only on a fresh start.
		// Cueing loads the video without playing it.
		if (!restored) {
			Log.w("fix youtube", "4");
			youTubePlayer.cueVideo(AppString.getYouTubeId(news
					.getContentUrl()));
		}
		Log.w("fix youtube", "5");
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		Log.w("fix youtube", "6");
		// If the player cannot start, the fallback view replaces it.
		vNoYouTube.setVisibility(View.VISIBLE);
		youTubePlayerFragment.getView().setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics activity tracking is started here and stopped in onStop, so each visible
		// period is counted once.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
