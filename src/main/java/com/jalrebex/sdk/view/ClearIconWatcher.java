package com.jalrebex.sdk.view;

import android.view.View;

class ClearIconWatcher extends com.a.b.a.ui.ClearIconWatcher {

    final PayContainer container;

    ClearIconWatcher(PayContainer container, View icon) {
        super(icon);
        this.container = container;
    }
}
