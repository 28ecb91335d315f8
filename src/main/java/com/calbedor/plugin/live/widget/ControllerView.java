/*
 * Overlay that shows and hides a top bar, a bottom bar and a lock button over a player, and hides
 * them again five seconds after each show. Public calls post SHOW or HIDE messages to mHandler,
 * which runs showBar or hideBar, so every timed visibility change goes through one message queue.
 * While locked, showBar leaves both bars hidden, and when
 * LivingActivity.SHOW_FULLSCREEN_STATUS_BAR is set the status bar follows the bars. Taps on the
 * overlay are sorted into single or double clicks by a 200 ms delayed message on a second handler.
 * Host views are placed into the inflated top and bottom layouts, and the bottom one also gets
 * orientation and completion events if it implements IControllerView.
 */
package com.calbedor.plugin.live.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LivingActivity;
import com.calbedor.plugin.live.observable.IControllerView;

public class ControllerView extends RelativeLayout implements IControllerView {
    private View mRootView;
    private View mTopView; //顶部View
    private RelativeLayout mTopLayout; //顶部view布局
    private RelativeLayout mBottomLayout;
    private View mBottomView; //底部View

    /**
     * Delay in milliseconds before a queued HIDE_CONTROL_BAR runs; each show or reset starts the
     * count again.
     */
    private final int AUTO_HIDE_BAR_TIME = 5000; //自动隐藏时间
    /**
     * Message codes for mHandler; they only need to differ from each other.
     */
    private final int SHOW_CONTROL_BAR = 1;
    private final int HIDE_CONTROL_BAR = 2;

    private OnLockScreenListener mOnLockScreenListener;
    private OnDoubleClickListener mOnDoubleClickListener;

    private OnBottomBarShowHideListener mOnShowHideListener;

    private boolean mIsLandscape; // 是否横屏

    public ImageView mLockScreenImageView; // 锁屏

    private boolean mIsCanShowTopLayout = true; // 是否能显示顶部内容
    private boolean mIsCanShowBottomLayout = true; // 是否能显示底部内容

    public ControllerView(Context context) {
        super(context);
        init();
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 展示控制层
     */
    public void showControlView() {
        // Pending hides are dropped first so an older five-second timer cannot cut the new display
        // short; the show itself is queued rather than run now, so it runs after messages already
        // waiting on the looper.
        mHandler.removeMessages(HIDE_CONTROL_BAR);
        mHandler.sendEmptyMessage(SHOW_CONTROL_BAR);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROL_BAR, AUTO_HIDE_BAR_TIME);
    }

    /**
     * 隐藏控制层
     */
    public void hideControlView() {
        mHandler.removeMessages(HIDE_CONTROL_BAR);
        mHandler.sendEmptyMessage(HIDE_CONTROL_BAR);
    }

