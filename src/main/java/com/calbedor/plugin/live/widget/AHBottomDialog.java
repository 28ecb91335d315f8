/*
 * Abstract dialog that inflates the subclass layout in its constructor, drops the title bar, and
 * anchors its window to the bottom at full width and content height. getContentViewResId is called
 * from the super constructor, so subclass fields are not initialized yet when it runs and must not
 * be used there.
 */
package com.calbedor.plugin.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.plugin.live.R;

/**
 * 从底部弹出的Dialog，宽度铺满屏幕
 * 子类通过 getContentViewResId() 给出内容布局；构造时即加载，之后可用 getContentView().findViewById 取控件。
 */
public abstract class AHBottomDialog extends Dialog {

    private View mContentView;

    public AHBottomDialog(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public AHBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Inflating with a null parent drops the layout params set on the layout's root.
        mContentView = LayoutInflater.from(getContext()).inflate(getContentViewResId(), null);
        // requestWindowFeature has to come before setContentView, because Android throws if it is
        // called after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mContentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Writing the attributes back is what applies the changed width and height to the
            // window.
            window.setAttributes(params);
        }
    }

    /**
     * 内容布局
     */
    protected abstract int getContentViewResId();

    /**
     * 内容布局的根View
     */
    public View getContentView() {
        return mContentView;
    }
}
