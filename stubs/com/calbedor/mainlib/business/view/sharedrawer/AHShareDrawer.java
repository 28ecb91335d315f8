// Stand-in for the host app's older mainlib share drawer (sharedrawer package): platform buttons reporting the tap through
// ShareClickListener; there is no share SDK here, so each share then reports onError through OptionClickResult.
package com.calbedor.mainlib.business.view.sharedrawer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class AHShareDrawer extends FrameLayout {

    public enum EshareToPlatform {
        Wechatfriends, Wechat, QQ, QQzone, Sina, Alipay
    }

    public interface OptionClickResult {
        void onComplete(Bundle bundle, SHARE_MEDIA media);

        void onError(int code, int extra, SHARE_MEDIA media);

        void onCancel(SHARE_MEDIA media);
    }

    public interface ShareClickListener {
        void onShareClick(Enum<EshareToPlatform> platform);
    }

    private final LinearLayout mPanel;
    private OptionClickResult mOptionClickResult;
    private ShareClickListener mShareClickListener;
    private String mTitle;
    private String mContent;
    private String mLogoUrl;
    private String mUrl;
    private boolean mOpen;

    public AHShareDrawer(Context context) {
        this(context, null);
    }

    public AHShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.HORIZONTAL);
        mPanel.setBackgroundColor(Color.WHITE);
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        for (final EshareToPlatform platform : EshareToPlatform.values()) {
            TextView button = new TextView(context);
            button.setText(platform.name());
            button.setGravity(Gravity.CENTER);
            int pad = Math.round(12 * getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(platform);
                }
            });
            mPanel.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setBackgroundColor(0x80000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
        setVisibility(GONE);
    }

    /** The last argument is extra data for the share SDK (unused here). */
    public void setShareInfo(String title, String content, String logoUrl, String url, int shareType, Object extra) {
        mTitle = title;
        mContent = content;
        mLogoUrl = logoUrl;
        mUrl = url;
    }

    public void setImageUrlLogo(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public void setOptionClickResult(OptionClickResult result) {
        mOptionClickResult = result;
    }

    public void setShareClickListener(ShareClickListener listener) {
        mShareClickListener = listener;
    }

    private void share(EshareToPlatform platform) {
        if (mShareClickListener != null) {
            mShareClickListener.onShareClick(platform);
        }
        if (mOptionClickResult != null) {
            mOptionClickResult.onError(-1, 0, toMedia(platform));
        }
        closeDrawer();
    }

    private static SHARE_MEDIA toMedia(EshareToPlatform platform) {
        switch (platform) {
            case Wechatfriends:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case Wechat:
                return SHARE_MEDIA.WEIXIN;
            case QQ:
                return SHARE_MEDIA.QQ;
            case QQzone:
                return SHARE_MEDIA.QZONE;
            case Sina:
                return SHARE_MEDIA.SINA;
            default:
                return SHARE_MEDIA.ALIPAY;
        }
    }

    public void openDrawer() {
        mOpen = true;
        setVisibility(VISIBLE);
    }

    public void closeDrawer() {
        mOpen = false;
        setVisibility(GONE);
    }

    public boolean isOpenDrawer() {
        return mOpen;
    }
}