    /**
     * 重置自动隐藏时间
     */
    public void resetAutoHideTime() {
        // Restarts the countdown without showing anything; for example, a call 3 s into a 5 s
        // window moves the hide from 5 s to 8 s after the show.
        mHandler.removeMessages(HIDE_CONTROL_BAR);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROL_BAR, AUTO_HIDE_BAR_TIME);
    }

    public void resumeAutoHideTime(boolean resume) {
        // true arms a new hide timer without clearing pending ones, so each true call adds
        // another; false cancels every pending hide, which keeps the bars up until a timer is
        // armed again.
        if (resume) {
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROL_BAR, AUTO_HIDE_BAR_TIME);
        } else {
            mHandler.removeMessages(HIDE_CONTROL_BAR);
        }
    }

    /**
     * Gate for the lock button: showBar reveals it only when this is true and the screen is
     * landscape.
     */
    private boolean mLockScreenViewVisible = false;

    public void setLockScreenVisible(boolean enable) {
        mLockScreenViewVisible = enable;
    }

    private boolean mLockScreen = false;

    /**
     * 是否锁屏
     */
    public boolean isLockScreen() {
        return mLockScreen;
    }

    /**
     * 设置锁屏
     *
     * @param isLockScreen
     */
    public void setLockScreen(boolean isLockScreen) {
        mLockScreen = isLockScreen;
        if (mLockScreen) {
            mLockScreenImageView.setImageResource(R.drawable.lock_on);
            // Locking hides the bars at once, then the queued show brings back only the lock
            // button, because showBar skips the bars while locked; the button hides again after
            // the timeout. Unlocking queues a show that restores the bars.
            hideBar(true);
            showControlView();
        } else {
            mLockScreenImageView.setImageResource(R.drawable.lock_off);
            showControlView();
        }

        // The listener runs after the icon and bars are updated and receives the new state.
        if (mOnLockScreenListener != null) {
            mOnLockScreenListener.onLockScreen(mLockScreen);
        }
    }

    public void setTopView(View view) {
        // null is ignored and the current view is kept. The old view is removed first, so the
        // layout holds at most one host view, and the layout's visibility follows the can-show
        // flag as it is at the time of this call.
        if (view != null) {
            if (mTopView != null) {
                mTopLayout.removeView(mTopView);
            }

            mTopView = view;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTopLayout.setVisibility(isIsCanShowTopLayout() ? VISIBLE : GONE);
            mTopLayout.addView(mTopView, params);
        }
    }

    public View getTopView() {
        return mTopView;
    }

    /**
     * 设置底部View
     *
     * @param bottomView
     */
    public void setBottomView(View bottomView) {
        // Unlike setTopView, this leaves the bottom layout's visibility alone; showBar and hideBar
        // manage it.
        if (bottomView != null) {
            if (mBottomView != null) {
                mBottomLayout.removeView(mBottomView);
            }

            mBottomView = bottomView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBottomLayout.addView(mBottomView, params);
        }
    }

    public View getBottomView() {
        return mBottomView;
    }

    @Override
    public void setScreenOrientation(boolean isLandscape) {
        // The flag is stored here for the lock button rules in showBar and for hideBar, and is
        // forwarded only when the bottom view implements IControllerView.
        mIsLandscape = isLandscape;

        if (mBottomView != null && mBottomView instanceof IControllerView) {
            IControllerView iControllerView = (IControllerView) mBottomView;
            iControllerView.setScreenOrientation(isLandscape);
        }
    }

    @Override
    public void onPlayerCompletion() {
        // 播放完成
        if (mBottomView != null && mBottomView instanceof IControllerView) {
            IControllerView iControllerView = (IControllerView) mBottomView;
            iControllerView.onPlayerCompletion();
        }
    }

    private void init() {
        // The layout is inflated with no parent and added at the end of init, after the lock
        // button, so it is drawn above the button.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_controller, null);
        mTopLayout = (RelativeLayout) mRootView.findViewById(R.id.top_layout);
        mBottomLayout = (RelativeLayout) mRootView.findViewById(R.id.bottom_layout);

        mLockScreenImageView = new ImageView(getContext());
        mLockScreenImageView.setImageResource(R.drawable.lock_off);
        LayoutParams params_controller_landscape = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_controller_landscape.addRule(RelativeLayout.CENTER_VERTICAL); //高度居中
        params_controller_landscape.setMargins(ScreenUtils.dpToPxInt(getContext(), 15), 0, 0, 0); //距左边15dp
        addView(mLockScreenImageView, params_controller_landscape);

        mLockScreenImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock toggles only in landscape; in portrait, taps on the button do nothing.
                if (mIsLandscape) {
                    setLockScreen(!mLockScreen);
                }
            }
        });

        addView(mRootView);

        setClickable(true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap schedules a single-click message 200 ms ahead; a second tap before
                // it runs cancels it and sends a double click. mLastTime serves only as a zero or
                // non-zero flag. Example: taps at 0 ms and 150 ms give one double click; taps at 0
                // ms and 300 ms give two single clicks.
                if (mLastTime == 0) {
                    mLastTime = System.currentTimeMillis();
                    mClickHandler.sendEmptyMessageDelayed(1, 200);
                } else {
                    mClickHandler.removeMessages(1);
                    mClickHandler.sendEmptyMessage(2);
                }

            }
        });
    }

    long mLastTime = 0;

    // what == 1: 单击, what == 2: 双击
    Handler mClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The flag is reset before the listener runs so the next tap starts a new cycle;
            // msg.what != 1 turns the double-click message into true.
            mLastTime = 0;
            if (mOnDoubleClickListener != null) {
                mOnDoubleClickListener.onClick(msg.what != 1);
            }
        }
    };

    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * view, and show and hide messages run in the order they were queued.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_CONTROL_BAR:
                    showBar(true);
                    break;

                case HIDE_CONTROL_BAR:
                    hideBar(true);
                    break;
            }
        }
    };

    private void showBar(boolean isAnimation) {
        // The lock button is handled before the lock check, so a locked controller still shows it
        // in landscape when the gate is on.
        if (mLockScreenImageView != null) {
            if (mIsLandscape && mLockScreenViewVisible) {
                mLockScreenImageView.setVisibility(VISIBLE);
            } else {
                mLockScreenImageView.setVisibility(GONE);
            }
        }

        // While locked, neither bar nor the status bar is shown.
        if (!mLockScreen) {

            if (LivingActivity.SHOW_FULLSCREEN_STATUS_BAR) {
                showStatusBar();
            }

            if (mIsCanShowBottomLayout) {
                if (mBottomLayout != null) {
                    // The animation and onShow run only when the layout was not already visible,
                    // so repeated shows do not call the listener again; the top layout appears
                    // without an animation.
                    if (mBottomLayout.getVisibility() != View.VISIBLE) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                        if (isAnimation) {
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_bar_alpha_in);
                            mBottomLayout.setAnimation(animation);
                        }
                        if (mOnShowHideListener != null) {
                            mOnShowHideListener.onShow();
                        }
                    }
                }
            }

            if (mIsCanShowTopLayout) {
                if (mTopLayout != null) {
                    if (mTopLayout.getVisibility() != View.VISIBLE) {
                        mTopLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void hideBar(boolean isAnimation) {
        if (LivingActivity.SHOW_FULLSCREEN_STATUS_BAR) {
            hideStatusBar();
        }

        if (mBottomLayout != null) {
            // onHide runs only if the bottom bar was visible, the same rule as onShow in showBar.
            if (mBottomLayout.getVisibility() == View.VISIBLE) {
                if (isAnimation) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_bar_alpha_out);
                    mBottomLayout.setAnimation(animation);
                }
                mBottomLayout.setVisibility(View.GONE);
                if (mOnShowHideListener != null) {
                    mOnShowHideListener.onHide();
                }
            }
        }

        if (mTopLayout != null) {
            // The top layout hides only in landscape; in portrait it stays up through auto-hide.
            if (mTopLayout.getVisibility() == View.VISIBLE && mIsLandscape) {
                mTopLayout.setVisibility(View.GONE);
            }
        }

        if (mLockScreenImageView != null) {
            // The lock button is hidden on every hide, including the one done by setLockScreen
            // when locking.
            mLockScreenImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both layouts at once, with no handler, animation or onHide call, and clears both
     * can-show flags so later shows keep them hidden until the flags are set again; the lock
     * button is not touched.
     */
    public void hideAllView() {
        if (mTopLayout != null) {
            if (mTopLayout.getVisibility() == View.VISIBLE) {
                mTopLayout.setVisibility(View.GONE);
            }
            setIsCanShowTopView(false);
        }

        if (mBottomLayout != null) {
            if (mBottomLayout.getVisibility() == View.VISIBLE) {
                mBottomLayout.setVisibility(View.GONE);
            }
            setIsCanShowBottomView(false);
        }
    }

    private void showStatusBar() {
        // Only layout flags are set, so the status and navigation bars show while content still
        // lays out full screen. The cast needs the view's context to be an Activity.
        int vis = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(vis);
    }

    private void hideStatusBar() {
        // Hides the status bar in sticky immersive mode, so bars the user swipes in go away again
        // by themselves, while the layout flags keep content from shifting.
        int vis = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(vis);
    }

    public boolean isShowing() {
        // Reports only the bottom layout, not the top layout or the lock button.
        return mBottomLayout.getVisibility() == VISIBLE;
    }

    public void setIsCanShowTopView(boolean isCanShowTopView) {
        mIsCanShowTopLayout = isCanShowTopView;
    }

    public boolean isIsCanShowTopLayout() {
        return mIsCanShowTopLayout;
    }

    public void setIsCanShowBottomView(boolean isCanShowBottomView) {
        mIsCanShowBottomLayout = isCanShowBottomView;
    }

    public boolean isCanShowBottomView() {
        return mIsCanShowBottomLayout;
    }

    public void setOnLockScreenListener(OnLockScreenListener onLockScreenListener) {
        mOnLockScreenListener = onLockScreenListener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        mOnDoubleClickListener = onDoubleClickListener;
    }

    public void setOnBottomBarShowHideListener(OnBottomBarShowHideListener shwoHideListener) {
        mOnShowHideListener = shwoHideListener;
    }

    public interface OnLockScreenListener {
        void onLockScreen(boolean lockScreen);
    }

    public interface OnDoubleClickListener {
        void onClick(boolean isDoubleClick);
    }

    public interface OnBottomBarShowHideListener {
        void onShow();

        void onHide();
    }
}
