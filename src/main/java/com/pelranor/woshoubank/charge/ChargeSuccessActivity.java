/*
 * A charge-success screen with two buttons: the back arrow only finishes this activity, while the
 * invest button starts MainActivity and then finishes.
 */
package com.pelranor.woshoubank.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;

public class ChargeSuccessActivity extends Activity implements
        View.OnClickListener {

    @ViewInject(R.id.charge_back)
    private ImageView charge_back;
    @ViewInject(R.id.invest)
    private Button invest;

    /**
     * Holds this activity so onClick can pass it as the Intent's Context.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_charge_success);
        this.activity = this;
        // Injection must follow setContentView so the ids resolve, and must precede the listener
        // calls below, which would otherwise hit null fields.
        ViewUtils.inject(this);
        charge_back.setOnClickListener(this);
        invest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.charge_back:
            this.finish();
            break;
        case R.id.invest:
            Intent intent = new Intent(activity, MainActivity.class);
            startActivity(intent);
            // Finishing after startActivity keeps this screen off the back stack once the user has
            // chosen to invest.
            finish();
            break;
        default:
            break;
        }
    }

}
