/*
 * Backs a two-level list of pay items: group titles come from PayItemGroups.titles and children
 * from the group lists built once in the constructor. Each child row is a new TextView whose
 * background depends on whether it is the first, last or a middle row of its group, with a
 * selected variant and red text for the one pair set by setSelection. Group headers are
 * GroupHeaderViews, reused when a convert view is passed in.
 */
package com.app.sdk.core.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.sdk.core.pay.PayItem;
import com.app.sdk.core.pay.PayItemGroups;
import com.app.sdk.core.util.RequestUtils;

import java.util.ArrayList;

public class PayExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * getGroupCount counts titles, so this must hold one inner list per title, in the same order.
	 */
	private ArrayList<ArrayList<PayItem>> groups;
	private LinearLayout.LayoutParams itemLayoutParams;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Together with selectedChild this picks the one row drawn as selected; a pair matching no
	 * row, such as -1, selects nothing.
	 */
	private int selectedGroup;
	private int selectedChild;

	public PayExpandableAdapter(Context context, int deviceWidth, int selectedGroup, int selectedChild) {
		this.context = context;
		this.selectedGroup = selectedGroup;
		this.selectedChild = selectedChild;
		this.itemWidth = deviceWidth;
		// Computed with integer division step by step, e.g. a width of 700 gives 44800 / 26 =
		// 1723, then 1723 / 7 = 246.
		this.itemHeight = deviceWidth * 64 / 26 / 7;
		itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		groups = PayItemGroups.buildGroups();
	}

	/**
	 * Only stores the pair; it refreshes no views itself.
	 */
	public void setSelection(int group, int position) {
		selectedGroup = group;
		selectedChild = position;
	}

	public PayItem getPayItem(int groupPosition, int childPosition) {
		return this.groups.get(groupPosition).get(childPosition);
	}

	public TextView buildChildView(int groupPosition, int childPosition) {
		TextView tv = new TextView(this.context);

		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff848484);
		tv.setTextSize(16.0F);
		// The view id is the pay item's id, so a clicked row's id identifies its item.
		tv.setId(this.groups.get(groupPosition).get(childPosition).getId());

		int childRows = this.groups.get(groupPosition).size();

		// Position picks the background: the first row uses bg_0, the last bg_2 and the rest bg_1.
		// The first check wins, so a one-row group gets bg_0; in a three-row group child 2 matches
		// 3 == 2 + 1 and gets bg_2.
		if (childPosition == 0) {
			tv.setBackgroundDrawable(RequestUtils.loadDrawable("tci_payitem_bg_0_normal.png", this.context));
		} else if (childRows == childPosition + 1) {
			tv.setBackgroundDrawable(RequestUtils.loadDrawable("tci_payitem_bg_2_normal.png", this.context));
		} else {
			tv.setBackgroundDrawable(RequestUtils.loadDrawable("tci_payitem_bg_1_normal.png", this.context));
		}

		tv.setPadding(2, 5, 2, 5);
		// Layout params are set only when RequestUtils.getSdkVersion() is above 10; otherwise the
		// TextView keeps its defaults.
		if (RequestUtils.getSdkVersion() > 10) {
			tv.setLayoutParams(this.itemLayoutParams);
		}

		// The selected variant replaces the normal background picked above, using the same first,
		// middle and last rule.
		if ((this.selectedGroup == groupPosition) && (this.selectedChild == childPosition)) {
			if (childPosition == 0) {
				tv.setBackgroundDrawable(RequestUtils.loadDrawable("tci_payitem_bg_0_selected.png", this.context));
			} else if (childRows == childPosition + 1) {
				tv.setBackgroundDrawable(RequestUtils.loadDrawable("tci_payitem_bg_2_selected.png", this.context));
			} else {
				tv.setBackgroundDrawable(RequestUtils.loadDrawable("tci_payitem_bg_1_selected.png", this.context));
			}
			
			tv.setTextColor(0xffcc0000);
		}

		return tv;
	}

	/**
	 * Returns the item's name, which getChildView uses as the row text.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return this.groups.get(groupPosition).get(childPosition).getName();
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * convertView is ignored, so every call builds a new TextView.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = buildChildView(groupPosition, childPosition);
		tv.setText(getChild(groupPosition, childPosition).toString());

		return tv;
	}

	public int getChildrenCount(int groupPosition) {
		return this.groups.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return PayItemGroups.titles[groupPosition];
	}

	public int getGroupCount() {
		return PayItemGroups.titles.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * A reused convertView must be a GroupHeaderView; padding and layout params are set only on
	 * creation, while the title is set on both paths.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		GroupHeaderView headerView;
		if (convertView == null) {
			convertView = headerView = new GroupHeaderView(this.context);
			headerView.setPadding(5, 5, 5, 5);
			if (RequestUtils.getSdkVersion() > 10) {
				headerView.setLayoutParams(this.itemLayoutParams);
			}

			headerView.setTitle(PayItemGroups.titles[groupPosition]);
		} else {
			headerView = (GroupHeaderView) convertView;
			headerView.setTitle(PayItemGroups.titles[groupPosition]);
		}

		return headerView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
