/*
 * Requests a ranking list for one live room. getRankingList puts the count and the room id into
 * query parameters and adds the common ones. It formats them onto the GETLIVEMSGRANKS address and
 * passes the URL to getData. parseData decodes the reply into a NetModel that holds a list of
 * RankingModel entries.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.RankingModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 获取直播打赏排行榜
 */
public class RankingListServant extends LiveBaseServant<NetModel<List<RankingModel>>> {
    public void getRankingList(java.lang.String roomId, java.lang.String pageCount, ResponseListener<NetModel<List<RankingModel>>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Both values go out exactly as given. pageCount is already a string, so nothing here
        // checks that it is numeric, and the room id is sent under the key liveId.
        params.add(new BasicNameValuePair("count", pageCount));
        params.add(new BasicNameValuePair("liveId", roomId));
        addCommonParams(params);

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params, UrlConstant.GETLIVEMSGRANKS);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public NetModel<List<RankingModel>> parseData(java.lang.String jsonTxt) throws JSONException {
        // The TypeToken captures the nested List<RankingModel> type, so Gson fills the list with
        // RankingModel objects.
        NetModel<List<RankingModel>> netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel<List<RankingModel>>>() {
                }.getType());
        return netModel;
    }

    public int getMethod() {
        return 0;
    }
}
