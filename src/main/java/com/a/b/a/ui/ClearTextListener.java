package com.a.b.a.ui;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {
	final LoginDialogs owner;
	final EditText input;

	ClearTextListener(LoginDialogs dialogs, EditText input) {
		this.owner = dialogs;
		this.input = input;
	}

	public void onClick(View view) {
		this.input.setText("");
	}
}
