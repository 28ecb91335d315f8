// Stand-in for the host main library's servant base: the network library's AHBaseServant plus the main library hooks.
package com.calbedor.mainlib.common.net;

import com.calbedor.net.core.AHBaseServant;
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

    /** Anti-hijack (DNS) protection switch; the stand-in connects the same way either way. */
    public boolean isAntiHijackEnable() {
        return true;
    }

    /**
     * An answer whose "returncode" is not 0 is the server's refusal: it reaches onFailure as an AHError carrying that
     * code and the answer's message (callers read codes such as 115, short balance, there). Answers that are not a
     * JSON object, or carry no returncode, pass on to parseData.
     */
    @Override
    public void beforParseData(String data) throws Exception {
        super.beforParseData(data);
        String text = data == null ? "" : data.trim();
        if (!text.startsWith("{")) {
            return;
        }
        JSONObject root;
        try {
            root = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        if (!root.has("returncode")) {
            return;
        }
        int code = root.optInt("returncode", 0);
        if (code != 0) {
            throw new ApiException(code, root.optString("message"), null);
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
