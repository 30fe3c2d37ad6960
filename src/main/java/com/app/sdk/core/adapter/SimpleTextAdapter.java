/*
 * Lists saved accounts by username as plain grey text rows; clicking a row sends that account's
 * credentials to the given handler through ItemClickListener.
 */
package com.app.sdk.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.sdk.core.model.AccountRecord;

import java.util.List;

public class SimpleTextAdapter extends BaseAdapter {
	/**
	 * ItemClickListener reads this to post the chosen account.
	 */
	Handler handler;
	public List<AccountRecord> items;
	private int padding;
	private Context context = null;

	public SimpleTextAdapter(Context context, List<AccountRecord> items, int padding, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.items = items;
		this.padding = padding;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int key) {
		return this.items.get(key);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A reused view keeps its colours and padding; only its text and click listener are reset, and
	 * the new listener points at the current position.
	 */
	public View getView(int key, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null) {
			tv = new TextView(this.context);

			tv.setBackgroundColor(Color.LTGRAY);
			tv.setTextColor(0xff333333);

			tv.setPadding(this.padding, this.padding, this.padding, this.padding);
		} else {
			tv = (TextView) convertView;
		}

		tv.setText(this.items.get(key).getUsername());

		tv.setOnClickListener(new ItemClickListener(this, key));

		return tv;
	}
}
