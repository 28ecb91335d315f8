// Stand-in for the host's image loader ImageLoadingListener: the callbacks of one load, on the main thread.
package com.cubic.autohome.common.view.image.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.cubic.autohome.common.view.image.core.assist.FailReason;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
