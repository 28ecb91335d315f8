/*
 * A like button for a live stream that turns touches on its image into handler messages, animates
 * the press, spawns floating hearts and counts likes. Touches post messages to mHandler, which
 * updates the displayed total, tracks quick tap streaks and notifies the click listener. Pending
 * likes build up in mClickPraiseCount and are flushed through mSendPraiseHandler to the count
 * listener in batches. On some likes, counted by mSendPraiseCount, advert data is requested; its
 * image is downloaded to disk and handed to the heart layout, and only after that can the advert
 * view be shown. Advert loading starts when the view is attached and is cancelled when it is
 * detached.
 */
package com.calbedor.plugin.live.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.advert.model.PraiseAdvertModel;
import com.calbedor.plugin.live.entity.LikeImageModel;
import com.calbedor.plugin.live.util.DiskUtil;
import com.calbedor.plugin.live.util.SystemUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Acts only as a container: init inflates the real layout and adds it as a single full-size child.
 */
public class LivePraiseView extends RelativeLayout {
    private View mRootView;
    private ImageView praise_img;
    private ImageView praise_heart;
    private TextView praise_num;
    private AnimatorSet praiseImgSet;
    private RelativeLayout praise_img_layout;
    private PeriscopeLayout mPeriscopeLayout;
    private LinearLayout mContinuousClickLayout;
    private TextView mContinuousClick;
    private Animation mContinuousClickScaleAnimation;
    private Animation mContinuousClickInAnimation;
    private Animation mContinuousClickOutAnimation;
    /**上一次点赞的时间*/
    private long mPressTime = 0;
    /**连续点击数*/
    private int mContinuousClickCount = 0;
    /**
     * Set when the 300 ms long-press message fires and cleared on the next release, which is how
     * message 2 tells a held press from a tap.
     */
    private boolean mLongPressed;
    private OnPraiseCountListener mPraiseCountListener;
    private OnClickPraiseListener mOnClickPraiseListener;
    /**待发送的点赞数*/
    private int mClickPraiseCount = 0;
    /**距上次带广告点赞后的点赞次数，达到5次时展示广告点赞*/
    private int mSendPraiseCount = 5;
    /**
     * Total shown in praise_num; each release adds one locally, setPraiseCount overwrites it, and
     * both click callbacks receive it.
     */
    private int mPraiseCount = 0;
    /**
     * Turns true once an advert image has been handed to the heart layout; setAdvertDataVis shows
     * the advert view only while it is true.
     */
    private boolean mIsNeedVis;
    /**点赞广告的广告位*/
    private final int ADVERT_POSITION = 5;
    /**
     * Created lazily and reused; a running download is stopped before the next one starts.
     */
    private HttpDownloader mPraiseAdvertImageHttpDownloader;

    private PraiseAdvertModel mPraiseAdvertModel;
    private AdvertView mPerisAdvertView;

