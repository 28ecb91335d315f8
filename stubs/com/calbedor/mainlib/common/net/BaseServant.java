// Stand-in for the host main library's servant base: the network library's AHBaseServant plus the main library hooks.
package com.calbedor.mainlib.common.net;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseServant<T> extends AHBaseServant<T> {

    /** Lower-case-k cache key of the main library; getCacheKey() answers with it unless overridden. */
    public String getCachekey() {
        return null;
    }

    @Override
    public String getCacheKey() {
        return getCachekey();
    }

    /** As the host's library does for a signed-in user, the request carries the user's ticket (ucticket). */
    @Override
    public void getData(String url, ResponseListener<?> listener) {
        User user = UserHelper.getUser();
        if (user != null && url != null) {
            url += (url.contains("?") ? "&" : "?") + "ucticket=" + user.getUserToken();
        }
        super.getData(url, listener);
    }

    /** Anti-hijack (DNS) protection switch; the stand-in connects the same way either way. */
    public boolean isAntiHijackEnable() {
        return true;
    }

    /**
     * A POST answered with a non-zero returncode reaches onFailure with that code and message (the callers read
     * it there: paid gift 115, chat send >= 50000000, comment 124); GET answers reach onReceiveData as they are.
     */
    @Override
    public void beforParseData(String data) throws Exception {
        super.beforParseData(data);
        if (getMethod() == 1 && data != null && data.trim().startsWith("{")) {
            JSONObject o;
            try {
                o = new JSONObject(data);
            } catch (JSONException e) {
                return;
            }
            int code = o.optInt("returncode", 0);
            if (code != 0) {
                throw new ApiException(code, o.optString("message"), null);
            }
        }
    }

    @Override
    protected AHError makeParseError(Exception e) {
        if (e instanceof ApiException) {
            return new AHError(((ApiException) e).getCode(), e.getMessage(), EErrorFrom.PARSE_ERROR);
        }
        return super.makeParseError(e);
    }
}
