/*
 * The guide (onboarding) screen; its onCreate hands all layout, paging and the move to the main
 * screen to a GuideViewHolder built on this activity.
 */
package com.pelranor.woshoubank.guide;

import android.app.Activity;
import android.os.Bundle;

 public class GuideActivity extends Activity {

	 private  GuideViewHolder mViewHolder;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState==null) {
			getIntent();
		}
		mViewHolder = new GuideViewHolder(this);
		
	}
	
}
