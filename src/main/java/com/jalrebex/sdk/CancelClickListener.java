package com.jalrebex.sdk;

import android.view.View;

/**
 * Responds to button clicks by calling the Activity's cancel() method.
 */
class CancelClickListener implements View.OnClickListener{
	
	final PayActivity activity;
	
	CancelClickListener(final PayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.cancel();
	}
}
