/*
 * Builds one screen entirely in code: a red title bar with a back label and a centred title, above
 * a scrolling text block that shows the intent's description extra. Tapping the back label reaches
 * onClick, which finishes the activity.
 */
package com.pelranor.woshoubank.invest;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 楼盘信息：显示投资详情传来的楼盘描述（extra "description"），界面用代码构建。
 */
public class LpInfoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		// 15 dp in pixels, rounded to nearest. It is reused for the back label's side padding and
		// for the description's padding on all sides.
		int padding = (int) (15 * density + 0.5f);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		// 标题栏
		FrameLayout titles = new FrameLayout(this);
		titles.setBackgroundColor(Color.parseColor("#DB3535"));
		TextView back = new TextView(this);
		back.setText("〈 返回");
		back.setTextColor(Color.WHITE);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		back.setGravity(Gravity.CENTER_VERTICAL);
		back.setPadding(padding, 0, padding, 0);
		back.setOnClickListener(this);
		// FrameLayout gravity pins the back label to the left and the title to the centre, so the
		// title stays centred whatever the label's width.
		titles.addView(back, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		TextView title = new TextView(this);
		title.setText("楼盘信息");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titles.addView(title, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(titles, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density + 0.5f)));

		// 楼盘描述
		String description = getIntent().getStringExtra("description");
		TextView content = new TextView(this);
		// A missing or empty extra shows a fixed placeholder instead of a blank page.
		content.setText(description == null || description.length() == 0 ? "暂无楼盘信息" : description);
		content.setTextColor(Color.parseColor("#333333"));
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		content.setLineSpacing(0, 1.3f);
		content.setPadding(padding, padding, padding, padding);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(content);
		// Height 0 with weight 1 lets the scroll view take all the height left under the 48 dp
		// bar.
		root.addView(scrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
