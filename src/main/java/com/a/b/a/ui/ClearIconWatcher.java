package com.a.b.a.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows a row's clear icon while its field has text, and hides it when the field is empty.
 */
public class ClearIconWatcher implements TextWatcher {
	final View icon;

	public ClearIconWatcher(View icon) {
		this.icon = icon;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		icon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
