/*
 * Loads images from URLs into ImageViews in the background, checking an in-memory cache first,
 * then the file cache, then the network. displayImage records which URL each view should show. It
 * then either paints a cached bitmap at once, or queues a PhotosLoader on a five-thread pool while
 * showing a loader animation or a stub. The worker fetches and decodes the bitmap, stores it in
 * the memory cache, and posts a BitmapDisplayer to the UI thread of the first view's Activity.
 * Both steps check mImageViews, so a view that has since been bound to another URL is not
 * overwritten.
 */
package lt.cyvania.sportoapps.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppImageLoader {

    protected static final int CONNECTION_WAIT_TIMEOUT = 30000;
    protected static final int CONNECTION_READ_TIMEOUT = 30000;
    /**
     * decodeFile keeps halving the image while both halves stay at least this many pixels.
     */
    protected static final int REQUIRED_SCALE_SIZE = 256;
    protected static final int THREAD_POOL_SIZE = 5;
    public static final String TAG = AppImageLoader.class.getSimpleName();

    protected AppMemoryCache mMemoryCache = new AppMemoryCache();
    protected AppFileCache mFileCache;
    /**
     * Latest URL requested for each view. Weak keys let discarded views drop out, and the
     * synchronized wrapper lets pool threads read it while the UI thread writes to it.
     */
    private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    protected ExecutorService mExecutorService;

    /**
     * mLoader and mStub are used only when greater than zero. When mLoader is set, mLoaderAnim
     * must be a valid animation resource, because it is loaded without a check.
     */
    public int mLoader = -1;
    public int mLoaderAnim = -1;
    public int mStub = -1;
    protected Context context;

    public AppImageLoader(Context context, int loader, int anim, int stub) {
        this.context = context;
        mLoader = loader;
        mLoaderAnim = anim;
        mStub = stub;
        mFileCache = new AppFileCache(context);
        mExecutorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    }

    public AppImageLoader(Context context) {
        this(context, -1, -1, -1);
    }

    public AppImageLoader(Context context, int stub) {
        this(context, -1, -1, stub);
    }

    /**
     * The stub stays set on this loader for all later calls, not only this one.
     */
    public void displayImage(String url, ImageView imageView, int stub) {
        mStub = stub;
        displayImage(url,imageView);
    }

    public void displayImage(String url, ImageView... imageViews) {
        if (imageViews == null || imageViews.length == 0) {
            return;
        }

        // The literal string "null", in any case, counts as no URL.
        if (url == null || url.equalsIgnoreCase("null")) {
            if (mStub > 0) {
                for (ImageView iv : imageViews) {
                    iv.setImageResource(mStub);
                }
            }
            return;
        }

        // Registered before the cache lookup, so a load already queued for these views with
        // another URL will see them as reused and skip them.
        for (ImageView iv : imageViews) {
            mImageViews.put(iv, url);
        }

        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null) {
            for (ImageView iv : imageViews) {
                iv.setImageBitmap(bitmap);
            }
        } else {
            queuePhoto(url, imageViews);
            if (mLoader > 0) {
                for (ImageView iv : imageViews) {
                    iv.setImageResource(mLoader);
                    Animation animation = AnimationUtils.loadAnimation(context, mLoaderAnim);
                    animation.setRepeatCount(Animation.INFINITE);
                    iv.startAnimation(animation);
                }
            } else if (mStub > 0) {
                for (ImageView iv : imageViews) {
                    iv.setImageResource(mStub);
                }
            }
        }
    }

    /**
     * Stretches the input into a fixed 50×50 bitmap clipped to a circle. The centre is (50 - 1) /
     * 2 = 24.5 on each axis and the radius is 50 / 2 = 25. The aspect ratio is lost, not cropped.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 50;
        int targetHeight = 50;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight,Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), null);
        return targetBitmap;
    }

    protected void queuePhoto(String url, ImageView... imageViews) {
        Photo p = new Photo(url, imageViews);
        mExecutorService.submit(new PhotosLoader(p));
    }

    public void clearCache() {
        AppLog.d(TAG, "ClearCache");
        mMemoryCache.clear();
        mFileCache.clear();
    }

    /**
     * A missing or undecodable cached file gives null and falls through to the network. The
     * response is copied into the file cache and then decoded from disk, so downloaded images are
     * sampled the same way as cached ones. Any failure returns null.
     */
    protected Bitmap getBitmap(String url) {
        File f = mFileCache.getFile(url);

        // from device cache
        Bitmap b = decodeFile(f);
        if (b != null) return b;

        // from network
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.setConnectTimeout(CONNECTION_WAIT_TIMEOUT);
            conn.setReadTimeout(CONNECTION_READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            mFileCache.putFile(url, is);
            is.close();
            f = mFileCache.getFile(url);
            b = decodeFile(f);
        } catch (Exception ex) {
            AppLog.e(TAG, ex);
            b = null;
        }

        return b;
    }

    /**
     * The first pass reads only the bounds. Example: for 1200×800 the halves 600×400 are both at
     * least 256, so scale becomes 2; the next halves, 300×200, stop the loop, so the image decodes
     * at about 600×400. A missing file throws FileNotFoundException, which is caught, so the
     * method returns null.
     */
    protected Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            int scale = 1;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inSampleSize = 8;

            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            int width = o.outWidth;
            int height = o.outHeight;
            while (true) {
                if (width / 2 < REQUIRED_SCALE_SIZE || height / 2 < REQUIRED_SCALE_SIZE) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        } catch (IOException e) {

        }

        return b;
    }

    /**
     * Returns true, meaning skip, only when none of the photo's views still maps to its URL. If
     * even one still does, all of its views are painted.
     */
    protected boolean isViewReused(Photo photo) {
        boolean found = false;
        for(ImageView iv : photo.views) {
            String tag = mImageViews.get(iv);
            if (tag != null && tag.equals(photo.url)) {
                found = true;
            }
        }
        return !found;
    }

    /**
     * Keeps the URL together with every view that asked for it, so one download serves all of
     * them.
     */
    protected class Photo {

        public ArrayList<ImageView> views = new ArrayList<ImageView>();

        public String url;

        public Photo(String u, ImageView... imageViews) {
            url = u;
            for(ImageView iv : imageViews) {
                views.add(iv);
            }
        }
    }

    protected class PhotosLoader implements Runnable {
        Photo photo;

        PhotosLoader(Photo photo) {
            this.photo = photo;
        }

        @Override
        public void run() {
            // Runs on a pool thread. The result is cached before the reuse check, so later
            // requests can use it even if no view shows it now. The first view's context must be
            // an Activity for the cast.
            Bitmap bmp = getBitmap(photo.url);
            mMemoryCache.put(photo.url, bmp);

            if (isViewReused(photo)) return;

            BitmapDisplayer bd = new BitmapDisplayer(bmp, photo);
            Activity a = (Activity) photo.views.get(0).getContext();
            a.runOnUiThread(bd);
        }
    }

    protected class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        Photo photo;

        public BitmapDisplayer(Bitmap b, Photo p) {
            bitmap = b;
            photo = p;
        }

        public void run() {
            // Checked again on the UI thread, because a view may be rebound between posting this
            // task and running it.
            if (isViewReused(photo)) return;

            if (bitmap != null) {
                for(ImageView iv : photo.views) {
                    iv.setImageBitmap(bitmap);
                }
            }
            else if (mStub > 0) {
                for(ImageView iv : photo.views) {
                    iv.setImageResource(mStub);
                }
            }

            // Clears the loader animation that displayImage started, whether the bitmap or the
            // stub was shown.
            for(ImageView iv : photo.views) {
                iv.setAnimation(null);
            }
        }
    }
}
