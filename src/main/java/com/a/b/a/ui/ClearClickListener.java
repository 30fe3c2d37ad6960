/*
 * Click handler that empties the owning dialogs' security code field, whichever view was clicked.
 */
package com.a.b.a.ui;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	final LoginDialogs owner;

	ClearClickListener(LoginDialogs dialogs) {
		this.owner = dialogs;
	}

	public void onClick(View view) {
		owner.securityCode.setText("");
	}
}
