// Stand-in for the host app's commonlib AHPictureView: an ImageView that shows a placeholder, loads the URL through
// AHPictureHelper (HttpCall on a background thread, BitmapFactory decode) and sets the picture on the main thread.
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AHPictureView extends ImageView {

    /** 默认占位图：纯色 */
    private static final int DEFAULT_PLACEHOLDER_COLOR = 0xFFE6E6E6;

    private AHDisplayOptions mOptions;
    private String mCurrentUrl;
    private float mAspectRatio;

    public AHPictureView(Context context) {
        this(context, null);
    }

    public AHPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AHPictureHelper.initCacheDir(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setDisplayOptions(AHDisplayOptions options) {
        mOptions = options;
    }

    public void setPictureUrl(String url) {
        load(url, 0, 0);
    }

    /**
     * 按指定尺寸解码
     */
    public void setPictureUrl(String url, int width, int height) {
        load(url, width, height);
    }

    /**
     * Gif：显示第一帧
     */
    public void setPictureGifUrl(String url, boolean autoPlay) {
        load(url, 0, 0);
    }

    /**
     * 宽高比 = 宽 / 高，高度按宽度计算
     */
    public void setAspectRatio(float ratio) {
        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio > 0) {
            int width = getMeasuredWidth();
            if (width > 0) {
                setMeasuredDimension(width, (int) (width / mAspectRatio + 0.5f));
            }
        }
    }

    private void load(final String url, final int width, final int height) {
        mCurrentUrl = url;
        Drawable placeholder = mOptions != null ? mOptions.getPlaceholder() : null;
        setImageDrawable(placeholder != null ? placeholder : new ColorDrawable(DEFAULT_PLACEHOLDER_COLOR));
        if (TextUtils.isEmpty(url)) {
            showFailure();
            return;
        }
        final AHDisplayOptions options = mOptions;
        final AHPictureHelper helper = AHPictureHelper.getInstance();
        helper.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = AHPictureHelper.decode(helper.fetchBytes(url), width, height);
                    if (bitmap != null && options != null && options.getRoundingParams() != null
                            && options.getRoundingParams().isRounded()) {
                        bitmap = round(bitmap, options.getRoundingParams().getCornersRadii());
                    }
                } catch (Throwable ignored) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                helper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // a later setPictureUrl on this view wins
                        if (!TextUtils.equals(url, mCurrentUrl)) {
                            return;
                        }
                        if (result != null) {
                            setImageBitmap(result);
                        } else {
                            showFailure();
                        }
                    }
                });
            }
        });
    }

    private void showFailure() {
        Drawable failure = mOptions != null ? mOptions.getFailure() : null;
        if (failure != null) {
            setImageDrawable(failure);
        }
    }

    private static Bitmap round(Bitmap source, float[] radii) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        float[] corners = new float[]{radii[0], radii[0], radii[1], radii[1],
                radii[2], radii[2], radii[3], radii[3]};
        path.addRoundRect(new RectF(0, 0, w, h), corners, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return output;
    }
}
