/*
 * Reuses the paid-gift binding and selection, then on each bind reads the gift's stored send time
 * and picks one of three states. A pending gift is dimmed with no countdown; a gift cooling down
 * is dimmed and shows the remaining mm:ss on a live timer; any other gift is available. Started
 * timers are recorded so cancelAllTimers can stop each of them.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.GiftMessageModel;
import com.calbedor.plugin.live.util.DateTimeUtil;
import com.calbedor.plugin.live.util.LiveSpHelper;

import java.text.ParseException;
import java.util.List;

/**
 * Backpack (free) gifts. Like the paid list, plus a 60 s cooldown per gift after it is sent: the
 * send time is stored under "gift_send_time_giftid_<id>" (0 = send pending), and while it runs
 * the row is dimmed, disabled and counts down.
 */
public class FreeGiftAdapter extends ChargeGiftAdapter {

    private final long countDownTime = 60 * 1000;
    /**
     * Keyed by the countdown view's hashCode, so a holder that gets a new timer overwrites its old
     * entry.
     */
    private SparseArray<CountDownTimer> mCountDowns = new SparseArray<>();

    public FreeGiftAdapter(Context context, List<GiftMessageModel> data) {
        super(context, data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.layout_gift_list_item_free;
    }

    public void cancelAllTimers() {
        int size = mCountDowns.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer cdt = mCountDowns.valueAt(i);
            if (cdt != null) {
                cdt.cancel();
            }
        }
        mCountDowns.clear();
    }

    /** Refreshes every row whose gift id equals giftId, so its cooldown shows. */
    public void notifyItemChangedForGiftId(String giftId) {
        if (TextUtils.isEmpty(giftId)) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (giftId.equals(String.valueOf(mData.get(i).getId()))) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        GiftMessageModel model = getItem(position);
        if (model == null) {
            return;
        }
        // A recycled holder may still be running a timer for the gift it showed before, so that
        // timer is stopped before this gift's state is decided.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
            holder.countDownTimer = null;
        }
        // -1 is the default when nothing is stored under the key.
        long startTime = LiveSpHelper.getLong("gift_send_time_giftid_" + model.getId(), -1);
        // This is the remaining cooldown. For example, a gift sent 20 s ago gives start + 60 000 -
        // now = 40 000 ms. A start of 0 or -1 gives 0.
        long surplusTime = startTime > 0 ? startTime + countDownTime - System.currentTimeMillis() : 0;
        if (startTime == 0) {
            setRowEnabled(holder, false);
        } else if (startTime > 0 && surplusTime > 0 && surplusTime < countDownTime) {
            setRowEnabled(holder, false);
            if (holder.countDown != null) {
                holder.countDown.setVisibility(View.VISIBLE);
                holder.countDown.setText(format(surplusTime));
            }
            // Runs one second past the remaining time with one-second ticks, so 40 000 ms
            // remaining gives a 41 000 ms timer. onFinish re-enables the row and hides the
            // countdown.
            holder.countDownTimer = new CountDownTimer(surplusTime + 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (holder.countDown != null) {
                        holder.countDown.setText(format(millisUntilFinished));
                    }
                }

                @Override
                public void onFinish() {
                    setRowEnabled(holder, true);
                }
            }.start();
            if (holder.countDown != null) {
                mCountDowns.put(holder.countDown.hashCode(), holder.countDownTimer);
            }
        } else {
            setRowEnabled(holder, true);
        }
    }

    private void setRowEnabled(GiftViewHolder holder, boolean enabled) {
        holder.itemView.setEnabled(enabled);
        // Disabled rows are drawn at half opacity. The countdown is always hidden here, and the
        // cooldown branch shows it again right after this call.
        holder.itemView.setAlpha(enabled ? 1.0f : 0.5f);
        if (holder.countDown != null) {
            holder.countDown.setVisibility(View.GONE);
        }
    }

    private String format(long millis) {
        try {
            return DateTimeUtil.longToString(millis, "mm:ss");
        } catch (ParseException e) {
            // If formatting fails, the row shows zero time rather than breaking the bind.
            return "00:00";
        }
    }
}
