/*
 * Click handler that empties the EditText it was built with, whichever view the listener is
 * attached to.
 */
package com.jalrebex.sdk.view;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {

    final EditText editText;

    ClearTextListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        editText.setText("");
    }
}
