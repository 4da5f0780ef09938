/*
 * Shows a fixed success screen after an investment, with one button that leads back to the main
 * screen.
 */
package com.pelranor.woshoubank.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.activity.BaseActivity;
import com.pelranor.woshoubank.utils.SystemCache;

public class InvestSuccessActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.invest)
    private Button invest;
    @ViewInject(R.id.title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_success);
        ViewUtils.inject(this);
        title.setText(R.string.app_name);
        invest.setOnClickListener(this);
    }

    /**
     * This screen has no web or native bridge actions, so both hooks are empty.
     */
    @Override
    public void operationForWeb() {

    }

    @Override
    public void operationForNative() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invest:
                Intent intent = new Intent(this,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Sets "index" to 0 in the cache before MainActivity starts.
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity,
                // and finish removes this screen either way.
                SystemCache.getInstance().putInt("index",0);
                startActivity(intent);
                finish();
                break;
        }
    }
}
