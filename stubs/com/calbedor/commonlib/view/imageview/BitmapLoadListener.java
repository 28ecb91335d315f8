// Stand-in for the host app's commonlib BitmapLoadListener: result callback of AHPictureHelper.loadBitmap (called on the main thread).
package com.calbedor.commonlib.view.imageview;

import android.graphics.Bitmap;

public interface BitmapLoadListener {

    void onSuccess(String url, Bitmap bitmap);

    void onFailure(String url, Throwable throwable);
}
