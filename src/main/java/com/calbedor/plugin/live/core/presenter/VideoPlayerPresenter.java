/*
 * Backs a video player screen by holding the current live room model and a play-list index, and
 * answering the view's questions about room status, stream URLs, sub-videos and gesture support.
 * Most getters return "", false or 0 when no room model is set, so setLiveRoomModel should run
 * before the view relies on them; it also starts an asynchronous cover bitmap load. The presenter
 * runs subscribe and unsubscribe requests, the bottom danmaku input dialog and replay danmaku
 * posting, and reports each outcome back through VideoPlayerView. onDestroy raises a flag that the
 * subscribe callbacks check, clears the time handler's queue and cancels any IP info request.
 */
package com.calbedor.plugin.live.core.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.chatroom.MessageFactory;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.VideoPlayerView;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveRoomStatus;
import com.calbedor.plugin.live.entity.LiveRoutesModel;
import com.calbedor.plugin.live.entity.LiveSubVideoModel;
import com.calbedor.plugin.live.entity.NetInfoModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.AddReplayDanmakuMsgServant;
import com.calbedor.plugin.live.servant.IpInfoServant;
import com.calbedor.plugin.live.servant.SetSubscribeRoomStartServant;
import com.calbedor.plugin.live.util.DateTimeUtil;
import com.calbedor.plugin.live.util.LiveNetUtil;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.ScreenBrightnessUtil;
import com.calbedor.plugin.live.util.VolumeUtil;
import com.calbedor.plugin.live.widget.AHBottomDialog;
import com.calbedor.plugin.live.widget.SendMsgEditText;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器展示Presenter
 */

public class VideoPlayerPresenter implements BasePresenter {

    private Context mContext;
    private VideoPlayerView mVideoPlayerView;

    /**
     * Set by onDestroy; the subscribe and unsubscribe callbacks return early when it is true, so
     * late network replies do not reach a torn-down view.
     */
    private boolean mDestroy = false;
    private LiveRoomModel mRoomModel;
    /**
     * Filled asynchronously by loadVideoThumb; stays null until the first cover load succeeds.
     */
    private Bitmap mVideoThumb;
    /**
     * Only written by setLiveSubRoomModel and read by isFullVideo. It is separate from
     * getLiveSubRoomModel, which reads the list at mPlayListPosition on every call.
     */
    private LiveSubVideoModel mSubRoomModel;
    /**
     * Created lazily by getIpInfo and reused across calls; cancelNetInfoServant nulls it so the
     * next request builds a new one.
     */
    private IpInfoServant mIpInfoServant;
    /**
     * Index into the room's sub-video list; setPlayListPosition keeps the old value when the new
     * index is too large for the list.
     */
    private int mPlayListPosition = 0;

    public VideoPlayerPresenter(Context context, VideoPlayerView videoPlayerView) {
        mContext = context;
        mVideoPlayerView = videoPlayerView;
    }

    @Override
    public void onDestroy() {
        mDestroy = true;
        stopUpdateTimeTask();
        cancelNetInfoServant();
    }

    public String getVideoCover() {
        return mRoomModel != null ? mRoomModel.getCover() : "";
    }

    public String getIpInfoUrlPath() {
        String urlPath = "";
        if (mRoomModel != null) {
            urlPath = mRoomModel.getGet_ip_info_url();
        }
        return urlPath;
    }

    public int getPlayListPosition() {
        return mPlayListPosition;
    }

    /**
     * A position at or beyond the list size, or a missing room model or list, leaves the current
     * position unchanged instead of failing.
     */
    public void setPlayListPosition(int position) {
        if (mRoomModel != null && mRoomModel.getLive_sub_videos() != null
                && mRoomModel.getLive_sub_videos().size() > position) {
            mPlayListPosition = position;
        }
    }

    /**
     * True when at least one sub-video follows the current one, e.g. 3 videos and position 1 gives
     * 3 > 2, true; position 2 gives 3 > 3, false.
     */
    public boolean isHasNextVideo() {
        return mRoomModel != null && mRoomModel.getLive_sub_videos() != null
                && mRoomModel.getLive_sub_videos().size() > mPlayListPosition + 1;
    }

