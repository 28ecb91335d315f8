/*
 * Base RecyclerView holder for chat rows: it keeps the construction Context for subclasses, and
 * render does nothing here, so a subclass must override it to draw a ChatMessageModel.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.plugin.live.entity.ChatMessageModel;

public abstract class BaseMsgAdapter extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseMsgAdapter(final View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public void render(ChatMessageModel messageContent) {

    }
}
