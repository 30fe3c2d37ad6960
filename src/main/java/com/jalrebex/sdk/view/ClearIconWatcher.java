package com.jalrebex.sdk.view;

import android.view.View;

class ClearIconWatcher extends com.a.b.a.ui.ClearIconWatcher {

    ClearIconWatcher(PayContainer container, View icon) {
        super(icon);
    }
}
