/*
 * Shows the account flow screen by inflating its layout, and it keeps no state and handles no
 * input.
 */
package com.pelranor.woshoubank.account;

import android.app.Activity;
import android.os.Bundle;

import com.pelranor.woshoubank.R;

public class AccountFlowMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_flow_main);
	}

}
