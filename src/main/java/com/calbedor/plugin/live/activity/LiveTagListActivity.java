/*
 * Lists the live tags passed in the "LIVE_TAGS" Intent extra and, on a tap, opens the category
 * pages at that tag. onCreate reads the list before initView because the adapter built there is
 * given the same list object. initListener must follow initView, since it registers on the
 * navigation bar and the adapter. A tap is filtered for fast repeats and range, logged, then
 * forwarded with its position and the whole list before this screen finishes.
 */
package com.calbedor.plugin.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.plugin.live.PluginBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.BaseRecycleAdapter;
import com.calbedor.plugin.live.adapter.LiveTagListAdapter;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.widget.decoration.VerticalDividerItemDecoration;
import com.calbedor.plugin.live.widget.loadmore.LoadMoreLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class LiveTagListActivity extends PluginBaseActivity {

    private AHCommonNavigationBar navigationBar;

    private RecyclerView tagsListView;

    private List<CategoryTagModel> categoryList;

    private LiveTagListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited field already holds 1 while the base
        // class runs its creation.
        activityAnimationStyle = 1;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_tag_list);

        // This same list is shared with the adapter and later resent to LiveCategoryListActivity.
        categoryList = getIntent().getParcelableArrayListExtra("LIVE_TAGS");

        initView();

        initListener();

    }


    /**
     * initView
     */
    private void initView() {

        navigationBar = findViewById(R.id.tag_list_title_bar);

        navigationBar.setLeftIcon(ContextCompat.getDrawable(this, R.drawable.nav_close_black_selector));

        navigationBar.setTitleText(getResources().getString(R.string.live_category_title));

        tagsListView = findViewById(R.id.tag_list_listview);

        tagsListView.setLayoutManager(new LoadMoreLinearLayoutManager(this, LoadMoreLinearLayoutManager.VERTICAL, false));

        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider), false, true);

        tagsListView.addItemDecoration(verticalDividerItemDecoration);

        adapter = new LiveTagListAdapter(this, categoryList);

        tagsListView.setAdapter(adapter);

    }

    /**
     * initListener
     */
    private void initListener() {

        navigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {

                //防止快速点击
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                int size = categoryList.size();

                // Positions outside the list are ignored. With 5 tags, only positions 0 to 4 pass
                // this check.
                if (position < 0 || position >= size) {

                    return;
                }

                // The logged position is one-based, so the first tag is reported as 1.
                tagItemClickPV(categoryList.get(position), position + 1);

                view.setSelected(true);


                Intent intent = new Intent(LiveTagListActivity.this, LiveCategoryListActivity.class);
                intent.putExtra("POSITION", position);
                // The cast works because getParcelableArrayListExtra produced this list as an
                // ArrayList.
                intent.putParcelableArrayListExtra("LIVE_TAGS", (ArrayList<? extends Parcelable>) categoryList);
                startActivity(intent);

                // Finishing removes the tag picker, so going back from the category pages does not
                // return to it.
                finish();
            }
        });

    }

    /**
     * tag item 点击pv
     */
    private void tagItemClickPV(CategoryTagModel tagModel, int position) {
        // Null tag entries are skipped without logging.
        if (tagModel != null) {
            PVUtil.LiveList.liveListTagItemClickPV(tagModel.getTag_id(), position);
        }
    }

    protected int getRootViewBackgroundColor() {
        return ContextCompat.getColor(this, R.color.transparent);
    }

}
