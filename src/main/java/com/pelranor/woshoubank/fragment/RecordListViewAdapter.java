/*
 * Fills a ListView with loans followed by one footer row. Each loan row shows the title with the
 * term in days, the annual rate with a percent sign, and the amount. A record label is visible
 * only on the first row. The position equal to the list size is the footer. Two view types make
 * the ListView recycle each row only into a row of the same kind.
 */
package com.pelranor.woshoubank.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.response.data.Loan;

import java.util.List;

public class RecordListViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<Loan> mData = null;
	/**
	 * These values are used as view-type ids, so they must stay within 0 to getViewTypeCount() -
	 * 1.
	 */
	private final int TYPE_MORE = 0;
	private final int TYPE_NORMAL = 1;
	
	
	public RecordListViewAdapter(Context mContext, List<Loan> mData) {
		super();
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 loans, positions 0 to 2 are loan rows and position 3 is the footer.
		if(position==mData.size()){
			return TYPE_MORE;
		}else{
			return TYPE_NORMAL;
		}
		
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter returns 1 by default, so this gives 2, one per type.
		return super.getViewTypeCount()+1;
	}

	@Override
	public int getCount() {
		// There is always one extra row, so an empty list still shows just the footer.
		return mData.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Only loan rows map to an entry in mData. The footer position has none.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case TYPE_MORE:
			MoreHolder moreHolder = null;
			// Since getItemViewType splits the rows, a recycled convertView here always comes from
			// another footer.
			if(convertView == null){
				moreHolder = new  MoreHolder();
				convertView = View.inflate(mContext, R.layout.more_holder, null);
				moreHolder.loading_txt =(TextView)convertView.findViewById(R.id.loading_txt);
				convertView.setTag(moreHolder);
			}else{
				moreHolder =  (MoreHolder) convertView.getTag();
			}
			break;
		case TYPE_NORMAL:
			ViewHolder_record holder_record = null;
			if (convertView == null) {
				holder_record = new ViewHolder_record();
				convertView = View.inflate(mContext,R.layout.invest_record_listview_item, null);
				holder_record.item_title_date =(TextView)convertView.findViewById(R.id.item_title_date);
				holder_record.invest_return_rate =(TextView)convertView.findViewById(R.id.invest_return_rate);
				holder_record.sum =(TextView)convertView.findViewById(R.id.sum);
				holder_record.jiantou =(ImageView)convertView.findViewById(R.id.jiantou);
				holder_record.record =(TextView)convertView.findViewById(R.id.record);
				
				convertView.setTag(holder_record);
			}else{
				holder_record = (ViewHolder_record) convertView.getTag();
			}
			Loan loan = mData.get(position);
			// Visibility is set in both branches because a recycled row may still carry the state
			// of its last position.
			if(position==0){
				holder_record.record.setVisibility(View.VISIBLE);
				
			}else{
				holder_record.record.setVisibility(View.GONE);
			}
			// For example, title A and termCount 30 give "A.30天".
			holder_record.item_title_date.setText(loan.getTitle()+"."+loan.getTermCount()+"天");
			// A rate of 8.5 is shown as "8.5%".
			holder_record.invest_return_rate.setText(loan.getAnnualInterestRate()+"%");
			holder_record.sum.setText(loan.getAmount());
			break;
		}
		return convertView;
	}
	
	
	class ViewHolder_record{
		TextView item_title_date;
		TextView invest_return_rate;
		ImageView jiantou;
		TextView sum;
		TextView record;
	}
	
	class MoreHolder{
		TextView loading_txt;
	}

}
