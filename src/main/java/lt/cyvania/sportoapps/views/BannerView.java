/*
 * An image view that opens a stored link in whatever app handles viewing it when tapped. setLink
 * supplies the link, and while the link is empty a tap does nothing.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import lt.cyvania.sportoapps.R;

public class BannerView extends ImageView {
	protected final static String TAG = BannerView.class.getSimpleName();

	protected String mLink = "";

	protected View mView;

	public BannerView(Context context) {
		super(context);
		this.mView = View.inflate(getContext(), R.layout.item_banner, null);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link starts as an empty string, so taps before setLink are ignored. A null
				// passed to setLink makes this check throw on tap.
				if (mLink.length() > 0) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(mLink);
					viewIntent.setData(uri);
					getContext().startActivity(viewIntent);
				}
			}
		});
	}

	public void setLink(String link) {
		this.mLink = link;
	}


}
