package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the plug-in's RecyclerView rows: keeps the Context the row was made with for the
 * subclasses that bind text, strings and spans.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    /**
     * The Context is kept as passed in. A row made with an Activity holds that Activity while the
     * holder lives.
     */
    public BaseViewHolder(final View itemView, Context context) {
        super(itemView);
        this.context = context;
    }
}
