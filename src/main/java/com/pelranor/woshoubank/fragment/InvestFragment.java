/*
 * Shows the invest tab: a pull-to-refresh list of loans under a two-image banner header, and a
 * footer of investment records that grows page by page through a more button. initView must run
 * before initData, because initData uses the banner views that initView injects. initData creates
 * six request handlers, each tagged with a task ID from 0 to 5, and every reply comes back through
 * onResponse, which switches on that ID. Loan and record taps first request the loan's detail and
 * only open InvestDetailActivity once the reply arrives, passing the original ID saved at tap
 * time. Banner taps open a URL-driven screen and record in leftBanner whether the URL contained
 * "proxy", which the login redirect reply later reads.
 */
package com.pelranor.woshoubank.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.activity.EventActivity;
import com.pelranor.woshoubank.imageloader.ImageLoader;
import com.pelranor.woshoubank.invest.InvestDetailActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.pulllistview.XListView;
import com.pelranor.woshoubank.request.ImageRequestHandler;
import com.pelranor.woshoubank.request.InvestDetailRequestHandler;
import com.pelranor.woshoubank.request.InvestLoanRequestHandler;
import com.pelranor.woshoubank.request.LoginRedirectRequestHandler;
import com.pelranor.woshoubank.response.data.BannerImage;
import com.pelranor.woshoubank.response.data.ImageResponse;
import com.pelranor.woshoubank.response.data.InvestDetailResponse;
import com.pelranor.woshoubank.response.data.InvestLoanReponse;
import com.pelranor.woshoubank.response.data.Loan;
import com.pelranor.woshoubank.response.data.LoginRedirectResponse;
import com.pelranor.woshoubank.tochargetxwv.WVChargetxActivity;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUtils;
import com.pelranor.woshoubank.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资fragment
 */
public class InvestFragment extends BaseFragment implements XListView.IXListViewListener, ResponseHandler, AdapterView.OnItemClickListener, View.OnClickListener{

	// 投资界面listview
	private XListView listView;

	/**
	 * Shows loanList at first; after each list reply it holds the list from that reply, handed
	 * over by setData together with the server time.
	 */
	private InvestListViewAdapter2 mAdapter;
	
	@ViewInject(R.id.left)
	private ImageView left;
	
	@ViewInject(R.id.right)
	private ImageView right;
	
	/**
	 * Request code shared by both detail launches; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_CODE_INVEST = 100;

	// 轮播图片viewpager
	@ViewInject(R.id.viewpager)
	private RollViewPager viewpager;
	
	@ViewInject(R.id.foot_view)
	private LinearLayout foot_view;

	/**
	 * Records loaded through the more button; null until the first record reply arrives, then
	 * refilled in place by later replies.
	 */
	private List<Loan> loanRecordList;
	
	/**
	 * This field and the three below are rebound by ViewUtils.inject to the views of each record
	 * row as it is inflated, so they point at the newest row.
	 */
	@ViewInject(R.id.item_title)
	private TextView item_title;
	
	@ViewInject(R.id.item_date)
	private TextView item_date;
	
	@ViewInject(R.id.invest_return_rate)
	private TextView invest_return_rate;
	
	@ViewInject(R.id.sum)
	private TextView sum;
	
	@ViewInject(R.id.more)
	private TextView more;
	
	// 当前时间
	private long systemTime;

	// 网络请求handler
	private InvestLoanRequestHandler investLoanRequestHandlerInvest;
	/**
	 * Same handler type as the loan list, but with task ID 2 and request type "1", so its replies
	 * land in the record branch of onResponse.
	 */
	private InvestLoanRequestHandler investLoanRequestHandlerRecord;
	private ImageRequestHandler imageRequestHandler;
	
	// 投资详情的重定向字段
	private LoginRedirectRequestHandler loginRedirectRequestHandler;
	
	// 投资 详情
	private InvestDetailRequestHandler investDetailRequestHandler;
		
	// 投资记录 详情
	private InvestDetailRequestHandler investDetailRecordHandler;
	
	// 投资详情回参
	private InvestDetailResponse investDetailResponse;
	
	// 当前页
	private int currentPage=1;
	// 当前投资总页数
	private int pageCountInvest=1;
	// 当前投资记录总页数
	private int pageCountRecord=1;
	
	// 每页显示条数
	private int pageSize = 10;
	
