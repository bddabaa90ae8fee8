/*
 * RelativeLayout base for custom views that gives subclasses the DataBase and WebService instances
 * returned by getInstance for the view's own context.
 */
package lt.cyvania.sportoapps;

import android.content.Context;
import android.widget.RelativeLayout;

public class AppView extends RelativeLayout {

	protected static final String TAG = AppView.class.getSimpleName();

	public AppView(final Context context) {
		super(context);
	}

	protected DataBase getDataBase() {
		return DataBase.getInstance(getContext());
	}

	protected WebService getWebService() {
		return WebService.getInstance(getContext());
	}
}
