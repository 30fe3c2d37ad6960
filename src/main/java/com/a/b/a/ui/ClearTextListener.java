/*
 * Click handler that empties the one EditText given at construction, whichever view was clicked.
 */
package com.a.b.a.ui;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {
	final EditText input;

	ClearTextListener(EditText input) {
		this.input = input;
	}

	public void onClick(View view) {
		this.input.setText("");
	}
}
