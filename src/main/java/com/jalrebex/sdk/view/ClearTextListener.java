package com.jalrebex.sdk.view;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {

    final PayContainer container;
    final EditText editText;

    ClearTextListener(PayContainer container, EditText editText) {
        this.container = container;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        editText.setText("");
    }
}
