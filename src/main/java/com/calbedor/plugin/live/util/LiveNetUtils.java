/*
 * Shows a two-button warning dialog about playing over a non-Wi-Fi connection, which the user
 * can't dismiss without choosing, and forwards the taps to a caller's listener. It also holds
 * three process-wide flags that other code sets and reads about that choice. Both show methods
 * write the same static listener, so the most recent call decides which listener any open dialog
 * reports to. The flags are only stored and returned here.
 */
package com.calbedor.plugin.live.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.commonlib.view.alert.AHCustomDialog;

public class LiveNetUtils {

    // 非wifi网络播放提示弹框
    private static OnClickButtonListener mListener;
    /**
     * Button callbacks; each tap reaches the listener stored at the time of the tap, not
     * necessarily the one passed with that dialog.
     */
    public interface OnClickButtonListener {
        void onClickOkButton();
        void onClickCancelButton();
    }
	public static void showNoWifiDialog(final Context context, OnClickButtonListener listener) {
		mListener = listener;
		AHCustomDialog dialog = new AHCustomDialog(context);
		Window dialogWindow = dialog.getWindow();
		// Width is 65% of the value from ScreenOrientationUtil.getMinWidth, so 1080 gives 702
		// pixels; height follows the content.
		int miniWidth = ScreenOrientationUtil.getMinWidth(context);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (miniWidth * 0.65f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.setMessage("你正在使用非WIFI网路，播放将会产生流量费用");
		// The back key and outside touches can't close it, so the user has to pick one of the two
		// buttons.
		dialog.setCancelable(false);
        dialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets callers pass null when they need no callback.
                if(mListener != null){
                    mListener.onClickOkButton();
                }
            }
        });
        dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClickCancelButton();
                }
            }
        });
        dialog.show();
	}

    /**
     * Variant for showing without an activity window: the window type is TYPE_SYSTEM_ALERT, which
     * needs the overlay permission, and no width is set. The dialog is returned so the caller can
     * dismiss it later.
     */
    public static AHCustomDialog showNoWifiDialogSystemAlert(Context context, OnClickButtonListener listener) {
        mListener = listener;
        AHCustomDialog dialog = new AHCustomDialog(context);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setMessage("你正在使用非WIFI网路，播放将会产生流量费用");
        dialog.setCancelable(false);
        dialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClickOkButton();
                }
            }
        });
        dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClickCancelButton();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Static, so the answer holds for the whole process until it is set again.
     */
    private static boolean mIsAgreeNoWifiPlay = false;//是否同意非WIFI继续播放
    public static boolean isAgreeNoWifiPlay() {
        return mIsAgreeNoWifiPlay;
    }

    public static void setIsAgreeNoWifiPlay(boolean isAgreeNoWifiPlay) {
        LiveNetUtils.mIsAgreeNoWifiPlay = isAgreeNoWifiPlay;
    }

    /**
     * Stored only; readers elsewhere decide what it means for playback.
     */
    private static boolean mNoWifiAlert_NoPlay_FloatWindow = false;//悬浮窗non-wifi的alert显示时是否不播放，默认为false
    public static boolean isNoWifiAlert_NoPlay_FloatWindow() {
        return mNoWifiAlert_NoPlay_FloatWindow;
    }

    public static void setNoWifiAlert_NoPlay_FloatWindow(boolean NoWifiAlert_NoPlay_FloatWindow) {
        mNoWifiAlert_NoPlay_FloatWindow = NoWifiAlert_NoPlay_FloatWindow;
    }

    /**
     * Stored only, like the flag above.
     */
    private static boolean mShowNoWifiAlert_FloatWindow = false;//悬浮窗是否需要显示non-wifi的alert，默认为false
    public static boolean isShowNoWifiAlert_FloatWindow() {
        return mShowNoWifiAlert_FloatWindow;
    }

    public static void setShowNoWifiAlert_FloatWindow(boolean NoWifiAlert_FloatWindow) {
        mShowNoWifiAlert_FloatWindow = NoWifiAlert_FloatWindow;
    }
}
