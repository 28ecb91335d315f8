/*
 * A compact vote summary view that starts hidden. setData makes it visible and fills the title,
 * state, participant count and single- or multi-choice label from the vote info. dismiss hides it
 * again. Unlike the full panel, it builds no option rows and has no animations.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.VoteInfoModel;
import com.calbedor.plugin.live.util.StringUtil;

/**
 * 投票
 */
public class VoteView extends FrameLayout {
    private TextView voteTitleTv, voteStateTv, voteCountTv, selectFlagTv;
    private Button voteSubmitBtn;
    private ImageView closeImg;
    private LinearLayout optionLayout;
    private OnClickButtonListener onClickButtonListener;

    public VoteView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with this as the root, so the layout's views become direct descendants and can
        // be looked up right after.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_vote,this);
        voteTitleTv = findViewById(R.id.tv_vote_title);
        voteStateTv = findViewById(R.id.tv_vote_state);
        voteCountTv = findViewById(R.id.tv_vote_count);
        selectFlagTv = findViewById(R.id.tv_select_flag);
        voteSubmitBtn = findViewById(R.id.btn_vote_submit);
        optionLayout = findViewById(R.id.layout_option);
        // Hidden until setData is first called.
        setVisibility(GONE);
    }

    public void setData(VoteInfoModel voteInfoModel){
        // Becomes visible even when the model is null. In that case, the texts keep whatever they
        // showed before.
        setVisibility(VISIBLE);

        if(voteInfoModel != null && voteInfoModel.getVoteInfo() != null){

            VoteInfoModel.VoteInfoBean voteInfoBean = voteInfoModel.getVoteInfo();

            voteTitleTv.setText(voteInfoBean.getTitle());
            // Any status other than 1 is shown as ended. For example, status 2 displays "投票结束".
            voteStateTv.setText(voteInfoBean.getStatus() == 1 ? "投票中" : "投票结束");//status 1投票中，其他结束
            voteCountTv.setText(StringUtil.formatNumber(voteInfoBean.getTotalCount()) + "人参与");
            selectFlagTv.setText(voteInfoBean.getType() == 0 ? "单选" : "多选"); // type 0单选，其他多选

        }
    }

    /**
     * Hides immediately, with no exit animation or delay.
     */
    public void dismiss(){
        setVisibility(GONE);
    }

    /**
     * Replaces any previously set listener. Passing null clears it.
     */
    public void setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
    }

    public interface OnClickButtonListener{
        public void onClickButton(View v);
    }
}
