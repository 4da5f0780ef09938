/*
 * Shows the user's investment records in one paged ListView. It fetches PAGE_SIZE records per page
 * through InvestLoanRequestHandler and appends the ones accept lets through. Reaching the last row
 * requests the next page unless the last request failed, and that row's text reports the load
 * state; after a failure, tapping the row retries. The scroll listener, click listener and
 * onResponse share currentPage, pageCount, loading and failed, and initData resets them all.
 */
package com.pelranor.woshoubank.record;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.fragment.RecordListViewAdapter;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.InvestLoanRequestHandler;
import com.pelranor.woshoubank.response.data.InvestLoanReponse;
import com.pelranor.woshoubank.response.data.Loan;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录：全部。
 * 投资记录按页请求（queryType "1"），滑到列表底部的“更多”行时自动加载下一页。
 * TouBiaoPager、ChiYouPager、EndPager 继承本类，只重写 accept() 按 loanStatus 筛选。
 */
public class AllPager extends BasePager implements ResponseHandler<InvestLoanReponse> {

	private static final int PAGE_SIZE = 10;

	private ListView listView;
	private RecordListViewAdapter adapter;
	private InvestLoanRequestHandler investLoanRequestHandler;
	private List<Loan> loanList = new ArrayList<Loan>();

	// 已加载的页数 / 总页数
	private int currentPage = 0;
	/**
	 * Starts at 1 so the first load runs before the server reports the real page count.
	 */
	private int pageCount = 1;
	private boolean loading = false;
	private boolean failed = false;

	public AllPager(Context context) {
		super(context);
	}

	/**
	 * 是否在本页签显示该记录
	 */
	protected boolean accept(Loan loan) {
		return true;
	}

	@Override
	public View initView() {
		// ViewPager 会销毁后重新创建页面，列表只建一次
		if (listView == null) {
			listView = new ListView(context);
			adapter = new RecordListViewAdapter(context, loanList);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// “更多”行是最后一行
					if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
						// Converts the adapter position to a child index: first visible 5, 6
						// visible and 11 total give child 5, the last one shown.
						View more = view.getChildAt(totalItemCount - 1 - firstVisibleItem);
						if (!failed) {
							loadNextPage();
						}
						if (more != null) {
							updateMoreText(more);
						}
					}
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 加载失败后点“更多”行重试
					if (position == adapter.getCount() - 1 && failed) {
						failed = false;
						loadNextPage();
						updateMoreText(view);
					}
				}
			});
			investLoanRequestHandler = new InvestLoanRequestHandler(context, this);
			initData();
		}
		return listView;
	}

	@Override
	public void initData() {
		currentPage = 0;
		pageCount = 1;
		failed = false;
		loanList.clear();
		adapter.notifyDataSetChanged();
		loadNextPage();
	}

	private void loadNextPage() {
		// Allows at most one request at a time, and none once every page has been loaded.
		if (loading || currentPage >= pageCount) {
			return;
		}
		loading = true;
		// 不在列表布局/滚动回调中直接发请求
		listView.post(new Runnable() {

			@Override
			public void run() {
				// currentPage is read when the post runs. It changes only in onResponse, and
				// loading blocks new posts until then.
				investLoanRequestHandler.getData(currentPage + 1, PAGE_SIZE, "1");
			}
		});
	}

	private void updateMoreText(View more) {
		TextView loadingTxt = (TextView) more.findViewById(R.id.loading_txt);
		if (loadingTxt == null) {
			return;
		}
		String text;
		if (loading) {
			text = "正在加载...";
		} else if (failed) {
			text = "加载失败，点击重试";
		} else if (currentPage < pageCount) {
			text = "加载更多";
		} else if (loanList.isEmpty()) {
			text = "暂无投资记录";
		} else {
			text = "没有更多记录了";
		}
		// Sets the text only when it changes, since onScroll calls this on every scroll event.
		if (!text.equals(loadingTxt.getText().toString())) {
			loadingTxt.setText(text);
		}
	}

	@Override
	public void onResponse(int taskID, ResponseData<InvestLoanReponse> responseData) {
		loading = false;
		InvestLoanReponse investLoanReponse = responseData.getData();
		if (investLoanReponse == null || investLoanReponse.getLoanList() == null) {
			// A missing payload or list counts as a failure. currentPage is unchanged, so a retry
			// asks for the same page.
			failed = true;
		} else {
			currentPage++;
			// The whole page counts toward currentPage even when accept drops some of its records,
			// so a filtered tab can show fewer rows than were loaded.
			pageCount = investLoanReponse.getPageCount();
			for (Loan loan : investLoanReponse.getLoanList()) {
				if (accept(loan)) {
					loanList.add(loan);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
