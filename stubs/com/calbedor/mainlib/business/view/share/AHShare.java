// Stand-in for the host app's mainlib AHShare: adds tracking parameters to the url being shared.
package com.calbedor.mainlib.business.view.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AHShare {

    public AHShare(Activity activity) {
    }

    /** The url with each map entry appended as a query parameter; an empty url is returned as is. */
    public String generateUrl(String url, HashMap<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
