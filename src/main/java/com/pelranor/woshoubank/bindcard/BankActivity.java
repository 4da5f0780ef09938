/*
 * Lists the banks supported for card binding and returns the one the user picks. onCreate injects
 * the views, builds a BankInfoRequestHandler with this activity and requests the bank data.
 * onResponse stores the list and attaches an adapter only when it is non-empty. Tapping a row
 * returns the bank's name, code and quick code with result code 11, while back finishes without
 * setting a result.
 */
package com.pelranor.woshoubank.bindcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.adapter.ListViewAdapter;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.BankInfoRequestHandler;
import com.pelranor.woshoubank.response.data.BankData;
import com.pelranor.woshoubank.response.data.BankInfoResponse;
import com.pelranor.woshoubank.utils.BankCodeUtils;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.util.List;

/***
 * 获取支持的银行卡列表
 *
 */
public class BankActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseHandler<BankInfoResponse> {

    /**
     * Kept so the inner adapter can inflate rows with this activity as context.
     */
    private Activity activity;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * 网络请求封装类
     */
    private BankInfoRequestHandler bankInfoRequestHandler;
    /**
     * 银行卡列表
     */
    private List<BankData> bankList;
    /**
     * 适配器
     */
    private MyAdapter adapter;
    /**
     * Overwritten in each getView call with the code of the row being drawn; it is not the user's
     * choice.
     */
    private String bankCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        activity = this;
        // Must follow setContentView so the @ViewInject fields resolve against the inflated layout
        // before title, back and listView are used.
        ViewUtils.inject(this);
        // 设置标题
        title.setText(R.string.app_name);
        bankInfoRequestHandler = new BankInfoRequestHandler(this, this);
        // 得到支持的银行卡列表
        getBankData();

        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 得到支持的银行卡列表
     */
    private void getBankData() {
        bankInfoRequestHandler.getBankInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered for clicks, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Rows exist only after onResponse attaches the adapter built from bankList, so position
        // indexes the same list the adapter shows.
        data.putExtra(Contant.BANKNAME, bankList.get(position).getBankName());
        data.putExtra(Contant.BANKCODE, bankList.get(position).getBankCode());
        data.putExtra(Contant.QUICKCODE, bankList.get(position).getQuickCode());
        setResult(11, data);
        finish();
    }

    @Override
    public void onResponse(int taskID, ResponseData<BankInfoResponse> responseData) {
        // taskID is not checked, so every response from the handler is treated as the bank list.
        BankInfoResponse bankInfoResponse = responseData.getData();
        // A null payload or an empty list leaves the list view without an adapter, so no rows
        // appear or can be clicked.
        if (bankInfoResponse != null) {
            bankList = bankInfoResponse.getBankList();
            if (bankList != null && bankList.size() > 0) {
                adapter = new MyAdapter(bankList);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * getView reads the activity's bankList field rather than the list passed to super; both are
     * the same list because onResponse passes bankList in.
     */
    private class MyAdapter extends ListViewAdapter<BankData> {

        public MyAdapter(List<BankData> itemList) {
            super(itemList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;
            // Reuses convertView and its tagged ViewHolder when given, so findViewById runs only
            // for newly inflated rows.
            if (convertView == null) {
                view = View.inflate(activity, R.layout.bank_list_view_item, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view.findViewById(R.id.image);
                viewHolder.bankName = (TextView) view.findViewById(R.id.bankName);
                viewHolder.bankDesc = (TextView) view.findViewById(R.id.bank_text_desc);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String bankName = bankList.get(position).getBankName();
            viewHolder.bankName.setText(bankName);

            int oneDayLimit = bankList.get(position).getOneDayLimit();
            // A daily limit of 0 means no daily cap. For example, oneDayLimit 0 shows the
            // formatted single limit plus the unlimited-daily suffix, while oneDayLimit 200000
            // shows both formatted limits, per transaction and then per day.
            if (oneDayLimit == 0) {
                viewHolder.bankDesc.setText(PelraNorUtils.formatDoubleToWanyuan(bankList.get(position).getSingleLimit()) + "/笔，单日无限额");
            } else {
                viewHolder.bankDesc.setText(PelraNorUtils.formatDoubleToWanyuan(bankList.get(position).getSingleLimit()) + "/笔，"
                        + PelraNorUtils.formatDoubleToWanyuan(bankList.get(position).getOneDayLimit()) + "/日");
            }
            bankCode = bankList.get(position).getBankCode();
            // Integer.parseInt throws NumberFormatException unless the bank code is a plain
            // decimal integer, so codes must be numeric to pick the row's icon.
            int resourceId = BankCodeUtils.getResourceId(Integer.parseInt(bankCode));
            viewHolder.image.setImageResource(resourceId);
            return view;
        }
    }

    /**
     * Caches a row's three child views in the row's tag.
     */
    class ViewHolder {
        TextView bankName, bankDesc;
        ImageView image;
    }
}
