/*
 * Checks that ImageLoader answers from three sources in order: the server, then the memory cache,
 * then the file cache. load waits on the callback for each request and returns the bitmap it was
 * given, or null.
 */
package com.pelranor.woshoubank.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.pelranor.woshoubank.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImageLoaderTest extends AppTestBase {

	private final ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());

	@Test
	public void imageComesFromServerThenMemoryThenFile() {
		// A name from the clock keeps caches from earlier runs from answering the first load.
		String name = "loader" + System.nanoTime() + ".png";
		Bitmap fetched = load(server.url() + "/img/" + name);
		assertNotNull(fetched);
		assertEquals("a colour image keeps its colours", Bitmap.Config.ARGB_8888, fetched.getConfig());
		// the same name on a host where nothing answers: no fetch can succeed, only the caches
		String unreachable = "http://127.0.0.1:1/img/" + name;
		// The same instance from an unreachable host shows the memory cache matches on the image
		// name, not the whole URL.
		assertSame(fetched, load(unreachable));
		ImageKvCache.getInstance(RuntimeEnvironment.getApplication()).clearRamCache();
		// With memory cleared, the file cache gives a new bitmap instance.
		Bitmap fromFile = load(unreachable);
		assertNotNull(fromFile);
		assertNotSame(fetched, fromFile);
		ImageKvCache.getInstance(RuntimeEnvironment.getApplication()).clearRamCache();
		ImageKvCache.getInstance(RuntimeEnvironment.getApplication()).clearFileCache();
		// With both caches cleared and no server, the callback gets null.
		assertNull(load(unreachable));
	}

	private Bitmap load(String url) {
		final Bitmap[] result = new Bitmap[1];
		final boolean[] done = new boolean[1];
		loader.loadImage(new BannerData(url), new ImageLoader.ImageLoadCallback() {
			@Override
			public void imageLoaded(BannerData pic, Bitmap bitmap) {
				result[0] = bitmap;
				done[0] = true;
			}
		});
		await("image " + url, () -> done[0]);
		return result[0];
	}
}
