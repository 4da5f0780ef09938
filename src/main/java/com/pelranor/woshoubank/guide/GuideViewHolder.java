/*
 * Builds the guide screen for a GuideActivity. It inflates the layout into the activity, lets
 * xUtils fill the annotated ViewPager, then wraps one ImageView per drawable in a GuideAdapter. A
 * page-change listener watches scrolling; once the last image is reached, it stores "isFirst" as
 * false in SystemCache, starts MainActivity and finishes the guide activity.
 */
package com.pelranor.woshoubank.guide;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.ArrayList;
import java.util.List;

/**
 *@ClassName GuideViewHolder
 *@Description 引导页adapter-viewHolder
 */
public class GuideViewHolder {

	private GuideActivity mActivity = null;
	/**
	 * Array order is page order, and the last entry is the page that ends the guide.
	 */
	private int[] imagesId = {R.drawable.guide1,R.drawable.guide2,R.drawable.guide3};
	private List<ImageView> imageList;
	private GuideAdapter guideAdapter;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	/**
	 * initUI must run first, because ViewUtils.inject assigns viewPager, which initData then uses
	 * for setAdapter; in the reverse order viewPager would still be null.
	 */
	public GuideViewHolder(GuideActivity activity) {
		mActivity = activity;
		initUI();
		initData();
	}
	private void initData() {
		imageList = new ArrayList<ImageView>();
		for (int i = 0; i < imagesId.length; i++) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setBackgroundResource(imagesId[i]);
			imageList.add(imageView);
		}
		guideAdapter = new GuideAdapter(imageList);
		viewPager.setAdapter(guideAdapter);
		viewPager.setOnPageChangeListener(listener);
	}
	private void initUI() {
		
		View view = View.inflate(mActivity, R.layout.activity_guide, null);	
		mActivity.setContentView(view);
		ViewUtils.inject(this, view);
		
	}
	 private ViewPager.OnPageChangeListener listener =new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageSelected(int index) {

         }

         @Override
         public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

             // Compared with the last index, so with three images this triggers while scrolling at
             // page 2, and scrolling on earlier pages does nothing.
             if(index==imageList.size()-1){

                 SystemCache.getInstance().putBoolean("isFirst",false);
                 //进入主页面
                 Intent intent =new Intent(mActivity,MainActivity.class);
                 mActivity.startActivity(intent);
                 //关闭欢迎页面
                 mActivity.finish();
             }
         }

         @Override
         public void onPageScrollStateChanged(int state) {


         }
     };

	
}
