/*
 * A bottom-sheet voting panel that starts hidden and is filled by setData, then shown and hidden
 * with animations. For each option, setData inflates a row into optionLayout. While a vote is open
 * and the user has not voted, rows are tappable: clickOption updates optionIds and the submit
 * button's selected state. Otherwise rows show result bars. A caller sets an OnClickButtonListener
 * and can read getOptionIds when submit is tapped. Tapping the top area or the close icon
 * dismisses the panel.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.VoteInfoModel;
import com.calbedor.plugin.live.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 投票面板
 */
public class VotePannelView extends FrameLayout {
    private RelativeLayout topLayout;
    private RelativeLayout contentLayout;
    private ScrollView svVoteOption;
    private ImageView closeImg;
    private TextView voteTitleTv, voteStateTv, voteCountTv, selectFlagTv;
    private Button voteSubmitBtn;
    private LinearLayout optionLayout;
    /**
     * Option ids the user has currently picked, taken from each row's tag. setData empties it, and
     * it is only filled in the open, unvoted state.
     */
    private ArrayList<Integer> optionIds = new ArrayList<>();
    /**
     * Gets the submit button's taps. While it is null, those taps do nothing.
     */
    private OnClickButtonListener onClickButtonListener;

    public VotePannelView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VotePannelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VotePannelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout directly under this FrameLayout,
        // so the findViewById calls below can find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_vote_pannel,this);
        topLayout = findViewById(R.id.layout_top);
        contentLayout = findViewById(R.id.layout_content);
        svVoteOption = findViewById(R.id.sv_vote_option);
        closeImg = findViewById(R.id.img_close);
        voteTitleTv = findViewById(R.id.tv_vote_title);
        voteStateTv = findViewById(R.id.tv_vote_state);
        voteCountTv = findViewById(R.id.tv_vote_count);
        selectFlagTv = findViewById(R.id.tv_select_flag);
        voteSubmitBtn = findViewById(R.id.btn_vote_submit);
        optionLayout = findViewById(R.id.layout_option);

