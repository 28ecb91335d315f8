/*
 * Floats praise icons up from the bottom centre of the layout. Each icon is an ImageView added at
 * the bottom, then moved along a random cubic Bezier path while fading out, and removed when its
 * animation ends. Icons are picked at random from mPraiseDrawables, which starts with the bundled
 * images and can be swapped for decoded local files; a decoded advert picture, when requested and
 * present, replaces the pick. A long press parks one icon in mPendingHeart until sendHeartCustom
 * floats it.
 */
package com.calbedor.plugin.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.LikeImageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点赞飘心：每次点赞从底部中间飘出一个图标，沿随机曲线上升并渐隐
 * 点赞图标默认用本地的 icon_praise1~7，服务器下发的点赞图(已下载到本地)通过 refreshPraiseImage 替换；
 * 每隔几次点赞飘出一个广告图(setAdvertImage)。长按时图标先停在底部(addHeartCustom)，松手后飘出(sendHeartCustom)。
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final int[] DEFAULT_PRAISE_IMAGES = {R.drawable.icon_praise1, R.drawable.icon_praise2,
            R.drawable.icon_praise3, R.drawable.icon_praise4, R.drawable.icon_praise5, R.drawable.icon_praise6,
            R.drawable.icon_praise7};
    /** 飘心动画时长 */
    private static final long FLOAT_DURATION = 2500;

    private final Random mRandom = new Random();
    /**
     * Never empty: the constructor fills it with the defaults and refreshPraiseImage only replaces
     * it with a non-empty list, which createHeart relies on, since nextInt(0) throws.
     */
    private final List<Drawable> mPraiseDrawables = new ArrayList<Drawable>();
    private Drawable mAdvertDrawable;
    /** 长按时停在底部、等待松手飘出的图标 */
    private ImageView mPendingHeart;

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultPraiseImages();
    }

    /**
     * 点击点赞：飘出一个图标
     *
     * @param isAdvert 是否飘出广告图
     */
    public void addHeartCommon(boolean isAdvert) {
        floatHeart(createHeart(isAdvert));
    }

    /**
     * 长按点赞：图标停在底部，直到 sendHeartCustom
     */
    public void addHeartCustom(boolean isAdvert) {
        // Only one icon can wait at a time; a second long press drops the earlier one from the
        // layout instead of leaving it stuck at the bottom.
        if (mPendingHeart != null) {
            removeView(mPendingHeart);
        }
        mPendingHeart = createHeart(isAdvert);
    }

    /**
     * 长按结束：飘出停在底部的图标
     */
    public void sendHeartCustom() {
        if (mPendingHeart != null) {
            floatHeart(mPendingHeart);
            // Cleared so a second call without a new long press does nothing.
            mPendingHeart = null;
        }
    }

    /**
     * 设置广告图
     *
     * @param fileLocalPath 广告图的本地路径
     */
    public void setAdvertImage(String fileLocalPath) {
        // An empty path or a file that fails to decode clears the advert, so advert requests then
        // get an ordinary random praise icon.
        mAdvertDrawable = decodeFile(fileLocalPath);
    }

    /**
     * 替换点赞图标为服务器下发的图(已下载到本地的)；没有可用的图时用默认图标
     */
    public void refreshPraiseImage(List<LikeImageModel.ImgsBean> images) {
        List<Drawable> drawables = new ArrayList<Drawable>();
        if (images != null) {
            for (LikeImageModel.ImgsBean image : images) {
                Drawable drawable = image != null ? decodeFile(image.getLocalPath()) : null;
                if (drawable != null) {
                    drawables.add(drawable);
                }
            }
        }
        // Images that are null, have no path or fail to decode are skipped; if none decode, the
        // bundled icons come back rather than leaving the list empty.
        if (drawables.isEmpty()) {
            setDefaultPraiseImages();
        } else {
            mPraiseDrawables.clear();
            mPraiseDrawables.addAll(drawables);
        }
    }

    private void setDefaultPraiseImages() {
        mPraiseDrawables.clear();
        for (int resId : DEFAULT_PRAISE_IMAGES) {
            mPraiseDrawables.add(getResources().getDrawable(resId));
        }
    }

    private Drawable decodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
    }

    /**
     * 在底部中间放一个图标
     */
    private ImageView createHeart(boolean isAdvert) {
        ImageView heart = new ImageView(getContext());
        Drawable drawable = isAdvert && mAdvertDrawable != null ? mAdvertDrawable
                : mPraiseDrawables.get(mRandom.nextInt(mPraiseDrawables.size()));
        heart.setImageDrawable(drawable);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        addView(heart, params);
        return heart;
    }

    /**
     * 图标沿一条随机的三阶贝塞尔曲线从底部升到顶部，同时渐隐，结束后移除
     */
    private void floatHeart(final ImageView heart) {
        int width = getWidth();
        int height = getHeight();
        // Points are translations from the icon's resting place at the bottom centre, so y runs
        // negative upward. In a 1000 px tall layout the controls sit at y -333 and -667 and the
        // end at -1000; the controls may swing up to half the width left or right, the end up to a
        // quarter.
        final PointF start = new PointF(0, 0);
        final PointF control1 = new PointF((mRandom.nextFloat() - 0.5f) * width, -height / 3f);
        final PointF control2 = new PointF((mRandom.nextFloat() - 0.5f) * width, -height * 2 / 3f);
        final PointF end = new PointF((mRandom.nextFloat() - 0.5f) * width / 2, -height);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FLOAT_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                // Cubic Bezier weights; at t = 0.5 they are 0.125, 0.375, 0.375 and 0.125.
                float x = u * u * u * start.x + 3 * u * u * t * control1.x + 3 * u * t * t * control2.x + t * t * t * end.x;
                float y = u * u * u * start.y + 3 * u * u * t * control1.y + 3 * u * t * t * control2.y + t * t * t * end.y;
                heart.setTranslationX(x);
                heart.setTranslationY(y);
                // With the linear interpolator, alpha falls evenly from 1 at the bottom to 0 at
                // the top.
                heart.setAlpha(u);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }
}
