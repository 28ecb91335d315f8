/*
 * Static helpers for network state and for the mobile-data playback warning. The two network
 * checks read the active network from ConnectivityManager. showMobileNetworkDialog shows a sized,
 * non-cancelable confirmation and sends its two buttons to a listener kept in a static field.
 * Three static flags with getters and setters keep playback decisions for the life of the process;
 * nothing here reads them, so their meaning rests with callers.
 */
package com.calbedor.plugin.live.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.commonlib.view.alert.AHCustomDialog;

public class LiveNetUtil {

    /**
     * Holds only the latest listener; a second dialog replaces it, so buttons on an earlier dialog
     * still open would call the newer listener.
     */
    private static OnClickButtonListener mListener;
    /**
     * Static, so it lasts for the process and is false again after a restart.
     */
    private static boolean mIsAgreeNoWifiPlay = false;
    private static boolean mNoWifiAlert_NoPlay_FloatWindow = false;// 无WiFi点播时候，播放 → 切悬浮 → 不弹窗且不播放
    private static boolean mShowNoWifiAlert_FloatWindow  = false;// 是否显示无WiFi点播警告，切换到悬浮窗时候打标

    /**
     * True only for a connected active network of mobile type; WiFi, no network or a null context
     * give false.
     */
    public static boolean isMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
        }
        return false;
    }

    // 判断网络是否连接
    public static boolean isNetworkConnected(Context context) {
        // Unlike isMobileConnected, this tests isAvailable rather than isConnected and ignores the
        // network type.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 非wifi下提示播放会产生流量费用的对话框
     */
    public static void showMobileNetworkDialog(Context context, OnClickButtonListener listener){
        mListener = listener;
        AHCustomDialog mobileNetworkDialog = new AHCustomDialog(context);
        Window dialogWindow = mobileNetworkDialog.getWindow();
        // The width is 65% of ScreenUtil.getMinScreenWidth, with the int cast truncating, e.g.
        // 1080 gives 702.
        int minScreenWidth = ScreenUtil.getMinScreenWidth(context);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (minScreenWidth * 0.65f); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        mobileNetworkDialog.setMessage("你正在使用非WIFI网路，播放将会产生流量费用");
        // The back key does not dismiss the dialog, so the user has to pick a button.
        mobileNetworkDialog.setCancelable(false);
        mobileNetworkDialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClickOkButton();
                }
            }
        });
        mobileNetworkDialog.setCancelBtnOnClickListener("取消", new  View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClickCancelButton();
                }
            }
        });
        mobileNetworkDialog.show();
    }

    /**
     * 是否同意了无wifi播放的提示，本次进入应用只需提示一次，退出应用重置mIsAgreeNoWifiPlay
     */
    public static boolean isAgreeNoWifiPlay() {
        return mIsAgreeNoWifiPlay;
    }

    public static void setIsAgreeNoWifiPlay(boolean mIsAgreeNoWifiPlay) {
        LiveNetUtil.mIsAgreeNoWifiPlay = mIsAgreeNoWifiPlay;
    }

    public static boolean isNoWifiAlert_NoPlay_FloatWindow() {
        return mNoWifiAlert_NoPlay_FloatWindow;
    }

    public static void setNoWifiAlert_NoPlay_FloatWindow(boolean mNoWifiAlert_NoPlay_FloatWindow) {
        LiveNetUtil.mNoWifiAlert_NoPlay_FloatWindow = mNoWifiAlert_NoPlay_FloatWindow;
    }

    public static boolean isShowNoWifiAlert_FloatWindow() {
        return mShowNoWifiAlert_FloatWindow;
    }

    public static void setShowNoWifiAlert_FloatWindow(boolean mShowNoWifiAlert_FloatWindow) {
        LiveNetUtil.mShowNoWifiAlert_FloatWindow = mShowNoWifiAlert_FloatWindow;
    }

    /**
     * Each method runs when the matching dialog button is tapped.
     */
    public interface OnClickButtonListener {
        void onClickOkButton();//确定
        void onClickCancelButton();//取消
    }

}
