// Stand-in for the host app's commontools AHBitmapFactory: BitmapFactory.decodeFile that answers null instead of failing.
package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AHBitmapFactory {

    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
