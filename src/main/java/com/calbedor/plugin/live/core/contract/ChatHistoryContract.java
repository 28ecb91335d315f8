/*
 * Declares the view and presenter pair for a chat history screen; the presenter reads its input
 * from an Intent, loads comment messages with a refresh flag, and exposes the loaded list, items
 * by position and a comment id.
 */
package com.calbedor.plugin.live.core.contract;

import android.content.Intent;

import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.BaseView;
import com.calbedor.plugin.live.entity.ChatHistoryEntityModel;

import java.util.List;

public interface ChatHistoryContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {
        void loadCommentMessage(boolean refresh);

        void parserIntent(Intent paramIntent);

        List<ChatHistoryEntityModel> getDatas();

        ChatHistoryEntityModel getItemMessage(int paramInt);

        int getCommentId();
    }
}
