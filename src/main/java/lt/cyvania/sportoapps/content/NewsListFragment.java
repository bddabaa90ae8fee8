/*
 * Shows the news feed for the app: a list of news and game rows read from the local database, a
 * database-driven banner as the list's first row, a header counting upcoming games, and a
 * separately fetched web banner. Three cursor loaders, keyed by the CURSOR_LOADER_* ids, feed
 * onLoadFinished, which routes each cursor to the adapter, the list banner or the header. While
 * the fragment is running, a handler loop restarts the news and next-games loaders every 2.5
 * seconds. Each onResume also reloads the database banner and starts an AsyncTask that downloads a
 * web banner, shows it and pings its log URL.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import lt.cyvania.sportoapps.AppFragment;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.utils.AppCursor;
import lt.cyvania.sportoapps.utils.AppCursorLoader;
import lt.cyvania.sportoapps.utils.AppImageLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppPreferences;
import lt.cyvania.sportoapps.views.NewsView;
import lt.cyvania.sportoapps.views.NextGamesView;

import org.json.JSONObject;

public class NewsListFragment extends AppFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected final static String TAG = NewsListFragment.class.getSimpleName();

    protected static final int CURSOR_LOADER_NEWS = 0;
    protected static final int CURSOR_LOADER_BANNER = 1;
    protected static final int CURSOR_LOADER_NEXT_GAMES = 2;

    /**
     * 1000 * 2 + 1000 / 2 gives 2000 + 500 = 2500 ms between automatic reloads of news and next
     * games.
     */
    protected static final int DATA_REFRESH_INTERVAL = 1000 * 2 + (1000 / 2);

    protected ListView lstNews = null;
    protected ImageView imgBannerNews = null;
    protected NewsAdapater mAdapter = null;

    private AppPreferences _appPrefs;

    protected NextGamesView mHeaderView = null;

    /**
     * Tells onResume whether the refresh loop is already posted, so a second chain of callbacks is
     * not started.
     */
    protected boolean isPeriodUpdateRunning = false;

    protected Handler mHandler = new Handler();
    /**
     * Refresh loop: each run reloads data and posts itself again after DATA_REFRESH_INTERVAL. Once
     * isRunning is false it clears the flag and stops reposting, so the next onResume can start it
     * again.
     */
    protected Runnable mDataUpdater = new Runnable() {

        @Override
        public void run() {
            if (isRunning) {
                onDataUpdate();
                isPeriodUpdateRunning = true;
                mHandler.postDelayed(mDataUpdater, DATA_REFRESH_INTERVAL);
            } else {
                isPeriodUpdateRunning = false;
            }
        }
    };

    protected AnimatingRelativeLayout vBannerHolder = null;
    protected ImageView imgBanner = null;
    protected ImageView imgBannerClose = null;
    /**
     * Target of the web banner image; it starts empty and is replaced by showBanner once a banner
     * arrives.
     */
    protected String mBannerNewsUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHeaderTitle = R.string.title_news_list;
        showBtnAbout = true;
        // The settings button is offered only when the database holds more than one league. The
        // cursor is closed once it has been counted.
        Cursor leagues = getDataBase().getLeagues();
        if (leagues.getCount() > 1)
            showBtnSettings = true;
        leagues.close();
        return setupView(inflater.inflate(R.layout.fragment_news_list, null));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with the same id, so after a configuration change
        // the last cursor is delivered again without a new query.
        getLoaderManager().initLoader(CURSOR_LOADER_NEWS, null, this);
        getLoaderManager().initLoader(CURSOR_LOADER_BANNER, null, this);
        getLoaderManager().initLoader(CURSOR_LOADER_NEXT_GAMES, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader forces a new query, so the database banner can change on every resume.
        getLoaderManager().restartLoader(CURSOR_LOADER_BANNER, null, this);
        new BannerLoadTask2().execute();

        // On the first resume the loop is started, which also refreshes at once. Otherwise only an
        // immediate refresh is done, leaving the loop already posted in place.
        if (!isPeriodUpdateRunning)
            mDataUpdater.run();
        else
            onDataUpdate();
    }

    @Override
    protected View setupView(final View view) {

        imgBannerNews = (ImageView) view.findViewById(R.id.imgBannerNews);
        imgBannerNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mBannerNewsUrl stays empty until a banner has loaded (and null when a banner's
                // link could not be read), so a click before that opens nothing.
                if (mBannerNewsUrl != null && mBannerNewsUrl.length() > 0)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBannerNewsUrl)));
            }
        });

        lstNews = (ListView) view.findViewById(R.id.lstNews);
        lstNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is imgBanner, added below as the list's first header, whose tag holds
                // the banner link set in onLoadFinished. Every other position is a feed row.
                switch (position) {
                    case 0: {
                        String url = (String) view.getTag();
                        if (url != null && url.length() > 0) {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW);
                            Uri myUri = Uri.parse(url);
                            myIntent.setData(myUri);
                            getActivity().startActivity(myIntent);
                        }
                        break;
                    }
                    default: {
                        // bindView tags each row with the simple name of the classificator it
                        // shows. The id passed here is the row id the cursor adapter reports, and
                        // it is handed to the detail activity as "id".
                        String type = (String) view.getTag();
                        if (type == null)
                            break;
                        if (type.equalsIgnoreCase(NewsClassificator.class.getSimpleName())) {
                            Intent intent = new Intent(getActivity(), NewsActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        } else if (type.equalsIgnoreCase(GameClassificator.class.getSimpleName())) {
                            Intent intent = new Intent(getActivity(), GameActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // The database banner sits inside the list as a header, so it scrolls away with the feed.
        // The next-games view is added to the separate list_header layout instead.
        imgBanner = new ImageView(getActivity());
        imgBanner.setAdjustViewBounds(true);
        imgBanner.setBackgroundColor(Color.BLACK);
        lstNews.addHeaderView(imgBanner);

        mHeaderView = new NextGamesView(getActivity());
        ((LinearLayout) view.findViewById(R.id.list_header)).addView(mHeaderView);
        view.findViewById(R.id.list_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NextGamesActivity.class));
            }
        });

        // лента новостей
        mAdapter = new NewsAdapater(getActivity(), null, 0);
        lstNews.setAdapter(mAdapter);

        // The adapter starts with no cursor; the news loader supplies one in onLoadFinished.
        return super.setupView(view);
    }

    /**
     * Only news and next games are refreshed periodically; the banner reloads only in onResume.
     */
    protected void onDataUpdate() {
        getLoaderManager().restartLoader(CURSOR_LOADER_NEWS, null, this);
        getLoaderManager().restartLoader(CURSOR_LOADER_NEXT_GAMES, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        AppCursorLoader loader = null;
        switch (id) {
            case CURSOR_LOADER_NEWS: {
                loader = new NewsCursorLoader(getActivity());
                break;
            }
            case CURSOR_LOADER_BANNER: {
                loader = new BannerCursorLoader(getActivity());
                break;
            }
            case CURSOR_LOADER_NEXT_GAMES: {
                loader = new NextGamesCursorLoader(getActivity());
                break;
            }

        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is handled as a reset, so each view falls back to its empty state.
        if (cursor == null)
            onLoaderReset(loader);
        else {
            switch (loader.getId()) {
                case CURSOR_LOADER_NEWS: {
                    // changeCursor swaps in the new result and closes the previous cursor.
                    mAdapter.changeCursor(cursor);
                    break;
                }
                case CURSOR_LOADER_BANNER: {
                    // The banner row is shown only when there is a row whose url is neither empty
                    // nor the literal text "null"; otherwise the header image is hidden.
                    if (cursor.getCount() > 0
                            && !AppCursor.getString(cursor, "url").equalsIgnoreCase("")
                            && !AppCursor.getString(cursor, "url").equalsIgnoreCase("null")) {
                        imgBanner.setVisibility(View.VISIBLE);
                        new AppImageLoader(getActivity()).displayImage(getBannerUrl(AppCursor.getString(cursor, "url")), imgBanner);
                        imgBanner.setTag(AppCursor.getString(cursor, "link"));
                    } else {
                        imgBanner.setVisibility(View.GONE);
                    }
                    break;
                }
                case CURSOR_LOADER_NEXT_GAMES: {
                    if (mHeaderView != null)
                        mHeaderView.setCount(String.valueOf(cursor.getCount()));
                    break;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case CURSOR_LOADER_NEWS: {
                mAdapter.changeCursor(null);
                break;
            }
            case CURSOR_LOADER_BANNER: {
                imgBanner.setVisibility(View.GONE);
                break;
            }
            case CURSOR_LOADER_NEXT_GAMES: {
                if (mHeaderView != null)
                    mHeaderView.setCount("0");
                break;
            }
        }
    }

    /**
     * Logs the banner URL and returns it unchanged; it is protected, so a subclass can override it
     * to rewrite the address.
     */
    protected String getBannerUrl(String url) {
        AppLog.d(TAG, url);
        return url;
    }

    /**
     * Each loader runs its database query in loadInBackground, off the main thread, and returns
     * the cursor to onLoadFinished.
     */
    public static class NextGamesCursorLoader extends AppCursorLoader {
        public NextGamesCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            return DataBase.getInstance(getContext()).getNextGames();
        }
    }

    public static class NewsCursorLoader extends AppCursorLoader {
        public NewsCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            return DataBase.getInstance(getContext()).getNews();
        }
    }

    public static class BannerCursorLoader extends AppCursorLoader {
        public BannerCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            return DataBase.getInstance(getContext()).getRandomBanner();
        }
    }

    /**
     * Every row is a NewsView; bindView chooses how to fill it from the row's datatype column.
     */
    protected class NewsAdapater extends CursorAdapter {

        public NewsAdapater(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return new NewsView(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // A "news" row fills the view from a NewsClassificator and a "game" row from a
            // GameClassificator. The tag records which one was used, so the click handler can open
            // the matching activity.
            if (AppCursor.getString(cursor, "datatype").equalsIgnoreCase("news")) {
                ((NewsView) view).setData(new NewsClassificator(cursor));
                view.setTag(NewsClassificator.class.getSimpleName());
            } else if (AppCursor.getString(cursor, "datatype").equalsIgnoreCase("game")) {
                ((NewsView) view).setData(new GameClassificator(cursor));
                view.setTag(GameClassificator.class.getSimpleName());
            }
        }
    }

    /**
     * Holds one web banner. Its constructor both parses the JSON and downloads the image, so it
     * blocks and must be built off the main thread, as BannerLoadTask2 does.
     */
    private class ScreenBanner {
        private static final int CONNECTION_WAIT_TIMEOUT = 30000;

        private static final int CONNECTION_READ_TIMEOUT = 30000;

        public String image = null;
        public int width;
        public int height;
        public String link;
        public String log;
        public int close;
        public Bitmap bitmap;

        private ScreenBanner(JSONObject response) {
            // Any missing key or network failure is logged and ends the constructor early. Fields
            // not yet assigned keep their defaults, for example bitmap stays null.
            try {
                image = response.getString("image_url");
                width = response.getInt("width");
                height = response.getInt("height");
                link = response.getString("link_url");
                log = response.getString("log_url");
                close = response.getInt("auto_close");

                URL url = new URL(image);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each wait at most 30 seconds.
                connection.setConnectTimeout(CONNECTION_WAIT_TIMEOUT);
                connection.setReadTimeout(CONNECTION_READ_TIMEOUT);
                connection.setInstanceFollowRedirects(true);

                // decodeStream returns null when the bytes cannot be decoded as an image.
                bitmap = BitmapFactory.decodeStream(connection.getInputStream(), null, null);
                connection.disconnect();

            } catch (Exception e) {
                AppLog.e(TAG, e);
            }
        }
    }

    private class BannerLoadTask2 extends AsyncTask<Void, Void, ScreenBanner> {

        @Override
        protected ScreenBanner doInBackground(Void... params) {
            // The config is read before the activity check and supplies the language sent with
            // the banner request.
            String language = getDataBase().getConfigString("language");

            // Without an attached activity there is no context for preferences or the device id,
            // so the task returns null and no banner is shown.
            if (getActivity() != null) {
                _appPrefs = new AppPreferences(getActivity().getApplicationContext());
                int x = _appPrefs.getScreenX();
                int y = _appPrefs.getScreenY();
                String uuid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                // Screen size and the Android device id are sent along with the language in the
                // banner request.
                JSONObject res = getWebService().getBanners(language, uuid, x, y);
                try {
                    // Only the first entry of the "banners" array is used. A missing or empty
                    // array throws, is logged, and leads to a null result.
                    return new ScreenBanner(res.getJSONArray("banners").getJSONObject(0));
                } catch (Exception e) {
                    AppLog.e(TAG, e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ScreenBanner result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so showBanner can touch views directly.
            showBanner(result);
        }

    }

    private void showBanner(ScreenBanner banner) {
        // A null banner leaves the previous image and link in place.
        if (banner != null) {
            mBannerNewsUrl = banner.link;

            imgBannerNews.setImageBitmap(banner.bitmap);

            // The log URL is pinged only after the banner has been displayed.
            new BannerLogTask(banner.log).execute();
        }
    }

    protected class BannerLogTask extends AsyncTask<Void, Void, Void> {

        private String url;

        public BannerLogTask(String url) {
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // A failed ping is only logged; the banner stays visible.
                getWebService().ping(url);
            } catch (IOException e) {
                AppLog.e(TAG, e);
            }

            return null;
        }
    }
}
