/*
 * An image view built on AHPictureView that gathers several loading setups behind setImageUrl
 * overloads. Most overloads create a fresh AHDisplayOptions from the view's resources and use one
 * default image as both placeholder and failure image. They then add rounding, blur or an aspect
 * ratio where asked, apply the options with setDisplayOptions, and only then call setPictureUrl.
 * Options are always applied before the URL is set. The one-argument setImageUrl and
 * setImageGifUrl do not touch display options or rounding at all.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;

/**
 * 图片控件
 */
public class PictureView extends AHPictureView {

    public PictureView(Context context) {
        super(context);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 普通加载图片
     */
    public void setImageUrl(String uri) {
        // Sets only the URL and leaves display options unchanged.
        setPictureUrl(uri);
    }

    /**
     * 加载图片
     */
    public void setImageUrl(String uri, int defaultimage) {
        // Uses the resource id both while loading and when loading fails.
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultimage);
        options.setPlaceholderImage(defaultimage);
        setDisplayOptions(options);
        setPictureUrl(uri);
    }

    /**
     * 加载圆角图片
     */
    public void setImageUrl(String uri, int defaultimage, int roundedpixels) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultimage);
        options.setPlaceholderImage(defaultimage);
        // All four corners get the same radius.
        AHRoundingParams roundingParams = new AHRoundingParams();
        roundingParams.setCornersRadius(roundedpixels);
        options.setRoundingParams(roundingParams);
        setDisplayOptions(options);
        setPictureUrl(uri);
    }

    /**
     * 加载图片
     */
    public void setImageUrl(String uri, Drawable defaultImage) {
        // Same as the resource-id version, but takes a ready Drawable as the default image.
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultImage);
        options.setPlaceholderImage(defaultImage);
        setDisplayOptions(options);
        setPictureUrl(uri);
    }

    /**
     * 模糊图片
     */
    public void setImageUrl(String uri, Drawable defaultImage, int blurIterations, int radius) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultImage);
        options.setPlaceholderImage(defaultImage);
        // Blur iterations and radius are passed through unchanged. The default image is not
        // blurred by this code.
        options.setBlurIterations(blurIterations);
        options.setBlurRadius(radius);
        setDisplayOptions(options);
        setPictureUrl(uri);
    }


    /**
     * 普通圆角图片
     */
    public void setImageUrl(String uri, Drawable defaultImage, int roundedpixels) {
        // Drawable counterpart of the uniform-corner overload above.
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultImage);
        options.setPlaceholderImage(defaultImage);
        AHRoundingParams roundingParams = new AHRoundingParams();
        roundingParams.setCornersRadius(roundedpixels);
        options.setRoundingParams(roundingParams);
        setDisplayOptions(options);
        setPictureUrl(uri);
    }

    /**
     * 自适应尺寸加载图片
     */
    public void setImageUrl(String uri, int width, int height, int defaultResId) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultResId);
        options.setPlaceholderImage(defaultResId);
        setDisplayOptions(options);
        // Requested width and height go to setPictureUrl together with the URL, while the options
        // hold only the default image.
        setPictureUrl(uri, width, height);
    }

    /**
     * 自适应尺寸加载图片
     */
    public void setImageUrl(String uri, int width, int height, Drawable defaultDrawale) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultDrawale);
        options.setPlaceholderImage(defaultDrawale);
        setDisplayOptions(options);
        setPictureUrl(uri, width, height);
    }

    /**
     * 自适应尺寸加载图片
     */
    public void setImageUrl(String uri, int width, int height, int defaultResId, int roundedpixels) {
        // Combines a sized load with a uniform corner radius.
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultResId);
        options.setPlaceholderImage(defaultResId);
        AHRoundingParams roundingParams = new AHRoundingParams();
        roundingParams.setCornersRadius(roundedpixels);
        options.setRoundingParams(roundingParams);
        setDisplayOptions(options);
        setPictureUrl(uri, width, height);
    }


    /**
     * 自适应尺寸加载图片
     */
    public void setImageUrl(String uri, int width, int height, Drawable defaultDrawale, int roundedpixels) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultDrawale);
        options.setPlaceholderImage(defaultDrawale);
        AHRoundingParams roundingParams = new AHRoundingParams();
        roundingParams.setCornersRadius(roundedpixels);
        options.setRoundingParams(roundingParams);
        setDisplayOptions(options);
        setPictureUrl(uri, width, height);
    }

    /**
     * 加载各角圆角不同的图片
     */
    public void setImageUrl(String uri, Drawable defaultDrawale, float topLeft, float topRight,
                            float bottomRight, float bottomLeft) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultDrawale);
        options.setPlaceholderImage(defaultDrawale);
        AHRoundingParams roundingParams = new AHRoundingParams();
        // Radii are taken clockwise from top-left, so (8, 8, 0, 0) rounds only the top edge.
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        options.setRoundingParams(roundingParams);
        setDisplayOptions(options);
        setPictureUrl(uri);
    }

    /**
     * 加载Gif图片
     */
    public void setImageGifUrl(String uri, boolean autoPlayAnimations) {
        // Takes the separate GIF path and applies no display options or default image.
        setPictureGifUrl(uri, autoPlayAnimations);
    }

    /**
     * 自适应高度加载图片
     */
    public void setImageUrl(String uri, int defaultResId, float ratio) {
        // Java picks this overload only for a float third argument such as 1.5f. An int third
        // argument selects the rounded-corner overload instead.
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setFailureImage(defaultResId);
        options.setPlaceholderImage(defaultResId);
        setDisplayOptions(options);
        // The aspect ratio is applied before the URL, like the options.
        setAspectRatio(ratio);
        setPictureUrl(uri);
    }

}
