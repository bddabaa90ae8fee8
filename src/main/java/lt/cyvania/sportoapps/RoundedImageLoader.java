/*
 * Extends the app's image loader so that each loaded bitmap gets rounded corners before it is
 * cached and shown. Construction renders a fixed-size rounded-rectangle mask once and prepares a
 * DST_IN paint. queuePhoto then submits a RoundedPhotosLoader to the inherited executor, which
 * masks the bitmap, caches it and posts it to the UI thread. The shorter constructors pass -1 for
 * any unspecified loader, anim or stub, and a radius of 13 on both axes.
 */
package lt.cyvania.sportoapps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

import lt.cyvania.sportoapps.utils.AppImageLoader;

public class RoundedImageLoader extends AppImageLoader {

	public static final String TAG = AppImageLoader.class.getSimpleName();

	protected static final float DEFAULT_RX = 13.0f;
	protected static final float DEFAULT_RY = 13.0f;
	
	protected int mWidth = 0;
	protected int mHeight = 0;
	
	protected float mRX = DEFAULT_RX;
	protected float mRY = DEFAULT_RY;
	
	protected Bitmap mRounder = null;
	protected Paint mXfer = null;
	
	public RoundedImageLoader(Context context, int width, int height) {
		this(context, width, height, -1, -1, -1);
	}

	public RoundedImageLoader(Context context, int width, int height, int stub) {
		this(context, width, height, -1, -1, stub);
	}

	public RoundedImageLoader(Context context, int width, int height,
			int loader, int anim, int stub) {
		this(context, width, height, loader, anim, stub, DEFAULT_RX, DEFAULT_RY);
		
	}

	public RoundedImageLoader(Context context, int width, int height,
			int loader, int anim, int stub, float rx, float ry) {
		super(context, loader, anim, stub);
	
		mWidth = width;
		mHeight = height;
	
		mRX = rx;
		mRY = ry;
	
		setupXfer();
	
	}

	protected void setupXfer() {

		// Only pixels inside the rounded rectangle get alpha, and DST_IN keeps destination pixels
		// only where the mask is opaque; the red color itself does not matter, only its alpha.
		mRounder = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(mRounder);

		mXfer = new Paint(Paint.ANTI_ALIAS_FLAG);

		mXfer.setColor(Color.RED);
		canvas.drawRoundRect (new RectF(0, 0, mWidth, mHeight), mRX, mRY, mXfer);

		mXfer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
	}
	
	
	@Override
	protected void queuePhoto(String url, ImageView ...views) {
		Photo p = new Photo(url, views);
		mExecutorService.submit(new RoundedPhotosLoader(p));
	}

	protected class RoundedPhotosLoader implements Runnable {

		Photo photo;
		
		RoundedPhotosLoader(Photo photo){
			this.photo=photo;
		}
		
		@Override
		public void run() {
			Bitmap bitmap = getBitmap(photo.url);
			
			// The output matches the source size, while the mask is drawn from the origin at
			// mWidth by mHeight and clips only the area it covers.
			Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas edges = new Canvas(bmOut);			
			edges.drawBitmap(bitmap, 0, 0, null);
			edges.drawBitmap(mRounder, 0, 0, mXfer);
			// The bitmap is cached before the reuse check, so a later request for the same URL
			// finds the rounded version even if this view has moved on.
			mMemoryCache.put(photo.url, bmOut);
			if(isViewReused(photo))
				return;
			BitmapDisplayer bd = new BitmapDisplayer(bmOut, photo);
			// Casts the first view's context to Activity to reach the UI thread, so the views must
			// be hosted in an Activity.
			Activity activity=(Activity)photo.views.get(0).getContext();
			activity.runOnUiThread(bd);
		}
		
	}
	
}