	/**
	 * Created in initData and passed to dealADChart to load the two banner images.
	 */
	private ImageLoader mImageLoader = null;
	// 本地存放投资数据的集合
	private List<Loan> loanList = new ArrayList<Loan>();
	
	/**
	 * The host activity, saved in initView; used to inflate record rows and for banner jumps.
	 */
	private Context context;
	
	// 投资id:用以投资详情进入立即投资请求
	private String investOriginalId;
	
	// 投资id:用以投资详情进入立即投资请求
	private String recordOriginalId;
		
	// 首页Banner图片实体类集合
	private List<BannerImage> bannerList;
	
	// 判断是否为左边图片点击
	private boolean leftBanner = false;

	/**
	 * 初始化控件
	 */
	@Override
	public View initView() {
		context = getActivity();
		listView = (XListView) View.inflate(getActivity(), R.layout.list_view_invest2, null);
		
		View headView = View.inflate(context, R.layout.banner_image_head, null);
		// Binds the annotated fields found in the header layout (the two banner images and the
		// roll pager); they are null before this call.
		ViewUtils.inject(this, headView);
		listView.addHeaderView(headView);
		
		View footView = View.inflate(getActivity(), R.layout.get_more_record, null);
		footView.setFocusable(false);
		// Binds foot_view and more from the footer layout, so the more listener can be set just
		// below.
		ViewUtils.inject(this, footView);
		listView.addFooterView(footView);
		//设置更多点击监听事件
		more.setOnClickListener(this);
		// 刷新监听
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		
		// The adapter starts with the empty loanList; rows appear once the first list reply calls
		// setData.
		mAdapter = new InvestListViewAdapter2(getActivity(),loanList);
		listView.setAdapter(mAdapter);
		
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// 轮播图点击监听
		viewpager.setOnItemClickListener(new RollViewPager.IOnItemClickListener() {
			
			@Override
			public void OnItemClickListener(int currPosition) {

				// Every banner page opens the same cached download URL, whichever page was tapped;
				// a URL containing "androidShare" goes to jump, any other to noJump.
				String downloadUrl = SystemCache.getInstance().get(Contant.DOWNLOADURL);
				if (downloadUrl.contains("androidShare")) {
					PelraNorUtils.jump(getActivity(), downloadUrl);
				} else {
					PelraNorUtils.noJump(getActivity(), downloadUrl);
				}
				
			}
		});
		return listView;
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		
		bannerList = new ArrayList<BannerImage>();
		
		left.setBackgroundResource(R.drawable.default_left);
		right.setBackgroundResource(R.drawable.default_right);
				
		// 开始轮播
		viewpager.startRoll();
		// 初始化图片加载器
		mImageLoader = new ImageLoader(getActivity());
		
		// The third argument is the task ID that onResponse switches on: 0 loan list, 1 banner
		// images, 2 records, 3 loan detail, 4 record detail, 5 login redirect.
		investLoanRequestHandlerInvest = new InvestLoanRequestHandler(getActivity(), this, 0);
		
		imageRequestHandler = new ImageRequestHandler(getActivity(), this, 1);
		
		investLoanRequestHandlerRecord = new InvestLoanRequestHandler(getActivity(), this, 2);
		
		investDetailRequestHandler = new InvestDetailRequestHandler(getActivity(), this, 3);

		investDetailRecordHandler = new InvestDetailRequestHandler(getActivity(), this, 4);

		loginRedirectRequestHandler = new LoginRedirectRequestHandler(getActivity(), this, 5);
		// 请求投资列表数据
		investLoanRequestHandlerInvest.getData(currentPage, pageSize,"0");
		
		// 请求投资记录数据
		investLoanRequestHandlerRecord.getData(currentPage, pageSize,"1");
		
		// 请求ImageUrl
		getImageUrl();
	}

