/*
 * Renders a category header row whose single label shows either the category name or a "more"
 * entry. render also tags the row's root view with a type string, under the key
 * R.id.live_tag_type, so a click handler can tell the two kinds apart. context and itemView come
 * from BaseViewHolder.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.CategoryTagModel;

public class LiveHeaderViewHolder extends BaseViewHolder {

    private TextView tag;

    public LiveHeaderViewHolder(View view, Context context) {
        super(view, context);
        tag = (TextView) view.findViewById(R.id.live_tag);
    }

    /**
     * When isMoreShow is true the item is not read and may be null; otherwise the item must be
     * non-null, and its name becomes the label.
     */
    public void render(CategoryTagModel item, boolean isMoreShow) {
        String text = "";
        if(isMoreShow){
            text = context.getString(R.string.more);
            itemView.setTag(R.id.live_tag_type,"item_more");
        }else{
            itemView.setTag(R.id.live_tag_type,"item_common");
            text = item.getName();
        }
        tag.setText(text);
    }
}
