/*
 * Live-stream control bar implementing the Pili IMediaController, pinned to the bottom of this
 * FrameLayout. It exposes its spectator-count text and landscape-mode image as public fields for
 * the host to fill and wire. show() makes the bar visible with a slide-in animation and posts a
 * delayed hide to the Handler. hide() cancels pending hides and slides the bar out. isShowing() is
 * derived purely from the view's visibility.
 */
package com.calbedor.plugin.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.pili.pldroid.player.IMediaController;

public class LivingController extends FrameLayout implements IMediaController ,View.OnClickListener{

    public final static int CONTROLL_TYPE_PORTRAIT = 1;
    public final static int CONTROLL_TYPE_LONDSCAPE = 2;
    private final static int SHOW_CONTROL_BAR = 2;
    private final static int HIDE_CONTROL_BAR = 1;
    private final static int HIDE_CONTROL_BAR_DELAYMILLIS = 5000;

    private final static int UPDATE_CURRENT_TIME = 3;

    private final static String TAG = "LivingController";

    public ImageView mSwitchScreen;
    private int mControllType;

    private Context mContext;
    private MediaPlayerControl mMediaPlayerControl;


    private View mAnchor;

    /**
     * show and hide animate and toggle this controller itself.
     */
    private View mRoot = this;
    public TextView mCountTv;

    public LivingController(Context context) {
        this(context, null);
    }

    public LivingController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // Inflated without a parent, so the bottom-gravity params built below decide how the bar
        // is placed.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mediacontroller_living, null);
        mCountTv = (TextView) view.findViewById(R.id.spectator_number);
        mSwitchScreen = (ImageView) view.findViewById(R.id.landscape_mode);

        // 控制条贴底显示
        LayoutParams lpp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lpp.gravity = Gravity.BOTTOM;
        addView(view, lpp);
    }

    /**
     * Overridden with an empty body, so enable and disable calls have no effect.
     */
    @Override
    public void setEnabled(boolean enabled) {

    }

    //初始化之后必须调用
    public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {
        mMediaPlayerControl = mediaPlayerControl;
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 5 seconds of inactivity.
     */
    public void show() {
        show(5 * 1000);
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds.
     */
    public void show(int timeout) {
        // No earlier hide message is removed here, so each call adds another pending hide;
        // whichever is due first hides the bar.
        mRoot.setVisibility(View.VISIBLE);
        mRoot.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.menu_bottom_in));
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROL_BAR, timeout);
    }

    /**
     * Hide the controller from screen.
     */
    public void hide() {
        mHandler.removeMessages(HIDE_CONTROL_BAR);
        // The exit animation is started, but visibility is set to GONE in the same call.
        mRoot.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.menu_bottom_out));
        mRoot.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mRoot.getVisibility() == View.VISIBLE;
    }

    public void setAnchorView(View view) {
        this.mAnchor = view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_screen:
                if (mControllType == CONTROLL_TYPE_LONDSCAPE) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * As a field initializer, this runs before the constructor body calls init, so the Handler
     * exists before any show(). It binds to the Looper of the thread that constructs the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_CONTROL_BAR:
                    hide();
                    break;
                default:
                    break;
            }
        }

    };
}
