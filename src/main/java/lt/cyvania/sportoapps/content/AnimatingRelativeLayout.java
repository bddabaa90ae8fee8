package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that fades in on show() and fades out on hide(); used for the banner.
 */
public class AnimatingRelativeLayout extends RelativeLayout {

	public AnimatingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		// When already visible no fade runs, so repeated show calls do not restart the animation.
		if (getVisibility() == View.VISIBLE) return;
		startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		setVisibility(View.VISIBLE);
	}

	/**
	 * The fade-out still draws after the view is gone, since the running animation is kept.
	 */
	public void hide() {
		if (getVisibility() != View.VISIBLE) return;
		startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
		// GONE at once frees the layout space while the fade-out keeps drawing.
		setVisibility(View.GONE);
	}
}
