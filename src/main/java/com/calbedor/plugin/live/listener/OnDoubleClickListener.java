/*
 * Click listener whose handler has an empty body, so clicks do nothing.
 */
package com.calbedor.plugin.live.listener;

import android.view.View;

public class OnDoubleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
