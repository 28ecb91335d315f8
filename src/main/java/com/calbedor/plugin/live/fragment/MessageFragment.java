/*
 * Shows a live room's chat as a scrolling list and connects it to a MessagePresenter that does the
 * connecting, joining, sending and receiving. onViewCreated finds the views, then builds the
 * presenter around the mIChatRoomView callbacks and starts a connection; a successful connect
 * joins the room. Sent and received chat messages are handed to the presenter's addMessage, while
 * the list itself changes only in the onAddMessageToList and onRemoveMessageFromList callbacks.
 * Gifts, likes, danmaku, balance and tab badges are forwarded to the host LiveDetailActivity.
 * mIsAutoScroll and mNewMsgHintShow are shared by the touch, scroll and add paths to decide
 * whether new rows scroll into view or raise a new-message hint.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.adapter.LiveMessageAdapter;
import com.calbedor.plugin.live.chatroom.MessageUser;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;
import com.calbedor.plugin.live.chatroom.message.LikeMessage;
import com.calbedor.plugin.live.chatroom.message.ReplyMessage;
import com.calbedor.plugin.live.chatroom.message.RouteMessage;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.core.presenter.MessagePresenter;
import com.calbedor.plugin.live.entity.EmojiMessageModel;
import com.calbedor.plugin.live.entity.GiftMessageModel;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.ReplyMessageModel;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.util.SystemUtil;
import com.calbedor.plugin.live.widget.AHCommentView;
import com.calbedor.plugin.live.widget.CustomClickableSpan;
import com.calbedor.plugin.live.widget.GiftView;
import com.calbedor.plugin.live.widget.MsgToastView;
import com.calbedor.plugin.live.widget.ToastMenu;
import com.calbedor.plugin.live.widget.loadmore.LoadMoreLinearLayoutManager;

public class MessageFragment extends LiveBaseFragment {

    /**
     * Gets every gift this fragment handles, both sent and received, through addGiftData.
     */
    private GiftView mGiftView;
    /**
     * Holds the muted notice from onForbidSpeaking, which hides it again 2000 ms later.
     */
    private TextView mMessageTv;
    /**
     * Set to null in onDestroyView, so most uses check it first; late presenter callbacks then
     * skip adapter work.
     */
    private RecyclerView mRecyclerView;
    /**
     * New-message hint; its counter grows by one per message that arrives while auto scroll is off
     * and is reset to 0 when the hint is destroyed.
     */
    private MsgToastView mMsgToastView;
    /**
     * One overlay shared by connect failures, the chat-closed notice and the empty-list notice; it
     * is hidden as soon as the adapter holds at least one row.
     */
    private AHErrorLayout mErrorLayout;
    private View mRootView;

    /**
     * Copy/reply popup, rebuilt on every message click and kept so onStop, setNeedShowFloatWindow
     * and new messages at the bottom can dismiss it.
     */
    private ToastMenu mToastMenu;
    /**
     * Built in initData; the lifecycle and send methods call it without a null check, so they rely
     * on onViewCreated having run.
     */
    private MessagePresenter mMessagePresenter;
    /**
     * Read from the arguments under the key "LiveRoomModel"; stays null without arguments and is
     * passed to the presenter either way.
     */
    private LiveRoomModel mLiveRoomModel;
    /**
     * Author chosen through the reply menu item; it is never cleared, so a later reply on a
     * message whose tag is not a ChatMessage reuses the previous author.
     */
    private MessageUser mReplyMessageToUserInfo;

    /**
     * True from the first hint until hideNewMessageHint(true); the scroll listener uses it to
     * clear the hint once the user reaches the last row.
     */
    private boolean mNewMsgHintShow;
    /**
     * While true, each new row scrolls the list to the end; each touch sets it from whether the
     * list is already at the bottom, and scrollToPosition sets it back to true.
     */
    private boolean mIsAutoScroll = true;
    /**
     * Set true when the popup opens and false in its dismiss listener.
     */
    private boolean mIsCopyShowing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, leaving attachment to the fragment manager.
        return inflater.inflate(R.layout.layout_live_message,container,false);
    }

    @Override
    public void onViewCreated(View view , Bundle savedInstanceState) {
        // initView must run first because initData sets the adapter on the list and startConnect
        // may write to the error layout.
        super.onViewCreated(view , savedInstanceState);
        mRootView = view;
        initView();
        initData();
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rejoins only when the presenter already has a connection; otherwise joining waits for
        // onConnectSuccess.
        if (mMessagePresenter.isConnect()) {
            joinChatRoom();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the room without reconnecting, the counterpart of the join in onResume.
        if (mMessagePresenter.isConnect()) {
            quitChatRoom(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the copy popup so it does not stay up while the fragment is stopped.
        dismissCopyDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the presenter, then drops the list so callbacks that come in later find it
        // null and skip it.
        mMessagePresenter.onDestroy();
        mRecyclerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Falls back to portrait when the host is not a LiveDetailActivity; isLandscape falls back to
     * false, so both defaults agree.
     */
    public boolean isPortrait() {
        LiveDetailActivity activity = getLivingActivity();
        if (activity != null) {
            return activity.isPortrait();
        }
        return true;
    }

    public boolean isLandscape() {
        LiveDetailActivity activity = getLivingActivity();
        if (activity != null) {
            return activity.isLandscape();
        }
        return false;
    }

    private void initView() {
        mGiftView = (GiftView) mRootView.findViewById(R.id.giftview);
        mMessageTv = (TextView) mRootView.findViewById(R.id.message);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.live_recyclerview);
        // The position helpers below cast this manager to LinearLayoutManager.
        mRecyclerView.setLayoutManager(new LoadMoreLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // An add duration of 0 makes incoming rows appear at once, while the 100 ms move keeps
            // the shift of existing rows short.
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(100);
        }
        mMsgToastView = (MsgToastView) mRootView.findViewById(R.id.message_toast);
        mErrorLayout = (AHErrorLayout) mRootView.findViewById(R.id.error_view);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLiveRoomModel = (LiveRoomModel) bundle.getSerializable("LiveRoomModel");
        }
        // The callbacks object is a field initialised at construction, so it exists before the
        // presenter can call it.
        mMessagePresenter = new MessagePresenter(getActivity(), mIChatRoomView);
        mMessagePresenter.setLiveRoomModel(mLiveRoomModel);
        // Rows share mOnClickListener with the hint view and use mOnTextClickListener for span
        // clicks.
        LiveMessageAdapter livingMessageAdapter = new LiveMessageAdapter(getActivity(), mOnClickListener , mOnTextClickListener);
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(livingMessageAdapter);
        }
        // Connecting last means any callback already finds the adapter attached.
        startConnect();
    }

    private void initListener() {
        mMsgToastView.setOnClickListener(mOnClickListener);
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling settles on the last row with a hint raised, the hint is
                    // cleared: with 20 rows and last visible position 19, 19 == 20 - 1 hides it;
                    // with an empty list both sides are -1 and it also hides.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                        int count = mRecyclerView.getAdapter().getItemCount();
                        if (getCurrentLastPosition() == count - 1 && mNewMsgHintShow) {
                            hideNewMessageHint(true);
                        }
                    }

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mRecyclerView != null) {
                        // canScrollVertically(1) is false only at the bottom, so touching there
                        // turns auto scroll on and touching higher up turns it off; returning
                        // false lets the list still handle the gesture.
                        mIsAutoScroll = !mRecyclerView.canScrollVertically(1);
                    }
                    return false;
                }
            });
        }

        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View v) {
            }

            @Override
            public void onFailStatusAction(View v) {
                mErrorLayout.setErrorType(4);
                mErrorLayout.setVisibility(View.VISIBLE);
                startConnect();
            }
        });
    }

    public void setNeedShowFloatWindow(boolean isShow) {
        // Only closes the popup when the float window is shown; false leaves everything as is.
        if (isShow) {
            dismissCopyDialog();
        }
    }

    /**
     *
     * @return the first visible item position, or -1 without a list
     */
    private int getCurrentFirstPosition() {
        int position = -1;
        if (mRecyclerView != null) {
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            position = manager.findFirstVisibleItemPosition();
        }
        return position;
    }

    private int getCurrentLastPosition() {
        // Returns -1 without a list; the scroll listener compares it with itemCount - 1.
        int position = -1;
        if (mRecyclerView != null) {
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            position = manager.findLastVisibleItemPosition();
        }
        return position;
    }

    private void showNewMessageHint(boolean show) {
        // The flag is raised even when show is false, but the counter only grows when show is
        // true, for example from 2 to 3; in landscape the state is updated but the view stays
        // hidden.
        mNewMsgHintShow = true;
        if (show) {
            mMsgToastView.setNewMessageCount(mMsgToastView.getNewMessageCount() + 1);
        }
        if (!isLandscape()) {
            mMsgToastView.show();
        }
    }

    private void hideNewMessageHint(boolean destroy) {
        // With destroy false only the view is hidden, keeping the count and flag so a later hint
        // continues counting.
        if (destroy) {
            mMsgToastView.setNewMessageCount(0);
            mNewMsgHintShow = false;
        }
        mMsgToastView.dismiss();
    }

    private boolean isHideToastMenu() {
        if (mRecyclerView != null) {
           // True when the visible extent plus the offset reaches the full range, i.e. the list is
           // at its end: extent 800 + offset 1200 >= range 2000 gives true.
           return mRecyclerView.computeVerticalScrollExtent() + mRecyclerView.computeVerticalScrollOffset() >= mRecyclerView.computeVerticalScrollRange();
        }
        return false;
    }

    private void scrollToPosition(int postion) {
        // Auto scroll is turned on before scrolling so messages arriving during the animation keep
        // following the end.
        mIsAutoScroll = true;
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(postion);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view id tells the hint view apart from a message row, since both share this
            // listener.
            switch(v.getId()) {
                case R.id.message_toast:
                    hideNewMessageHint(true);
                    // Unlike most paths, the list is not null-checked here; this relies on clicks
                    // only reaching a live view.
                    if (mRecyclerView.getAdapter() != null) {
                        int count = mRecyclerView.getAdapter().getItemCount();
                        // Scrolls to the last index; with 5 rows that is position 4.
                        scrollToPosition(count - 1);
                    }
                    break;
                case R.id.user_msg:
                    showCopyDialog(v);
                    break;
            }
        }
    };

    private CustomClickableSpan.OnTextClickListener mOnTextClickListener = new CustomClickableSpan.OnTextClickListener() {
        @Override
        public void onTextClick(View view, int position) {
            // Removes the clicked row directly from the adapter and, when that leaves it empty,
            // shows the same no-data state as onRemoveMessageFromList; the assist tip gets text
            // but stays hidden.
            if(mRecyclerView != null && mRecyclerView.getAdapter() != null){
                LiveMessageAdapter adapter = (LiveMessageAdapter) mRecyclerView.getAdapter();
                adapter.removeData(position);
                if(adapter.getItemCount() == 0){
                    mErrorLayout.setErrorType(3);
                    mErrorLayout.setNoDataContent("暂无信息，快来聊两句吧");
                    mErrorLayout.getLoadAssistTipTv().setText("热门、专业、有趣尽在星河直播频道");
                    mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void showCopyDialog(View anchorView) {

        // Both the copy and the reply item are logged as shown before the menu opens.
        PVUtil.over_sowing_tab_chat_copy_show(mMessagePresenter.getUserId() , mMessagePresenter.getRoomId() , mMessagePresenter.getAnchorId());
        PVUtil.over_sowing_tab_chat_reply_show(mMessagePresenter.getUserId() , mMessagePresenter.getRoomId() , mMessagePresenter.getAnchorId());
        final View v = anchorView;
        // The row's tag carries its message object, which both menu items read when clicked.
        final Object object = anchorView.getTag();
        mToastMenu = ToastMenu.makeToastMenu(getContext());
        mToastMenu.setOnMenuItemClickListener(new ToastMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Item 0 copies, item 1 replies.
                if (position == 0) {
                    PVUtil.over_sowing_tab_chat_copy_click(mMessagePresenter.getUserId() , mMessagePresenter.getRoomId() , mMessagePresenter.getAnchorId());
                    // Stays empty when the tag is neither a TextMessage nor a ReplyMessage, so an
                    // empty string is copied.
                    String content = "";
                    if (object != null && object instanceof TextMessage) {
                        content = ((TextMessage) object).getContent();
                    } else if (object != null && object instanceof ReplyMessage) {
                        content = ((ReplyMessage) object).getReplyContent();
                    }
                    if (getActivity() != null) {
                        SystemUtil.copyToClipboard(getActivity().getApplicationContext(), content);
                    }

                    if (getContext() != null) {
                        AHToastUtil.makeText(getContext(), 0, "复制成功").show();
                    }
                } else if (position == 1) {
                    PVUtil.over_sowing_tab_chat_reply_click(mMessagePresenter.getUserId() , mMessagePresenter.getRoomId() , mMessagePresenter.getAnchorId());
                    LiveDetailActivity livingActivity = getLivingActivity();
                    if (livingActivity != null) {
                        // Replying requires the host activity to confirm a login first; the
                        // comment dialog then opens with the chosen author's name in its hint and
                        // the cached text under "cache_type_live_danmu".
                        if (livingActivity.checkLogin()) {
                            if (object != null && object instanceof ChatMessage) {
                                mReplyMessageToUserInfo = ((ChatMessage) object).getUser();
                            }
                            if (mReplyMessageToUserInfo != null) {
                                livingActivity.showCommentDialog(AHCommentView.TYPE_REPLY_LIVE_COMMENT, getResources().getString(R.string.replay_xx_comment, mReplyMessageToUserInfo.getName()), LiveSpHelper.getString("cache_type_live_danmu", ""));
                            }
                        }
                    }
                }
            }
        });
        // The x offset centres the menu on the row: width 600 and menu 200 give (600 - 200) >> 1 =
        // 200. The y offset lifts it above the row by the row and menu heights less 10 dp: 100 +
        // 80 - 30 gives -150.
        mToastMenu.showAsDropDown(v, (v.getWidth() - mToastMenu.getWidth()) >> 1, -(v.getHeight() + mToastMenu.getHeight() - ScreenUtil.dp2Px(getContext(), 10)));
        mToastMenu.setOnDismissListener(new ToastMenu.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the row highlight set below once the menu closes.
                v.setSelected(false);
                mIsCopyShowing = false;
            }
        });
        v.setSelected(true);
        mIsCopyShowing = true;
    }

    private void dismissCopyDialog() {
        // Does nothing when no menu was built yet or it is already hidden.
        if (mToastMenu != null && mToastMenu.isShowing()) {
            mToastMenu.dismiss();
        }
    }

    private void showBadge() {
        // The badge is only needed while this fragment is not the visible tab.
        if (!getUserVisibleHint()) {
            LiveDetailActivity livingActivity = getLivingActivity();
            if (livingActivity != null) {
                livingActivity.showBadgeForMessageTab();
            }
        }
    }

    private void addGiftData(boolean selfGift, GiftMessage msg) {
        // The same gift goes to both the fragment's view and the host activity, with selfGift
        // telling them apart.
        mGiftView.addGiftData(selfGift, msg);
        LiveDetailActivity livingActivity = getLivingActivity();
        if (livingActivity != null) {
            livingActivity.addGiftData(selfGift, msg);
        }
    }

    private void addLikeCount(LikeMessage likeMessage) {
        LiveDetailActivity livingActivity = getLivingActivity();
        if (livingActivity != null) {
            livingActivity.addLikeCount(likeMessage);
        }
    }

    public void receiveChangeRouteMessage(RouteMessage routeMessage) {
        // Reposts the route change on the default event bus for any subscriber.
        AHEventBus.getDefault().post(routeMessage);
    }

    /**
     * Presenter callbacks; they update the list, error layout and host activity from the
     * presenter's results.
     */
    private MessagePresenter.IChatRoomView mIChatRoomView = new MessagePresenter.IChatRoomView() {
        @Override
        public void onConnectSuccess() {
            // Joining right after each connect is what makes a fresh connection usable; onResume
            // only joins when already connected.
            mMessagePresenter.joinChatRoom(mMessagePresenter.getRoomId());
        }

        @Override
        public void onConnectFail(String message) {
            // The connect, token and join failures all show the same load-failed layout in type 1
            // and differ only in the toast text; the toast needs an attached context.
            mErrorLayout.setErrorType(1);
            mErrorLayout.setErrorMessage(getString(R.string.live_comment_load_fail));
            mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                AHToastUtil.makeText(getContext(), 0, getString(R.string.chatroom_connect_error)).show();
            }
        }

        @Override
        public void onDisConnectSuccess() {
        }

        @Override
        public void onDisConnectFail(String message) {
        }

        @Override
        public void onTokenIncorrect() {
            mErrorLayout.setErrorType(1);
            mErrorLayout.setErrorMessage(getString(R.string.live_comment_load_fail));
            mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                AHToastUtil.makeText(getContext(), 0, getString(R.string.chatroom_token_error)).show();
            }
        }

        @Override
        public void onJoinRoomSuccess() {
        }

        @Override
        public void onJoinRoomFail(String message) {
            mErrorLayout.setErrorType(1);
            mErrorLayout.setErrorMessage(getString(R.string.live_comment_load_fail));
            mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                AHToastUtil.makeText(getContext(), 0, getString(R.string.join_chatroom_error)).show();
            }
        }

        @Override
        public void onQuitRoomSuccess() {
        }

        @Override
        public void onQuitRoomFail(String message) {
        }

        // Text and reply failures save the unsent text as a draft under codes 1 and 7, gift
        // failures tell the host the send failed, emoji failures only toast and like failures stay
        // silent; a non-empty server message is shown in preference to the default text.
        @Override
        public void onSendMessageFail(String errorMessage, ChatMessage msg) {
            if (msg != null) {
                if (msg.getObjectName().equals("RC:TxtMsg")) {
                    TextMessage message = (TextMessage) msg;
                    LiveDetailActivity livingActivity = getLivingActivity();
                    if (livingActivity != null) {
                        livingActivity.saveCommentCache(1, message.getContent());
                    }
                    if (!TextUtils.isEmpty(errorMessage)) {
                        AHCustomToast.makeTextShow(getActivity(), 0, errorMessage);
                    } else {
                        AHCustomToast.makeTextShow(getActivity(), 0, getString(R.string.send_msg_fail_save_drafts));
                    }
                } else if (msg.getObjectName().equals("AHLS:ReplyMsg")) {
                    ReplyMessage message = (ReplyMessage) msg;
                    LiveDetailActivity livingActivity = getLivingActivity();
                    if (livingActivity != null) {
                        livingActivity.saveCommentCache(7, message.getReplyContent());
                    }
                    if (!TextUtils.isEmpty(errorMessage)) {
                        AHCustomToast.makeTextShow(getActivity(), 0, errorMessage);
                    } else {
                        AHCustomToast.makeTextShow(getActivity(), 0, getString(R.string.send_msg_fail_save_drafts));
                    }
                } else if (msg.getObjectName().equals("AHLS:EmojiMsg")) {
                    AHCustomToast.makeTextShow(getActivity(), 0, getString(R.string.send_msg_fail));
                } else if (msg.getObjectName().equals("AHLS:GiftMsg")) {
                    GiftMessage message = (GiftMessage) msg;
                    if (message.getGifttype() == 4) {
                        // For gift type 4 the stored send time for that gift is set to -1, under a
                        // key such as "gift_send_time_giftid_12" for gift id 12.
                        LiveSpHelper.commitLong("gift_send_time_giftid_" + message.getGiftId() , -1L);
                    }
                    LiveDetailActivity livingActivity = getLivingActivity();
                    if (livingActivity != null) {
                        livingActivity.sendGiftMessageResult(false , message);
                    }
                    if (!TextUtils.isEmpty(errorMessage)) {
                        AHCustomToast.makeTextShow(getActivity(), 0, errorMessage);
                    } else {
                        AHCustomToast.makeTextShow(getActivity(), 0, getString(R.string.send_msg_fail));
                    }
                } else if (msg.getObjectName().equals("AHLS:LikeMsg")) {
                    //点赞发送失败不弹吐司提示
                }
            }
        }

        @Override
        public void onSendMessagSuccess(ChatMessage message) {
            if (message != null) {
                if (message.getObjectName().equals("RC:TxtMsg")) {
                    mMessagePresenter.addMessage(message);
                    showBadge();
                    streamingCommentUploadSuccess();
                } else if (message.getObjectName().equals("AHLS:ReplyMsg")) {
                    mMessagePresenter.addMessage(message);
                    showBadge();
                    streamingCommentUploadSuccess();
                } else if (message.getObjectName().equals("AHLS:EmojiMsg")) {
                    mMessagePresenter.addMessage(message);
                    showBadge();
                    streamingCommentUploadSuccess();
                } else if (message.getObjectName().equals("AHLS:GiftMsg")) {
                    mMessagePresenter.addMessage(message);
                    GiftMessage giftMessage = (GiftMessage) message;
                    addGiftData(true , giftMessage);
                    showBadge();
                } else if (message.getObjectName().equals("AHLS:LikeMsg")) {
                }
            }
        }

        @Override
        public void onAddMessageToList(int position, ChatMessage message) {
            if (message != null) {
                LiveDetailActivity livingActivity = getLivingActivity();
                if (livingActivity != null) {
                    livingActivity.addDanmaku(message);
                }

                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    LiveMessageAdapter adapter = (LiveMessageAdapter) mRecyclerView.getAdapter();
                    adapter.addData(message);
                    // Any row hides the empty or error overlay, since the list now has content.
                    if(adapter.getItemCount() > 0) {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                    // Follows the newest row when auto scroll is on, otherwise counts it into the
                    // hint so the user's reading position is kept.
                    if (mIsAutoScroll) {
                        mRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    } else {
                        showNewMessageHint(true);
                    }
                }
                // The popup is closed once the list is at its end, checked after the new row was
                // handled.
                if (isHideToastMenu() && mToastMenu != null) {
                    mToastMenu.dismiss();
                }
            }
        }

        @Override
        public void onRemoveMessageFromList(int position, ChatMessage message) {
            if (message != null) {
                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    LiveMessageAdapter adapter = (LiveMessageAdapter)mRecyclerView.getAdapter();
                    // Removes at the index the presenter reports and shows the empty-chat notice
                    // when nothing is left.
                    adapter.removeData(position);

                    if(adapter.getItemCount() == 0){
                        mErrorLayout.setErrorType(3);
                        mErrorLayout.setNoDataContent("暂无信息，快来聊两句吧");
                        mErrorLayout.getLoadAssistTipTv().setText("热门、专业、有趣尽在星河直播频道");
                        mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public boolean isPortraitScreen() {
            return isPortrait();
        }

        @Override
        public void onUserBalance(double balance) {
            LiveDetailActivity livingActivity = getLivingActivity();
            if (livingActivity != null) {
                // Forwards the balance to the host activity for display.
                livingActivity.refreshUserBalance(balance);
            }
        }

        @Override
        public void onForbidSpeaking(String message) {
            if (getContext() != null) {
                if (!TextUtils.isEmpty(message)) {
                    // Shows the server text when given, otherwise the default muted text; nothing
                    // is shown when the fragment is detached.
                    mMessageTv.setText(message);
                } else {
                    mMessageTv.setText(R.string.already_shutup);
                }

                mMessageTv.setVisibility(View.VISIBLE);
                // Each call schedules its own hide 2000 ms later.
                mMessageTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMessageTv.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }

        @Override
        public void onReceiveMessage(ChatMessage message) {
            if (message != null) {
                if (message.getObjectName().equals("RC:TxtMsg")) {
                    showBadge();
                    mMessagePresenter.addMessage(message);
                } else if (message.getObjectName().equals("AHLS:ReplyMsg")) {
                    mMessagePresenter.addMessage(message);
                    showBadge();
                } else if (message.getObjectName().equals("AHLS:EmojiMsg")) {
                    mMessagePresenter.addMessage(message);
                    showBadge();
                } else if (message.getObjectName().equals("AHLS:GiftMsg")) {
                    addGiftData(false, (GiftMessage) message);
                    mMessagePresenter.addMessage(message);
                    showBadge();
                } else if (message.getObjectName().equals("AHLS:LikeMsg")) {
                    addLikeCount((LikeMessage) message);
                } else if(message.getObjectName().equals("AHLS:CHGRouteMsg")) {
                    receiveChangeRouteMessage((RouteMessage) message);
                }
            }

        }
    };

    private void streamingCommentUploadSuccess() {
        // Starts at "1"; preview gives "3", live and not over gives "1", over or replay gives "2".
        // A replay room thus logs "2", with orientation "1" for landscape and "2" for portrait.
        String pageType = "1";
        if (mMessagePresenter.isPreviewStatus()) {
            pageType = "3";
        } else if (mMessagePresenter.isLiveStatus() && !mMessagePresenter.isOverStatus()) {
            pageType = "1";
        } else if (mMessagePresenter.isOverStatus() || mMessagePresenter.isReplayStatus()) {
            pageType = "2";
        }

        PVUtil.streaming_comment_upload_success(mMessagePresenter.getUserId() , mMessagePresenter.getAnchorId() , mMessagePresenter.getRoomId() , isLandscape() ? "1" : "2" , pageType);
    }

    private void startConnect() {
        // When chat is closed no connection is made and only the closed notice is shown.
        if(mMessagePresenter.isChatOpen()) {
            String userId = "";
            String token = "";
            // A signed-out user connects with an empty id and token.
            if (UserHelper.isLogin() && UserHelper.getUser() != null) {
                userId = String.valueOf(UserHelper.getUser().getUserId());
                token = UserHelper.getUser().getUserToken();
            }
            mMessagePresenter.startConnect(userId, token);
        } else {
            mErrorLayout.setErrorType(3);
            mErrorLayout.setNoDataContent("因政策需要，聊天暂时关闭");
            mErrorLayout.getLoadAssistTipTv().setText("热门、专业、有趣尽在星河直播频道");
            mErrorLayout.getLoadAssistTipTv().setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void joinChatRoom() {
        // Joins the room id the presenter holds from the room model.
        mMessagePresenter.joinChatRoom(mMessagePresenter.getRoomId());
    }

    public void quitChatRoom(boolean isReconnect) {
        // With isReconnect true a fresh connect follows the quit, and its success callback
        // rejoins.
        mMessagePresenter.quitChatRoom();
        if (isReconnect) {
            startConnect();
        }
    }

    public boolean isJoinRoom() {
        return mMessagePresenter.isJoinRoom();
    }

    public void sendTextMessage(String content) {
        mMessagePresenter.sendTextMessage(content);
    }

    /**
     * Needs mReplyMessageToUserInfo set by the reply menu item; its id, name and portrait become
     * the reply target.
     */
    public void sendReplyMessage(String text) {
        ReplyMessageModel messageModel = new ReplyMessageModel();
        messageModel.setContent(text);
        messageModel.setId(mReplyMessageToUserInfo.getId());
        messageModel.setName(mReplyMessageToUserInfo.getName());
        messageModel.setPortrait(mReplyMessageToUserInfo.getPortrait());
        mMessagePresenter.sendReplyMessage(messageModel);
    }

    public void sendGiftMessage(GiftMessageModel model) {
        mMessagePresenter.sendGiftMessage(model);
    }

    public void sendGiftMessage(GiftMessageModel model , int giftCount , int giftType) {
        // Passes count and type through alongside the model to the presenter's matching overload.
        mMessagePresenter.sendGiftMessage(model , giftCount , giftType);
    }

    public void sendExpressionMessage(EmojiMessageModel model) {
        mMessagePresenter.sendEmojiMessage(model);
    }

    public void sendLikeMessage(int likeCount) {
        mMessagePresenter.sendLikeMessage(likeCount);
    }

    public LiveDetailActivity getLivingActivity() {
        // Returns null when detached or hosted by another activity type; every caller in this
        // class checks for null.
        if(getActivity() == null) {
            return null;
        } else {
            if(getActivity() instanceof LiveDetailActivity) {
                return (LiveDetailActivity) getActivity();
            } else {
                return null;
            }
        }
    }
}
