/*
 * Fetches one page of live rooms for a grid, filtered by autoShowId and optionally by user, and
 * parses the JSON with Gson into NetModel<LiveListGridModel>. initParams must run before getList,
 * because the query, the cache key and the read policy all come from the fields it sets. The parse
 * step flags the result for caching only when the caller asked for it and a result exists.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.LiveListGridModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LiveGridServant extends LiveBaseServant<NetModel<LiveListGridModel>> {

    public static final String TAG = "LiveGridServant";
    private int userId;
    private int autoShowId;
    private int pageSize;
    private int pageIndex;
    /**
     * Until initParams runs, reads go to the network only.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private boolean mIsAddCache;

    public void initParams(int userId, int autoShowId, int pageSize, int pageIndex, AHBaseServant.ReadCachePolicy policy, boolean isAddCache) {
        this.userId = userId;
        this.autoShowId = autoShowId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.mReadCachePolicy = policy;
        this.mIsAddCache = isAddCache;
    }

    @Override
    public  AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }
    @Override
    public String getCacheKey() {
        // One key per autoShowId: 12 gives LiveGridServant-12, and 0 gives the bare tag. pageIndex
        // and userId are not part of the key, so every page of a show maps to the same key.
        String key = TAG;
        if(autoShowId != 0) {
            key += "-" + autoShowId;
        }
        return key;
    }

    public void getList(ResponseListener<NetModel<LiveListGridModel>> responseListener) {
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        // userId is sent only when it is positive, so 0 or a negative id requests the list without
        // a user.
        if (userId > 0) {
            htmlParams.add(new BasicNameValuePair("userId", String.valueOf(userId)));
        }
        htmlParams.add(new BasicNameValuePair("autoShowId", String.valueOf(autoShowId)));
        htmlParams.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        htmlParams.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        addCommonParams(htmlParams);
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, htmlParams, UrlConstant.GET_LIVE_ROOMS_COMMON);
        getData(formatter.getFormatUrl(), responseListener);
    }
    @Override
    public AHBaseServant.ParseResult parseDataMakeCache(String jsonTxt) throws Exception {
        LogUtil.d(TAG, jsonTxt);
        NetModel<LiveListGridModel> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<LiveListGridModel>>() {
        }.getType());

        // Caching needs both a non-null result and the isAddCache flag from initParams.
        boolean cache = (netModel.getResult() != null && mIsAddCache);
        return new AHBaseServant.ParseResult(this, netModel, cache);
    }
}
