// Stand-in for the host main library's servant base: the network library's AHBaseServant plus the main library hooks.
package com.calbedor.mainlib.common.net;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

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

    @Override
    protected AHError makeParseError(Exception e) {
        if (e instanceof ApiException) {
            return new AHError(((ApiException) e).getCode(), e.getMessage(), EErrorFrom.PARSE_ERROR);
        }
        return super.makeParseError(e);
    }
}
