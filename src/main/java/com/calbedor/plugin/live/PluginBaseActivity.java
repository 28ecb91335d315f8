/*
 * Abstract base for the plugin's activities: it adds an empty skin-change hook that subclasses may
 * override, and passes the persistable-state onCreate straight through to BaseFragmentActivity.
 */
package com.calbedor.plugin.live;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.calbedor.mainlib.core.BaseFragmentActivity;

public abstract class PluginBaseActivity extends BaseFragmentActivity {

    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
