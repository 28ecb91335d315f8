/*
 * Runs the floating live-video window outside the live page. onStartCommand takes room and video
 * models from the intent and shows a FloatWindow, while the app-status receiver hides the window
 * or rebuilds it. hideWindow copies the window's position and models into fields before destroying
 * it, and showWindow passes them back, so a hide/show pair resumes in the same place with the
 * latest state. mIsShow records whether a window counts as shown and keeps both paths from acting
 * twice.
 */
package com.calbedor.plugin.live.floatvideo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.VideoInfoModel;
import com.calbedor.plugin.live.util.LiveNetUtils;

/**
 * 悬浮播放Service
 */

public class FloatService extends Service {

    private final String TAG = "FloatService";

    //退出动作
    private final String ACTION_APP_EXIT = "com.calbedor.app_status_change";
    //前台还是后台
    private final String ACTION_APP_EXIT_STATUS = "app_status";

    /**
     * This is null whenever no window exists, and a fresh instance is built on each show.
     */
    private FloatWindow mFloatWindow;
    private boolean mIsShow = false;
    /**
     * This stays null until the first hideWindow saves a position, and it is passed to
     * showFloatWindow on each later show.
     */
    private int[] mInitPosition;
    private LiveRoomModel mLiveRoomModel;
    private VideoInfoModel mVideoInfoModel;
    /**
     * This ensures onDestroy unregisters the receiver only once.
     */
    private boolean mRegisterReceiver;

    // 进入前台显示窗口，进入后台关闭当前窗口
    private BroadcastReceiver mAppExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "FloatService mAppExitReceiver");
            if (intent.getAction().equals(ACTION_APP_EXIT)) {  // 应用进入前台和后台
                // A missing extra gives -1, which matches neither branch, so the broadcast is
                // ignored.
                int mStatus = intent.getIntExtra(ACTION_APP_EXIT_STATUS, -1);
                Log.d(TAG, "FloatService mAppExitReceiver onReceive status=" + mStatus);
                if (mStatus == 0) {
                    // The null check covers a broadcast that arrives before onStartCommand has
                    // stored any models. The model is reset so the rebuilt window starts a new
                    // player with the playing flag cleared, and it is shown with isResume true.
                    if (!mIsShow && mVideoInfoModel != null) {
                        mVideoInfoModel.setPlaying(false);
                        mVideoInfoModel.setNewMediaPlayer(true);
                        showWindow(mLiveRoomModel, mVideoInfoModel, true);
                    }
                } else if (mStatus == 1) {
                    if (mIsShow) {
                        hideWindow();
                    }
                }
            }
        }
    };

    //开启悬浮窗时，判断锁屏或亮屏，自动隐藏或显示悬浮窗
    private BroadcastReceiver mScreenInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on rebuilds the window the same way as status 0, and screen off hides it.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (!mIsShow) {
                    mVideoInfoModel.setPlaying(false);
                    mVideoInfoModel.setNewMediaPlayer(true);
                    showWindow(mLiveRoomModel, mVideoInfoModel, true);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mIsShow) {
                    hideWindow();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "FloatService onCreate()");
        LiveNetUtils.setNoWifiAlert_NoPlay_FloatWindow(false);
        registerAppExitReceiver();
        mRegisterReceiver = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "FloatService onStartCommand() intent=" + intent);
        //取出传过来的数据
        if (intent != null && intent.hasExtra("roominfo") && intent.hasExtra("videoinfo")) {
            mLiveRoomModel = (LiveRoomModel) intent.getSerializableExtra("roominfo");
            mVideoInfoModel = (VideoInfoModel) intent.getSerializableExtra("videoinfo");
        }
        if (mLiveRoomModel != null && mVideoInfoModel != null) {
            showWindow(mLiveRoomModel, mVideoInfoModel, false);
        } else {
            // With no models to play, the live page is told to close and the service stops itself.
            sendBroadcast(new Intent("CloseLivePage"));
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "FloatService onDestroy()");
        // Any window still shown is torn down, and its state saved, before the receiver is
        // released.
        hideWindow();
        if (mRegisterReceiver) {
            unregisterReceiver(mAppExitReceiver);
            mRegisterReceiver = false;
        }
        super.onDestroy();
    }

    /**
     * 显示悬浮窗口
     */
    public void showWindow(LiveRoomModel liveRoomModel, VideoInfoModel videoInfoModel, boolean isResume) {
        Log.d(TAG, "FloatService showWindow()");
        // A second call while a window is shown, or a call with a null model, builds nothing.
        if (!mIsShow && liveRoomModel != null && videoInfoModel != null) {
            mFloatWindow = new FloatWindow(getApplicationContext(), this);
            mFloatWindow.setData(liveRoomModel, videoInfoModel);
            mFloatWindow.showFloatWindow(mInitPosition);
            mFloatWindow.start(isResume);
        }
        // The flag is set even when the guard above skipped building a window.
        mIsShow = true;
    }

    public void hideWindow() {
        Log.d(TAG, "FloatService hideWindow()");
        if (mIsShow && mFloatWindow != null) {
            // Position and models are read back from the window before it is destroyed, so the
            // next showWindow restores them.
            mInitPosition = mFloatWindow.getWindowPosition();
            mLiveRoomModel = mFloatWindow.getLiveRoomModel();
            mVideoInfoModel = mFloatWindow.getVideoInfoModel();
            mFloatWindow.onDestroy();
            mFloatWindow = null;
        }
        mIsShow = false;
    }

    /**
     * app进入后台、前台广播
     */
    private void registerAppExitReceiver() {
        // 动态注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_APP_EXIT);
        registerReceiver(mAppExitReceiver, myIntentFilter);
    }

    /**
     * 锁屏、亮屏广播
     */
    private void registerScreenInfoReceiver() {
        // 动态注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        myIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenInfoReceiver, myIntentFilter);
    }
}
