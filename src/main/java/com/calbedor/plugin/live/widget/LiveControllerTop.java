/*
 * Builds the portrait top bar. It inflates a layout holding a back button, pins it to the top at
 * full width and gives that button the supplied click listener. Only the listener-taking
 * constructor calls init, so mBackBtn is assigned only on that path, and setBackBtnSrc needs it.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.plugin.live.R;

/**
 * 竖屏顶部视图
 */
public class LiveControllerTop extends FrameLayout {
    public ImageView mBackBtn;
    private OnClickListener mOnClickListener;

    public LiveControllerTop(Context context) {
        super(context);
    }

    public LiveControllerTop(Context context, OnClickListener onClickListener) {
        super(context);
        // Stored before init so the back button gets this listener when it is created.
        mOnClickListener = onClickListener;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_livecontroller_top, null);
        mBackBtn = (ImageView) view.findViewById(R.id.live_back);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        addView(view,params);
        mBackBtn.setOnClickListener(mOnClickListener);
    }

    public void setBackBtnSrc(int resId){
        mBackBtn.setImageResource(resId);
    }

    public void setBackImageVisibility(int visibility) {
        // The null check lets visibility calls pass quietly on a view built with the one-argument
        // constructor.
        if(mBackBtn!=null){
            mBackBtn.setVisibility(visibility);
        }
    }
}
