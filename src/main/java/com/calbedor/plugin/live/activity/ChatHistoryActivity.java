/*
 * Shows the reply history between two users in a room. The intent supplies the room id, a reply id
 * and the two user values. getData fetches the list through ChatHistoryListServant and, on
 * success, prepares each reply for display and notes the index of the reply that was opened.
 * setData then installs the adapter chain and scrolls to that index. The error layout covers
 * failure and empty results, and both of its retry actions call getData again.
 */
package com.calbedor.plugin.live.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.LiveBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.ChatHistoryAdapter;
import com.calbedor.plugin.live.adapter.HeaderAndFooterWrapperAdapter;
import com.calbedor.plugin.live.entity.ChatHistoryListModel;
import com.calbedor.plugin.live.entity.ChatHistoryModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.ChatHistoryListServant;
import com.calbedor.plugin.live.util.HtmlUtil;
import com.calbedor.plugin.live.util.SchemeUtil;

import java.util.List;

public class ChatHistoryActivity  extends LiveBaseActivity {

    private ChatHistoryAdapter mChatHistoryAdapter;
    private HeaderAndFooterWrapperAdapter mHeaderAndFooterWrapperAdapter;
    private AHCommonNavigationBar mNavigationBar;
    private RecyclerView mChatHistoryRecyclerView;
    private AHErrorLayout mErrorLayout;
    private String mRoomId;
    private String mReplyId;
    private String mUserA;
    private String mUserB;
    /**
     * Index of the reply whose id equals mReplyId. It starts at 0 and is not reset between
     * requests, so with no match the list opens at the previous index or at the top.
     */
    private int mCurrentCommentPos;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat_history);
        mRoomId = getIntent().getStringExtra("roomid");
        mReplyId = getIntent().getStringExtra("replyid");
        mUserA = getIntent().getStringExtra("usera");
        mUserB = getIntent().getStringExtra("userb");

        initView();
        initData();
    }

    private void initView() {
        mErrorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        mNavigationBar = (AHCommonNavigationBar) findViewById(R.id.chat_history_titlebar);
        mChatHistoryRecyclerView = (RecyclerView)findViewById(R.id.recyclerview_chat_history);
        mChatHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        mErrorLayout.setErrorType(4);
        // The no-data and failure actions both simply repeat the same request.
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View view) {
                getData();
            }

            @Override
            public void onFailStatusAction(View view) {
                getData();
            }
        });

        mNavigationBar.setTitleText(getString(R.string.chat_history_title));
        mNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back_black));
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first request is sent only after the retry listeners and the title bar are set up.
        getData();
    }

    private void getData() {
        new ChatHistoryListServant().getChatHistoryList(mRoomId, mUserA, mUserB, new ResponseListener<NetModel<ChatHistoryListModel>>() {

            @Override
            public void onReceiveData(NetModel<ChatHistoryListModel> chathistoryListModelNetModel, EDataFrom eDataFrom, Object o) {
                // A response may arrive after the user has left the screen; checking isFinishing
                // stops it from updating views of a closing activity.
                if (isFinishing()) {
                    return;
                }

                // A null response and a nonzero return code both get the same error state as a
                // missing result below.
                if(chathistoryListModelNetModel == null
                        || chathistoryListModelNetModel.getReturnCode() != 0){
                    mErrorLayout.setErrorType(1);
                    return;
                }

                if(chathistoryListModelNetModel.getResult() == null){
                    mErrorLayout.setErrorType(1);
                    return;
                }

                ChatHistoryListModel chatHistoryListModel = chathistoryListModelNetModel.getResult();
                // A null or empty list switches to a different error state instead of showing an
                // empty RecyclerView.
                if(chatHistoryListModel != null && chatHistoryListModel.getList() != null && chatHistoryListModel.getList().size() > 0){

                    List<ChatHistoryModel> chatHistoryModels = chatHistoryListModel.getList();
                    // The logged-in user is read once and then compared with every reply in the
                    // loop.
                    User user = UserHelper.getUser();
                    for (int i = 0; i < chatHistoryModels.size(); i++){
                        ChatHistoryModel chatHistoryModel = chatHistoryModels.get(i);
                        // The stored content is replaced by its HtmlUtil.decodeing result before
                        // the adapter sees it.
                        chatHistoryModel.setRContent(HtmlUtil.decodeing(chatHistoryModel.getRContent()));
                        // A reply is marked as the user's own only when a user is logged in with a
                        // nonzero id equal to the reply's member id. For example, user id 15 and
                        // member id 15 give true, while a logged-out user gives false for every
                        // reply.
                        if(user != null && user.getUserId() != 0
                                && user.getUserId() == chatHistoryModel.getRMemberId()){
                            chatHistoryModel.setSelf(true);
                        }else{
                            chatHistoryModel.setSelf(false);
                        }

                        // mReplyId is parsed again on every pass; a null or non-numeric value
                        // makes Integer.valueOf throw. If several replies share the id, the last
                        // matching index is kept.
                        if(Integer.valueOf(mReplyId) == chatHistoryModel.getReplyId()){
                            mCurrentCommentPos = i;
                        }
                    }
                    setData(chatHistoryModels);
                }else{
                    mErrorLayout.setErrorType(3);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                if (isFinishing()) {
                    return;
                }

                mErrorLayout.setErrorType(1);
            }
        });
    }

    /**
     * Hides the error layout, wraps the chat adapter and scrolls to the opened reply. It is called
     * only with a non-empty, already prepared list.
     */
    private void setData(List<ChatHistoryModel> chatHistoryModels){
        mErrorLayout.setVisibility(View.GONE);
        mChatHistoryAdapter = new ChatHistoryAdapter(this, chatHistoryModels);
        // The adapter is given the same reply id that was used to find the scroll position.
        mChatHistoryAdapter.setReplyId(Integer.valueOf(mReplyId));
        mChatHistoryAdapter.setOnClickListener(mAdapterOnClickListener);
        mHeaderAndFooterWrapperAdapter = new HeaderAndFooterWrapperAdapter(mChatHistoryAdapter);
        mChatHistoryRecyclerView.setAdapter(mHeaderAndFooterWrapperAdapter);
        // If the opened reply is the fifth item, for example, mCurrentCommentPos is 4 and the list
        // scrolls there.
        mChatHistoryRecyclerView.scrollToPosition(mCurrentCommentPos);
    }

    /**
     * Rows carry their ChatHistoryModel as the view tag. A tap on the name or the avatar opens
     * that member's profile, and clicks on any other view id are ignored.
     */
    View.OnClickListener mAdapterOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v){
            int id = v.getId();
            ChatHistoryModel chatHistoryModel = (ChatHistoryModel)v.getTag();
            switch(id){
                case R.id.chat_history_username:
                case R.id.article_comment_item_user_img:
                    SchemeUtil.invokeOtherUserInfo(chatHistoryModel.getRMemberId(),chatHistoryModel.getRMemberName(),ChatHistoryActivity.this);
                    break;

            }
        }
    };

    /**
     * Left empty to replace the base activity's skin-change hook.
     */
    @Override
    public void onSkinChangedFragmentActivity() {}
}
