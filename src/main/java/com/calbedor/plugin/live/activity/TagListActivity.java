/*
 * Screen listing live-stream category tags that another screen passes in as the "LIVE_TAGS"
 * parcelable list. The list feeds a vertical RecyclerView with dividers. Tapping a valid row logs
 * a click PV with a one-based position, then opens CategoryListActivity with the tapped index and
 * the same list, and closes this screen. The back icon in the navigation bar simply finishes the
 * activity.
 */
package com.calbedor.plugin.live.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.plugin.live.LiveBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.BaseRecycleAdapter;
import com.calbedor.plugin.live.adapter.LiveTagListAdapter;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.widget.decoration.VerticalDividerItemDecoration;
import com.calbedor.plugin.live.widget.loadmore.LoadMoreLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播分类标签列表
 */
public class TagListActivity extends LiveBaseActivity {

    private AHCommonNavigationBar navigationBar;
    private RecyclerView tagsListView;
    private LiveTagListAdapter adapter;
    private List<CategoryTagModel> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //动画效果
        activityAnimationStyle = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tag_list);
        // Must be read before initView, because the adapter is built from this list.
        categoryList = getIntent().getParcelableArrayListExtra("LIVE_TAGS");
        // initView must run first, since initListener attaches to the navigation bar and the
        // adapter created there.
        initView();
        initListener();
    }

    /**
     * 初始化view
     */
    private void initView() {
        navigationBar = (AHCommonNavigationBar) findViewById(R.id.tag_list_title_bar);
        navigationBar.setLeftIcon(ContextCompat.getDrawable(this, R.drawable.icon_back_white));
        navigationBar.setTitleText(getResources().getString(R.string.live_category_title));
        tagsListView = (RecyclerView) findViewById(R.id.tag_list_listview);
        LoadMoreLinearLayoutManager layoutManager = new LoadMoreLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);
        tagsListView.setLayoutManager(layoutManager);
        VerticalDividerItemDecoration itemDecorationFirst = new VerticalDividerItemDecoration(divider, false, true);
        tagsListView.addItemDecoration(itemDecorationFirst);
        adapter = new LiveTagListAdapter(this, categoryList);
        tagsListView.setAdapter(adapter);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        navigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagListActivity.this.finish();
            }
        });
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Ignores taps that come too soon after the previous one, so a double tap opens
                // only one category screen.
                if (!ClickUtil.isFastDoubleClick()) {
                    int tagsSize = categoryList.size();
                    // Out-of-range positions are dropped instead of indexing past the list.
                    if (position >= 0 && position < tagsSize) {
                        // The PV uses a one-based position, so the first row (position 0) is
                        // reported as 1.
                        tagItemClickPV(categoryList.get(position), position + 1);
                        view.setSelected(true);
                        Intent activityIntent = new Intent(TagListActivity.this, CategoryListActivity.class);
                        activityIntent.putExtra("POSITION", position);
                        // getParcelableArrayListExtra yields an ArrayList, so this cast holds for
                        // the list read in onCreate.
                        activityIntent.putParcelableArrayListExtra("LIVE_TAGS", (ArrayList<CategoryTagModel>) categoryList);
                        SchemeUtil.invokeActivity(TagListActivity.this, activityIntent);
                        // Finishing means back from the category screen does not return to this
                        // tag list.
                        TagListActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * 标签点击PV
     *
     * @param position 从1开始的位置
     */
    private void tagItemClickPV(CategoryTagModel categoryTagModel, int position) {
        // A null tag item is simply not reported.
        if (categoryTagModel != null) {
            PVUtil.LiveList.liveListTagItemClickPV(categoryTagModel.getTag_id(), position);
        }
    }


    /**
     * Gives the root view a transparent background.
     */
    protected int getRootViewBackgroundColor() {
        return ContextCompat.getColor(this, R.color.transparent);
    }
}
