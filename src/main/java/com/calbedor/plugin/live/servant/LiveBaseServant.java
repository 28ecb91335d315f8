/*
 * Both hooks append the same _appid pair, taken from AppConfig, to the list they are given and
 * leave every other entry untouched.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.plugin.live.constant.AppConfig;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 直播插件所有接口 servant 的基类：请求、解析和回调由 BaseServant 完成，
 * 这里只负责加入公共参数。
 */
public abstract class LiveBaseServant<T> extends BaseServant<T> {

    /**
     * GET 请求的公共参数，在拼 URL 之前加入
     */
    protected void addCommonParams(List<NameValuePair> params) {
        // A null list is skipped without error; the pair is appended, not replaced, so calling the
        // hook twice on one list adds _appid twice.
        if (params != null) {
            params.add(new BasicNameValuePair("_appid", AppConfig._APPID));
        }
    }

    /**
     * POST 请求的公共参数，在签名之前加入
     */
    protected void addCommonPostParams(List<NameValuePair> params) {
        if (params != null) {
            params.add(new BasicNameValuePair("_appid", AppConfig._APPID));
        }
    }
}
