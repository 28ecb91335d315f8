/*
 * Uploads a live heartbeat as a signed POST to HEARTBEAT_SEND. upload keeps the given
 * HeartBeatModel in a field and calls getData. getPostParams copies the room, route, user and
 * platform values from that model into the body and appends the common post parameters. SignHelper
 * then adds the timestamp. The reply is parsed into a NetModel with an IntervalModel payload.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.HeartBeatModel;
import com.calbedor.plugin.live.entity.IntervalModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 直播心跳信息上传
 */
public class UploadLiveInfoServant extends LiveBaseServant<NetModel<IntervalModel>> {

    /**
     * Holds the most recent model passed to upload, and each call replaces it. getPostParams reads
     * whatever model is stored at that moment.
     */
    private HeartBeatModel heartBeatModel;

    public void uploadQuestionLiveInfo(HeartBeatModel heartBeatModel, ResponseListener<NetModel<IntervalModel>> listener) {
    }

    public void upload(HeartBeatModel heartBeatModel, ResponseListener<NetModel<IntervalModel>> listener) {
        this.heartBeatModel = heartBeatModel;
        getData(UrlConstant.HEARTBEAT_SEND, listener);
    }

    public Map<java.lang.String, java.lang.String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // With no stored model, only the common post parameters are sent. Calling getPostParams
        // before any upload therefore still returns a map and skips the four heartbeat fields.
        if (heartBeatModel != null) {
            params.add(new BasicNameValuePair("room_id", heartBeatModel.getRoom_id()));//直播id
            params.add(new BasicNameValuePair("current_route_name", heartBeatModel.getCurrent_route_name()));
            params.add(new BasicNameValuePair("user_id", heartBeatModel.getUser_id()));
            params.add(new BasicNameValuePair("platform", heartBeatModel.getPlatform()));
        }
        addCommonPostParams(params);
        return SignHelper.makePostParamsWithTimeStamp(params);
    }


    @Override
    public void beforParseData(java.lang.String data) throws Exception {
        super.beforParseData(data);
    }

    @Override
    public NetModel<IntervalModel> parseData(java.lang.String jsonTxt) throws JSONException {
        // The TypeToken carries IntervalModel as the payload type for Gson.
        NetModel<IntervalModel> netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel<IntervalModel>>() {
                }.getType());
        return netModel;
    }

    public int getMethod() {
        return 1;
    }
}
