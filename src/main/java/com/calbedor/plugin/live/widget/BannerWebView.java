package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * Operations banner page shown in a room. Scripts run; links open inside the banner. After a
 * sign-in the page is told the user's token through javaCallJsMethod.
 */
public class BannerWebView extends WebView {

    /** Page function that takes the signed-in user's token. */
    private static final String JS_METHOD = "javaCallJs";

    public BannerWebView(Context context) {
        this(context, null);
    }

    public BannerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // Scripts and DOM storage are on so the page's own scripts, and the call from
        // javaCallJsMethod, can run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links in this view rather than handing them to
        // another app.
        setWebViewClient(new WebViewClient());
    }

    public void javaCallJsMethod(String userToken) {
        // The token is quoted as a JSON string, so no character in it can break the script.
        String arg = JSONObject.quote(userToken == null ? "" : userToken);
        // The call is guarded, so a page without the function ignores it. The script's result is
        // not read, and a null token is sent as an empty string.
        evaluateJavascript("if(window." + JS_METHOD + "){" + JS_METHOD + "(" + arg + ");}", null);
    }
}