	/**
	 * Ends both the refresh and load-more animations and stamps the refresh time; it runs for
	 * every loan list reply, so a reply without data still stops the spinner.
	 */
	private void onLoaded() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(PelraNorUtils.getCurrentTime());
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh reloads the first page of loans. currentPage is the page counter of the record
		// "more" button, so it is left as it is.
		investLoanRequestHandlerInvest.getData(1, pageSize, "0");
		
	}
	
	/**
	 * 上拉加载（未使用）
	 */
	@Override
	public void onLoadMore() {
	}
	
	/**
	 * 发送ImageUrl请求
	 */
	public void getImageUrl() {
		// "2" is the request type sent for the banner images; the reply arrives as task 1.
		imageRequestHandler.getImageUrl("2");
	}
	
	/**
	 * 点击投资条目，请求投资详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 减去头部的偏移
		int index = position - 2;
		// Position 2 maps to loanList index 0; taps on lower positions (the header rows) or on the
		// footer past the last loan are ignored.
		if (index >= 0 && loanList != null && index < loanList.size() && !loanList.isEmpty()) {
			Loan loan = loanList.get(index);
			// 传值给InvestDetailActivity，返回时候需要用到！
			investOriginalId = loan.getOriginalId();
			// Only the detail request is sent here; the screen opens in task 3 of onResponse,
			// which reads the investOriginalId saved just above.
			investDetailRequestHandler.getInvestDetail(loan.loanId);
		}

	};

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode) {
		case REQUEST_CODE_INVEST:
			if (intent != null) {
				// A returned intent without the flag counts as true and switches to fragment 0; a
				// null intent leaves this tab shown.
				boolean isToIndex = intent.getBooleanExtra("isToIndex", true);
				if (isToIndex) {
					((MainActivity)getActivity()).swtichFragment(0);
				}
			}
			break;	
		}
	}
	
	@Override
	public void operationForNative() {
		
	}

	@Override
	public void operationForWeb() {
		
	}

	/**
	 * 网络请求回调
	 */
	@Override
	public void onResponse(int taskID, ResponseData responseData) {
		InvestLoanReponse investLoanReponseInvest;
		InvestLoanReponse investLoanReponseRecord;
		switch (taskID) {
		case 0:
			// 投资列表
			onLoaded();
			// The list is replaced, not appended. systemTime is the base time for the adapter's
			// countdowns.
			investLoanReponseInvest = (InvestLoanReponse) responseData.getData();
			// A reply without data keeps the old list and page count.
			if (investLoanReponseInvest != null) {
				pageCountInvest = investLoanReponseInvest.getPageCount();
				systemTime = investLoanReponseInvest.getSystemTime();
				loanList = investLoanReponseInvest.getLoanList();
				mAdapter.setData(loanList, systemTime);
			}
			break;
		case 1:
			//ImageUrl 设置
			ImageResponse imageReaponse = (ImageResponse) responseData.getData();
			if (imageReaponse != null) {
				bannerList = imageReaponse.getBannerList();
				PelraNorUtils.dealADChart(left, mImageLoader, getActivity(), bannerList,0);
				PelraNorUtils.dealADChart(right, mImageLoader, getActivity(), bannerList,1);
			}
			break;
		case 2:
			
		    investLoanReponseRecord = (InvestLoanReponse) responseData.getData();
			// A reply whose loan list is null adds no rows.
			if (investLoanReponseRecord != null && investLoanReponseRecord.getLoanList() != null) {
				pageCountRecord = investLoanReponseRecord.getPageCount();
				if(loanRecordList == null){
					loanRecordList = new ArrayList<Loan>();
					loanRecordList = investLoanReponseRecord.getLoanList();
				}else{
					// Later pages replace the contents of loanRecordList, but the rows already in
					// foot_view stay, so each page's rows are added below the earlier ones.
					loanRecordList.clear();
					loanRecordList.addAll(investLoanReponseRecord.getLoanList());
				}
			
				for (int i = 0; i < investLoanReponseRecord.getLoanList().size(); i++) {
					
					// One row per record of this reply, appended to foot_view.
					View view = View.inflate(context, R.layout.item_foot_view,null);
					//对item中的控件，调用注解，完成初始化
					ViewUtils.inject(this, view);
				
					final Loan loan = loanRecordList.get(i);
					String subTitle = loan.getTitle();
					
					// Titles over 9 characters keep their first 7 plus "..."; a 12-character title
					// becomes 7 characters and the dots, while one of 8 or 9 characters shows in
					// full.
					if (subTitle.length() > 9) {
						subTitle = subTitle.substring(0,7);
						item_title.setText(subTitle+"...");
					}else {
						item_title.setText(subTitle);
					}
					
					item_date.setText(loan.getTermCount()+"天");
					invest_return_rate.setText(loan.getAnnualInterestRate()+"%");
					sum.setText(loan.getAmount());
					
					// The listener captures this row's loan, so each row requests its own detail
					// and stores its own original ID for task 4.
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String id = loan.loanId;
							recordOriginalId = loan.getOriginalId();
							investDetailRecordHandler.getInvestDetail(id);
						}
					});
					foot_view.addView(view);
				}
			}
			break;
			
		//投资【详情】请求
		case 3:
			// A failed detail request opens nothing.
			if (!responseData.isSuccessful()) {
				break;
			}
			// The response object goes to InvestDetailActivity as a Serializable extra.
			investDetailResponse = (InvestDetailResponse) responseData.getData();
			// 调起投资详情界面
			Intent intent = new Intent(getActivity(), InvestDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("investDetailResponse", investDetailResponse);
			intent.putExtras(bundle);
			// 传值给InvestDetailActivity，返回时候需要用到！
			intent.putExtra("investOriginalId", investOriginalId);
			// Started for a result so onActivityResult can send the user to fragment 0 afterwards.
			startActivityForResult(intent, REQUEST_CODE_INVEST);		
			
			break;
		
		//投资记录【详情】请求
		case 4:
			if (!responseData.isSuccessful()) {
				break;
			}
			investDetailResponse = (InvestDetailResponse) responseData.getData();
			Intent intentRedord = new Intent(getActivity(), InvestDetailActivity.class);
			Bundle bundleRedord = new Bundle();
			bundleRedord.putSerializable("investDetailResponse", investDetailResponse);
			intentRedord.putExtras(bundleRedord);
			// 传值给InvestDetailActivity，返回时候需要用到！
			intentRedord.putExtra("recordOriginalId", recordOriginalId);
			startActivityForResult(intentRedord, REQUEST_CODE_INVEST);
			break;
			
		case 5:
			LoginRedirectResponse loginRedirectResponse = (LoginRedirectResponse) responseData.getData();
			// 调起H5页面，重定向H5
			Intent eventIntent = new Intent(getActivity(), EventActivity.class);
			Bundle bundleEvent= new Bundle();
			bundleEvent.putSerializable("loginRedirectResponse", loginRedirectResponse);
			eventIntent.putExtras(bundleEvent);
			// leftBanner reflects the last banner tap handled by JumpMethod: true when its URL
			// contained "proxy".
			if (leftBanner) {
				eventIntent.putExtra("IsProxy", true);	
			}else {
				eventIntent.putExtra("IsProxy", false);
			}
			eventIntent.putExtra("isActicity", true);
			startActivity(eventIntent);
			break;	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			JumpMethod(0);
			break;
		case R.id.right:
			JumpMethod(1);
			break;
		case R.id.more:
			// currentPage is raised before the check. With pageCountRecord 3, the first tap asks
			// for page 2, and the second asks for page 3 and hides the button. With
			// pageCountRecord 1, the first tap makes currentPage 2 and sends nothing.
			++currentPage;
			if (currentPage < pageCountRecord) {
				investLoanRequestHandlerRecord.getData(currentPage, pageSize, "1");
			}else if (currentPage == pageCountRecord) {
				investLoanRequestHandlerRecord.getData(currentPage, pageSize, "1");
				more.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the link of banner image 0 (left) or 1 (right), as given by its triggerContent.
	 */
	private void JumpMethod(int position) {
		// A tap before the banner list has arrived, or past its end, does nothing.
		if (bannerList == null || position >= bannerList.size()) {
			return;
		}
		String triggerContent = bannerList.get(position).triggerContent;
		// Only non-empty content that isURL accepts leads anywhere; any other content makes the
		// tap do nothing.
		if (triggerContent != null && !triggerContent.equals("") && PelraNorUtils.isURL(triggerContent)) {
			// Share links go to jump; any other URL opens in WVChargetxActivity.
			if (triggerContent.contains("androidShare")) {
				PelraNorUtils.jump(context, triggerContent);
			} else {
				Intent intent = new Intent(getActivity(), WVChargetxActivity.class);
				// A "proxy" URL is flagged both in the extra and in leftBanner, which task 5 later
				// copies into IsProxy.
				if (triggerContent.contains("proxy")) {
					// 代表从发现页面来的
					intent.putExtra("isFromFound", true);	
					leftBanner = true;
				}else {
					intent.putExtra("isFromFound", false);
					leftBanner = false;
				} 
				intent.putExtra("url", triggerContent);
				intent.putExtra("isActicity", true);
				startActivity(intent);
			}
		}
	}
	
}
