/*
 * Shows a like icon, a total like count and a short-lived "+num" label, all inflated from one
 * layout by every constructor. setPraiseNum writes the count as text, and addPraiseNum reads that
 * text back, adds one, animates the "+num" label and reports the new total to the listener. The
 * label text is the only place the count is kept.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;

public class PraiseView extends RelativeLayout {
    private TextView number;//+num
    private ImageView praiseImg;//点赞icon
    private TextView praiseNum;//点赞总的个数
    private PraiseListener mPraiseListener;

    public PraiseView(Context context) {
        super(context);
        init();
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_praise_view, null);
        praiseImg = (ImageView) view.findViewById(R.id.praiseImg);
        praiseNum = (TextView) view.findViewById(R.id.praiseNum);
        number = (TextView) view.findViewById(R.id.num);
        // Added with default params, because the layout was inflated without a parent.
        addView(view);
    }

    /**
     * 设置点赞icon的图片
     * @param resid
     */
    public void setPraiseImageSrc(int resid){
        praiseImg.setImageResource(resid);
    }

    /**
     * 设置点赞数
     * @param num
     */
    public void setPraiseNum(int num) {
        praiseNum.setText(String.valueOf(num));
        // Zero hides the count with INVISIBLE, which keeps its space in the layout.
        praiseNum.setVisibility(0 == num ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 点赞一次调用一次
     * 先动画 通知 外面请求接口
     */
    public void addPraiseNum() {
        // Expects the count label to already hold an integer, normally set through setPraiseNum;
        // for example a shown 7 becomes 8.
        int praiseNum = Integer.valueOf(this.praiseNum.getText().toString()) + 1;
        setPraiseNum(praiseNum);

        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.praise_view);
        number.setAnimation(animation);
        // The "+num" label is visible only from the animation's start until its end.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                number.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                number.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setSelected(true);
        // Needs setPraiseListener to have been called first; the listener gets the new total, such
        // as 8 in the example above.
        mPraiseListener.onPraiseCallBack(praiseNum);
    }

    public void setPraiseListener(PraiseListener praiseListener) {
        this.mPraiseListener = praiseListener;
    }

    public interface PraiseListener{
        void onPraiseCallBack(int num);
    }
}
