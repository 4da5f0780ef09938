/*
 * Loads BannerData images off the main thread, with one AsyncTask per request. Each task's
 * doInBackground asks the ImageKvCache singleton: the full lookup (memory, file, network), or only
 * the file cache for the local variant. Its onPostExecute then hands the bitmap, possibly null, to
 * the caller's callback on the main thread.
 */
package com.pelranor.woshoubank.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ImageLoader {

	private Context mContext = null;

	public ImageLoader(Context c) {
		super();
		this.mContext = c;
	}

	public void loadImage(BannerData pic, ImageLoadCallback callback) {
		// A request with no picture or no full URL skips the task and calls back at once, with a
		// null bitmap, on the calling thread.
		if (pic == null || CommonUtils.isNull(pic.getFullUrlOfPic())) {
			callback.imageLoaded(pic, null);
			return;
		}
		ImageAsyncTask asyncTask = new ImageAsyncTask(pic, callback);
		asyncTask.execute();
	}

	/**
	 * Follows the same pattern, keyed by a cache key string; nothing is downloaded, so a key not
	 * found on disk yields null.
	 */
	public void loadImageFromLocal(String sKey, ImageLoadCallbackLocal callback) {
		if (CommonUtils.isNull(sKey)) {
			callback.imageLoaded(sKey, null);
			return;
		}
		ImageAsyncLocalTask asyncTask = new ImageAsyncLocalTask(sKey, callback);
		asyncTask.execute();
	}

	//本地和网络监听
	public interface ImageLoadCallback {
		void imageLoaded(BannerData pic, Bitmap bitmap);
	}

	public interface ImageLoadCallbackLocal {
		void imageLoaded(String sKey, Bitmap bitmap);
	}

	//本地异步任务
	private class ImageAsyncLocalTask extends AsyncTask<String, Integer, Bitmap> {

		private ImageLoadCallbackLocal mCallback = null;
		private String mKey = null;

		private ImageAsyncLocalTask(String sKey, ImageLoadCallbackLocal callback) {
			mKey = sKey;
			mCallback = callback;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mCallback.imageLoaded(mKey, result);
			return;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return ImageKvCache.getInstance(mContext).getBitmapFromLocalFile(mKey);
		}

		/**
		 * After cancellation, AsyncTask calls this instead of onPostExecute, so the callback does
		 * not run.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	//网络异步任务
	private class ImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {

		private ImageLoadCallback mCallback = null;
		private BannerData mPic = null;

		private ImageAsyncTask(BannerData pic, ImageLoadCallback callback) {
			mPic = pic;
			mCallback = callback;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mCallback.imageLoaded(mPic, result);
			return;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return ImageKvCache.getInstance(mContext).getBitmap(mPic);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
