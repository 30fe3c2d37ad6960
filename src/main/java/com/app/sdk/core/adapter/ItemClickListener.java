/*
 * Click handler for one SimpleTextAdapter row: it sends message 1 to the adapter's handler
 * carrying that row's username and password joined by "#", the format DialogHandler splits.
 */
package com.app.sdk.core.adapter;

import android.os.Message;
import android.view.View;

import com.app.sdk.core.model.AccountRecord;

class ItemClickListener implements View.OnClickListener {
	final SimpleTextAdapter owner;
	final int position;

	ItemClickListener(SimpleTextAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		Message msg = new Message();
		msg.what = 1;
		// username and password joined by "#"
		AccountRecord record = this.owner.items.get(this.position);
		msg.obj = record.getUsername() + "#" + record.getPassword();

		this.owner.handler.sendMessage(msg);
	}
}
