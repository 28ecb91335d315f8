/*
 * Bottom menu dialog with a cancel entry and a shut-up entry. Its layout is resolved by the
 * AHBottomDialog superclass through getContentViewResId. Only the shut-up click is forwarded to
 * the listener, if one is set, and every click on either button closes the dialog.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.view.View;

import com.calbedor.plugin.live.R;

public class LiveMenuDialog extends AHBottomDialog implements View.OnClickListener{

    private View mCancelBtn;
    private View mShutupBtn;
    private OnMenuClickListener menuClickListener;

    /**
     * The listener is stored before init, and the content view comes from the super constructor via
     * getContentViewResId.
     */
    public LiveMenuDialog(Context context, OnMenuClickListener menuClickListener) {
        super(context);
        this.menuClickListener = menuClickListener;
        init();
        initListener();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_live_bottom_menu;
    }

    private void init(){
        mCancelBtn = getContentView().findViewById(R.id.menu_cancel);
        mShutupBtn = getContentView().findViewById(R.id.menu_shutup);
    }

    private void initListener(){
        mCancelBtn.setOnClickListener(this);
        mShutupBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_shutup:
                if(menuClickListener != null) {
                    menuClickListener.onMenuClick(v);
                }
                break;
        }
        // Runs for every click routed here, so cancel just closes the dialog.
        dismiss();
    }

    public interface OnMenuClickListener{
        public void onMenuClick(View view);
    }
}
