/*
 * Sends an unfollow request as a signed POST. unFollow stores the target user id and calls getData
 * on a fixed address. getPostParams later builds the body from that id, the current user's token
 * when a user is present, a UA value and the common post parameters. SignHelper then adds a
 * timestamp and produces the map. parseData reads the reply as a NetModel that carries a Boolean.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.AppConfig;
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
 * 取消关注
 */

public class UnFollowServant extends LiveBaseServant<NetModel<Boolean>> {

    /**
     * unFollow writes this field and getPostParams reads it. If the body is built before any
     * unFollow call, the int default makes it send "0".
     */
    private int mOtherUserId;

    public void unFollow(int otherUserId, ResponseListener<NetModel<Boolean>> responseListener) {
        this.mOtherUserId = otherUserId;
        getData("https://i.api.liveapp.example/api/Relations/UnFollower", responseListener);
    }

    public Map<java.lang.String, java.lang.String> getPostParams() {
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        postParams.add(new BasicNameValuePair("followid", mOtherUserId + ""));
        // The authorization pair is added only when UserHelper returns a user, so a request with
        // no user carries no authorization key at all.
        if (UserHelper.getUser() != null)
            postParams.add(new BasicNameValuePair("authorization", UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : ""));
        // 上传统计用户UA
        postParams.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        addCommonPostParams(postParams);
        return SignHelper.makePostParamsWithTimeStamp(postParams);
    }


    @Override
    public void beforParseData(java.lang.String data) throws Exception {
        super.beforParseData(data);
    }

    @Override
    public NetModel<Boolean> parseData(java.lang.String jsonTxt) throws JSONException {
        // The TypeToken keeps Boolean as the payload type for Gson.
        NetModel netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel<Boolean>>() {
                }.getType());
        return netModel;
    }

    public int getMethod() {
        return 1;
    }
}
