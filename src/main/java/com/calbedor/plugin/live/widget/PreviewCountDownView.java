/*
 * A live-stream preview panel that shows the scheduled start time and a countdown to it.
 * setStartTime parses the "yyyy-MM-dd HH:mm:ss" start string and shows it as "MM-dd HH:mm 开始". It
 * shows the preview button only when preview video exists, then either starts a one-second
 * CountDownTimer that writes hours, minutes and seconds, or, if the start is not in the future,
 * hides the countdown and shows a "host is debugging" message. A new call cancels the previous
 * timer, and detaching from the window cancels the current one.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.DateTimeUtil;

import java.text.ParseException;

public class PreviewCountDownView extends FrameLayout {

    private TextView start_time;
    private View countdown_layout;
    private TextView hour;
    private TextView minute;
    private TextView second;
    private Button watch_preview_btn;

    /**
     * Start time in epoch milliseconds. It stays 0 until a start string is parsed, and a value of
     * 0 counts as already passed.
     */
    private long startTimeMillis;

    private CountDownTimer mCountDownTimer;

    /**
     * When the font is null, the three counters keep their default typeface.
     */
    private Typeface tf;

    public PreviewCountDownView(Context context) {
        super(context);
        init();
    }

    public PreviewCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.preview_count_down, this);
        start_time = (TextView) findViewById(R.id.start_time);
        countdown_layout = findViewById(R.id.countdown_layout);
        hour = (TextView) findViewById(R.id.hour);
        minute = (TextView) findViewById(R.id.minute);
        second = (TextView) findViewById(R.id.second);
        watch_preview_btn = (Button) findViewById(R.id.watch_preview_btn);
        //获取字体
        tf = FontsUtil.getAlternateBoldFont();
        //设置字体
        if (tf != null) {
            hour.setTypeface(tf);
            minute.setTypeface(tf);
            second.setTypeface(tf);
        }
    }

    public void setOnWatchPreviewButtonClickListener(OnClickListener onClickListener) {
        watch_preview_btn.setOnClickListener(onClickListener);
    }

    public void setStartTime(boolean isHasPeviewVideo, String startTime) {
        if (!TextUtils.isEmpty(startTime)) {
            try {
                startTimeMillis = DateTimeUtil.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only reformats for display. An empty string leaves the previous label text in place.
            String formatTime = DateTimeUtil.format(startTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
            start_time.setText(formatTime + " 开始");
        }
        if (isHasPeviewVideo) {//已经有预告视频数据,显示观看视频按钮
            watch_preview_btn.setVisibility(View.VISIBLE);
        } else {//没有预告视频数据,不显示观看视频按钮
            watch_preview_btn.setVisibility(View.GONE);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Computed once here, so the timer's length is fixed from this moment.
        long diff = startTimeMillis - currentTimeMillis;
        if (startTimeMillis > currentTimeMillis) {//当前时间小于直播开始时间;要进行倒计时的操作;
            // Only one timer may write to the counters, so the previous one is stopped first.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mCountDownTimer = new CountDownTimer(diff, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // For 3725000 ms left: 3725 s gives 1 h, 2 min, 5 s. Hours do not wrap at 24,
                    // and the values are not zero-padded, so the seconds show as "5".
                    long totalSeconds = (millisUntilFinished / 1000);
                    long hh = totalSeconds / 3600;
                    long mm = (totalSeconds % 3600) / 60;
                    long ss = (totalSeconds % 3600) % 60;
                    hour.setText(String.valueOf(hh));
                    minute.setText(String.valueOf(mm));
                    second.setText(String.valueOf(ss));
                }

                @Override
                public void onFinish() {
                    // Ends in the same state as the branch where the start time has already
                    // passed.
                    countdown_layout.setVisibility(GONE);
                    start_time.setText("主播正在调试，直播即将开始");
                }
            };
            mCountDownTimer.start();
        } else {//当前时间不小于直播开始时间,就不要倒计时了,提示正在调试
            countdown_layout.setVisibility(GONE);
            start_time.setText("主播正在调试，直播即将开始");
        }
    }

    /**
     * Stops ticks from touching the views after the panel is removed. Reattaching does not restart
     * the countdown unless setStartTime is called again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
