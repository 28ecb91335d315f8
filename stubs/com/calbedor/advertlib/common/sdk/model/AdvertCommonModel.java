// Stand-in for the host app's advert library AdvertCommonModel: advert request model. No advert is served: loadSDKAdvert
// answers, on the main thread, with an empty result through onReceiveData; cancelSDKAdvert drops a pending answer.
package com.calbedor.advertlib.common.sdk.model;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AdvertCommonModel {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private int mRequestId;

    public void loadSDKAdvert(final HashMap<String, String> params) {
        final int requestId = ++mRequestId;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (requestId != mRequestId) {
                    return;
                }
                AdvertResultBean result = new AdvertResultBean();
                result.list = new ArrayList<AdvertItemBean>();
                onReceiveData(result, params);
            }
        });
    }

    public void cancelSDKAdvert() {
        mRequestId++;
    }

    public abstract void onReceiveData(AdvertResultBean result, Object extra);

    protected int getRealInsertPosition(int posindex) {
        return posindex;
    }

    protected boolean isAddStatistics(AdvertItemBean item) {
        return true;
    }
}
