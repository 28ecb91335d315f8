/*
 * Posts a request that marks one comment reply, given by an integer id, and turns the reply's
 * returncode and message into a CommonResultEntity. praise stores the id in a field before calling
 * getData, because getPostParams reads the id from that field when it builds the signed form. No
 * cache key is offered for this request.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.plugin.live.constant.AppConfig;
import com.calbedor.plugin.live.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCommentPraiseServant extends BaseServant<CommonResultEntity> {

    /**
     * Set by praise and read only by getPostParams. It holds the id from the most recent praise
     * call.
     */
    private int replyId;

    public void praise(int replyId) {
        this.replyId = replyId;
        getData("https://reply.service.example/2/api/comments/upcommentapp.json", null);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("_appid", "app"));
        params.add(new BasicNameValuePair("appid", "28"));
        params.add(new BasicNameValuePair("replyid", Integer.toString(replyId)));
        params.add(new BasicNameValuePair("sessionid", SystemUtil.getDeviceId(PluginContext.getInstance().getContext())));
        params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        // SignHelper turns the parameter list into the map that this method returns for posting.
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public CommonResultEntity parseData(String jsonTxt) throws JSONException {
        CommonResultEntity entity = new CommonResultEntity();
        JSONObject root = new JSONObject(jsonTxt);
        // returncode is read as a string and passed to Integer.parseInt, so its text must be a
        // plain integer. message is read only for a non-zero code, and if it is absent then,
        // JSONException is raised.
        int returncode = Integer.parseInt(root.getString("returncode"));
        entity.setReturnCode(returncode);
        if (returncode != 0){
            entity.setMessage(root.getString("message"));
        }
        return entity;
    }

    @Override
    public String getCachekey() {
        return null;
    }
}
