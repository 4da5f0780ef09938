/*
 * Owns one inflated banner page whose image is filled in asynchronously through ImageLoader.
 */
package com.pelranor.woshoubank.imageloader;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelranor.woshoubank.R;

public class BannerItemViewHolder {

	private View mView = null;
	private ImageView mImageView = null;

	public BannerItemViewHolder(View.OnClickListener onClickListener,
			LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.view_banner_page, null);
		mImageView = (ImageView) mView.findViewById(R.id.banner_page_image);
		mImageView.setOnClickListener(onClickListener);
		// Stored as the view's tag so that code holding only the view can get this holder back.
		mView.setTag(this);
	}

	public void setImage(final BannerData picObj, ImageLoader imageLoader) {
		if (picObj != null) {
			mImageView.setImageBitmap(null);
			// The image view is tagged with the requested picture, and the callback below draws
			// only if that tag still equals the loaded picture, so a late result for an earlier
			// request is dropped.
			mImageView.setTag(picObj);
			imageLoader.loadImage(picObj,
					new ImageLoader.ImageLoadCallback() {

						@Override
						public void imageLoaded(BannerData pic, Bitmap bm) {
							if (bm != null
									&& pic.equals(mImageView.getTag())) {
								mImageView.setImageBitmap(bm);
							}
						}
					});
		}
	}

	public View getView() {
		return mView;
	}
}
