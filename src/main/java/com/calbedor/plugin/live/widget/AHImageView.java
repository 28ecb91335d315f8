/*
 * Shows an image from a URL or local path by handing it to the shared ImageLoader singleton.
 * Display options are built from a placeholder, given as a resource id or a Drawable, which
 * ImageOptionsFactory turns into circular or plain options according to the isCircle flag. Options
 * are rebuilt at every load, so setAsCircle only affects loads started after it. One overload
 * adapts the loader's callback to the nested ImageLoadingListener, reporting the failure cause or
 * an empty AHImageInfo.
 */
package com.calbedor.plugin.live.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.plugin.live.util.ImageOptionsFactory;
import com.cubic.autohome.common.view.image.core.DisplayImageOptions;
import com.cubic.autohome.common.view.image.core.ImageLoader;
import com.cubic.autohome.common.view.image.core.assist.FailReason;

public class AHImageView extends ImageView {
	/**
	 * Overwritten by every getDisplayImageOptions call, so it holds the options of the most recent
	 * load only.
	 */
	private DisplayImageOptions displayImageOptions;
	private boolean isCircle = false;

	public AHImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AHImageView(Context context) {
		super(context);
	}

	public AHImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(21)
	public AHImageView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

	}

	/** 获取默认的显示图片属性 **/
	private DisplayImageOptions getDisplayImageOptions(int imageUrl) {
		// Resolves the resource id to a Drawable through the view's resources and delegates, so
		// both overloads share the circle choice below.
		return getDisplayImageOptions(getContext().getResources().getDrawable(imageUrl));
	}

	private DisplayImageOptions getDisplayImageOptions(Drawable drawable) {
		// 设置图片属性
		displayImageOptions = isCircle ? ImageOptionsFactory
				.getCircleDisplayImageOptions(drawable) : ImageOptionsFactory
				.getDisplayImageOptions(drawable);
		return displayImageOptions;
	}

	/*
	 * 图片加载的回调监听
	 */
	public interface ImageLoadingListener {
		void onFailure(String imageUrl, Throwable failure);

		void onSuccess(String imageUrl, AHImageInfo imageInfo);
	}

	/**
	 * 图片信息
	 *
	 */
	public static class AHImageInfo {
	}

	/**
	 * 加载网络图片
	 *
	 * @param imageUrl
	 * @param loadingListener
	 */
	public void setImageUrl(final String imageUrl, int defaultDrawableId,
                            final ImageLoadingListener loadingListener) {
		// Start and cancel events are dropped, so a cancelled load reports neither success nor
		// failure to the caller.
		ImageLoader.getInstance().displayImage(imageUrl, this,
				getDisplayImageOptions(defaultDrawableId),
				new com.cubic.autohome.common.view.image.core.listener.ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						if (loadingListener != null) {
							// A missing FailReason is passed on as a null Throwable rather than
							// dereferenced.
							loadingListener.onFailure(imageUri,
									failReason == null ? null : failReason.getCause());
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						if (loadingListener != null) {
							// The loaded Bitmap is not forwarded; callers only receive an empty
							// AHImageInfo.
							loadingListener.onSuccess(imageUri, new AHImageInfo());
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}

	/**
	 * Only read when a set*Url call builds its options, so it must be set before the load it
	 * should affect.
	 */
	public void setAsCircle(boolean asCircle) {
		isCircle = asCircle;
	}

	public void setImageUrl(final String imageUrl, int defaultImageId) {
		// A null URL skips the loader entirely and leaves the current content untouched.
		if (imageUrl != null) {
			ImageLoader.getInstance().displayImage(imageUrl, this,
					getDisplayImageOptions(defaultImageId));
		}
	}

	/**
	 * The path goes to the loader as given, with no null check or conversion.
	 */
	public void setLocalImageUrl(final String path, int defaultImageId) {
		ImageLoader.getInstance().displayImage(path, this,
				getDisplayImageOptions(defaultImageId));
	}

	/**
	 * 加载网络图片
	 *
	 * @param imageUrl
	 * @param drawable
	 */
	public void setNetImageUrl(final String imageUrl, Drawable drawable) {
		if (imageUrl != null) {
			ImageLoader.getInstance().displayImage(imageUrl, this,
					getDisplayImageOptions(drawable));
		}
	}

	public void setNetImageUrl(final String imageUrl,
                               final int defaultDrawableId) {
		// Unlike the Drawable overload above, a null URL is not filtered here and reaches the
		// loader.
		ImageLoader.getInstance().displayImage(imageUrl, this,
				getDisplayImageOptions(defaultDrawableId));
	}

}
