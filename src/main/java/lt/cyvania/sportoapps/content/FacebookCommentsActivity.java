/*
 * Shows a header for a news item, game or team and, under it, a WebView with a comments page built
 * from a bundled HTML asset. Subclasses supply the item through the abstract getters. onResume()
 * checks hasData(), fills the header with setData() and then builds the page with loadHomeUrl().
 * The page is built again when the login-success URL starts loading and after logout clears
 * cookies. Both image loaders are static, so every instance of every subclass shares them.
 */
package lt.cyvania.sportoapps.content;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppLog;

public abstract class FacebookCommentsActivity extends AppActivity
{
	/**
	 * Values compared against getGameState() in setData() to choose which score, date and live
	 * views are shown.
	 */
	public static final int GAME_STATE_FUTURE = 0;
	public static final int GAME_STATE_LIVE = 1;
	public static final int GAME_STATE_COMPLETED = 2;
	protected static final String TAG = FacebookCommentsActivity.class.getSimpleName();
	/**
	 * Appended to an icon URL, which must already carry a query string; the width and height are
	 * compile-time constants, so this folds to "&version=100x70".
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + FacebookCommentsActivity.IMAGE_WIDTH + "x" + FacebookCommentsActivity.IMAGE_HEIGHT;
	protected static final String IMAGE_URL_PARAMS2 = "&version=" + FacebookCommentsActivity.IMAGE_WIDTH2 + "x" + FacebookCommentsActivity.IMAGE_HEIGHT2;
	protected static final int IMAGE_WIDTH = 100;
	protected static final int IMAGE_HEIGHT = 70;
	protected static final int IMAGE_WIDTH2 = 120;
	protected static final int IMAGE_HEIGHT2 = 80;
	
	/**
	 * Static: one loader per size serves all instances, created in onCreate() on first use.
	 */
	protected static RoundedImageLoader mLoader = null;
	protected static RoundedImageLoader mLoader2 = null;
	protected LinearLayout news_info;
	protected RelativeLayout team_info;
	protected RelativeLayout game_info;
	protected WebView webComments;
	protected TextView txtTeamATitle;
	protected ImageView imgTeamALogo;
	protected TextView txtTeamBTitle;
	protected TextView txtFutureGameMonthDay;
	protected TextView txtFutureDater;
	protected ImageView imgTeamBLogo;
	protected TextView txtResultPoints;
	protected ImageView imgGameLive;
	protected TextView txtFutureTime;
	protected TextView txtPastDate;
	protected TextView quatterOfGame;
	protected ImageView clockImg;
	protected TextView txtNewsTitle;
	protected TextView txtNewsDate;
	protected TextView txtTeamTitle;
	protected ImageView imgTeamLogo;
	protected TextView quatterNrOfTheGame;
	protected TextView liveGameTime;
	
	
	@Override	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Makes the logout button available; its click reaches onLogoutButtonClick() below.
		showBtnLogout = true;
		mHeaderTitle = getHeaderTitle();
		
