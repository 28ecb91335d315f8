/*
 * Renders chat messages in a RecyclerView using one text row layout. The adapter keeps no list of
 * its own: the item count and each item come from the MessageContract presenter. So the
 * presenter's data must change before the adapter is notified. Each bound row gets the shared
 * click listeners and a notice string that is loaded once in the constructor.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.viewholder.BaseViewHolder;
import com.calbedor.plugin.live.adapter.viewholder.TextMsgHolder;
import com.calbedor.plugin.live.core.contract.MessageContract;
import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.widget.CustomClickableSpan;

public class LivingMsgAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private MessageContract.Presenter presenter;
    private View.OnClickListener clickListener;
    private CustomClickableSpan.OnTextClickListener onTextClickListener;

    private String noEverNotice = "";

    public LivingMsgAdapter(Context context, MessageContract.Presenter presenter, View.OnClickListener clickListener,
                            CustomClickableSpan.OnTextClickListener onTextClickListener) {

        this.context = context;

        layoutInflater = LayoutInflater.from(context);

        this.presenter = presenter;

        this.clickListener = clickListener;

        this.onTextClickListener = onTextClickListener;

        // Loaded once here so that binding a row does not look up the string resource each time.
        noEverNotice = context.getResources().getString(R.string.no_ever_notice);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder = null;

        // viewType is ignored, so every row gets the same text layout and a TextMsgHolder.
        View itemView = layoutInflater.inflate(R.layout.layout_live_comment_list_item_text, parent, false);
        viewHolder = new TextMsgHolder(itemView, context);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        final ChatMessageModel messageContent = getItem(position);

        // A null item leaves the recycled row showing whatever it last rendered.
        if (messageContent != null) {

            // With the holders created above this check always holds; it only matters for other
            // BaseViewHolder subclasses.
            if (holder instanceof TextMsgHolder) {

                TextMsgHolder holder_text = (TextMsgHolder) holder;

                holder_text.render(messageContent, clickListener, onTextClickListener, noEverNotice);

            }

        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from presenter.getDatas(), so added messages show only after the
        // adapter is notified.
        return presenter.getDatas().size();
    }

    public ChatMessageModel getItem(int position) {
        // Delegates to the presenter, which decides what a position maps to.
        return presenter.getItemMessage(position);
    }

}