    /**
     * 取下一个要播放的视频index
     */
    public int getNextVideoPosition() {
        // Defaults to 0, so with no following video the result points back to the first entry: 3
        // videos at position 2 return 0, not 3.
        int position = 0;
        if (mRoomModel != null && mRoomModel.getLive_sub_videos() != null
                && mRoomModel.getLive_sub_videos().size() > mPlayListPosition + 1) {
            position = mPlayListPosition + 1;
        }
        return position;
    }

    /**
     * 检测距离结束还有5秒，就开始播放下一个视频
     */
    public boolean checkPlayNextVideoPosition(long currentPosition, long duration) {
        // Both values are in milliseconds. With a 60000 ms duration, 55001 ms gives 60001 > 60000
        // and returns true; 55000 ms gives exactly 60000 and returns false.
        if (currentPosition + 5 * 1000L > duration) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" for a missing model or list and for an index past the end.
     */
    public String getPreloadVideoTitle(int preloadPosition) {
        String title = "";
        if (mRoomModel != null && mRoomModel.getLive_sub_videos() != null
                && mRoomModel.getLive_sub_videos().size() > preloadPosition) {
            title = mRoomModel.getLive_sub_videos().get(preloadPosition).getTitle();
        }
        return title;
    }

    public boolean isLiveZoom() {
        return mRoomModel != null ? mRoomModel.isLiveZoom() : false;
    }

    public boolean isReplayZoom() {
        return mRoomModel != null ? mRoomModel.isReplayZoom() : false;
    }

    public String getPreviewUrl() {
        String url = "";
        if (mRoomModel != null && mRoomModel.getLive_pre_videos() != null
                && !mRoomModel.getLive_pre_videos().isEmpty()) {
            // Only the first preview video is used; any further entries in the list are ignored.
            url = mRoomModel.getLive_pre_videos().get(0).getHd_url();
        }
        return url;
    }

    public String getLiveUrl() {
        String url = "";
        if (mRoomModel != null) {
            url = mRoomModel.getLiveUrl();
        }
        return url;
    }

    public String getStartTime() {
        String startTime = "";
        if (mRoomModel != null) {
            startTime = mRoomModel.getStart_time();
        }
        return startTime;
    }

    /**
     * The outer check already excludes a null list, so the inner null test never fails here; only
     * the size bound can reject the position.
     */
    public String getSubVideoUrl(int position) {
        String url = "";
        if (mRoomModel != null && mRoomModel.getLive_sub_videos() != null) {
            List<LiveSubVideoModel> subVideoModelList = mRoomModel.getLive_sub_videos();
            if (subVideoModelList != null && subVideoModelList.size() > position) {
                url = subVideoModelList.get(position).getHd_url();
            }
        }
        return url;
    }

    /**
     * Entries with an empty HD URL are skipped, so indices in the returned list can differ from
     * sub-video positions used by getSubVideoUrl.
     */
    public List<String> getReplayUrl() {
        List<String> urls = new ArrayList<String>();
        if (mRoomModel != null && mRoomModel.getLive_sub_videos() != null) {
            for (LiveSubVideoModel model : mRoomModel.getLive_sub_videos()) {
                if (!TextUtils.isEmpty(model.getHd_url())) {
                    urls.add(model.getHd_url());
                }
            }
        }
        return urls;
    }

    public String getReplay_hdl_url() {
        String url = "";
        if (mRoomModel != null) {
            url = mRoomModel.getReplay_hdl_url();
        }
        return url;
    }

    public void setLiveRoomStatus(LiveRoomStatus liveRoomStatus) {
        if (mRoomModel != null) {
            mRoomModel.setLiveRoomStatus(liveRoomStatus);
        }
    }

    public LiveRoomStatus getLiveRoomStatus() {
        // Falls back to STATUS_DEF when no room model has been set.
        return mRoomModel != null ? mRoomModel.getLiveRoomStatus() : LiveRoomStatus.STATUS_DEF;
    }

    public boolean isPreviewStatus() {
        boolean result = false;
        if (mRoomModel != null) {
            result = mRoomModel.isPreviewStatus();
        }
        return result;
    }

    public boolean isNoStartStatus() {
        boolean result = false;
        if (mRoomModel != null) {
            result = mRoomModel.isNoStartStatus();
        }
        return result;
    }

    public boolean isLiveStatus() {
        boolean result = false;
        if (mRoomModel != null) {
            result = mRoomModel.isLiveStatus();
        }
        return result;
    }

    public boolean isLivingStatus() {
        boolean result = false;
        if (mRoomModel != null) {
            result = mRoomModel.isLivingStatus();
        }
        return result;
    }

    public boolean isPauseStatus() {
        boolean result = false;
        if (mRoomModel != null) {
            result = mRoomModel.isPauseStatus();
        }
        return result;
    }

    public boolean isOverStatus() {
        boolean result = false;
        if (mRoomModel != null) {
            result = mRoomModel.isOverStatus();
        }
        return result;
    }

    public boolean isReplayStatus() {
        boolean result = false;
        if (mRoomModel != null) {
            result = mRoomModel.isReplayStatus();
        }
        return result;
    }

    public boolean isHasSubVideo() {
        return mRoomModel != null ? mRoomModel.isHasSubVideo() : false;
    }

    /**
     * True for not-started, preview, living, paused and over rooms; false with no model and for
     * any status outside these, such as replay.
     */
    public boolean isNeedLoopRequest() {
        return mRoomModel != null &&
                (mRoomModel.isNoStartStatus() || mRoomModel.isPreviewStatus()
                        || mRoomModel.isLivingStatus() || mRoomModel.isPauseStatus()
                        || mRoomModel.isOverStatus());
    }

    /**
     * Replacing the model starts a new cover load; the previous bitmap stays in mVideoThumb until
     * the new one arrives.
     */
    public void setLiveRoomModel(LiveRoomModel roomModel) {
        mRoomModel = roomModel;
        loadVideoThumb();
    }

    public LiveRoomModel getLiveRoomModel() {
        return mRoomModel;
    }

    /**
     * Derived from mPlayListPosition on each call rather than cached, so it follows
     * setPlayListPosition immediately.
     */
    public LiveSubVideoModel getLiveSubRoomModel() {
        LiveSubVideoModel subVideoModel = null;
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null && liveRoomModel.getLive_sub_videos() != null
                && liveRoomModel.getLive_sub_videos().size() > mPlayListPosition) {
            subVideoModel = liveRoomModel.getLive_sub_videos().get(mPlayListPosition);
        }
        return subVideoModel;
    }

