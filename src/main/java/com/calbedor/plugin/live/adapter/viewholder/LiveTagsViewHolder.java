/*
 * Shows a category name in a tag list row.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.CategoryTagModel;

public class LiveTagsViewHolder extends BaseViewHolder {
    private TextView tag;

    public LiveTagsViewHolder(View view, Context context) {
        super(view, context);
        tag = (TextView) view.findViewById(R.id.item_tag_list);
    }

    public void render(CategoryTagModel item, int postion) {
        // The item must be non-null; only its name is shown.
        tag.setText(item.getName());
    }

}
