/*
 * Renders one news feed row for an article, a video or a game, chosen by the item's type. setData
 * stores the item id and sets the title and a sport/league label that depends on how many sports
 * and leagues the database holds. It shows either the live marker or a relative age, then toggles
 * the image, score, event-date and type-icon views for that type. Images load through a per-view
 * loader, either from a screenshot URL with a size suffix or from a YouTube thumbnail URL built
 * from the content URL. getNewsId returns the id of the last bound item.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.interfaces.NewsItemInterface;
import lt.cyvania.sportoapps.utils.AppImageLoader;
import lt.cyvania.sportoapps.utils.AppLog;
import lt.cyvania.sportoapps.utils.AppString;
import lt.cyvania.sportoapps.utils.AppTime;

public class NewsView extends AppView {

	protected static final String TAG = NewsView.class.getSimpleName();
	
	/**
	 * Size suffix appended to article and video screenshot URLs.
	 */
	protected static final String IMAGE_VERSION = "&version=150x112";
	/**
	 * Template whose #id# placeholder is replaced with the id taken from a video's content URL. It
	 * is used only when a video has no screenshot.
	 */
	protected static final String IMAGE_YOUTUBE_URL = "http://images.example/image.php?crop=1&url=http://img.youtube.com/vi/#id#/0.jpg&version=150x162";

	
	/**
	 * One loader per instance, unlike the static loaders of the other row views.
	 */
	protected AppImageLoader mLoader;
	/**
	 * Id of the last bound item; 0 until setData runs.
	 */
	protected long mID = 0;
	
	protected View view = null;
	protected View vScoreHolder = null;
	protected View vEventTimeHolder = null;
	protected View vLiveTime = null;
	protected View vNonLiveTime = null;
	
	protected TextView txtNewsTitle = null;
	protected TextView txtNewsSport = null;
	protected TextView txtNewsTime = null;
	protected TextView txtNewsScoreDate = null;
	protected TextView txtNewsScore = null;
	protected TextView txtEventDate = null;
	protected TextView txtNewsLiveScore = null;
	
	protected ImageView imgNewsImage = null;
	protected ImageView imgNewsPlay = null;
	protected ImageView imgIcoVideo = null;
	protected ImageView imgIcoVideoLive = null;
	protected ImageView imgIcoPhoto = null;
	protected ImageView imgIcoArticle = null;
	protected ImageView imgIcoYoutube = null;
	
	public NewsView(Context context) {
		super(context);
		Log.e(TAG, "LKL");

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
	
	public void setData(NewsItemInterface item) {
		mID = item.getId();

		txtNewsTitle.setText(item.getTitle());
		
		// The sport/league label depends on how many sports and leagues are in the database; the
		// cursors are closed after use.
		Cursor sports = getDataBase().getSports();
		Cursor leagues = getDataBase().getLeagues();
		// With several sports, the label is the sport title, followed by "/" and the league
		// abbreviation when a league is set. With one sport but several leagues, only game items
		// with a league get the abbreviation. A game without a league leaves the label unchanged,
		// and every other case sets a single space.
		if (sports.getCount() > 1) {
			txtNewsSport.setText(item.getSport().getTitle());
			
			if (item.getLeague() != null)
				txtNewsSport.setText( txtNewsSport.getText() + "/" + item.getLeague().getAbbreviation() );
		}
		else if (leagues.getCount() > 1 && item.getType() == NewsItemInterface.TYPE_GAME) {
			if (item.getLeague() != null)
				txtNewsSport.setText( item.getLeague().getAbbreviation() );
		}
		else
			txtNewsSport.setText(" ");
		sports.close();
		leagues.close();
		
		// Live items show the live-time section; all others show the non-live section holding the
		// age text.
		vLiveTime.setVisibility( item.isLive() ? View.VISIBLE : View.GONE );
		vNonLiveTime.setVisibility( item.isLive() ? View.GONE : View.VISIBLE );
		
		if (!item.isLive()) {
			Date ts = new Date();
			// Age in milliseconds from the item date to now, e.g. an item dated 90,000 ms ago
			// passes 90000 to the formatter. The text is only set for non-live items.
			long timeDiff = ts.getTime() - item.getDate().getTime();
			txtNewsTime.setText(AppTime.getRelativeTimeSpanString(getContext(), timeDiff));
		}
		
		switch (item.getType()) {
		// Articles hide the score, event-time, live-score and play views. They start from the
		// default news drawable, replaced by the sized screenshot when one exists, and show only
		// the article type icon.
		case NewsItemInterface.TYPE_ARTICLE:
			vScoreHolder.setVisibility(View.GONE);
			vEventTimeHolder.setVisibility(View.GONE);
			txtNewsLiveScore.setVisibility(View.GONE);
			imgNewsPlay.setVisibility(View.GONE);
			imgNewsImage.setImageResource(R.drawable.deco_default_news);
			imgNewsImage.setVisibility(View.VISIBLE);
			if (item.hasScreenshot()) {
				// Inside the article case the type is always TYPE_ARTICLE, so this test is always false and the
				// screenshot is loaded.
				if ((item.getType() == NewsItemInterface.TYPE_VIDEO) && (!item.isLive()))
					imgNewsImage.setImageResource(R.drawable.deco_default_video);
				else
					mLoader.displayImage(item.getScreenshot() + IMAGE_VERSION, imgNewsImage, R.drawable.deco_dark_grey);
			}
			else
				imgNewsImage.setImageResource(R.drawable.deco_default_news);
			
			imgIcoVideo.setVisibility(View.GONE);
			imgIcoYoutube.setVisibility((item.getType() == NewsItemInterface.TYPE_VIDEO) && (!item.isLive())  ? View.VISIBLE : View.GONE);
			imgIcoVideoLive.setVisibility(View.GONE);
			imgIcoPhoto.setVisibility(View.GONE);
			imgIcoArticle.setVisibility(View.VISIBLE);
			break;
		case NewsItemInterface.TYPE_VIDEO:
			vScoreHolder.setVisibility(View.GONE);
			vEventTimeHolder.setVisibility(View.GONE);
			txtNewsLiveScore.setVisibility(View.GONE);
			imgNewsPlay.setVisibility(View.GONE);
			imgNewsImage.setImageResource(R.drawable.deco_default_video);
			imgNewsImage.setVisibility(View.VISIBLE);
			// A screenshot takes priority. Otherwise a YouTube content URL gives a thumbnail, and
			// in any other case the default video drawable set above stays.
			if (item.hasScreenshot()) {
				imgNewsImage.setVisibility(View.VISIBLE);
				mLoader.displayImage(item.getScreenshot() + IMAGE_VERSION, imgNewsImage, R.drawable.deco_default_video);
			} else {
				// The cast to NewsClassificator, reading the content URL or extracting the YouTube
				// id may throw. Any exception is logged and the default video drawable is kept.
				try {
					NewsClassificator news = ((NewsClassificator) item);
					// Skips an empty content URL, the literal text "null" and any URL not
					// containing "youtube".
					if (!news.getContentUrl().equalsIgnoreCase("") && !news.getContentUrl().equalsIgnoreCase("null") && news.getContentUrl().contains("youtube")) {
						String url = IMAGE_YOUTUBE_URL.replace("#id#", AppString.getYouTubeId(news.getContentUrl()));
						imgNewsImage.setVisibility(View.VISIBLE);
						mLoader.displayImage( url, imgNewsImage, R.drawable.deco_default_video);
					}
				} catch(Exception ex) {
					AppLog.e(TAG, ex);
				}
			}
			imgIcoVideo.setVisibility(View.GONE);
			imgIcoYoutube.setVisibility(View.VISIBLE);
			imgIcoVideoLive.setVisibility(View.GONE);
			imgIcoPhoto.setVisibility(View.GONE);
			imgIcoArticle.setVisibility(View.GONE);
			break;
		case NewsItemInterface.TYPE_GAME:
			// The live score text shows only for a live game without video. The image, with a dark
			// grey placeholder, is at first shown only for a live game with video.
			txtNewsLiveScore.setVisibility((item.isLive() && (!item.hasVideo())) ? View.VISIBLE : View.GONE);
			imgNewsPlay.setVisibility(View.GONE);
			imgNewsImage.setImageResource(R.drawable.deco_dark_grey);
			imgNewsImage.setVisibility((item.isLive() && (item.hasVideo())) ? View.VISIBLE : View.GONE);
			
			// For a live game, the score holder appears only when results exist, with its date
			// hidden. The image is then hidden whether or not there is video, overriding the
			// visibility set above. The live score text gets the same results string.
			if (item.isLive()) {
				vEventTimeHolder.setVisibility(View.GONE);
				vScoreHolder.setVisibility(View.GONE);
				if (((GameClassificator) item).hasResults()) {
					vEventTimeHolder.setVisibility(View.GONE);
					vScoreHolder.setVisibility(View.VISIBLE);
					txtNewsScoreDate.setVisibility(View.GONE);
					txtNewsScore.setText( ((GameClassificator) item).getResults() );
				}
				
				imgNewsImage.setVisibility(View.GONE);
				txtNewsLiveScore.setText( ((GameClassificator) item).getResults() );
			}
			else {
				// For a game that is not live, results show the short date and score in the score
				// holder. Without results, the event-time holder shows the short date instead.
				txtNewsScoreDate.setVisibility(View.VISIBLE);
				if (((GameClassificator) item).hasResults()) {
					vEventTimeHolder.setVisibility(View.GONE);
					vScoreHolder.setVisibility(View.VISIBLE);
					txtNewsScoreDate.setText( ((GameClassificator) item).getShortDate() );
					txtNewsScore.setText( ((GameClassificator) item).getResults() );
				} else {
					vEventTimeHolder.setVisibility(View.VISIBLE);
					vScoreHolder.setVisibility(View.GONE);
					txtEventDate.setText( ((GameClassificator) item).getShortDate() );
				}
			}

			// The plain video icon marks a game with video that is not live; the live-video icon
			// marks a live game with video.
			imgIcoVideo.setVisibility(item.hasVideo() && !item.isLive() ? View.VISIBLE : View.GONE);
			imgIcoYoutube.setVisibility(View.GONE);
			imgIcoVideoLive.setVisibility(item.isLive() && item.hasVideo() ? View.VISIBLE : View.GONE);
			imgIcoPhoto.setVisibility(View.GONE);
			imgIcoArticle.setVisibility(View.GONE);
			break;
		// Other types change nothing beyond the id, title, label and time views set above.
		default:
			break;
		}
	}

	public long getNewsId() {
		return mID;
	}
	
}
