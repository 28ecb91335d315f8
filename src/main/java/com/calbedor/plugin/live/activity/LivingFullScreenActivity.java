/*
 * Full-screen host that places a single LiveListFragment into view_container. When
 * AppConfig.isMonkey is set, it ignores the back key.
 */
package com.calbedor.plugin.live.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.calbedor.plugin.live.PluginBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.FragmentAdapter;
import com.calbedor.plugin.live.constant.AppConfig;
import com.calbedor.plugin.live.fragment.LiveListFragment;

import java.util.ArrayList;

public class LivingFullScreenActivity extends PluginBaseActivity {

    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_living_fullscreen);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.view_container, new LiveListFragment())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // With isMonkey true, back presses do nothing and the screen stays open; otherwise the
        // default back handling runs.
        if (!AppConfig.isMonkey) {
            super.onBackPressed();
        }
    }
}
