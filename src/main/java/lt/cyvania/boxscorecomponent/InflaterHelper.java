package lt.cyvania.boxscorecomponent;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class InflaterHelper {

	/**
	 * Despite its name, width sets the view's height; it spans the parent's full width.
	 */
	public static View createDelimtiterInVertical(Context context, int width, int color2) {
		View v = new View(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
		
		v.setLayoutParams(params);
		v.setBackgroundColor(color2);
		return v;
	}

	/**
	 * Height is w+1 pixels, one more than createDelimtiterInVertical for the same value, and uses
	 * the delimiter drawable instead of a flat color.
	 */
	public static View createDelimtiterInVerticalWithContent(Context context, int w) {
		View v = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w+1);
		v.setLayoutParams(params);
		v.setBackgroundResource(R.drawable.delimiter);
		return v;
	}
}
