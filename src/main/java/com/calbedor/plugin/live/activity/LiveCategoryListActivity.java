/*
 * Shows live-stream categories as swipeable pages under a tab bar, starting at a chosen category.
 * onCreate creates the presenter before initView and initData, because initData hands the
 * launching Intent to that presenter. initResultData is the View callback through which the tags
 * and the page to select arrive. It builds the fragment adapter from the presenter's tag models,
 * binds the tab bar to the pager and then moves to the selected page.
 */
package com.calbedor.plugin.live.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.plugin.live.PluginBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.LiveListFragmentAdapter;
import com.calbedor.plugin.live.core.contract.LiveCategoryListContract;
import com.calbedor.plugin.live.core.presenter.LiveCategoryListPresenter;
import com.calbedor.plugin.live.entity.CategoryTagModel;

import java.util.List;

public class LiveCategoryListActivity extends PluginBaseActivity implements LiveCategoryListContract.View {

    private LiveCategoryListContract.Presenter presenter;

    private AHViewPager viewPager;
    private AHCommonNavigationBar mNavigationBar;
    private AHViewPagerTabBar viewPagerTabBar;

    private LiveListFragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_category_list);
        presenter = new LiveCategoryListPresenter(this);
        initView();
        initData();
        initListener();
    }

    /**
     * initView
     */
    private void initView() {

        mNavigationBar = findViewById(R.id.live_category_titlebar);

        viewPagerTabBar = findViewById(R.id.live_category_tab_bar);

        viewPager = findViewById(R.id.live_category_viewpager);

    }

    private void initData() {

        mNavigationBar.setTitleText(getResources().getString(R.string.live_title));

        mNavigationBar.setLeftIcon(ContextCompat.getDrawable(this, R.drawable.nav_icon_back_selector));

        // This must stay after initView, because the result callback uses viewPager and
        // viewPagerTabBar, which initView assigns.
        presenter.parserIntent(getIntent());
    }

    /**
     * initListener
     */
    private void initListener() {

        //返回按钮
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
    }

    @Override
    public void initResultData(List<CategoryTagModel> datas, int selectedPosition) {

        // The page list comes from presenter.getTagModels(); the datas argument is not read here.
        fragmentAdapter = new LiveListFragmentAdapter(getSupportFragmentManager(), presenter.getTagModels());
        viewPager.setAdapter(fragmentAdapter);

        viewPagerTabBar.setHeadAndTailTabGapZero();
        viewPagerTabBar.setViewPager(viewPager);


        // Selection happens last, after the adapter and tab bar are in place. For example,
        // selectedPosition 2 opens the third category page.
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Left empty because onCreate builds the presenter directly instead of receiving it here.
     */
    @Override
    public void setPresenter(LiveCategoryListContract.Presenter presenter) {

    }

    @Override
    public void showMessage(String msg) {

    }
}
