/*
 * Shows one related news item from a ContentValues row in the item_news layout. The constructor
 * inflates the layout, caches its child views and makes its own image loader. setData() stores id,
 * title and type for the getters and fills the row. It shows the creation time relative to now and
 * picks a picture: the screenshot, else a YouTube thumbnail, else the default drawable. It also
 * sets the icon row to either the YouTube or the article icon. Score, event time and live-score
 * parts are always hidden here.
 */
package lt.cyvania.sportoapps.views;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.interfaces.NewsItemInterface;
import lt.cyvania.sportoapps.utils.AppImageLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppString;
import lt.cyvania.sportoapps.utils.AppTime;

public class RelatedNewView extends AppView {
    /**
     * Log entries from this class carry NewsView's simple name, not RelatedNewView's.
     */
    protected static final String	TAG					= NewsView.class.getSimpleName();
    
    /**
     * Size parameter added after the screenshot URL; it begins with '&', so it extends a query
     * string the URL is expected to already carry.
     */
    protected static final String	IMAGE_VERSION		= "&version=150x112";
    
    /**
     * The "#id#" marker is replaced with the video id taken from the item's url before the
     * thumbnail is loaded.
     */
    protected static final String IMAGE_YOUTUBE_URL    = "http://img-test.example/image.php?crop=1&url=http://img.youtube.com/vi/#id#/0.jpg&version=150x162";
    
    /**
     * Id, title and type keep these defaults (0, "", -1) until setData() runs, and the getters
     * return them unchanged before that.
     */
    protected long					mID					= 0;
    protected String				mTitle				= "";
    protected int					mType				= -1;
    
    protected View					view				= null;
    
    protected View					vScoreHolder		= null;
    protected View					vEventTimeHolder	= null;
    
    protected View					vLiveTime			= null;
    protected View					vNonLiveTime		= null;
    
    protected TextView				txtNewsTitle		= null;
    protected TextView				txtNewsSport		= null;
    protected TextView				txtNewsTime			= null;
    protected TextView				txtNewsScoreDate	= null;
    protected TextView				txtNewsScore		= null;
    protected TextView				txtEventDate		= null;
    protected TextView				txtNewsLiveScore	= null;
    protected ImageView				imgNewsImage		= null;
    protected ImageView				imgNewsPlay			= null;
    
    protected ImageView				imgIcoVideo			= null;
    protected ImageView				imgIcoVideoLive		= null;
    protected ImageView				imgIcoPhoto			= null;
    protected ImageView				imgIcoArticle		= null;
    protected ImageView             imgIcoYoutube       = null;
    
    /**
     * Each instance makes its own loader in the constructor, unlike the team views, which share
     * one static loader.
     */
    protected AppImageLoader		mLoader				= null;
    
    public RelatedNewView(Context context) {
        super(context);
        // Inflating with this view as root attaches item_news to it and returns it, so the
        // findViewById calls below search the inflated children.
        view = View.inflate(getContext(), R.layout.item_news, this);
        mLoader = new AppImageLoader(getContext());
        
        vScoreHolder = view.findViewById(R.id.vScoreHolder);
        vEventTimeHolder = view.findViewById(R.id.vEventTimeHolder);
        vLiveTime = view.findViewById(R.id.vLiveTime);
        vNonLiveTime = view.findViewById(R.id.vNonLiveTime);
        
        txtNewsLiveScore = (TextView) view.findViewById(R.id.txtNewsLiveScore);
        txtNewsTitle = (TextView) view.findViewById(R.id.txtNewsTitle);
        txtNewsSport = (TextView) view.findViewById(R.id.txtNewsSport);
        txtNewsTime = (TextView) view.findViewById(R.id.txtNewsTime);
        txtNewsScoreDate = (TextView) view.findViewById(R.id.txtNewsScoreDate);
        txtNewsScore = (TextView) view.findViewById(R.id.txtNewsScore);
        txtEventDate = (TextView) view.findViewById(R.id.txtEventDate);
        imgNewsImage = (ImageView) view.findViewById(R.id.imgNewsImage);
        imgNewsPlay = (ImageView) view.findViewById(R.id.imgNewsPlay);
        
        imgIcoVideo = (ImageView) view.findViewById(R.id.imgIcoVideo);
        imgIcoVideoLive = (ImageView) view.findViewById(R.id.imgIcoVideoLive);
        imgIcoPhoto = (ImageView) view.findViewById(R.id.imgIcoPhoto);
        imgIcoArticle = (ImageView) view.findViewById(R.id.imgIcoArticle);
        imgIcoYoutube = (ImageView) view.findViewById(R.id.imgIcoYoutube);
    }
    
