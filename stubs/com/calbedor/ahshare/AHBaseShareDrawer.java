// Stand-in for the host share module's AHBaseShareDrawer: a drawer of share-platform buttons. There is no share SDK here:
// a tap runs the interceptor, reports onStart and then onError (nothing can be sent), and closes the drawer.
package com.calbedor.ahshare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class AHBaseShareDrawer extends FrameLayout {

    public enum SharePlatform {
        Wechat(2), Wechatfriends(3), QQ(1), QQzone(5), Sina(0), Alipay(8), CarFriend(9);

        private final int mValue;

        SharePlatform(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    /** Runs after a platform is picked and before the share is sent; may change the info. */
    public interface ShareClickInteceptor {
        void intercept(SharePlatform platform, ShareInfoBean info);
    }

    public interface ShareCallback {
        void onStart(SharePlatform platform);

        void onError(SharePlatform platform, Throwable t);

        void onComplete(SharePlatform platform);

        void onCancel(SharePlatform platform);
    }

    private final LinearLayout mPanel;
    private final Set<SharePlatform> mPlatforms = new HashSet<SharePlatform>();
    private ShareInfoBean mShareInfo;
    private ShareClickInteceptor mInteceptor;
    private ShareCallback mCallback;
    private boolean mOpen;

    public AHBaseShareDrawer(Context context) {
        this(context, null);
    }

    public AHBaseShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.HORIZONTAL);
        mPanel.setBackgroundColor(Color.WHITE);
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setBackgroundColor(0x80000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
        setVisibility(GONE);
    }

    public void setPlatforms(HashSet<SharePlatform> platforms) {
        mPlatforms.clear();
        if (platforms != null) {
            mPlatforms.addAll(platforms);
        }
        mPanel.removeAllViews();
        for (final SharePlatform platform : SharePlatform.values()) {
            if (!mPlatforms.contains(platform)) {
                continue;
            }
            TextView button = new TextView(getContext());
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
    }

    public void setShareInfo(ShareInfoBean info, ShareClickInteceptor inteceptor, ShareCallback callback) {
        mShareInfo = info;
        mInteceptor = inteceptor;
        mCallback = callback;
    }

    /** What a tap on a platform button does. */
    protected void share(SharePlatform platform) {
        if (mInteceptor != null && mShareInfo != null) {
            mInteceptor.intercept(platform, mShareInfo);
        }
        if (mCallback != null) {
            mCallback.onStart(platform);
            mCallback.onError(platform, new UnsupportedOperationException("no share SDK"));
        }
        closeDrawer();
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