		// Created only once; later activities reuse the loader, built with the application
		// context so that it keeps no activity.
		if(mLoader == null)
			mLoader = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT);
		if(mLoader2 == null)
			mLoader2 = new RoundedImageLoader(getApplicationContext(), IMAGE_WIDTH2, IMAGE_HEIGHT2,R.drawable.deco_default_team);
	}	
	
	@Override	
	public void onResume() 
	{
		super.onResume();
		// setData() runs only after this check: the news and team getters need their item.
		if(!hasData())
			finish();
		else
		{
			setData();
			mGaTracker.sendView("FacebookComments");
			
			loadHomeUrl();
		}
	}
	
	@Override
	public void onSetContentView()
	{	
		setContentView(R.layout.activity_comments);
		
		news_info = (LinearLayout) findViewById(R.id.news_info);
		game_info = (RelativeLayout) findViewById(R.id.game_info);
		team_info = (RelativeLayout) findViewById(R.id.team_info);
		txtTeamATitle = (TextView) findViewById(R.id.txtTeamATitle);
		imgTeamALogo = (ImageView)findViewById(R.id.imgTeamALogo);
		txtTeamBTitle = (TextView) findViewById(R.id.txtTeamBTitle);
		imgTeamBLogo = (ImageView)findViewById(R.id.imgTeamBLogo);
		txtResultPoints = (TextView) findViewById(R.id.txtResultPoints);
		imgGameLive = (ImageView)findViewById(R.id.imgGameLive);
		txtFutureTime = (TextView)findViewById(R.id.txtFutureTime);
		txtFutureDater = (TextView)findViewById(R.id.txtFutureDater);
		txtFutureGameMonthDay = (TextView)findViewById(R.id.txtFutureGameMonthDay);
		txtPastDate = (TextView) findViewById(R.id.txtPastDate);
		quatterOfGame = (TextView) findViewById(R.id.quatter_of_game_);
		clockImg = (ImageView) findViewById(R.id.clock);
		quatterNrOfTheGame = (TextView) findViewById(R.id.txtHeaderLiveGameQuarter2);
		liveGameTime = (TextView) findViewById(R.id.txtHeaderLiveGameTime2);
		txtNewsTitle = (TextView) findViewById(R.id.txtNewsTitle);
		txtNewsDate = (TextView) findViewById(R.id.txtNewsDate);
		txtTeamTitle = (TextView) findViewById(R.id.txtTeamTitle);
		imgTeamLogo = (ImageView) findViewById(R.id.imgTeamLogo);
		super.onSetContentView();
		
		// The WebView is looked up after super.onSetContentView(), unlike the header views above.
		webComments = (WebView) findViewById(R.id.webComments);
		// JavaScript is switched on because the comments page from the asset is built from script.
		webComments.getSettings().setJavaScriptEnabled(true);
		webComments.getSettings().setLoadWithOverviewMode(true);
		webComments.setWebViewClient(new WebViewClient() {
			
			@Override
		    public void onLoadResource (WebView view, String url) 
			{
		        super.onLoadResource(view, url);
		    }
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				super.onPageStarted(view, url, favicon);
				
				// The comments page is built again once the login-success page starts loading, so
				// the user lands back on the comments instead of that page.
				if(url.contains("https://m.facebook.com/plugins/login_success.php?refsrc=http"))
					loadHomeUrl();
			}
		});
		
		webComments.setWebChromeClient(new WebChromeClient() {
			@Override	
			public boolean onConsoleMessage(ConsoleMessage cm) 
			{
				// Returning true marks each console message as handled, so the WebView does not
				// log it.
				return true;
			}
		});
	}
	
	protected abstract int getHeaderTitle();
	protected abstract String getWebUrl();
	protected abstract String getTeamNameA();
	protected abstract String getTeamNameB();
	protected abstract String getTeamIconA();
	protected abstract String getTeamIconB();
	protected abstract String getGameResults();
	protected abstract int getGameState();
	protected abstract String getGameFutureTime();
	protected abstract String getGameFutureDate();
	protected abstract String getGamePastDate();
	protected abstract boolean hasData();
	protected abstract String getNewsTitle();
	protected abstract String getNewsDate();
	protected abstract String getTeamName();
	protected abstract String getTeamIcon();
	protected abstract int getActivityId();
	
	/**
	 * Every getter is called for all three panels, even hidden ones, so a subclass returns null
	 * for fields its panel lacks. An activity id of 1 shows news, 2 the game and 3 the team; any
	 * other value hides all three.
	 */
	protected void setData()
	{
		news_info.setVisibility(getActivityId() == 1 ? View.VISIBLE : View.GONE);
		game_info.setVisibility(getActivityId() == 2 ? View.VISIBLE : View.GONE);
		team_info.setVisibility(getActivityId() == 3 ? View.VISIBLE : View.GONE);
		
		// Only a live game shows the clock, quarter and time-left views; future and completed
		// games hide them.
		if (getGameState() == GAME_STATE_LIVE) {
			clockImg.setVisibility(View.VISIBLE);
			quatterOfGame.setVisibility(View.VISIBLE);
			quatterNrOfTheGame.setVisibility(View.VISIBLE);
			liveGameTime.setVisibility(View.VISIBLE);
		} else {
			clockImg.setVisibility(View.GONE);
			quatterOfGame.setVisibility(View.GONE);
			quatterNrOfTheGame.setVisibility(View.GONE);
			liveGameTime.setVisibility(View.GONE);
		}
		
		txtTeamATitle.setText(getTeamNameA());
		txtTeamBTitle.setText(getTeamNameB());
		mLoader.displayImage(getTeamIconA() + IMAGE_URL_PARAMS, imgTeamALogo, R.drawable.deco_default_team);
		mLoader.displayImage(getTeamIconB() + IMAGE_URL_PARAMS, imgTeamBLogo, R.drawable.deco_default_team);
		txtResultPoints.setText(getGameResults());
		// The score shows for completed and live games, the future time and month/day only for
		// future games, and the past date only for completed ones.
		txtResultPoints.setVisibility((getGameState() == GAME_STATE_COMPLETED || 
										getGameState() == GAME_STATE_LIVE) ? View.VISIBLE : View.GONE);
		imgGameLive.setVisibility(getGameState() == GAME_STATE_LIVE ? View.VISIBLE : View.GONE);
		txtFutureTime.setVisibility((getGameState() == GAME_STATE_FUTURE) ? View.VISIBLE : View.GONE);
		txtFutureGameMonthDay.setVisibility((getGameState() == GAME_STATE_FUTURE) ? View.VISIBLE : View.GONE);
		txtPastDate.setVisibility(getGameState() == GAME_STATE_COMPLETED ? View.VISIBLE : View.GONE);
		txtFutureTime.setText(getGameFutureTime());
		txtFutureGameMonthDay.setText(getGameFutureDate());
		txtPastDate.setText(getGamePastDate());
		txtNewsTitle.setText(getNewsTitle());
		txtNewsDate.setText(getNewsDate());
		txtTeamTitle.setText(getTeamName());
		mLoader2.displayImage(getTeamIcon() + IMAGE_URL_PARAMS2, imgTeamLogo);
	}
	
	@Override
	protected void onLogoutButtonClick()
	{
		// Clears every cookie in the app's WebView cookie store, which signs the page out, then
		// builds the page again.
		CookieManager.getInstance().removeAllCookie();
		loadHomeUrl();
	}
	
	/**
	 * Chooses the asset by the configured "language": lt, sv, de, cs, et, lv and ru map to
	 * facebook_<code>.html, case-insensitively, and any other value to facebook_en.html. Every
	 * "#url#" in the template is replaced with the encoded item URL before loading. On an
	 * IOException the error is only logged and the WebView keeps what it showed.
	 */
	protected void loadHomeUrl()
	{
		try
		{
			InputStream is;
			byte[] buffer;
			int size;
			
			Cursor db_config = getDataBase().getConfig();
			
			String languageFB = AppCursor.getString(db_config, "language");
			
			// The config cursor is closed once the language is read, before any asset is opened.
			db_config.close();
			
			if(languageFB.equalsIgnoreCase("lt")){
				is = getAssets().open("facebook_lt.html");
			}else if(languageFB.equalsIgnoreCase("sv")){
				is = getAssets().open("facebook_sv.html");
			} else if(languageFB.equalsIgnoreCase("de")){
				is = getAssets().open("facebook_de.html");
			} else if(languageFB.equalsIgnoreCase("cs")){
				is = getAssets().open("facebook_cs.html");
			} else if(languageFB.equalsIgnoreCase("et")){
			    is = getAssets().open("facebook_et.html");
		    }  else if(languageFB.equalsIgnoreCase("lv")){
				is = getAssets().open("facebook_lv.html");
			} else if(languageFB.equalsIgnoreCase("ru")){
			    is = getAssets().open("facebook_ru.html");
	      } else{
				is = getAssets().open("facebook_en.html");
			}
			
			// The buffer is sized from available() and filled by a single read().
			size = is.available();
			buffer = new byte[size];
			is.read(buffer);
			is.close();

			// Decoded with the platform default charset, which is UTF-8 on Android.
			String htmlData = new String(buffer);
			String pageUrl = encodeUrlForPage(getWebUrl());
			AppLog.d(TAG, htmlData.replace("#url#", pageUrl));
			
			// Sends one analytics event per page build, labelled with the raw, unencoded URL.
			mGaTracker.sendEvent("facebook", "comments", getWebUrl(), 1L);
			// Loaded with a base URL rather than as a bare data string, so scripts and relative
			// references in the template resolve against that origin.
			webComments.loadDataWithBaseURL("http://fbcomments.example/", htmlData.replace("#url#", pageUrl), "text/html", null, null);
		} 
		catch(FileNotFoundException e)
		{
			AppLog.e(TAG, e);
		}
		catch(IOException e) 
		{
			AppLog.e(TAG, e);
		}
	}
	
	private static String encodeUrlForPage(String url)
	{
		if(url == null)
			return null;
		
		StringBuilder sb = new StringBuilder(url.length());
		for(int i = 0; i < url.length(); i++)
		{
			char c = url.charAt(i);
			switch(c)
			{
				case '<': sb.append("%3C"); break;
				case '>': sb.append("%3E"); break;
				case '"': sb.append("%22"); break;
				case '\'': sb.append("%27"); break;
				case '\\': sb.append("%5C"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Paired with activityStop() in onStop() for analytics session tracking.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
