// Stand-in for the host app's advert SDK AdvertSDKConfig: the host's hook for opening an advert's landing page (unset here).
package com.calbedor.advertsdk.common.util;

import android.view.View;

public class AdvertSDKConfig {

    public interface OnAdvertViewClickListener {
        void onClick(View view, String land);
    }

    public static OnAdvertViewClickListener sAdvertViewClickListener;
}
