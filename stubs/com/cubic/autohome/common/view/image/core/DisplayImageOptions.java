// Stand-in for the host's image loader DisplayImageOptions: placeholder drawables, memory caching and the circle crop of one display.
package com.cubic.autohome.common.view.image.core;

import android.graphics.drawable.Drawable;

public class DisplayImageOptions {

    final Drawable imageOnLoading;
    final Drawable imageForEmptyUri;
    final Drawable imageOnFail;
    final boolean cacheInMemory;
    final boolean circle;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        circle = builder.circle;
    }

    public static class Builder {
        private Drawable imageOnLoading;
        private Drawable imageForEmptyUri;
        private Drawable imageOnFail;
        private boolean cacheInMemory;
        private boolean circle;

        public Builder showImageOnLoading(Drawable drawable) {
            imageOnLoading = drawable;
            return this;
        }

        public Builder showImageForEmptyUri(Drawable drawable) {
            imageForEmptyUri = drawable;
            return this;
        }

        public Builder showImageOnFail(Drawable drawable) {
            imageOnFail = drawable;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        /** Crops the loaded bitmap to a circle. */
        public Builder circle(boolean asCircle) {
            circle = asCircle;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