    /**
     * An index past the end leaves the earlier mSubRoomModel in place.
     */
    public void setLiveSubRoomModel(int position) {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null && liveRoomModel.getLive_sub_videos() != null
                && liveRoomModel.getLive_sub_videos().size() > position) {
            mSubRoomModel = liveRoomModel.getLive_sub_videos().get(position);
        }
    }

    public int getApplauseCount() {
        int count = 0;
        if (mRoomModel != null) {
            count = mRoomModel.getApplause_count();
        }
        return count;
    }

    public String getRoomId() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        // The numeric id is turned into text with String.valueOf; without a model the result is
        // "".
        return liveRoomModel != null ? String.valueOf(liveRoomModel.getId()) : "";
    }

    public String getLiveSectorId() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null ? String.valueOf(liveRoomModel.getLive_sector_id()) : "";
    }

    public String getCurrentVideoId() {
        String videoId = "";
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        if (liveRoomModel != null) {
            // Preview rooms report the first preview video's id, live rooms report "", and replay
            // rooms report the current sub-video's id. Any other status, or a replay with no
            // sub-video at the current position, keeps "".
            if (liveRoomModel.isPreviewStatus()) {
                if (liveRoomModel.getLive_pre_videos() != null
                        && liveRoomModel.getLive_pre_videos().size() > 0) {
                    videoId = liveRoomModel.getLive_pre_videos().get(0).getVideo_id();
                }
            } else if (liveRoomModel.isLiveStatus()) {
                videoId = "";
            } else if (liveRoomModel.isReplayStatus()) {
                LiveSubVideoModel subRoomModel = getLiveSubRoomModel();
                if (subRoomModel != null) {
                    // A sub-video of type 100 reports "" instead of its own id.
                    if (subRoomModel.getVideo_type() == 100) {
                        videoId = "";
                    } else {
                        videoId = subRoomModel.getVideo_id();
                    }
                }
            }
        }
        return videoId;
    }

    public String getVideoCoverUrl() {
        return mRoomModel != null ? mRoomModel.getCover() : "";
    }

    public String getCurrentRouteName() {
        return mRoomModel != null ? mRoomModel.getCurrentRouteName() : "";
    }

    public void setCurrentRouteName(String routeName) {
        if (mRoomModel != null) {
            mRoomModel.setCurrentRouteName(routeName);
        }
    }

    public String getCurrentLiveUrl() {
        String url = "";
        if (mRoomModel != null) {
            url = mRoomModel.getCurrentLiveUrl();
        }
        return url;
    }

    public void setCurrentLiveUrl(String liveUrl) {
        if (mRoomModel != null) {
            mRoomModel.setCurrentLiveUrl(liveUrl);
        }
    }

    /**
     * 获取要切换的url
     */
    public String getChangeRouteUrl(String routeName) {
        // Returns the HDL URL of the first route whose name matches exactly; a null name, no
        // routes or no match all give "".
        if (mRoomModel != null && routeName != null) {
            List<LiveRoutesModel> liveRoutesModelList = mRoomModel.getLive_routes();
            if (liveRoutesModelList != null && liveRoutesModelList.size() > 0) {
                for (LiveRoutesModel model : liveRoutesModelList) {
                    if (model.getLive_route_name() != null
                            && model.getLive_route_name().equals(routeName)) {
                        return model.getHdl_url();
                    }
                }
            }
        }
        return "";
    }

    public void loadVideoThumb() {
        // Loads only when a cover URL is present; otherwise mVideoThumb keeps whatever it held.
        if (mRoomModel != null && !TextUtils.isEmpty(mRoomModel.getCover())) {
            AHPictureHelper.getInstance().loadBitmap(mRoomModel.getCover(), new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // Runs when the loader finishes, so readers of getVideoThumb may see null or
                    // an older bitmap before this.
                    mVideoThumb = bitmap;
                }

                // Load failures are ignored, leaving the previous thumbnail in place.
                @Override
                public void onFailure(String url, Throwable throwable) {
                }
            });
        }
    }

    public Bitmap getVideoThumb() {
        return mVideoThumb;
    }

    /**
     * With no sub-video chosen through setLiveSubRoomModel, the video is treated as full.
     */
    public boolean isFullVideo() {
        return mSubRoomModel != null
                ? mSubRoomModel.isFull()
                : true;
    }

    /**
     * Fixed answers to the view: single taps are handled, while double taps, seek, brightness and
     * volume gestures are not, whatever the orientation.
     */
    public boolean isResponseClickAction() {
        return true;
    }

    public boolean isResponseDoubleClickAction() {
        return false;
    }

    public boolean isResponseGestureControlSeek() {
        return false;
    }

    public boolean isResponseGestureControlBrightness(boolean isLandscape) {
        return false;
    }

    public boolean isResponseGestureControlVolume(boolean isLandscape) {
        return false;
    }

    /**
     * 视频音量
     */
    public int getStreamMaxVolume(Activity activity) {
        // A null activity gives 0 instead of querying the audio stream.
        return activity != null ? VolumeUtil.getStreamMaxVolume(activity) : 0;
    }

    public int getStreamCurrentVolume(Activity activity) {
        return activity != null ? VolumeUtil.getStreamCurrentVolume(activity) : 0;
    }

    public void setStreamVolume(Activity activity, int volume) {
        if (activity != null) {
            VolumeUtil.setStreamVolume(activity, volume);
        }
    }

    /**
     * 视频亮度
     */
    public int getMaxBrightness(Activity activity) {
        // The activity is only checked for null; the maximum itself comes from
        // ScreenBrightnessUtil without it.
        return activity != null ? ScreenBrightnessUtil.getMaxBrightness() : 0;
    }

    /**
     * Brightness chosen on this page; -1 means none is set and the screen's own value is read
     * instead.
     */
    private int mLivePageBrightness = -1;
    /**
     * A stored page brightness wins over the system value, e.g. after setScreenBrightness(a, 120)
     * this returns 120 until resetLivePageBrightness.
     */
    public int getCurrentBrightness(Activity activity) {
        return mLivePageBrightness != -1 ? mLivePageBrightness
                : activity != null ? ScreenBrightnessUtil.getScreenBrightness(activity) : 0;
    }

    public void setScreenBrightness(Activity activity, int lightness) {
        // The value is stored even when the activity is null, so later reads return it although
        // nothing was applied to a window.
        mLivePageBrightness = lightness;
        if (activity != null) {
            ScreenBrightnessUtil.setBrightness(activity, lightness);
        }
    }

    public void resetLivePageBrightness() {
        mLivePageBrightness = -1;
    }

    public String getUserId() {
        return String.valueOf(UmsAnalytics.getUserId());
    }

    public String getAnchorId() {
        LiveRoomModel liveRoomModel = getLiveRoomModel();
        return liveRoomModel != null ? String.valueOf(liveRoomModel.getAnchor_id()) : "";
    }

    /**
     * An empty room id fails at once without a network call. The servant is built with flag 1 here
     * and 0 in requestCancelSubscribe.
     */
    public void requestSubscribe(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            mVideoPlayerView.subscribeFail();
            return;
        }
        new SetSubscribeRoomStartServant(roomId, 1)
                .requestSubscribe(new ResponseListener<NetModel>() {
                    @Override
                    public void onReceiveData(NetModel netModel, EDataFrom eDataFrom, Object o) {
                        if (mDestroy) {
                            return;
                        }
                        // A reply that arrives but is not a success is reported as a failure, just
                        // like a transport error.
                        if (netModel.isSuccess()) {
                            mVideoPlayerView.subscribeSuccess();
                        } else {
                            mVideoPlayerView.subscribeFail();
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                        if (mDestroy) {
                            return;
                        }
                        mVideoPlayerView.subscribeFail();
                    }
                });
    }

    public void requestCancelSubscribe(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            mVideoPlayerView.cancelSubscribeFail();
            return;
        }
        // Same flow as requestSubscribe with flag 0, routed to the cancel callbacks of the view.
        new SetSubscribeRoomStartServant(roomId, 0)
                .requestSubscribe(new ResponseListener<NetModel>() {
                    @Override
                    public void onReceiveData(NetModel netModel, EDataFrom eDataFrom, Object o) {
                        if (mDestroy) {
                            return;
                        }
                        if (netModel.isSuccess()) {
                            mVideoPlayerView.cancelSubscribeSuccess();
                        } else {
                            mVideoPlayerView.cancelSubscribeFail();
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                        if (mDestroy) {
                            return;
                        }
                        mVideoPlayerView.cancelSubscribeFail();
                    }
                });
    }

    /**
     * 展示底部弹出发送弹幕dialog
     */
    public AHBottomDialog showSendDanmakuDialog(final int type, final String cacheContent) {
        // A new dialog is built on every call and returned to the caller, who is expected to keep
        // or dismiss it.
        final AHBottomDialog mSendMessageDialog = new AHBottomDialog(mContext, R.style.dialogWindowNoAnim) {
            @Override
            protected int getContentViewResId() {
                return R.layout.layout_live_comment_landscape;
            }
        };
        final Button button = (Button) mSendMessageDialog.getContentView().findViewById(R.id.send_message_btn);
        final TextView inputConut = (TextView) mSendMessageDialog.getContentView().findViewById(R.id.input_count);
        final SendMsgEditText sendMessageEdt = (SendMsgEditText) mSendMessageDialog.getContentView().findViewById(R.id.send_message_edt);
        // reset(true) runs before the listeners and cached text are attached, so the text set
        // later is not cleared by it.
        sendMessageEdt.reset(true);
        sendMessageEdt.setOnEditKeyPreImeListener(new SendMsgEditText.OnEditKeyPreImeListener() {
            @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Dismisses on the back key's release while the dialog is open and consumes the event;
            // other keys, or the press half, go to the normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
                    mSendMessageDialog.dismiss();
                    return true;
                }
            }
            return false;
        }
    });
        sendMessageEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field each time, so the counter and button follow pastes and
                // deletes alike.
                String text = sendMessageEdt.getText().toString();
                int remainCount = sendMessageEdt.getRemainCount(text);
                inputConut.setText("" + remainCount);
                // The counter appears disabled once no characters remain, and the send button
                // stays disabled for blank or whitespace-only text.
                inputConut.setEnabled(remainCount != 0);
                button.setEnabled(!TextUtils.isEmpty(text.trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is already attached, so setting the cached draft updates the counter and
        // button state right away; the cursor is then moved to the end.
        sendMessageEdt.setText(cacheContent);
        sendMessageEdt.setSelection(sendMessageEdt.getText().length());
        sendMessageEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send and Done from the soft keyboard take the same path as the button; other
                // editor actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    String msg = sendMessageEdt.getText().toString().trim();
                    sendMessageEdt.clearComposingText();
                    // The field is emptied before dismissing, so the dismiss listener reports an
                    // empty draft to the view after a send.
                    sendMessageEdt.setText("");
                    sendMessage(msg, type);
                    if (mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
                        mSendMessageDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = sendMessageEdt.getText().toString().trim();
                sendMessageEdt.clearComposingText();
                sendMessageEdt.setText("");
                sendMessage(msg, type);
                if (mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
                    mSendMessageDialog.dismiss();
                }
            }
        });
        mSendMessageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mVideoPlayerView.onShowDanmakuDialog(type);
                // The soft keyboard is requested 100 ms after the dialog shows, posted through the
                // edit text rather than called directly in onShow.
                sendMessageEdt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(sendMessageEdt, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);
            }
        });
        mSendMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Whatever text is left when the dialog closes is trimmed and handed to the view
                // with the dialog type, e.g. for storing as a draft.
                String content = sendMessageEdt.getText().toString().trim();
                mVideoPlayerView.onDismissDanmakuDialog(type, content);
            }
        });
        mSendMessageDialog.show();
        return mSendMessageDialog;
    }

    /**
     * Callers pass trimmed text, so a whitespace-only entry lands in the empty branch and shows a
     * toast instead of sending.
     */
    private void sendMessage(final String message, int type) {
        if (TextUtils.isEmpty(message)) {
            AHCustomToast.makeTextShow(mContext, Toast.LENGTH_SHORT,
                    mContext.getResources().getString(R.string.comment_not_null));
        } else {
            mVideoPlayerView.sendDanmaku(type, message);
        }
    }

    /**
     * 发送回放弹幕消息
     */
    public void sendReplayDanmakuMessage(LiveSubVideoModel subVideoModel, final String content,
                                         long currentPosition, boolean isAdmin) {
        // A null sub-video sends nothing and gives no feedback.
        if (subVideoModel != null) {
            int videoType;
            long duration = 0;
            // Full videos send time as the playback position in seconds plus the parsed real start
            // time in seconds; segments send only the position. E.g. 90500 ms becomes 90 s, since
            // integer division drops the rest.
            if (subVideoModel.isFull()) {
                videoType = 1; // 整片
                try {
                    duration = currentPosition / 1000L
                            + DateTimeUtil.stringToLong(mRoomModel.getReal_stime(), "yyyy-MM-dd HH:mm:ss") / 1000L;

                } catch (ParseException e) {
                    // If the start time cannot be parsed, duration keeps its initial 0 and the
                    // message is still sent.
                    e.printStackTrace();
                }
            } else {
                videoType = 2; // 分片
                duration = currentPosition / 1000L; // 毫秒转秒
            }
            // The message is built before the request so the same object can be added to the
            // danmaku layer once the server accepts it.
            final TextMessage textMessage = MessageFactory.createTextMessage(isAdmin,
                    content, "vod_done", mVideoPlayerView.isPortraitScreen());
            String contentMessage = JsonUtils.object2Json(textMessage);
            new AddReplayDanmakuMsgServant().sendMessage(videoType, subVideoModel.getVideo_id(),
                    contentMessage, duration, new ResponseListener<NetModel>() {
                        @Override
                        public void onReceiveData(NetModel netModel, EDataFrom eDataFrom, Object o) {
                            // Only return code 0 counts as success here; a null model or any other
                            // code shows the failure toast, but does not call sendReplayDanmuFail.
                            if (netModel != null
                                    && netModel.getReturnCode() == 0) {
                                mVideoPlayerView.sendReplayDanmuSuccess(content);
                                mVideoPlayerView.addDanmaku(textMessage);
                            } else {
                                AHCustomToast.makeTextShow(mContext,
                                        Toast.LENGTH_SHORT,
                                        "\u5f39\u5e55\u53d1\u9001\u5931\u8d25");
                            }
                        }

                        @Override
                        public void onFailure(AHError error, Object o) {
                            // Transport failures both inform the view through sendReplayDanmuFail
                            // and show the same toast text as the rejected case.
                            super.onFailure(error, o);
                            mVideoPlayerView.sendReplayDanmuFail(content);
                            AHCustomToast.makeTextShow(mContext,
                                    Toast.LENGTH_SHORT,
                                    "\u5f39\u5e55\u53d1\u9001\u5931\u8d25");
                        }
                    });
        }
    }

    /**
     * 保存发送消息的缓存
     */
    public void saveMessageCache(String cacheType, String content) {
        // Drafts are stored under the caller's key, so each cache type keeps its own text.
        LiveSpHelper.commitString(cacheType, content);
    }

    /**
     * 读取发送消息的缓存
     */
    public String getMessageCache(String cacheType) {
        // A missing entry reads as "", which the dialog shows as an empty field.
        return LiveSpHelper.getString(cacheType, "");
    }

    private void getIpInfo(String urlPath, String videoPath) {
        // Reuses one servant and cancels any request still in flight before starting the next.
        if (mIpInfoServant == null) {
            mIpInfoServant = new IpInfoServant();
        } else {
            mIpInfoServant.cancel();
        }
        mIpInfoServant.getIpInfo(urlPath, videoPath, new ResponseListener<NetInfoModel>() {
            @Override
            public void onReceiveData(NetInfoModel netInfoModel, EDataFrom eDataFrom, Object o) {
                // Replies without a result, with a nonzero code or without data are dropped, so
                // the last stored network info stays in PVUtil.
                if (netInfoModel == null || netInfoModel.getCode() != 0 || netInfoModel.getData() == null) {
                    return;
                }
                // 获取到地址信息之后
                PVUtil.LiveQuality.setNetInfoModel(netInfoModel);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
            }
        });
    }

    /**
     * Nulling after cancel makes the next getIpInfo call build a fresh servant.
     */
    private void cancelNetInfoServant() {
        if (mIpInfoServant != null) {
            mIpInfoServant.cancel();
            mIpInfoServant = null;
        }
    }

    /**
     * True only when on a mobile connection and the user has not agreed to play without Wi-Fi.
     */
    public boolean isMobileNetwork() {
        return NetUtil.isMobile()
                && !LiveNetUtil.isAgreeNoWifiPlay();
    }

    public boolean isHasNetwork() {
        return NetUtil.CheckNetState();
    }

    private Handler mUpdateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public void startUpdateTimeTask() {
        // Pending what-0 messages are removed first so repeated starts keep at most one in the
        // queue.
        mUpdateTimeHandler.removeMessages(0);
        mUpdateTimeHandler.sendEmptyMessageDelayed(0, 0);
    }

    public void stopUpdateTimeTask() {
        mUpdateTimeHandler.removeMessages(0);
        // Passing null removes every queued message and runnable on this handler, not only those
        // with what 0.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
    }

}
