/*
 * Binds Loan items to invest_list_view_item2 rows: the title, the annual rate with "%", the term
 * in days, the minimum amount, and a button and progress text chosen by the loan's status. Rows
 * are reused through a ViewHolder kept in the row's tag. The list passed to the constructor is
 * read directly by position. Each bind also sets the banner pager's click listener again, so that
 * it opens the cached download URL.
 */
package com.pelranor.woshoubank.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.adapter.ListViewAdapter;
import com.pelranor.woshoubank.response.data.Loan;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUtils;
import com.pelranor.woshoubank.view.RollViewPager;

import java.util.List;

public class InvestListViewAdapter extends ListViewAdapter<Loan> {

	/**
	 * 次条目对应的Loan
	 */
	private Loan loan;
	private Context context;
	
	/**
	 * The banner pager whose click listener getView sets on every bind.
	 */
	private RollViewPager viewpager;
	
	/**
	 * 存放体验金所有的对象
	 */
	private List<Loan> loanList;
	
	/**
	 * Keeps the caller's list as loanList, the same object given to ListViewAdapter, so getView
	 * reads whatever that list holds at bind time.
	 */
	public InvestListViewAdapter(List<Loan> itemList, Context context,RollViewPager viewpager) {
		super(itemList);
		this.context = context;
		this.loanList = itemList;
		this.viewpager = viewpager;
	}

	class ViewHolder {
		LinearLayout top_viewpager;
		TextView item_title;
		TextView invest_return_rate;
		TextView item_current_progress;
		TextView invest_day_sum;
		TextView qitou_jine;
		LinearLayout layout_images;//存放顶部viewpager的父控 
		Button investButton;
	}
	
	/**
	 * 加载item视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no view to reuse; a reused row's holder comes
		// from its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.invest_list_view_item2, null);
			holder = new ViewHolder();
			holder.item_title=(TextView) convertView.findViewById(R.id.item_title);//投资标题
			holder.invest_return_rate=(TextView) convertView.findViewById(R.id.invest_return_rate);//年化收益率
			holder.item_current_progress=(TextView) convertView.findViewById(R.id.item_current_progress);//当前投资百分比进度
			holder.qitou_jine=(TextView) convertView.findViewById(R.id.qitou_jine);//起投金额
			holder.invest_day_sum=(TextView) convertView.findViewById(R.id.invest_day_sum);//投资期限
			holder.investButton=(Button) convertView.findViewById(R.id.invest);//投资按钮
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stored in a field, so after a bind it refers to the loan of the row bound last.
		loan = loanList.get(position);
		// viewpager轮播图点击监听
		viewpager.setOnItemClickListener(new RollViewPager.IOnItemClickListener() {

			@Override
			public void OnItemClickListener(int currPosition) {
				String downloadUrl = SystemCache.getInstance().get(Contant.DOWNLOADURL);
				// A URL containing "androidShare" goes to jump, any other to noJump.
				if (downloadUrl.contains("androidShare")) {
					PelraNorUtils.jump(context, downloadUrl);
				} else {
					PelraNorUtils.noJump(context, downloadUrl);
				}
				
			}
		});
//		3.初始化标题
		String title = loan.getTitle();
		holder.item_title.setText(title);
//		4.初始化年化收益率
		holder.invest_return_rate.setText(loan.getAnnualInterestRate()+"%");
//		5.初始化投资日总和
		holder.invest_day_sum.setText(loan.getTermCount()+"天");
//		6.初始化起投金额
		String jine = loan.getPurchaseAmount();
		// The amount string is shown as received, followed by the "元起投" suffix.
		holder.qitou_jine.setText(jine+"元起投");
//		7.初始化投资进度和投资按钮
		String status = loan.getLoanStatus();
		
		// Statuses "0" and "1" have their own rows; "2" and any other status (such as "3",
		// repaid) show as ended.
		if(status.equals("0")){//"敬请期待"
			holder.investButton.setText("敬请期待");
			holder.item_current_progress.setText("当前进度0%");
			holder.investButton.setBackgroundResource(R.drawable.button_2x);
		}
		if (status.equals("1")) {//"立即投资"
			holder.investButton.setText("立即投资");
			double progress = loan.getBiddingAmount() / loan.getOldAmount(); 
			// Rounded to the nearest percent: a ratio of 0.256 shows as 26%.
			int currProgress = (int) Math.round(progress * 100);
			holder.item_current_progress.setText("当前进度"+currProgress + "%");
			holder.investButton.setBackgroundResource(R.drawable.button1_2x);
		}
		if (!status.equals("0") && !status.equals("1")) {//"已结束"
			holder.investButton.setText("已结束");
			holder.item_current_progress.setText("当前进度100%");
			holder.investButton.setBackgroundResource(R.drawable.button_2x);
		}
		
		return convertView;
	}
}
