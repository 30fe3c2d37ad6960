/*
 * Header row for a pay-item group: a LinearLayout that centres a single white 16sp label, drawn on
 * a stretchable red background, sized to fill its parent.
 */
package com.app.sdk.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.sdk.core.util.RequestUtils;

class GroupHeaderView extends LinearLayout {
	TextView label;

	public GroupHeaderView(Context context) {
		super(context);
		this.label = new TextView(context);
		this.label.setGravity(Gravity.CENTER);
		this.label.setTextColor(Color.WHITE);
		this.label.setTextSize(16.0F);
		this.label.setBackgroundDrawable(RequestUtils.loadDrawable("tci_btn_red.9.png", context));
		this.label.setPadding(2, 5, 2, 5);
		this.label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);
		addView(this.label);
	}

	/**
	 * PayExpandableAdapter calls this both when it creates a header and when it reuses one, so the
	 * label follows the current group.
	 */
	public void setTitle(CharSequence title) {
		this.label.setText(title);
	}
}
