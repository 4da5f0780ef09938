/*
 * Holds the Context shared by pages of the record screen. Subclasses build the view that
 * InvestRecordActivity's adapter puts into its pager.
 */
package com.pelranor.woshoubank.record;

import android.content.Context;
import android.view.View;

/**
 * 投资记录基类
 */
public abstract class BasePager {

	protected Context context;

	public BasePager(Context context){
		this.context = context;
	}
	//抽象方法，孩子必须去实现
	public abstract View initView();
	//初始化数据
	public abstract void initData();
}
