/*
 * Feeds AppFileCache.putFile a stream that yields 2048 zero bytes and then throws IOException, and
 * expects no file to exist for that URL afterwards.
 */
package lt.cyvania.sportoapps.utils;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image loader's disk cache, which a download is copied into before the image is decoded from it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFileCacheTest {

	@Test
	public void aDownloadThatBreaksOffLeavesNoPartialImageInTheCache() {
		AppFileCache cache = new AppFileCache(RuntimeEnvironment.getApplication());
		// SequenceInputStream reads the 2048 bytes first, then calls the second stream, which
		// fails at once.
		InputStream broken = new SequenceInputStream(new ByteArrayInputStream(new byte[2048]), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});

		cache.putFile("http://localhost/broken.png", broken);
		assertFalse(cache.getFile("http://localhost/broken.png").exists());
	}
}
