/*
 * Wraps a sports web service: each public request method packs its arguments into name/value
 * pairs, appends the endpoint name to the base URL, and passes both to getJSONResponse.
 * getJSONResponse adds the appID and version pairs, builds the request with getHttpPost, runs it
 * with makeRequest and parses the reply as JSON. Network and parse errors are logged and not
 * thrown, so a failed call returns an empty JSONObject. Each call blocks until the response
 * arrives. One shared instance comes from getInstance, while ping and isOnline work outside this
 * request path.
 */
package lt.cyvania.sportoapps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lt.cyvania.sportoapps.utils.AppLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
	
	protected static final String TAG = WebService.class.getSimpleName();
	
	/**
	 * Endpoint names are concatenated straight onto this value, so it needs a trailing slash. For
	 * example, the default plus "getGame" gives ".../sports-tv/getGame". A property value without
	 * the slash would glue the name onto the last path segment.
	 */
	private static final String API_URL = System.getProperty("webservice.url", "http://webservice.example/sports-tv/");
	
	/**
	 * Sent as the "version" pair on every request built by getJSONResponse.
	 */
	private static final String API_VERSION = "11";
	
	public static final int APPLICATION_SERVICE_VTB = 4;
	public static final int APPLICATION_SERVICE_OEBL = 6;
	public static final int APPLICATION_SERVICE_SBBF = 8;
	public static final int APPLICATION_SERVICE_LKL = 10;
	public static final int APPLICATION_SERVICE_ESAKE = 12;
	
	/**
	 * Fixed at build time and sent as the "appID" pair on every request built by getJSONResponse.
	 */
	private static final int APPLICATION_ID = BuildConfig.APPLICATION_SERVICE;
	/**
	 * Selects the branch in getHttpPost. With "get", the parameters go into the URL query string,
	 * but the HTTP method is still POST. "post" sends a form body and "json" sends a JSON body.
	 * Any other value makes getHttpPost return null.
	 */
	private static final String REQUEST_METHOD = "get";
	
	/**
	 * Endpoint names that getWebserviceUrl appends to API_URL.
	 */
	private static final String WS_GET_CORE_DATA = "getCoreData";
	private static final String WS_GET_DATA = "getData";
	private static final String WS_GET_NEWS = "getNews";
	private static final String WS_GET_GAME = "getGame";
	private static final String WS_GET_LIVE_GAMES = "getLiveGames";
	private static final String WS_GET_TEAM = "getTeam";
	private static final String WS_COMPARE_TEAMS = "compareTeams";
	private static final String WS_GET_PLAYER = "getPlayer";
	private static final String WS_GET_CONTENT = "getContent";
	private static final String WS_GET_PLAYERS_STATISTICS = "getPlayersStatistics";
	private static final String WS_POST_COMMENT = "postComment";
	private static final String WS_GET_COMMENTS = "getComments";	
	private static final String WS_GET_COMMENTS_COUNT = "getCommentsCount";
	private static final String WS_GET_BANNER = "getFullScreenBanner";
	private static final String WS_GET_BANNERS = "getBanners";
	private static final String WS_GET_GAME_LIVE_VIDEO_URL = "getGameLiveVideoUrl";
		
	protected static WebService mInstance = null;
	protected Context mContext;
	
	protected WebService(Context context){
		mContext = context;
	}
	
	/**
	 * Lazily creates the instance without synchronization. After the first call, the context
	 * passed in is ignored and the instance holding the first context is returned.
	 */
	public static WebService getInstance(Context context){
		if (mInstance == null){
			mInstance = new WebService(context);
		}
		
		return mInstance;
	}
	
	public JSONObject compareTeams(String lang, long teamA, long teamB) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		// String.valueOf turns a null language into the literal text "null" instead of omitting
		// the pair.
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		localPairs.add(new BasicNameValuePair("teamAID", String.valueOf(teamA)));
		localPairs.add(new BasicNameValuePair("teamBID", String.valueOf(teamB)));
				
		String wsUrl = getWebserviceUrl(WS_COMPARE_TEAMS);
		
		return getJSONResponse(wsUrl, localPairs);
	}

	/**
	 * Sends paging inputs exactly as given. The server interprets pageSize, lastCommentId and
	 * stamp.
	 */
	public JSONObject getComments(int typeID, long itemID, int pageSize, long lastCommentId, long stamp) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("typeID", String.valueOf(typeID)));
		localPairs.add(new BasicNameValuePair("itemID", String.valueOf(itemID)));
		localPairs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		localPairs.add(new BasicNameValuePair("lastCommentId", String.valueOf(lastCommentId)));
		localPairs.add(new BasicNameValuePair("stamp", String.valueOf(stamp)));
				
		String wsUrl = getWebserviceUrl(WS_GET_COMMENTS);
		
		return getJSONResponse(wsUrl, localPairs);
	}
	
	/**
	 * Sends the same four pairs as getBanners and differs only in the endpoint it calls.
	 */
	public JSONObject getFullScreenBanner(String languageID, String uuid, int width, int height) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", languageID));
		localPairs.add(new BasicNameValuePair("appUserID", uuid));
		localPairs.add(new BasicNameValuePair("screenWidth", String.valueOf(width)));
		localPairs.add(new BasicNameValuePair("screenHeight", String.valueOf(height)));
				
		String wsUrl = getWebserviceUrl(WS_GET_BANNER);
		
		return getJSONResponse(wsUrl, localPairs);
	}

	public JSONObject getBanners(String languageID, String uuid, int width, int height) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", languageID));
		localPairs.add(new BasicNameValuePair("appUserID", uuid));
		localPairs.add(new BasicNameValuePair("screenWidth", String.valueOf(width)));
		localPairs.add(new BasicNameValuePair("screenHeight", String.valueOf(height)));
				
		String wsUrl = getWebserviceUrl(WS_GET_BANNERS);
		
		return getJSONResponse(wsUrl, localPairs);
	}

	public JSONObject getCommentsCount(int typeID, long itemID) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("typeID", String.valueOf(typeID)));
		localPairs.add(new BasicNameValuePair("itemID", String.valueOf(itemID)));
				
		String wsUrl = getWebserviceUrl(WS_GET_COMMENTS_COUNT);
		
		return getJSONResponse(wsUrl, localPairs);
	}
	
	public JSONObject getContent(String lang, long contentID) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		localPairs.add(new BasicNameValuePair("itemID", String.valueOf(contentID)));
		
		String wsUrl = getWebserviceUrl(WS_GET_CONTENT);
		
		return getJSONResponse(wsUrl, localPairs);
	}

	public JSONObject getCoreData(String lang, long timeStamp) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		localPairs.add(new BasicNameValuePair("stamp", String.valueOf(timeStamp)));
				
		String wsUrl = getWebserviceUrl(WS_GET_CORE_DATA);
		
		return getJSONResponse(wsUrl, localPairs);
	}
	
	/**
	 * Each id becomes its own repeated "leagues[]" or "teams[]" pair, in list order. Leagues [3,
	 * 7] produce leagues%5B%5D=3&leagues%5B%5D=7 in "get" mode. Empty lists add no pairs, and a
	 * null list throws NullPointerException in the for-each loop.
	 */
	public JSONObject getData(String lang, long timeStamp, List<Long> leagues, List<Long> teams, int width) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		localPairs.add(new BasicNameValuePair("stamp", String.valueOf(timeStamp)));
		
		for (long league : leagues) {
			localPairs.add(new BasicNameValuePair("leagues[]", String.valueOf(league)));
		}
		
		for (long team : teams) {
			localPairs.add(new BasicNameValuePair("teams[]", String.valueOf(team)));
		}
		
		localPairs.add(new BasicNameValuePair("screenWidth", String.valueOf(width)));
		
		String wsUrl = getWebserviceUrl(WS_GET_DATA);
		
		return getJSONResponse(wsUrl, localPairs);
	}
	
	/**
	 * bFavoriteTeams is unboxed, so passing null throws NullPointerException. It sends either the
	 * league ids or the team ids, never both.
	 */
	public JSONObject getNews(Boolean bFavoriteTeams, String lang, long timeStamp, List<Long> leagues, List<Long> teams, long game, int width) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		localPairs.add(new BasicNameValuePair("stamp", String.valueOf(timeStamp)));
		
		if(!bFavoriteTeams) {
			
			for (long league : leagues) {
				localPairs.add(new BasicNameValuePair("leagues[]", String.valueOf(league)));
			}
		}
		else {
			for (long team : teams) {
				localPairs.add(new BasicNameValuePair("teams[]", String.valueOf(team)));
			}
		}
		
		// A game id of 0 means no game filter, and no "games[]" pair is sent.
		if (game != 0){
			localPairs.add(new BasicNameValuePair("games[]", String.valueOf(game)));
		}
		
		localPairs.add(new BasicNameValuePair("screenWidth", String.valueOf(width)));
		localPairs.add(new BasicNameValuePair("screenWidth", String.valueOf(width)));
				
		String wsUrl = getWebserviceUrl(WS_GET_NEWS);
		
		return getJSONResponse(wsUrl, localPairs);
	}

	public JSONObject getGame(String lang, long gameId) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		localPairs.add(new BasicNameValuePair("gameID", String.valueOf(gameId)));
		
		String wsUrl = getWebserviceUrl(WS_GET_GAME);
		
		return getJSONResponse(wsUrl, localPairs);
		
	}
	
	/**
	 * Sends every id as a repeated "gameID[]" pair. An empty list sends only the language.
	 */
	public JSONObject getLiveGames(String lang, List<Long> games) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		
		for (long gameID : games) {
			localPairs.add(new BasicNameValuePair("gameID[]", String.valueOf(gameID)));
		}
		
		String wsUrl = getWebserviceUrl(WS_GET_LIVE_GAMES);
		
		return getJSONResponse(wsUrl, localPairs);
	}
	
	/**
	 * Single-id form of getLiveGames that sends exactly one "gameID[]" pair.
	 */
	public JSONObject getLiveGames(String lang, long id) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		
			localPairs.add(new BasicNameValuePair("gameID[]", String.valueOf(id)));
		
		String wsUrl = getWebserviceUrl(WS_GET_LIVE_GAMES);
		
		return getJSONResponse(wsUrl, localPairs);
	}
	
	public JSONObject getPlayer(String lang, long playerID) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		localPairs.add(new BasicNameValuePair("playerID", String.valueOf(playerID)));
		
		String wsUrl = getWebserviceUrl(WS_GET_PLAYER);
		
		return getJSONResponse(wsUrl, localPairs);
	}

	public JSONObject getPlayersStatistics(long leagueID) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("leagueID", String.valueOf(leagueID)));
		
		String wsUrl = getWebserviceUrl(WS_GET_PLAYERS_STATISTICS);
		
		return getJSONResponse(wsUrl, localPairs);
	}

	public JSONObject getTeam(String lang, long teamID) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("languageID", String.valueOf(lang)));
		localPairs.add(new BasicNameValuePair("teamID", String.valueOf(teamID)));
		
		String wsUrl = getWebserviceUrl(WS_GET_TEAM);
		
		return getJSONResponse(wsUrl, localPairs);
	}
	
	/**
	 * Unlike the other requests, this sends a bodiless POST to a caller-supplied URL and discards
	 * the response. It also lets IOException propagate to the caller instead of logging it.
	 */
	public void ping(String url) throws IOException {
	    AppLog.d(TAG, "Ping: " + url);
	    
		HttpPost httpPost = new HttpPost(url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.execute(httpPost);
	}

	/**
	 * With the "get" method, the comment text travels percent-encoded in the URL query. A null
	 * userName or comment is sent as the text "null".
	 */
	public JSONObject postComment(int typeID, long itemID, String userName, String comment, long userFbID) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("typeID", String.valueOf(typeID)));
		localPairs.add(new BasicNameValuePair("itemID", String.valueOf(itemID)));
		localPairs.add(new BasicNameValuePair("userName", String.valueOf(userName)));
		localPairs.add(new BasicNameValuePair("comment", String.valueOf(comment)));
		localPairs.add(new BasicNameValuePair("userFbID", String.valueOf(userFbID)));
				
		String wsUrl = getWebserviceUrl(WS_POST_COMMENT);
		
		return getJSONResponse(wsUrl, localPairs);
	}
	
	//------------ private methods
	private JSONObject getJSONResponse(final String url, ArrayList<BasicNameValuePair> params) {
		// Starts empty so that an empty or malformed response still returns a non-null object.
		JSONObject json = new JSONObject();
		
		// Appends to the caller's list, so reusing one list for two calls would send appID and
		// version twice.
		params.add(new BasicNameValuePair("appID", String.valueOf(APPLICATION_ID)));
		params.add(new BasicNameValuePair("version", API_VERSION));
			
		AppLog.d(TAG, "Request: " + url);
		
		String response = makeRequest(getHttpPost(url, params));
		
		AppLog.d(TAG, "Response: " + response);
		
		try {
			// When makeRequest has failed and returned "", this throws JSONException, which is
			// logged below, and the empty object is returned.
			json = new JSONObject(response);
		} catch (JSONException e) {
			AppLog.e(TAG, e);
		}
		
		return json;
	}

	/**
	 * Creates a new client for each call and returns the response body whatever the HTTP status.
	 * On any caught exception it returns the initial empty string.
	 */
	private String makeRequest(HttpPost httpPost) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = null;
        String returnCOntent = "";

        HttpEntity httpEntity = null;
		try {
			httpResponse = httpClient.execute(httpPost);
			httpEntity = httpResponse.getEntity();
			returnCOntent = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			AppLog.e(TAG, "UnsupportedEncodingException: " + e.toString());
		} catch (ClientProtocolException e) {
			AppLog.e(TAG, "ClientProtocolException: " + e.toString());
		} catch (IOException e) {
			AppLog.e(TAG, "IOException: " + e.toString());
		}

		return returnCOntent;
	}
	
	private HttpPost getHttpPost(final String url,
			final ArrayList<BasicNameValuePair> params) {

		// Stays null if none of the REQUEST_METHOD branches match.
		HttpPost httpPost = null;
		try {
			if (REQUEST_METHOD.equalsIgnoreCase("post")) {
				httpPost = new HttpPost(url);

				UrlEncodedFormEntity getParams = new UrlEncodedFormEntity(
						params, "utf-8");

				httpPost.setEntity(getParams);

				AppLog.d(TAG, "Params: " + String.valueOf(getParams));
			} else if (REQUEST_METHOD.equalsIgnoreCase("get")) {
				// Produces an ampersand-joined, percent-encoded query. For example, typeID=1 and
				// itemID=5 become "typeID=1&itemID=5&appID=...&version=11".
				String getParams = URLEncodedUtils.format(params, "utf-8");

				httpPost = new HttpPost(url + "?" + getParams);

				AppLog.d(TAG, "Url: " + url + "?" + getParams);
			} else if (REQUEST_METHOD.equalsIgnoreCase("json")) {
				httpPost = new HttpPost(url);

				httpPost.setHeader("Content-Type", "application/json; charset=UTF-8"); 
				httpPost.setHeader("Accept", "application/json, text/javascript, */*");

			    // JSONObject.put replaces an existing key, so repeated names such as "leagues[]"
			    // keep only their last value in this mode.
			    JSONObject json = new JSONObject();

			    Iterator<BasicNameValuePair> its = params.iterator();

			    while (its.hasNext()) {
			    	BasicNameValuePair nvp = its.next();
			    	json.put(nvp.getName(), nvp.getValue());
			    }
			    
			    // The JSON text is encoded as UTF-8 bytes to match the charset declared in the
			    // Content-Type header.
			    ByteArrayEntity byteArrayEntity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			    
			    httpPost.setEntity(byteArrayEntity);
			    
				AppLog.d(TAG, "Body: " + json.toString());
			 }
		} catch (UnsupportedEncodingException e) {
			AppLog.e(TAG, e);
		} catch (JSONException e) {
			AppLog.e(TAG, e);
		}
		
		return httpPost;
	}
	
	private String getWebserviceUrl(String serviceID){
		// Plain concatenation with no separator, which relies on API_URL's trailing slash.
		return API_URL + serviceID;
	}

	
	/**
	 * Static and independent of the shared instance. It returns false when there is no active
	 * network, because getActiveNetworkInfo then yields null, and also when the active network is
	 * not connected.
	 */
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Sends the single id under the array-style key "gameID[]" and sends no language pair.
	 */
	public JSONObject getGameLiveVideoUrl(long gameId) {
		ArrayList<BasicNameValuePair> localPairs = new ArrayList<BasicNameValuePair>();
		localPairs.add(new BasicNameValuePair("gameID[]", String.valueOf(gameId)));
		
		String wsUrl = getWebserviceUrl(WS_GET_GAME_LIVE_VIDEO_URL);
		
		return getJSONResponse(wsUrl, localPairs);
	}

}