    /**
     * Runs the press state machine on the main thread: message 0 is the long-press start, 1 the
     * press, 2 the release and 3 the end of a tap streak. The touch listener posts 0 to 2, and
     * message 2 posts 3.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                startAnimation(0);
                mLongPressed = true;
                // mSendPraiseCount starts at 5, so the first long press or tap takes the advert
                // branch; it then resets to 0 and, rising by one per release, takes it again on
                // the fifth later release.
                if (mSendPraiseCount >= 5) {
                    mSendPraiseCount = 0;
                    mPeriscopeLayout.addHeartCustom(true);
                    // Each advert branch issues a new advert request, besides the one made on
                    // attach.
                    loadAdvertData();
                } else {
                    mPeriscopeLayout.addHeartCustom(false);
                }
                if (mOnClickPraiseListener != null) {
                    // Reports the start of the hold with isPress true; the release path reports it
                    // again with false.
                    mOnClickPraiseListener.onLongClickPraise(mLongPressed, mPraiseCount);
                }
            } else if (msg.what == 1) {
                startAnimation(1);
                if (mOnClickPraiseListener != null) {
                    mOnClickPraiseListener.onClickPraise(true, mPraiseCount);
                }
            } else if (msg.what == 2) {
                startAnimation(2);
                mSendPraiseCount++;
                mClickPraiseCount++;

                // Five pending likes are flushed at once. Otherwise the three-second timer
                // restarts on each release, so a slower streak is reported three seconds after its
                // last tap; three taps and a pause give onPraiseCount(3).
                if (mClickPraiseCount >= 5) {
                    mSendPraiseHandler.sendEmptyMessage(1);
                } else {
                    mSendPraiseHandler.removeMessages(2);
                    mSendPraiseHandler.sendEmptyMessageDelayed(2, 3000);
                }
                // Incremented before the listeners run, so they receive the new total.
                setPraiseCountPlus();
                // A release after a long press sends the held heart and skips streak counting.
                if (mLongPressed) {
                    mLongPressed = false;
                    mPeriscopeLayout.sendHeartCustom();
                    if (mOnClickPraiseListener != null) {
                        mOnClickPraiseListener.onLongClickPraise(mLongPressed, mPraiseCount);
                    }
                } else {
                    if (mSendPraiseCount >= 5) {
                        mSendPraiseCount = 0;
                        mPeriscopeLayout.addHeartCommon(true);
                        loadAdvertData();
                    } else {
                        mPeriscopeLayout.addHeartCommon(false);
                    }
                    if (mOnClickPraiseListener != null) {
                        mOnClickPraiseListener.onClickPraise(false, mPraiseCount);
                    }
                    // Streak example: tap 1 comes more than a second after the previous release,
                    // tap 2 within a second makes the count 1, and tap 3 makes it 2 and shows the
                    // overlay with "2". Each counted tap re-arms message 3 one second out, which
                    // ends the streak.
                    if (System.currentTimeMillis() - mPressTime <= 1000) {
                        mContinuousClickCount++;
                        if (mContinuousClickCount >= 2) {
                            if (mContinuousClickLayout
                                    .getVisibility() != VISIBLE) {
                                mContinuousClickLayout
                                        .setVisibility(VISIBLE);
                                mContinuousClickLayout
                                        .startAnimation(mContinuousClickInAnimation);
                            }
                            setContinuousClick(mContinuousClickCount);
                        }
                        mHandler.removeMessages(3);
                        mHandler.sendEmptyMessageDelayed(3, 1000);

                    }
                }
                // Recorded after every release, long presses included, so a tap soon after a long
                // press also counts toward a streak.
                mPressTime = System.currentTimeMillis();
            } else if (msg.what == 3) {
                // Clears the streak, and fades the overlay out only if it is not already hidden.
                mContinuousClickCount = 0;
                if (mContinuousClickLayout.getVisibility() != INVISIBLE) {
                    mContinuousClickLayout
                            .setVisibility(INVISIBLE);
                    mContinuousClickLayout
                            .startAnimation(mContinuousClickOutAnimation);
                }
            }
        }
    };



    /**
     * Treats every message the same way: reports the pending count and resets it, so a late or
     * duplicate message with nothing pending does nothing.
     */
    Handler mSendPraiseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (mClickPraiseCount > 0) {
                if (mPraiseCountListener != null) {
                    mPraiseCountListener.onPraiseCount(mClickPraiseCount);
                }
                mClickPraiseCount = 0;
            }
        }
    };

    public LivePraiseView(Context context) {
        super(context);
        init();
    }

    public LivePraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivePraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates without a parent and adds the root at -1 by -1, which is match_parent, then loads
     * the three overlay animations once for reuse.
     */
    private void init() {
        mRootView = View.inflate(getContext(), R.layout.layout_live_praise_view,
                null);
        mContinuousClickLayout = (LinearLayout) mRootView.findViewById(R.id.continuous_click_layout);
        mContinuousClick = (TextView) mRootView
                .findViewById(R.id.continuous_click);
        praise_num = (TextView) mRootView.findViewById(R.id.praise_num);
        praise_img_layout = (RelativeLayout) mRootView
                .findViewById(R.id.layout_praise_img);
        praise_img = (ImageView) mRootView.findViewById(R.id.praise_img);
        praise_heart = (ImageView) mRootView.findViewById(R.id.praise_heart);
        mPeriscopeLayout = (PeriscopeLayout) mRootView
                .findViewById(R.id.praiseview);
        mPerisAdvertView = (AdvertView)mRootView.findViewById(R.id.praise_advert_view);
        addView(mRootView, new LayoutParams(-1, -1));

        mContinuousClickScaleAnimation = AnimationUtils
                .loadAnimation(getContext(), R.anim.praise_continuous_click_num);
        mContinuousClickInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.praise_continuous_click_in);
        mContinuousClickOutAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.praise_continuous_click_out);
        // Returns true for every event so that the UP or CANCEL after a DOWN is delivered here.
        // DOWN posts the press at once and the long press 300 ms later; releasing before then
        // removes the pending long press, so only message 2 follows.
        praise_img.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.sendEmptyMessageDelayed(0, 300);
                        mHandler.sendEmptyMessage(1);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(2);
                        break;
                }
                return true;
            }

        });
    }

    /**
     * @param type 0：长按动画；1：按下动画；2：松开动画
     */
    private void startAnimation(int type) {
        // Stops the previous set so the new one starts from its own start values; the endlessly
        // repeating long-press set stops only here, when the release animation replaces it.
        if (praiseImgSet != null) {
            praiseImgSet.cancel();
            praiseImgSet.end();
            praiseImgSet = null;
        }
        praiseImgSet = new AnimatorSet();
        if (type == 0) {
            // Repeats forever, reversing between 0.8 and 0.6 every 200 ms, so the image pulses
            // while held.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(praise_img, ALPHA, 0.8f, 0.6f);
            alpha.setRepeatCount(ValueAnimator.INFINITE);
            alpha.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator scale_x = ObjectAnimator.ofFloat(praise_img, SCALE_X, 0.8f, 0.6f);
            scale_x.setRepeatCount(ValueAnimator.INFINITE);
            scale_x.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator scale_y = ObjectAnimator.ofFloat(praise_img, SCALE_Y, 0.8f, 0.6f);
            scale_y.setRepeatCount(ValueAnimator.INFINITE);
            scale_y.setRepeatMode(ValueAnimator.REVERSE);
            praiseImgSet.playTogether(alpha, scale_x, scale_y);
            praiseImgSet.setDuration(200).start();

        } else if (type == 1) {
            // The heart lift runs outside praiseImgSet, so the next startAnimation call does not
            // cancel it.
            ObjectAnimator translation_y = ObjectAnimator.ofFloat(praise_heart, TRANSLATION_Y,0f, -10f);
            translation_y.setDuration(200);
            translation_y.start();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(praise_img, ALPHA, 1f, 0.8f);
            ObjectAnimator scale_x = ObjectAnimator.ofFloat(praise_img, SCALE_X, 1f, 0.8f);
            ObjectAnimator scale_y = ObjectAnimator.ofFloat(praise_img, SCALE_Y, 1f, 0.8f);
            praiseImgSet.playTogether(alpha, scale_x, scale_y);
            praiseImgSet.setDuration(200).start();
        } else if (type == 2) {
            ObjectAnimator translation_y = ObjectAnimator.ofFloat(praise_heart, TRANSLATION_Y,-10f, 0f);
            translation_y.setDuration(200);
            translation_y.start();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(praise_img, ALPHA, 0.8f, 1f);
            ObjectAnimator scale_x = ObjectAnimator.ofFloat(praise_img, SCALE_X, 0.8f, 1f);
            ObjectAnimator  scale_y = ObjectAnimator.ofFloat(praise_img, SCALE_Y, 0.8f, 1f);
            praiseImgSet.playTogether(alpha, scale_x, scale_y);
            praiseImgSet.setDuration(200).start();
        }
    }

    /**
     * Replaces the total and redraws it, unlike the two setPraiseCountPlus methods, which add to
     * it.
     */
    public void setPraiseCount(int praiseCount) {
        mPraiseCount = praiseCount;
        praise_num.setText(formatPraiseCount(mPraiseCount));
    }


    public int getPraiseCount() {
        return mPraiseCount;
    }

    public void setPraiseCountPlus(int praiseCount) {
        mPraiseCount += praiseCount;
        praise_num.setText(formatPraiseCount(mPraiseCount));
    }

    public void setPraiseCountPlus() {
        mPraiseCount += 1;
        praise_num.setText(formatPraiseCount(mPraiseCount));
    }

    /**
     * Appends a space after the number and restarts the scale animation on every call.
     */
    public void setContinuousClick(int num) {
        mContinuousClick.setText(String.valueOf(num) + " ");
        mContinuousClick.startAnimation(mContinuousClickScaleAnimation);

    }


    /**
     * Below 100000 the plain number is shown. Up to 999999 it is divided by 10000 with one decimal
     * and a "w" suffix: 123456 gives "12.3w", and 120000 gives "12.0w", trimmed to "12w". From
     * 1000000 on no decimal is kept: 1234567 gives "123w".
     */
    private String formatPraiseCount(int count) {
        String praiseStr;
        if (count < 100000) {
            praiseStr = String.valueOf(count);
        } else if (count < 1000000) {
            DecimalFormat df = new DecimalFormat("#.0");
            praiseStr = df.format(count / 10000F) + "w";
            if (praiseStr.endsWith(".0w")) {
                praiseStr = praiseStr.substring(0, praiseStr.indexOf(".0w"))
                        + "w";
            }
        } else {
            DecimalFormat df = new DecimalFormat("#");
            praiseStr = df.format(count / 10000F) + "w";
        }
        return praiseStr;
    }

    /**
     * Both views move up by 40 dp, converted to pixels, over 150 ms. The animation starts from 0
     * instead of the current offset, so calling it twice replays the full move.
     */
    public void up() {
        // 0->(-40(-40dp))
        ObjectAnimator.ofFloat(praise_img_layout, TRANSLATION_Y, 0f, -ScreenUtils.dpToPxInt(getContext(), 40f))
                .setDuration(150)
                .start();
        ObjectAnimator.ofFloat(mPeriscopeLayout, TRANSLATION_Y, 0f, -ScreenUtils.dpToPxInt(getContext(), 40f))
                .setDuration(150)
                .start();
    }

    /**
     * Starts from -40 dp whatever the current offset is, so calling this without a prior up first
     * jumps the views upward before animating back.
     */
    public void down() {
        //-40(-40dp)->0
        ObjectAnimator.ofFloat(praise_img_layout, TRANSLATION_Y, -ScreenUtils.dpToPxInt(getContext(), 40f), 0f)
                .setDuration(150)
                .start();
        ObjectAnimator.ofFloat(mPeriscopeLayout, TRANSLATION_Y, -ScreenUtils.dpToPxInt(getContext(), 40f), 0f)
                .setDuration(150)
                .start();
    }

    /**
     * 设置要显示的广告图
     * @param fileLocalPath 广告图的本地路径
     */
    public void setAdvertImage(String fileLocalPath) {
        // The flag is set before the image is handed over, so later visibility callbacks may show
        // the advert view.
        setNeedVis(true);
        mPeriscopeLayout.setAdvertImage(fileLocalPath);
    }

    public void setLikeImage(List<LikeImageModel.ImgsBean> images) {
        mPeriscopeLayout.refreshPraiseImage(images);
    }

    public boolean isNeedVis() {
        return mIsNeedVis;
    }

    public void setNeedVis(boolean isNeedVis) {
        this.mIsNeedVis = isNeedVis;
    }

    public interface OnPraiseCountListener {
        void onPraiseCount(int count);
    }

    public interface OnClickPraiseListener {
        void onClickPraise(boolean isPress, int praiseCount);

        void onLongClickPraise(boolean isPress, int praiseCount);
    }

    public void setOnPraiseCountListener(OnPraiseCountListener listener) {
        mPraiseCountListener = listener;
    }

    public void setOnClickPraiseListener(OnClickPraiseListener listener) {
        mOnClickPraiseListener = listener;
    }

    /**
     * Each attach issues a new advert request; detach cancels any that is running.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //加载广告数据
        loadAdvertData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAdvertData();
    }

    /**
     * The advert view is shown only when an image has already been delivered and the callback
     * supplied an item.
     */
    private void setAdvertDataVis(AdvertItemBean advertItemBean) {
        //标识为需要展示，并且广告数据已经拉取ok后才进行显示
        if(mIsNeedVis && advertItemBean != null && mPerisAdvertView != null) {
            mPerisAdvertView.setForceVisibleOnAxisZ(true);
            mPerisAdvertView.setVisibility(VISIBLE);
            mPerisAdvertView.setVisibleStatisticsTag("直播点赞广告");
            mPerisAdvertView.bindData(advertItemBean);
        }
    }

    /**
     * The model and its callback are created on the first call and reused; every call, including
     * this first one, sends a new request.
     */
    private void loadAdvertData() {
        if (mPraiseAdvertModel == null) {
            mPraiseAdvertModel = new PraiseAdvertModel(new PraiseAdvertModel.IAdvertSDKView() {
                @Override
                public void setAdvertData(SparseArray<AdvertItemBean> adverts) {
                    // Only the first advert in the array is used, and nothing is downloaded if it
                    // has no image source.
                    if (adverts != null && adverts.size() > 0) {
                        AdvertItemBean advertItemBean = adverts.valueAt(0);
                        if (advertItemBean != null && advertItemBean.addata != null
                                && advertItemBean.addata.img != null && !TextUtils.isEmpty(advertItemBean.addata.img.src)) {
                            downLoadPraiseAdvertImage(advertItemBean.addata.img.src);
                        }
                    }
                }

                @Override
                public void setAdvertVisFuncData(SparseArray<AdvertItemBean> adverts) {
                    if (adverts != null && adverts.size() > 0) {
                        AdvertItemBean advertItemBean = adverts.valueAt(0);
                        setAdvertDataVis(advertItemBean);
                    }
                }
            });
        }

        // Device, version and location values are read again for each request; the other
        // parameters are fixed strings.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("areaid", "3749");
        requestParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
        requestParams.put("deviceid", SystemUtil.getDeviceId(PluginContext.getInstance().getContext()));
        requestParams.put("city", "0");
        requestParams.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        requestParams.put("lat", LocationHelper.getInstance().getCurrentLatitude());
        requestParams.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        requestParams.put("islistmodel", "1");
        mPraiseAdvertModel.loadSDKAdvert(requestParams);

    }

    /**
     * Safe to call before any load, since the model may still be null.
     */
    private void cancelAdvertData() {
        if (mPraiseAdvertModel != null) {
            mPraiseAdvertModel.cancelSDKAdvert();
        }
    }

    private void downLoadPraiseAdvertImage(String advertImagePath) {
        if (!TextUtils.isEmpty(advertImagePath)) {
            if (mPraiseAdvertImageHttpDownloader != null) {
                mPraiseAdvertImageHttpDownloader.stop();
            }
            if (mPraiseAdvertImageHttpDownloader == null) {
                mPraiseAdvertImageHttpDownloader = new HttpDownloader();
            }
            // If the advert folder under the praise directory can't be created, the download is
            // skipped.
            String likeImageDir = DiskUtil.getPraisePath() + File.separator + "advert";
            boolean isCreateSuccess = DiskUtil.createDirectory(likeImageDir, false);
            if (isCreateSuccess) {
                String downloadUrl = advertImagePath;
                // The file name is the text after the last slash, so "a/b/c.png" gives "c.png";
                // with no slash, lastIndexOf gives -1 and the whole URL is used.
                String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                String localPath = likeImageDir + File.separator + fileName;
                mPraiseAdvertImageHttpDownloader.asyncDownload(downloadUrl, localPath, new HttpDownloader.HttpDownloaderListener() {
                    @Override
                    public void onProgress(String filename, int sumsize, float donesize, float progress) {
                    }

                    @Override
                    public void onSucceed(String filePath) {
                        // The downloaded file path becomes the heart image, which also enables the
                        // advert view.
                        setAdvertImage(filePath);
                    }

                    // Failures are ignored: the heart images and mIsNeedVis stay as they were.
                    @Override
                    public void onFailed(String filename, int error) {
                    }
                });
            }
        }
    }
}
