package com.calbedor.plugin.live.util;

import android.graphics.drawable.Drawable;

import com.cubic.autohome.common.view.image.core.DisplayImageOptions;

/**
 * Display options for AHImageView: the placeholder is shown while loading, for an empty url and
 * after a failure; loaded images are kept in the memory cache.
 */
public class ImageOptionsFactory {

    public static DisplayImageOptions getDisplayImageOptions(Drawable placeholder) {
        return builder(placeholder).build();
    }

    /** Same as getDisplayImageOptions, with the image cropped to a circle (avatars). */
    public static DisplayImageOptions getCircleDisplayImageOptions(Drawable placeholder) {
        return builder(placeholder).circle(true).build();
    }

    private static DisplayImageOptions.Builder builder(Drawable placeholder) {
        // A new builder per call, so the circle option of one set of options never carries into
        // another.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true);
    }
}