        // The top area sits outside the content card, so a tap there closes the panel like tapping
        // a dimmed backdrop.
        topLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 拦截内容区域的点击，避免触发关闭
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        voteSubmitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickButtonListener != null){
                    onClickButtonListener.onClickButton(v);
                }
            }
        });

        // Hidden until show() is called. setData alone does not make it visible.
        setVisibility(GONE);
    }

    public void setData(VoteInfoModel voteInfoModel){

        // Resets the option list to the top, so a newly loaded vote does not keep the previous
        // scroll offset.
        svVoteOption.scrollTo(0, 0);

        optionLayout.removeAllViews();

        // Earlier selections belong to the previous data and are dropped. The submit button's
        // selected state is reset in both branches below.
        optionIds.clear();

        // With a null model or vote info, the option rows are cleared but the header texts keep
        // what they showed before.
        if(voteInfoModel != null && voteInfoModel.getVoteInfo() != null){

            final VoteInfoModel.VoteInfoBean voteInfoBean = voteInfoModel.getVoteInfo();

            voteTitleTv.setText(voteInfoBean.getTitle());
            voteStateTv.setText(voteInfoBean.getStatus() == 1 ? "投票中" : "投票结束");//status 1投票中，其他结束
            voteCountTv.setText(StringUtil.formatNumber(voteInfoBean.getTotalCount()) + "人参与");
            selectFlagTv.setText(voteInfoBean.getType() == 0 ? "单选" : "多选"); // type 0单选，其他多选
            // 未投票并且在投票中的显示ui
            if(voteInfoBean.getStatus() == 1 && !voteInfoBean.isIsVoted()){
                voteSubmitBtn.setVisibility(VISIBLE);
                // The submit button stays unselected until clickOption records at least one
                // option.
                voteSubmitBtn.setSelected(false);

                List<VoteInfoModel.VoteInfoBean.OptionsBean> optionsBeanList = voteInfoBean.getOptions();
                if(optionsBeanList != null && optionsBeanList.size() > 0){

                    for(int i = 0;i < optionsBeanList.size();i++){
                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_live_vote, null);
                        optionLayout.addView(itemView);

                        final VoteInfoModel.VoteInfoBean.OptionsBean optionBean = optionsBeanList.get(i);

                        ProgressBar progressBar = itemView.findViewById(R.id.pgb_option);
                        TextView name = itemView.findViewById(R.id.tv_option_name);
                        TextView peopleCount = itemView.findViewById(R.id.tv_option_people_count);
                        ImageView voteSelectStateImg = itemView.findViewById(R.id.img_select_state);

                        progressBar.setProgress(0);
                        name.setText(optionBean.getTitle());
                        peopleCount.setVisibility(INVISIBLE);
                        voteSelectStateImg.setVisibility(VISIBLE);

                        itemView.setSelected(false);
                        // The row's tag holds the option id, which clickOption reads back to add
                        // it to or remove it from optionIds.
                        itemView.setTag(optionBean.getOptionId());
                        itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickOption(v,voteInfoBean,optionBean);
                            }
                        });
                    }
                }
            }else{
                voteSubmitBtn.setVisibility(GONE);
                voteSubmitBtn.setSelected(false);

                // voteIds is a comma-separated list of the options this user picked. For example,
                // "3,7" becomes ["3", "7"], which is matched below as strings.
                List<String> voteIdList = null;
                if(voteInfoBean.getVoteIds() != null){
                    String[] voteIds = voteInfoBean.getVoteIds().split(",");
                    voteIdList = Arrays.asList(voteIds);
                }

                List<VoteInfoModel.VoteInfoBean.OptionsBean> optionsBeanList = voteInfoBean.getOptions();
                if(optionsBeanList != null && optionsBeanList.size() > 0){

                    for(int i = 0;i < optionsBeanList.size();i++){
                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_live_vote, null);
                        optionLayout.addView(itemView);

                        final VoteInfoModel.VoteInfoBean.OptionsBean optionBean = optionsBeanList.get(i);

                        ProgressBar progressBar = itemView.findViewById(R.id.pgb_option);
                        TextView name = itemView.findViewById(R.id.tv_option_name);
                        TextView peopleCount = itemView.findViewById(R.id.tv_option_people_count);
                        ImageView voteSelectStateImg = itemView.findViewById(R.id.img_select_state);

                        // Percentage uses integer division and is truncated. For example, 37 of
                        // 120 votes gives 3700 / 120 = 30. When the total is zero, the bar shows 0
                        // so that nothing is divided by zero.
                        progressBar.setProgress(voteInfoBean.getTotalCount() == 0 ? 0 : optionBean.getCount() * 100 / voteInfoBean.getTotalCount());
                        name.setText(optionBean.getTitle());
                        peopleCount.setText(StringUtil.formatNumber(optionBean.getCount()) + "人");
                        peopleCount.setVisibility(VISIBLE);
                        voteSelectStateImg.setVisibility(INVISIBLE);
                        // Options the user voted for get a strong bar (alpha 0.8) and all others a
                        // faint one (alpha 0.1). With voteIds "3,7", options 3 and 7 stand out.
                        if(voteIdList != null && voteIdList.contains(String.valueOf(optionBean.getOptionId()))){
                            progressBar.setAlpha(0.8f);
                        }else{
                            progressBar.setAlpha(0.1f);
                        }
                    }
                }
            }
        }

    }

    /**
     * In single-choice mode (type 0), every row is deselected and optionIds emptied before the
     * toggle. The tapped row therefore always ends up selected as the only choice, and tapping it
     * again does not unselect it. In multi-choice mode, each tap flips just that row.
     */
    private void clickOption(View v,VoteInfoModel.VoteInfoBean voteInfoBean,VoteInfoModel.VoteInfoBean.OptionsBean optionBean) {
        if(v != null && voteInfoBean != null && optionBean != null){
            if(voteInfoBean.getType() == 0){
                optionIds.clear();
                for(int i = 0;i < optionLayout.getChildCount();i++){
                    View childView = optionLayout.getChildAt(i);
                    childView.setSelected(false);
                }
            }
        }

        v.setSelected(!v.isSelected());

        // The tag is an Integer, so remove(Object) removes the id by value rather than by index.
        if(optionIds.contains(v.getTag())){
            optionIds.remove(v.getTag());
        }else{
            optionIds.add((int)v.getTag());
        }

        // Submit looks active only while at least one option is chosen.
        if(optionIds.size() > 0){
            voteSubmitBtn.setSelected(true);
        }else{
            voteSubmitBtn.setSelected(false);
        }
    }


    /**
     * Returns the live list itself, not a copy, so it reflects later taps and is emptied by the
     * next setData.
     */
    public ArrayList<Integer> getOptionIds(){
        return optionIds;
    }

    /**
     * 判断是否正在显示
     */
    public boolean isShowing(){
        return  getVisibility() == VISIBLE;
    }

    /**
     * Makes the view visible first so the animations can run: the top area fades in while the
     * content slides in from the bottom.
     */
    public void show(){
        setVisibility(VISIBLE);

        Animation alphaInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_alpha_in);
        topLayout.startAnimation(alphaInAnim);
        Animation bottomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_bottom_in);
        contentLayout.startAnimation(bottomInAnim);

    }

    /**
     * Uses a 300 ms delay before hiding.
     */
    public void dismiss(){
        dismiss(300);
    }

    /**
     * The exit animations start at once, and visibility turns GONE only after delay milliseconds.
     * The delay should roughly match the animation length, or the panel vanishes mid-animation or
     * lingers after it.
     */
    public void dismiss(int delay){

        Animation alphaInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_alpha_out);
        topLayout.startAnimation(alphaInAnim);
        Animation bottomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_bottom_out);
        contentLayout.startAnimation(bottomInAnim);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, delay);
    }

    public void setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
    }

    /**
     * Callback for taps on the panel's submit button.
     */
    public interface OnClickButtonListener{
        public void onClickButton(View v);
    }
}
