package lt.cyvania.sportoapps.utils;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory half of the image cache: bitmaps by URL, least recently used dropped first once they
 * take more than an eighth of the heap. A null bitmap (a failed download) is accepted and reads back
 * as a miss. Synchronized, as the loader's worker threads share it.
 */
public class AppMemoryCache {

    /**
     * Access order: get moves an entry to the end, so iteration starts at the least recently used.
     */
    private final Map<String, Bitmap> mCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
    private final long mLimit = Runtime.getRuntime().maxMemory() / 8;
    private long mSize = 0;

    public synchronized Bitmap get(String url) {
        return mCache.get(url);
    }

    public synchronized void put(String url, Bitmap bitmap) {
        // put returns the replaced bitmap, whose size is taken off first; a new key returns null,
        // counted as 0.
        mSize -= sizeOf(mCache.put(url, bitmap));
        mSize += sizeOf(bitmap);

        Iterator<Map.Entry<String, Bitmap>> iterator = mCache.entrySet().iterator();
        // Evicts oldest first; a single bitmap larger than the limit ends up removed too.
        while (mSize > mLimit && iterator.hasNext()) {
            mSize -= sizeOf(iterator.next().getValue());
            iterator.remove();
        }
    }

    public synchronized void clear() {
        mCache.clear();
        mSize = 0;
    }

    private static long sizeOf(Bitmap bitmap) {
        // Example: 100 rows of 400 bytes count as 40000; long keeps large products from
        // overflowing.
        return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
    }
}
