/*
 * Starts other screens. Two methods build a custom-scheme view intent with query parameters and
 * launch it through IntentHelper. The float-window path names LiveDetailActivity directly and
 * passes the room, the video and the window position as extras.
 */
package com.calbedor.plugin.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.VideoInfoModel;

public class SchemeUtils {

    /**
     * 用户信息页面
     */
    public static void invokeOtherUserInfo(int otherUserId, String userName, Context context) {
        // appendQueryParameter encodes the values, so a user name with spaces or non-ASCII text
        // survives.
        Uri uri = Uri.parse("autohome://otheruserinfo").buildUpon()
                .appendQueryParameter("userid", String.valueOf(otherUserId))
                .appendQueryParameter("username", userName)
                .build();
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a non-activity context start the page.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, i);
    }

    /**
     * 直播页面
     */
    public static void invokeLivePage(Context context, LiveRoomModel model) {
        // A null model returns without starting anything.
        if (model == null) {
            return;
        }
        Uri uri = Uri.parse("autohomeinside://liveshow/liveshowdetail").buildUpon()
                .appendQueryParameter("roomid", String.valueOf(model.getId()))
                .build();
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole model goes along as an extra next to the id in the URI, so it must match one
        // of putExtra's serializable or parcelable overloads.
        i.putExtra("roominfo", model);
        IntentHelper.startActivity(context, i);
    }

    public static void invokeLivePageFromFloatWindow(Activity context, LiveRoomModel model, VideoInfoModel videoInfoModel, int x, int y) {
        if (model == null || context == null) {
            return;
        }
        // Opens LiveDetailActivity directly instead of through a scheme, passing the float window's
        // x/y so the page can match the window position.
        Intent intent = new Intent(context, LiveDetailActivity.class);
        // Here the room id is a String extra rather than a query parameter, and "from" marks the
        // float window as the caller.
        intent.putExtra("roomid", String.valueOf(model.getId()));
        intent.putExtra("roominfo", model);
        intent.putExtra("videoinfo", videoInfoModel);
        intent.putExtra("from", "from_float_window");
        intent.putExtra("x", x);
        intent.putExtra("y", y);
        context.startActivity(intent);
        // Zero animation resources make the switch from the float window happen with no
        // transition.
        context.overridePendingTransition(0, 0);
    }
}
