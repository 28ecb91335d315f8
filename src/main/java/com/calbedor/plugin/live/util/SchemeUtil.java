/*
 * Builds intents from URI schemes or explicit activity classes and starts them through
 * IntentHelper, either plainly or for a result. Scheme targets use ACTION_VIEW with query
 * parameters added by Uri.Builder. Live-room and common screens use explicit intents to
 * LiveDetailActivity or CommonActivity with a string extra. Some methods return early on a null
 * context or an empty argument, while others pass their arguments on unchecked.
 */
package com.calbedor.plugin.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.live.activity.CommonActivity;
import com.calbedor.plugin.live.activity.LiveDetailActivity;

public class SchemeUtil {

    // 结果Code
    public static final int REQUEST_CODE_LOGIN_REGISTER = 1001;
    public static final int REQUEST_CODE_BIND_PHONE = 1002;
    public static final int REQUEST_CODE_BIND_USERNAME = 1003;

    // 直播详情Scheme
    public static final String SCHEME_LIVE_DETAIL = "autohome://liveshow/liveshowdetail";
    // 直播问答
    public static final String SCHEME_LIVE_QUESTION_DETAIL = "autohome://liveshow/livequestionhome";

    /**
     * 跳转Intent
     */
    public static void invokeActivity(Context context, Intent intent){
        // Returns silently on a null context or intent, so the caller gets no sign that nothing
        // started.
        if(context == null || intent == null){
            return;
        }
        IntentHelper.invokeActivity(context, intent);
    }

    /**
     * 跳转Scheme
     */
    public static void invokeSchemeActivity(Context context, String schemeUri){
        // Only null is rejected; an empty string still builds a VIEW intent with an empty data
        // URI.
        if(context == null || schemeUri == null){
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(schemeUri));
        IntentHelper.invokeActivity(context, intent);
    }

//------------------------------------- Plugin Scheme -------------------------------------------

    /**
     * 跳转到登录页
     */
    public static void launchLoginAndRegistPlugin(Activity activity, int code){
        // Started for a result with the caller's request code, so the outcome returns to this
        // activity's onActivityResult with that code.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login"));
        IntentHelper.invokeActivityForResult(activity, intent, code);
    }

    /**
     * 跳转到绑定手机号
     */
    public static void invokeBindPhone(Activity activity, int code){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/loginactivate"));
        IntentHelper.invokeActivityForResult(activity, intent, code);
    }

    /**
     * 跳转到绑定用户名页
     * */
    public static void invokeBindUserName(Activity activity, int code){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/setusername"));
        IntentHelper.invokeActivityForResult(activity, intent, code);
    }

    /**
     * 快报详情活动
     */
    public static void invokeBulletinDetailActivity(Activity activity, int newsid) {
        // String.format turns the int into text, e.g. newsid 42 gives
        // ...bulletindetail?newsid=42&newsstate=1. That whole inner URI becomes the url query
        // parameter, and Uri.Builder encodes its ? and & so they stay inside that one value.
        String url = "rn://News_ArticleRN/bulletindetail?newsid=%s&newsstate=1";
        url = String.format(url, newsid);

        Uri linkUri = Uri.parse("autohome://rninsidebrowser").buildUpon().appendQueryParameter("url", url).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
        IntentHelper.invokeActivity(activity, intent);
    }

    /**
     * 快报详情活动
     */
    public static void invokeBulletinDetailActivityForResult(Activity activity, int newsid, int newsstate, int requestCode) {
        Uri uri = Uri.parse("autohome://article/bulletindetail").buildUpon()
                .appendQueryParameter("newsid", String.valueOf(newsid))
                .appendQueryParameter("newsstate", String.valueOf(newsstate))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.invokeActivityForResult(activity, intent, requestCode);
        // Records an analytics count after each launch call.
        UMengHelper.addUMengCount("v400_article", "文章-快报最终页-来源-快报列表");
    }

    /**
     * 跳转到内置浏览器
     */
    public static void invokeCommonBrowser(Context context, String url, String shareurl, String sharetitle) {
        Uri uri = Uri.parse("autohome://insidebrowser").buildUpon()
                .appendQueryParameter("url", url)
                .appendQueryParameter("shareurl", shareurl)
                .appendQueryParameter("sharetitle", sharetitle)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the browser start from a non-Activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.invokeActivity(context, intent);
    }

    /**
     *跳转到用户中心（用于详情页通用跳转）
     */
    public static void invokeOtherUserInfo(int userId,String username,Context context){
        Uri uri = Uri.parse("autohome://user/hiscenter").buildUpon()
                .appendQueryParameter("userid",String.valueOf(userId))
                .appendQueryParameter("username",username)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Uses the same NEW_TASK flag as the browser launch; userId is sent as decimal text.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.invokeActivity(context, intent);
    }

    // 拉起Live通用Activity
    public static void invokeCommonActivity(Context context, String tag){
        if(context == null || TextUtils.isEmpty(tag)){
            return;
        }
        // The tag travels as the fragment_tag extra; a null context or empty tag returns before
        // anything starts.
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("fragment_tag", tag);
        IntentHelper.invokeActivity(context, intent);
    }

    // 进入直播详情页
    public static void invokeLivingActivity(Context context, String roomid){
        if(context == null || TextUtils.isEmpty(roomid)){
            return;
        }
        Intent intent = new Intent(context, LiveDetailActivity.class);
        // Passes the room id under the roomid extra key, the same key that
        // invokeLivingActivityForResult uses.
        intent.putExtra("roomid", roomid);
        IntentHelper.invokeActivity(context, intent);
    }

    // 进入直播详情页ForResult
    public static void invokeLivingActivityForResult(Activity activity, String roomid, int requestCode){
        if(activity == null || TextUtils.isEmpty(roomid)){
            return;
        }
        Intent intent = new Intent(activity, LiveDetailActivity.class);
        intent.putExtra("roomid", roomid);
        IntentHelper.invokeActivityForResult(activity, intent, requestCode);
    }

    /**
     * Gives the SCHEME_LIVE_DETAIL address with the room id appended unencoded, e.g. 123 gives
     * ...liveshowdetail?roomid=123.
     */
    public static String getLiveScheme(String roomid){
        return "autohome://liveshow/liveshowdetail?roomid=" + roomid;
    }
}