    /**
     * The "id" and "type" values are unboxed into primitives, so a row missing either throws
     * NullPointerException here.
     */
    public void setData(ContentValues value) {
        mID = value.getAsLong("id");
        mTitle = value.getAsString("title");
        mType = value.getAsInteger("type");
        
        // Frontend
        txtNewsTitle.setText(value.getAsString("title"));
        
        // Related items always use the non-live time block.
        vLiveTime.setVisibility(View.GONE);
        vNonLiveTime.setVisibility(View.VISIBLE);
        
        String newDate = value.getAsString("created");
        Date mCreated;
        // "created" is read with the database datetime pattern in UTC, so the difference below is
        // not shifted by the device time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(DataBase.DATETIME_PATTERN);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            mCreated = formatter.parse(newDate);
        } catch (ParseException e) {
            AppLog.e(TAG, e);
            // An unparsable date falls back to now, which makes the difference zero, so the row
            // shows the span for no time passed.
            mCreated = new Date();
        }
        
        // Milliseconds since creation; for example an item created five minutes ago gives 300000.
        // A creation time in the future gives a negative value.
        long timeDiff = new Date().getTime() - mCreated.getTime();
        
        txtNewsTime.setText(AppTime.getRelativeTimeSpanString(getContext(), timeDiff));
        
        vScoreHolder.setVisibility(View.GONE);
        vEventTimeHolder.setVisibility(View.GONE);
        txtNewsLiveScore.setVisibility(View.GONE);
        imgNewsImage.setVisibility(View.VISIBLE);
        
        // Only the literal text "null" selects the fallback branch; a key that is absent gives a
        // Java null, which is not equal to it, so such a row takes the screenshot branch.
        if(!"null".equals(value.getAsString("screenshot"))){
            mLoader.displayImage(value.getAsString("screenshot") + IMAGE_VERSION, imgNewsImage, R.drawable.deco_dark_grey);
        }
        else {
            // A missing or empty url shows the default picture; any other failure while building
            // the fallback image is logged and leaves the image as it was.
            try{
                if(value.getAsString("url") == null || value.getAsString("url").equalsIgnoreCase("")) {
                    imgNewsImage.setImageResource(R.drawable.deco_default_news);
                } else {
                    if(value.getAsString("url").contains("youtube")){
                        // Any url containing "youtube" counts as a video link; its id replaces
                        // "#id#" in the thumbnail URL.
                        String url = IMAGE_YOUTUBE_URL.replace("#id#", AppString.getYouTubeId(value.getAsString("url")));
                        imgNewsImage.setVisibility(View.VISIBLE);
                        mLoader.displayImage(url, imgNewsImage, R.drawable.deco_default_news);
                    }
                    else {
                        imgNewsImage.setImageResource(R.drawable.deco_default_news);
                    }
                }
            } catch(Exception e){
                AppLog.e(TAG, e);
            }
        }
        
        // Video, live-video and photo icons are always hidden for related items, leaving only the
        // YouTube or the article icon.
        imgIcoVideo.setVisibility(View.GONE);
        // A video shows the YouTube icon and hides the article icon. Every other type shows the
        // article icon.
        imgIcoYoutube.setVisibility(value.getAsInteger("type") == NewsItemInterface.TYPE_VIDEO ? View.VISIBLE : View.GONE);
        imgIcoVideoLive.setVisibility(View.GONE);
        imgIcoPhoto.setVisibility(View.GONE);
        imgIcoArticle.setVisibility(value.getAsInteger("type") == NewsItemInterface.TYPE_VIDEO ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Returns the id stored by the latest setData(), or 0 if it has not run.
     */
    public long getNewsId() {
        return mID;
    }
    
    public String getNewsTitle() {
        return mTitle;
    }
    
    public int getNewsType() {
        return mType;
    }
}
