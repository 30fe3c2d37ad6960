/*
 * Reacts to a tap on a payment-method row: marks that row selected in the container's adapter,
 * re-binds the adapter so the list redraws, keeps the group expanded, and switches the container
 * to the page for the chosen item's id.
 */
package com.jalrebex.sdk.view;

import android.view.View;
import android.widget.ExpandableListView;

import com.a.c.logging.DebugLog;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final PayContainer container;

    ChildClickListener(PayContainer container) {
        this.container = container;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,    long id) {

        DebugLog.debug("groupPosition = " + groupPosition + ", childPosition = " + childPosition+ ""+ id);
        container.adapter.setSelection(groupPosition, childPosition);
        // Binding the same adapter again makes the list rebuild every row, so the new selection
        // shows.
        parent.setAdapter(container.adapter);
        parent.refreshDrawableState();

        parent.expandGroup(groupPosition);

        // 改变支付类型
        container.showPage(container.adapter.getPayItem(groupPosition, childPosition).getId());

        return true;
    }
}
