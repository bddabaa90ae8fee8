/*
 * Stores downloaded images as private files in internal storage, naming each file by a hex MD5 of
 * its URL behind a fixed prefix. getFile and putFile build the name the same way, so a file
 * written for a URL is found again from that URL. clear deletes only files that carry the prefix,
 * and leaves other app files alone.
 */
package lt.cyvania.sportoapps.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppFileCache {
    protected final static String FILE_PREFIX = "img_cache_";
    protected final static String TAG = AppFileCache.class.getSimpleName();
    protected Context context;

    public AppFileCache(Context context) {
        this.context = context;
    }

    /**
     * The File comes back whether or not it exists; AppImageLoader.decodeFile treats a missing
     * file as a cache miss and returns null.
     */
    public File getFile(String url) {
        return context.getFileStreamPath(getFilename(url));
    }

    /**
     * Each digest byte is appended without zero padding, so byte 0x0a becomes "a" rather than
     * "0a". Names stay stable for a URL but vary in length. If MD5 is unavailable, the URL's
     * hashCode is used in decimal and may carry a minus sign.
     */
    protected String getFilename(String url) {
        String filename;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            filename = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            AppLog.e(TAG, e);
            filename = String.valueOf(url.hashCode());
        }
        return FILE_PREFIX + filename;
    }

    /**
     * Any I/O failure is only logged; a copy that fails midway is closed and its partial file
     * deleted, so no truncated image is read from the cache later.
     */
    public void putFile(String url, InputStream input) {
        FileOutputStream output = null;
        String filename = getFilename(url);
        try {
            // MODE_PRIVATE replaces any earlier file for the same URL.
            output = context.openFileOutput(filename, Context.MODE_PRIVATE);
            AppStream.copy(input, output);
            output.close();
        } catch (FileNotFoundException e) {
            AppLog.e(TAG, e);
        } catch (IOException e) {
            AppLog.e(TAG, e);
            try {
                output.close();
            } catch (IOException e2) {
                AppLog.e(TAG, e2);
            }
            context.deleteFile(filename);
        }
    }

    public void clear() {
        String[] files = context.fileList();
        if (files != null) {
            for(String filename : files) {
                // The prefix check ignores case. Names shorter than the prefix are skipped, so
                // substring cannot throw.
                if (!(filename.length() < FILE_PREFIX.length()) && filename.substring(0, FILE_PREFIX.length()).equalsIgnoreCase(FILE_PREFIX)) {
                    context.deleteFile(filename);
                }
            }
        }
    }
}
