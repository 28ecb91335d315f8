/*
 * Screen that shows live categories as tabbed pages. onCreate builds a CategoryListPresenter
 * around this view, looks up the views, sets up the title bar and passes the launching intent to
 * the presenter. The presenter answers through initResultData with the tag list and the starting
 * tab, and that callback fills the pager and links the tab bar to it. The back icon finishes the
 * activity.
 */
package com.calbedor.plugin.live.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.plugin.live.LiveBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.LiveListFragmentAdapter;
import com.calbedor.plugin.live.core.contract.LiveCategoryListContract;
import com.calbedor.plugin.live.core.presenter.CategoryListPresenter;
import com.calbedor.plugin.live.entity.CategoryTagModel;

import java.util.List;

public class CategoryListActivity extends LiveBaseActivity implements LiveCategoryListContract.View {

    private AHCommonNavigationBar mNavigationBar;
    private AHViewPagerTabBar viewPagerTabBar;
    private AHViewPager viewPager;

    private LiveCategoryListContract.Presenter presenter;
    private LiveListFragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_category_list);

        // The presenter has to exist before initData runs, because initData passes it the intent.
        presenter = new CategoryListPresenter(this);
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化
     */
    private void initView() {
        mNavigationBar = (AHCommonNavigationBar) findViewById(R.id.live_category_titlebar);
        viewPagerTabBar = (AHViewPagerTabBar) findViewById(R.id.live_category_tab_bar);
        viewPager = (AHViewPager) findViewById(R.id.live_category_viewpager);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The title and back icon are set here, before any data arrives, so the bar looks complete
        // while the presenter loads.
        mNavigationBar.setTitleText(getResources().getString(R.string.live_title));
        mNavigationBar.setLeftIcon(ContextCompat.getDrawable(this,R.drawable.icon_back_white));
        //初始网络和解析数据
		presenter.parserIntent(getIntent());


    }

    private void initListener(){
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Messages from the presenter are not shown anywhere.
     */
    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void initResultData(List<CategoryTagModel> tagModels,int currentPosition) {
        // Uses the presenter's pages and titles, built from its tag list, not the tagModels
        // argument; both should hold the same tags.
        fragmentAdapter = new LiveListFragmentAdapter(getSupportFragmentManager(), presenter.generateFragments(), presenter.getTitles());
        viewPager.setAdapter(fragmentAdapter);
        viewPagerTabBar.setTextSize(16);
        viewPagerTabBar.setHeadAndTailTabGapZero();
        // The adapter is set on the pager before the tab bar is linked, so the bar can take its
        // tabs from pages that already exist.
        viewPagerTabBar.setViewPager(viewPager);
        // The starting tab is selected last, once the pages exist; for example, a currentPosition
        // of 2 opens the third tab.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The presenter is assigned directly in onCreate, so this callback keeps nothing.
     */
    @Override
    public void setPresenter(LiveCategoryListContract.Presenter presenter) {

    }
}
