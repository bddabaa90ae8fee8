/*
 * A reusable list row for one game, showing the two teams' titles and logos plus a middle area
 * that depends on the game's state. The constructor finds the child views and creates the shared
 * logo loader, and setData fills the row for a given game. Because rows are reused, each state
 * branch resets the visibility of the views it depends on.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.RoundedImageLoader;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;

public class GameView extends AppView {
	protected final static String TAG = GameView.class.getSimpleName();

	protected ListContainerInterface activity;

	protected Button btnComments;

	protected View vGameResult;
	protected View vLiveGameResult;
	protected TextView txtResultPoints;
	protected TextView txtGameDate;
	protected TextView txtGameTime;
	protected TextView txtLiveGameQuarter;
	protected TextView txtLiveGameQuarterVal;
	protected TextView txtLiveGameTimeVal;
	protected TextView txtTeamATitle;
	protected TextView txtTeamBTitle;
	protected ImageView imgTeamALogo;
	protected ImageView imgTeamBLogo;
	protected ImageView imgHasVideo;
	protected ImageView imgHasVideoLive;
	protected View leftDivider;
	protected View liveDivider;

	protected static final int IMAGE_WIDTH = 90;
	protected static final int IMAGE_HEIGHT = 60;
	/**
	 * Appended to logo URLs to request a sized image, giving "&version=90x60".
	 */
	protected static final String IMAGE_URL_PARAMS = "&version=" + Integer.toString(IMAGE_WIDTH) + "x" + Integer.toString(IMAGE_HEIGHT);
	/**
	 * Static and shared by every row; it is built from the application context, so the static
	 * field holds no activity.
	 */
	protected static RoundedImageLoader mLoader = null;

	public GameView(Context context) {
		super(context);
		View view = View.inflate(getContext(), R.layout.item_game, this);

		vGameResult = view.findViewById(R.id.vGameResult);
		vLiveGameResult = view.findViewById(R.id.vLiveGameResult);
		this.txtResultPoints = (TextView) view.findViewById(R.id.txtResultPoints);

		this.txtGameDate = (TextView) view.findViewById(R.id.txtGameDate);
		this.txtGameTime = (TextView) view.findViewById(R.id.txtGameTime);

		this.txtLiveGameQuarter = (TextView) view.findViewById(R.id.txtLiveGameQuarter);
		this.txtLiveGameQuarterVal = (TextView) view.findViewById(R.id.txtLiveGameQuarterVal);
		this.txtLiveGameTimeVal = (TextView) view.findViewById(R.id.txtLiveGameTimeVal);
		this.txtTeamATitle = (TextView) view.findViewById(R.id.txtTeamATitle);
		this.txtTeamBTitle = (TextView) view.findViewById(R.id.txtTeamBTitle);

		imgTeamALogo = (ImageView) view.findViewById(R.id.imgTeamALogo);
		imgTeamBLogo = (ImageView) view.findViewById(R.id.imgTeamBLogo);
		imgHasVideo = (ImageView) view.findViewById(R.id.imgHasVideo);
		imgHasVideoLive = (ImageView) view.findViewById(R.id.imgHasVideoLive);
		leftDivider = view.findViewById(R.id.leftDividerLive);
		liveDivider = view.findViewById(R.id.liveDivider);

		if (mLoader == null) {
			mLoader = new RoundedImageLoader(context.getApplicationContext(), IMAGE_WIDTH, IMAGE_HEIGHT, R.drawable.deco_default_team);
		}
	}

	/**
	 * A state that matches no case leaves the middle area as the previous game left it, while the
	 * team titles and logos below are still updated.
	 */
	public void setData(GameClassificator game) {

		// game state: 0 - not started, 1 - live, 2 - finished
		switch (game.getState()) {
		case GameClassificator.GAME_STATE_FUTURE:
			vGameResult.setVisibility(View.VISIBLE);
			vLiveGameResult.setVisibility(View.GONE);
			// A video or a broadcast both show the video icon and its divider.
			imgHasVideo.setVisibility(game.hasVideo() || game.hasBroadcast()?View.VISIBLE:View.GONE);
			leftDivider.setVisibility(game.hasVideo() || game.hasBroadcast()?View.VISIBLE:View.GONE);
			// The same short time and date are passed, and the last argument selects whether the
			// date part or the time part comes back.
			txtGameDate.setText(game.getShortConverted(game.getShortTime(), game.getShortDate(), "date"));
			// A reused row that showed a finished game has its time hidden, so it is shown again.
			txtGameTime.setVisibility(View.VISIBLE);
			txtGameTime.setText(game.getShortConverted(game.getShortTime(), game.getShortDate(), "time"));

			// A game not yet played shows the compare label where the score would be.
			txtResultPoints.setText(R.string.button_compare);
			break;
		case GameClassificator.GAME_STATE_LIVE:
			vGameResult.setVisibility(View.GONE);
			vLiveGameResult.setVisibility(View.VISIBLE);

			// Only a broadcast shows the live video icon here; a recorded video does not count
			// while live.
			imgHasVideoLive.setVisibility(game.hasBroadcast()?View.VISIBLE:View.GONE);
			imgHasVideoLive.setImageResource(R.drawable.ic_news_video_live);
			liveDivider.setVisibility(game.hasBroadcast()?View.VISIBLE:View.GONE);
			leftDivider.setVisibility(View.GONE);

			// The "#value#" placeholder in each string resource is replaced first, and then the
			// text is parsed as HTML, so the resources may carry markup.
			txtLiveGameQuarter.setText(Html.fromHtml(getContext().getString(R.string.text_quarter_text).replace("#value#", (game.getQuarter()))));
			txtLiveGameQuarterVal.setText(Html.fromHtml(getContext().getString(R.string.text_quarter_val).replace("#value#", (game.getQuarter()))));
			txtLiveGameTimeVal.setText(Html.fromHtml(getContext().getString(R.string.text_time_left_val).replace("#value#", (game.getTimeLeft()))));
			txtResultPoints.setText(game.getResults());
			break;
		case GameClassificator.GAME_STATE_COMPLETED:
			vGameResult.setVisibility(View.VISIBLE);
			vLiveGameResult.setVisibility(View.GONE);
			imgHasVideo.setVisibility(game.hasVideo() || game.hasBroadcast()?View.VISIBLE:View.GONE);
			imgHasVideo.setImageResource(R.drawable.ic_news_video);
			leftDivider.setVisibility(game.hasVideo() || game.hasBroadcast()?View.VISIBLE:View.GONE);
			// The time line is hidden for finished games, which is why the future branch makes it
			// visible again.
			txtGameTime.setVisibility(View.GONE);
			txtGameDate.setText(game.getShortConverted(game.getShortTime(), game.getShortDate(), "date"));

			txtResultPoints.setText(game.getResults());
			break;
		}
		// Filled for every state, so a reused row always shows the new game's teams.
		txtTeamATitle.setText(game.getTeamA().getTitle());
		txtTeamBTitle.setText(game.getTeamB().getTitle());
		mLoader.displayImage(game.getTeamA().getIcon() + IMAGE_URL_PARAMS, imgTeamALogo);
		mLoader.displayImage(game.getTeamB().getIcon() + IMAGE_URL_PARAMS, imgTeamBLogo);
	}

}
