/*
 * Shows a banner carousel that pages itself. The XML constructor puts one placeholder entry in
 * bannerList and requests banner data, and onResponse swaps in the real list. startRoll attaches
 * an adapter that reports a thousand pages per banner and maps each page back to a banner by
 * modulo. It also posts a message that advances the page every 5000 ms and re-posts itself. A
 * touch-down stops this loop, and an up or cancel restarts it. A short tap with little movement
 * opens the current banner's URL through the listener.
 */
package com.pelranor.woshoubank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.imageloader.BannerData;
import com.pelranor.woshoubank.imageloader.ImageLoader;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.ImageRequestHandler;
import com.pelranor.woshoubank.response.data.BannerImage;
import com.pelranor.woshoubank.response.data.ImageResponse;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.util.ArrayList;
import java.util.List;

public class RollViewPager extends ViewPager implements
		ResponseHandler<ImageResponse>{

	private boolean isRoll;
	/**
	 * Read by the adapter, the auto-roll handler and the click detection, so replacing it changes
	 * all three.
	 */
	private List<BannerImage> bannerList;

	private ImageLoader mImageLoader = null;

	// 开始滚动
	private final int START_ROLL = 0;
	// 用于Down事件
	private int downX;
	private int downY;
	/**
	 * Set on touch-down in onTouchEvent and compared with the up time to tell a tap from a swipe.
	 */
	private long downTime;
	/**
	 * Created with this view as its handler, so the banner result comes back through onResponse.
	 */
	private ImageRequestHandler imageRequestHandler;

	private IOnItemClickListener onItemClickListener;

	private MyAdapter adapter;
	/**
	 * The placeholder gives the adapter one page to show before the network response arrives.
	 */
	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		mImageLoader = new ImageLoader(context);
		//获取Banner内容
		imageRequestHandler = new ImageRequestHandler(context,this);

		bannerList =new ArrayList<BannerImage>();
		BannerImage defaultImage =new BannerImage();
		defaultImage.setIsDefault(true);
		bannerList.add(defaultImage);
		// The request can finish before or after startRoll, which is why onResponse checks whether
		// the adapter exists yet.
		getBanner();
	}

	/**
	 * No request is sent here and bannerList stays null, so getCount returns 0 and the null checks
	 * elsewhere apply.
	 */
	public RollViewPager(Context context) {
		super(context);

		mImageLoader = new ImageLoader(context);
		imageRequestHandler = new ImageRequestHandler(context,this);
	}

	private void getBanner(){
		imageRequestHandler.getImageUrl("1");
	}
	@Override
	public void onResponse(int taskID,
						   ResponseData<ImageResponse> responseData) {
		ImageResponse imageResponse = responseData.getData();
		if (imageResponse != null){
			// Replaces the list and tells the adapter, whose page count follows it. A null response
			// keeps the old list.
			bannerList = imageResponse.getBannerList();
			// The adapter is null until startRoll runs; startRoll will then build it from the new
			// list.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 启动滚动
	 */
	public void startRoll() {
		// 设置Adapter
		if (adapter == null) {
			// Built only on the first call; later calls just refresh the page count.
			adapter = new MyAdapter();
			setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		isRoll = true;
		// The first advance comes 5000 ms later, and the handler re-posts itself with the same
		// delay.
		handler.sendEmptyMessageDelayed(START_ROLL, 5000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// On touch-down the parent may not intercept, so a horizontal swipe stays with the
				// pager unless the checks below release it.
				requestDisallowInterceptTouchEvent(true);
				downX = (int) ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) ev.getX();
				// 第一页往右滑动，允许父控件拦截事件
				if (getCurrentItem() == 0 && moveX > downX) {
					requestDisallowInterceptTouchEvent(false);
				} else
					// 最后一页往左滑动，允许父控件拦截事件
					if (bannerList != null && getCurrentItem() == bannerList.size() - 1
							&& moveX < downX) {
					requestDisallowInterceptTouchEvent(false);
				} else {
					requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
		// The event is always passed on, so normal paging and onTouchEvent still run.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				// 开始滚动
				startRoll();
				break;
			case MotionEvent.ACTION_DOWN:
				// 停止滚动
				isRoll = false;
				// Removing the pending message stops auto-advance while a finger is down.
				handler.removeMessages(START_ROLL);
				downTime = SystemClock.uptimeMillis();
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// 开始滚动
				int upX = (int) ev.getX();
				int upY = (int) ev.getY();
				long upTime = SystemClock.uptimeMillis();

				// 位移小且按下时间短时视为点击
				if (bannerList != null && bannerList.size() > 0
						&& Math.abs(downX - upX) < 15 && Math.abs(upY - downY) < 15
						&& (upTime - downTime) < 500) {
					// 点击事件
					BannerImage bannerImage = bannerList.get(getCurrentItem()
							% bannerList.size());
					String triggerContent = bannerImage.getTriggerContent();
					if (triggerContent == null || triggerContent.equals("")) {// 没有转向目标，不进行任何事件
					} else {
						// Only URL targets are acted on. The URL is stored in SystemCache before
						// the listener gets the raw page index.
						if (PelraNorUtils.isURL(triggerContent)) {
							SystemCache.getInstance().put(Contant.DOWNLOADURL, triggerContent);
							if (onItemClickListener != null)
								onItemClickListener.OnItemClickListener(getCurrentItem());
						}
					}
				}
				// Rolling resumes after every touch-up, whether or not it was a tap.
				startRoll();
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isRoll = false;
		// Stops the loop when the view leaves the window, so no further messages are handled for
		// it.
		handler.removeMessages(START_ROLL);
	}

	public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the view.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case START_ROLL:
					if (bannerList == null || bannerList.size()<=0){
						return;
					}
					// Wraps back to the first entry, for example with 3 banners the pages go 0, 1,
					// 2, 0.
					setCurrentItem((getCurrentItem() + 1) % bannerList.size());
					handler.sendEmptyMessageDelayed(START_ROLL, 5000);
					break;
			}
		}

		;
	};

	// Pager适配器
	private class MyAdapter extends PagerAdapter {

		public MyAdapter() {

		}

		@Override
		public int getCount() {
			// Returning 0 for a null or empty list means instantiateItem is never called without
			// banners.
			if (bannerList == null || bannerList.size() == 0){
				return 0;
			}
			// Shows 1000 pages per banner, so 3 banners give 3000 pages, and each page maps back
			// to a banner by modulo.
			return bannerList.size() * 1000;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the view itself, so identity is enough here.
			return view == object;
		}

		;

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// The root of viewpager_item must be an ImageView, or this cast fails.
			final ImageView view = (ImageView) View.inflate(getContext(),
					R.layout.viewpager_item, null);

			container.addView(view);
			if (bannerList.size()>0){
				BannerImage bannerImage =bannerList.get(position % bannerList.size());
				if (bannerImage.getIsDefault()){
					// The bundled placeholder is decoded each time a default page is created.
					Bitmap defaultBtmap  = BitmapFactory.decodeResource(getResources(),R.drawable.dedault_banner);
					view.setImageBitmap(defaultBtmap);
				}else{
					String url =bannerImage.bannerPic;
					BannerData data = new BannerData(url);
					// The tag ties the view to this request, and the callback draws the bitmap
					// only if it is non-null and the tag still matches.
					view.setTag(data);
					mImageLoader.loadImage(data, new ImageLoader.ImageLoadCallback() {

						@Override
						public void imageLoaded(BannerData pic, Bitmap bitmap) {
							if (bitmap != null && pic.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
			}


			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned.
			container.removeView((View) object);
		}

	}

	/**
	 * Receives the raw page index, not the index into the banner list.
	 */
	public interface IOnItemClickListener {
		void OnItemClickListener(int index);
	}

}
