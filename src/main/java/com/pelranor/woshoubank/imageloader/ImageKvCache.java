/*
 * A singleton bitmap cache keyed by a BannerData's cache key, with memory first, then image files
 * in a private app directory, then download. getBitmap tries each level in that order and copies a
 * hit back into the faster levels. Memory is a size-bounded LruCache whose dropped entries move
 * into a small soft-reference map, and a later hit there promotes them back. The two memory maps
 * are static, so every instance shares them.
 */
package com.pelranor.woshoubank.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageKvCache {

	private static ImageKvCache instance = null;

	private Context mContext = null;
	private static LruCache<String, Bitmap> memoryLruCache;
	private static LinkedHashMap<String, SoftReference<Bitmap>> memorySoftCache;
	private final String TAG = "ImageKvCache";

	private final int MEMORY_SOFT_CACHE_SIZE = 15;
	private final String IMAGE_FILE_CACHE_DIR = "msydimages";
	private File imagesDir = null;

	private ImageKvCache(Context context) {
		super();
		this.mContext = context;
		initMemoryCache();
		initFileCache();
	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static synchronized ImageKvCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageKvCache(context);
		}
		return instance;
	}

	public synchronized void clearRamCache() {
		if (memoryLruCache != null) {
			memoryLruCache.evictAll();
		}
		if (memorySoftCache != null) {
			memorySoftCache.clear();
		}
	}

	public synchronized void clearFileCache() {
		deleteFile(imagesDir);
	}

	/**
	 * A key found only on disk is decoded and added to memory, and a key found nowhere is
	 * downloaded, then written to disk and memory. When the picture has no full URL, the result is
	 * null even if a cached copy was found.
	 */
	public Bitmap getBitmap(BannerData pic) {
		Bitmap bitmap = null;
		if (pic == null || CommonUtils.isNull(pic.getCacheKeyOfPic())) {
			return null;
		}
		bitmap = getBitmapFromMemoryCache(pic.getCacheKeyOfPic());
		if (bitmap == null) {
			bitmap = getBitmapFromFileCache(pic.getCacheKeyOfPic());
			if (bitmap != null) {
				addBitmapToMemoryCache(pic.getCacheKeyOfPic(), bitmap);
			}
		}
		if (!CommonUtils.isNull(pic.getFullUrlOfPic())) {
			if (bitmap == null) {
				bitmap = loadImageFromNet(pic);
				if (bitmap != null) {
					addBitmapToFileCache(pic.getCacheKeyOfPic(), bitmap);
					addBitmapToMemoryCache(pic.getCacheKeyOfPic(), bitmap);
				}
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	public Bitmap getBitmapFromLocalFile(String sKey) {
		if (CommonUtils.isNull(sKey)) {
			return null;
		}
		Bitmap bitmap = getBitmapFromFileCache(sKey);
		return bitmap;
	}

	/**
	 * The LRU limit is one eighth of the app's memory class in bytes, as counted by sizeOf. For
	 * example, a 64 MB class gives 8,388,608 bytes, and a 1000 x 500 ARGB_8888 bitmap (4000 row
	 * bytes) costs 2,000,000 of them.
	 */
	private void initMemoryCache() {
		int memClass = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		final int maxMemory = 1024 * 1024 * memClass;

		final int cacheSize = maxMemory / 8;
		memoryLruCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return (bitmap != null) ? bitmap.getRowBytes() * bitmap.getHeight() : 0;
			}

			// Runs on eviction and also on explicit remove or replacement, so any bitmap leaving
			// the LRU map is kept as a soft reference that the garbage collector may clear.
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				if (oldValue != null) {
					memorySoftCache.put(key,
							new SoftReference<Bitmap>(oldValue));
				}
			}
		};

		// An access-ordered map (third argument true); removeEldestEntry drops the least recently
		// used entry once a put makes the map hold more than 15 entries.
		memorySoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
				MEMORY_SOFT_CACHE_SIZE, 0.75f, true) {
			private static final long serialVersionUID = 201306201006000L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {
				if (size() > MEMORY_SOFT_CACHE_SIZE) {
					return true;
				}
				return false;
			}
		};
	}

	private Bitmap getBitmapFromMemoryCache(String key) {
		Bitmap bitmap = null;
		Log.d(TAG, "get image: ram : " + key);
		synchronized (memoryLruCache) {
			bitmap = memoryLruCache.get(key);
			if (bitmap != null) {
				// Removing the key and putting it back re-inserts it in the LRU map; the remove
				// also fires entryRemoved, which copies the bitmap into the soft map.
				memoryLruCache.remove(key);
				memoryLruCache.put(key, bitmap);
				return bitmap;
			}
		}

		if (memorySoftCache == null) {
			return null;
		}
		synchronized (memorySoftCache) {
			SoftReference<Bitmap> bitmapSr = memorySoftCache
					.get(key);
			if (bitmapSr != null) {
				bitmap = bitmapSr.get();
				// A live soft reference is promoted back into the LRU map and a cleared one is
				// simply discarded; both paths remove the key from the soft map.
				if (bitmap != null) {
					memoryLruCache.put(key, bitmap);
					memorySoftCache.remove(key);
					return bitmap;
				} else {
					memorySoftCache.remove(key);
				}
			}
			return null;
		}
	}

	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (memoryLruCache) {
				Log.d(TAG, "add image: ram : " + key);
				memoryLruCache.put(key, bitmap);
			}
		}
	}

	private void initFileCache() {
		imagesDir = mContext.getDir(IMAGE_FILE_CACHE_DIR, Context.MODE_PRIVATE);
	}

	private void addBitmapToFileCache(String key, Bitmap bitmap) {
		// clearFileCache deletes the directory itself, so getDir re-creates it before writing.
		if (imagesDir == null || !imagesDir.exists()) {
			initFileCache();
		}
		Log.d(TAG, "add image: disk : " + key);
		File noteFile = getCacheFile(key);
		if (noteFile == null) {
			return;
		}
		// Any old file is deleted first, and if that fails the new bitmap is not written.
		if (noteFile.exists()) {
			if (!noteFile.delete()) {
				return;
			}
		}
		FileOutputStream outputStream = null;
		try {
			noteFile.createNewFile();
			outputStream = new FileOutputStream(noteFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "ImageKvCache save bitmap to file failed!");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Bitmap getBitmapFromFileCache(String key) {
		Log.d(TAG, "get image: disk : " + key);
		Bitmap bitmap = null;
		FileInputStream stream = null;
		File file = getCacheFile(key);
		if (file == null) {
			return null;
		}
		try {
			stream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(stream);
		} catch (FileNotFoundException e) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	private File getCacheFile(String key) {
		if (imagesDir == null) {
			return null;
		}
		try {
			// Resolves the key under imagesDir and accepts it only if its canonical path stays
			// inside that directory; a key such as "../x" resolves outside and gives null.
			File file = new File(imagesDir, key);
			String basePath = imagesDir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Works depth-first: files are deleted, then each directory after its children, including the
	 * directory passed in.
	 */
	public static void deleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				deleteFile(childFiles[i]);
			}
			file.delete();
		}
	}

	private Bitmap loadImageFromNet(BannerData pic) {
		Log.d(TAG, "get image: net : " + pic.getCacheKeyOfPic());
		Bitmap bitmapFinal = null;
		InputStream inputStream = null;
		try {
			final URL url = new URL(pic.getFullUrlOfPic());
			inputStream = url.openStream();
			// The first pass reads only the image bounds; the stream is then closed and reopened
			// because that pass has consumed it.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			inputStream = null;
			// Non-icons are subsampled by their longer side against the screen width. On a 720 px
			// screen, a 1440 x 900 image gives floor(1440/720) = 2, halving each side, while a
			// 1000 x 600 image gives floor(1.39) = 1, so it is not reduced.
			if (!pic.isIcon()) {
				int nDeviceWidth = DeviceInfoUtils
						.getDeviceWidthAndHeightWithPixel()[0];
				float nLongSize = nDeviceWidth;
				if (options.outWidth > nLongSize) {
					nLongSize = options.outWidth;
				}
				if (options.outHeight > nLongSize) {
					nLongSize = options.outHeight;
				}
				if (nLongSize != nDeviceWidth) {
					options.inSampleSize = (int) Math
							.floor(nLongSize / nDeviceWidth);
				}
			}
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			inputStream = url.openStream();
			Bitmap srcBitmap = BitmapFactory.decodeStream(inputStream, null,
					options);
			bitmapFinal = srcBitmap;
			// Icons are decoded at full size and then scaled by getIconScale; for example, a 200 x
			// 200 icon on a 720 px screen becomes 150 x 150.
			if (srcBitmap != null && pic.isIcon()) {
				float nScale = DeviceInfoUtils.getIconScale();
				if (nScale < 1.0f) {
					int nWidth = (int) (srcBitmap.getWidth() * nScale);
					int nHeight = (int) (srcBitmap.getHeight() * nScale);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(
							srcBitmap, nWidth, nHeight, true);
					// createScaledBitmap can return the source itself when the size is unchanged,
					// so the source is recycled only when a distinct bitmap was made.
					if (scaledBitmap != srcBitmap) {
						srcBitmap.recycle();
						bitmapFinal = scaledBitmap;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmapFinal;
	}
}
