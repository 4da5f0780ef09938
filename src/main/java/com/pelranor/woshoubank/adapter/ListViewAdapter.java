/*
 * Supplies count, item and id lookups for a ListView from a list given at construction, so
 * subclasses only build the rows.
 */
package com.pelranor.woshoubank.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter over a list; subclasses only build the row views in getView.
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

	private List<T> itemList;

	public ListViewAdapter(List<T> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id, so ids shift whenever the list changes.
		return position;
	}
}
