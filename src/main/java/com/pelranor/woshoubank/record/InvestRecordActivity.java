/*
 * Shows four record tabs in a ViewPager with a TabPageIndicator. onCreate sets the layout, injects
 * the annotated views, and then initData builds one BasePager per tab and attaches the adapter and
 * the indicator. The adapter takes titles from names and views from pagerList by the same
 * position, so the two must keep the same length and order.
 */
package com.pelranor.woshoubank.record;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录
 */
public class InvestRecordActivity extends Activity {

	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;

	/**
	 * Title order must match the pager order in initData: AllPager, TouBiaoPager, ChiYouPager,
	 * EndPager.
	 */
	private String[] names = {"全部","投标中","持有中","已结束"};
	private MyAdapter adapter;

	private List<BasePager> pagerList;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_record);
		activity=this;
		// Injection needs the layout already set and must finish before initData, which uses pager
		// and indicator.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		pagerList = new ArrayList<>();
		pagerList.add(new AllPager(activity));
		pagerList.add(new TouBiaoPager(activity));
		pagerList.add(new ChiYouPager(activity));
		pagerList.add(new EndPager(activity));
		adapter = new MyAdapter();
		//给ViewPager设置适配器
		pager.setAdapter(adapter);
		//给指示器设置viewpager，必须在viewpager设置完适配器后才能添加
		indicator.setViewPager(pager);
	}

	private class MyAdapter extends PagerAdapter{

		@Override
		public CharSequence getPageTitle(int position) {
			return names[position];
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself serves as the key object that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePager basePager = pagerList.get(position);
			// initView runs every time a page is instantiated, so a page that destroyItem removed
			// gets a new view when it is shown again.
			View view = basePager.initView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}
}
