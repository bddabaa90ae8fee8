package lt.cyvania.boxscorecomponent;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class InflaterHelper {

	/**
	 * A line as high as height that spans the parent's full width.
	 */
	public static View createDelimtiterInVertical(Context context, int height, int color) {
		View v = new View(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		
		v.setLayoutParams(params);
		v.setBackgroundColor(color);
		return v;
	}

	/**
	 * The view is height+1 pixels high, one more than createDelimtiterInVertical for the same
	 * value, and uses the delimiter drawable instead of a flat color.
	 */
	public static View createDelimtiterInVerticalWithContent(Context context, int height) {
		View v = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height+1);
		v.setLayoutParams(params);
		v.setBackgroundResource(R.drawable.delimiter);
		return v;
	}
}
