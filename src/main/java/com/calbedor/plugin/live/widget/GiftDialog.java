/*
 * Shows a bottom dialog with a horizontal list of gifts, lets the user pick one and send it, and
 * then greys that gift out for a one-minute cooldown. Each gift's last send time is stored through
 * LiveSpHelper under "gift_send_time_giftid_" plus the gift id. clickSendButton writes that time,
 * and GiftAdapter.onBindViewHolder reads it to decide whether an item is usable, cooling down or
 * disabled. Tapping an item enables the send button and informs OnItemClickListener. Sending
 * clears the selection, rebinds the item and passes the gift to OnMenuClickListener.onClickSend.
 * Running cooldown timers are kept in mCountDowns so dismiss can cancel them.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.GiftMessageModel;
import com.calbedor.plugin.live.util.DateTimeUtil;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.ScreenUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends AHBottomDialog {
    private View mRootView;
    private View mBottomBarLayout;
    private RecyclerView mRecyclerView;
    private TextView mRechargeView;
    private Button mSendView;
    private GiftAdapter mGiftAdapter;

    private OnItemClickListener mOnItemClickListener;
    private OnMenuClickListener mOnMenuClickListener;

    /**
     * Running cooldown timers, keyed by the hash code of the countdown TextView each one updates.
     * Rebinding the same holder therefore replaces its entry rather than adding another.
     */
    private SparseArray<CountDownTimer> mCountDowns = new SparseArray<>();

    public GiftDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_gift_view;
    }

    /**
     * Finds the views in the inflated content and lays the gift list out horizontally. Both
     * bottom-bar views are routed to the shared mOnClickListener.
     */
    private void init() {
        mRootView = getContentView();
        mBottomBarLayout = mRootView.findViewById(R.id.bottom_bar_layout);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);

        /*************************** Gift List *******************************/
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        /*************************** Bottom Bar *******************************/
        mRechargeView = (TextView) mRootView.findViewById(R.id.tv_recharge);
        mSendView = (Button) mRootView.findViewById(R.id.btn_send);

        mRechargeView.setOnClickListener(mOnClickListener);
        mSendView.setOnClickListener(mOnClickListener);
    }

    private void setSendButtonEnabled(boolean enabled) {
        mSendView.setEnabled(enabled);
    }

    /**
     * Builds a fresh adapter over a copy of data, which drops any earlier selection. Send stays
     * disabled until an item is tapped.
     */
    public void setData(List<GiftMessageModel> data, int pageSize) {
        mGiftAdapter = new GiftAdapter(data);
        mRecyclerView.setAdapter(mGiftAdapter);
        setSendButtonEnabled(false);
    }

    /**
     * 更新指定ID的送礼
     * @param giftId
     */
    public void notifySenItemChanged(String giftId) {
        // Ignores an empty id, and any call made before setData. Otherwise every row with a
        // matching gift id is rebound, so its cooldown state is read again from storage.
        if (!TextUtils.isEmpty(giftId) && mGiftAdapter != null) {
            mGiftAdapter.notifyItemChangedForGiftId(giftId);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops every cooldown timer once the dialog closes, so none keeps writing into item
        // views. Timers are rebuilt from the stored send times on the next bind.
        cancelAllTimers();
    }

    /**
     * Cancels each stored timer, skipping null slots, then empties the map. A second call finds
     * size zero and does nothing.
     */
    private void cancelAllTimers() {
        if (mCountDowns != null) {
            CountDownTimer cdt;
            int size = mCountDowns.size();
            for (int i = 0; i < size; i++) {
                cdt = mCountDowns.valueAt(i);
                if (cdt != null) {
                    cdt.cancel();
                }
            }
            mCountDowns.clear();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            if (v.getId() == R.id.tv_recharge) {
                //充值
            } else if (v.getId() == R.id.btn_send) {
                clickSendButton();
            }
        }
    };

    /**
     * Precondition: an item is selected. The send button is enabled only by an item tap, and it is
     * disabled again by setData and at the end of this method.
     */
    private void clickSendButton() {
        int selectPosition = mGiftAdapter.getSelectPosition();
        GiftMessageModel selectedGiftModel = mGiftAdapter.getItem(selectPosition);
        //立刻启动ItemView的倒计时时间
        LiveSpHelper.commitLong("gift_send_time_giftid_" + selectedGiftModel.getId(), System.currentTimeMillis());
        //清除itemView选择状态
        mGiftAdapter.setSelectPosition(AdapterView.INVALID_POSITION);
        // The send time is stored before the rebind, so onBindViewHolder finds a start time of now
        // and shows a countdown of about 60000 ms at once. The rebind also removes the item's
        // selected look, because selectPosition is now INVALID_POSITION.
        mGiftAdapter.notifyItemChanged(selectPosition);

        if (mOnMenuClickListener != null) {
            mOnMenuClickListener.onClickSend(selectedGiftModel);
        }
        // Send stays disabled until another item is tapped.
        setSendButtonEnabled(false);
    }

    public void setOnMenuClickListener(OnMenuClickListener mOnMenuClickListener) {
        this.mOnMenuClickListener = mOnMenuClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Binds gifts into fixed-size item views and owns the current selection. Each item's cooldown
     * state is worked out afresh on every bind from the stored send time and countDownTime.
     */
    class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
        /**
         * Besides the cooldown length, this is the upper bound used to reject a start time that
         * lies in the future.
         */
        private final long countDownTime = 60 * 1000;//倒计时毫秒
        private List<GiftMessageModel> data = new ArrayList<>();
        /**
         * INVALID_POSITION means no item is selected.
         */
        private int selectPosition = AdapterView.INVALID_POSITION;
        private int itemWidth;
        private int itemHeight;
        private GiftMessageModel selectModel;
        private View selectView;

        public GiftAdapter(List<GiftMessageModel> data) {
            if (data != null) {
                this.data.addAll(data);
            }
            // Each item is a quarter of the width ScreenUtil.getMinScreenWidth returns; for
            // example, 1080 px gives 270 px, so four items fit across. Height is 106 dp converted
            // to pixels.
            itemWidth = ScreenUtil.getMinScreenWidth(getContext()) / 4;
            itemHeight = ScreenUtil.dp2Px(getContext(), 106);
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        private GiftMessageModel getItem(int position) {
            return data.get(position);
        }

        /**
         * 送礼后，更新item的倒数
         * @param giftId
         */
        public void notifyItemChangedForGiftId(String giftId) {
            // Compares the string form of each model id with giftId, so a numeric id 12 matches
            // "12". Every matching row is rebound, not only the first.
            if (!TextUtils.isEmpty(giftId)) {
                String stringId;
                for (int i = 0; i < data.size(); i++) {
                    stringId = String.valueOf(data.get(i).getId());
                    if (stringId.equals(giftId)) {
                        notifyItemChanged(i);
                    }
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // The item is inflated without a parent, so its layout params are set explicitly to
            // the fixed item size.
            View itemView = View.inflate(getContext(), R.layout.layout_gift_list_item_free, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            itemView.setLayoutParams(layoutParams);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            // Skips a position that is beyond the current data.
            if (viewHolder == null || getItemCount() <= position) {
                return;
            }
            // A recycled holder may still carry a timer from its previous item. Cancelling it
            // stops that timer writing into this row.
            if (viewHolder.countDownTimer != null) {
                viewHolder.countDownTimer.cancel();
            }
            final GiftMessageModel model = getItem(position);
            // -1 is the default value returned when no send time is stored for this gift.
            long startTime = LiveSpHelper.getLong("gift_send_time_giftid_" + model.getId(), -1);
            long surplusTime = 0;
            if (startTime == -1) {
                //-1 不存在key
                viewHolder.itemView.setEnabled(true);
                viewHolder.itemView.setAlpha(1.0f);
                viewHolder.countDown.setVisibility(View.GONE);
            } else if (startTime == 0) {
                //0 表示送礼物，还没返回时间
                viewHolder.itemView.setEnabled(false);
                viewHolder.itemView.setAlpha(0.5f);
                viewHolder.countDown.setVisibility(View.GONE);
            } else {
                // Example: a gift sent 20000 ms ago gives startTime + 60000 - now = 40000 ms
                // remaining.
                surplusTime = startTime + countDownTime - System.currentTimeMillis();
                // Only a remaining time strictly between 0 and countDownTime counts as cooling
                // down. An expired time (0 or less) falls to the usable branch, and so does a
                // start time later than now (more than 60000 remaining).
                if (surplusTime > 0 && surplusTime < countDownTime) {
                    viewHolder.itemView.setEnabled(false);
                    viewHolder.itemView.setAlpha(0.5f);
                    viewHolder.countDown.setVisibility(View.VISIBLE);
                    // This text is shown if DateTimeUtil.longToString throws ParseException.
                    String surplusTimeTip = "00:00";
                    try {
                        surplusTimeTip = DateTimeUtil.longToString(surplusTime, "mm:ss");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    viewHolder.countDown.setText(surplusTimeTip);
                    if(viewHolder.countDownTimer != null) {
                        viewHolder.countDownTimer.cancel();
                    }
                    // The timer runs one second longer than the remaining time and ticks once a
                    // second; for example, 40000 ms remaining gives a 41000 ms timer. Each tick
                    // rewrites the label from millisUntilFinished, and onFinish re-enables the
                    // item and hides the label.
                    viewHolder.countDownTimer = new CountDownTimer(surplusTime + 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                viewHolder.countDown.setText(DateTimeUtil.longToString(millisUntilFinished, "mm:ss"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            viewHolder.itemView.setAlpha(1.0f);
                            viewHolder.itemView.setEnabled(true);
                            viewHolder.countDown.setVisibility(View.GONE);
                        }
                    }.start();
                    // Registered here so that dismiss can cancel it.
                    mCountDowns.put(viewHolder.countDown.hashCode(), viewHolder.countDownTimer);
                } else {
                    //免费礼品继续使用
                    viewHolder.itemView.setEnabled(true);
                    viewHolder.itemView.setAlpha(1.0f);
                    viewHolder.countDown.setVisibility(View.GONE);
                }
            }

            // Image, name and selected state are set in every cooldown state.
            viewHolder.giftImage.setImageUrl(model.getPic(), new ColorDrawable(Color.TRANSPARENT));
            viewHolder.giftName.setText(model.getName());
            viewHolder.itemView.setSelected(position == selectPosition);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tapped item enables send, including an item that is cooling down but
                    // still receives the click.
                    setSendButtonEnabled(true);

                    // Rebinding both the old and the new position moves the selected look from one
                    // item to the other. The click uses the position and model captured at this
                    // bind.
                    int lastSelectPosition = selectPosition;
                    selectPosition = position;
                    notifyItemChanged(lastSelectPosition);
                    notifyItemChanged(selectPosition);

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, model);
                    }
                }
            });
        }

        /**
         * Holds the row's view references and the row's current cooldown timer, which the next
         * bind cancels.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            CountDownTimer countDownTimer;
            Typeface tf;
            RelativeLayout itemView;
            TextView countDown;
            PictureView giftImage;
            TextView giftName;

            public ViewHolder(View itemView) {
                super(itemView);
                if (tf == null) {
                    tf = FontsUtil.getAlternateBoldFont();
                }
                this.itemView = (RelativeLayout) itemView.findViewById(R.id.item_view);
                this.countDown = (TextView) itemView.findViewById(R.id.tv_count_down);
                this.giftImage = (PictureView) itemView.findViewById(R.id.img_gift);
                this.giftName = (TextView) itemView.findViewById(R.id.tv_gift_name);
                // The bold font is applied to the countdown label only when FontsUtil returns one.
                if (tf != null) {
                    this.countDown.setTypeface(tf);
                }
            }
        }
    }

    /**
     * Splits a spacing value across spanCount columns so that every gap between items is equal.
     * Integer division rounds each share down.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        /**
         * @param spanCount   列数
         * @param spacing     具体间隔（像素）
         * @param includeEdge 是否包含边缘
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 30: the columns get left/right insets of
                // 30/10, 20/20 and 10/30. Each inner gap is 10 + 20 = 30, and both outer edges are
                // also 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            } else {
                // Without edges, the same values give 0/20, 10/10 and 20/0. Inner gaps stay 30 and
                // the outer edges are 0. Every row after the first also gets spacing above it.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * onClickSend receives the model that was selected when send was tapped.
     */
    public interface OnMenuClickListener {
        void onClickMenu(int index);

        void onClickSend(GiftMessageModel giftMessageModel);
    }

    /**
     * Fired after the selection has moved, with the tapped position and its model.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, GiftMessageModel model);
    }

}
