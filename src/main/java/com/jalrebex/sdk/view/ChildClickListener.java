package com.jalrebex.sdk.view;

import android.view.View;
import android.widget.ExpandableListView;

import com.sdk.base.core.util.DebugLog;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final PayContainer container;

    ChildClickListener(PayContainer container) {
        this.container = container;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,    long id) {

        DebugLog.debug("groupPosition = " + groupPosition + ", childPosition = " + childPosition+ ""+ id);
        container.adapter.select(groupPosition, childPosition);
        parent.setAdapter(container.adapter);
        parent.refreshDrawableState();

        parent.expandGroup(groupPosition);

        // 改变支付类型
        container.changeRequestCode(container.adapter.getItem(groupPosition, childPosition).getCode());

        return true;
    }
}
