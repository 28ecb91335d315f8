// Stand-in for DanmakuFlameMaster's DanmakuView: a plain View that holds the danmaku it is given and draws their text
// running right to left over DURATION_MS, one line after another; show/hide, pause/resume and clear act on it.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuView extends View {

    /** Time a danmaku takes to cross the view, in ms. */
    public static final long DURATION_MS = 6000;
    private static final int MAX_LINES = 5;

    private final List<BaseDanmaku> mDanmakus = new ArrayList<BaseDanmaku>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShown = true;
    private boolean mPaused;
    private long mLastTick;
    private int mNextLine;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLastTick = now();
    }

    /**
     * Needs no prepare() first, unlike the library's DanmakuView, which shows nothing until
     * prepared.
     */
    public void addDanmaku(BaseDanmaku danmaku) {
        advance();
        danmaku.elapsed = 0;
        danmaku.line = mNextLine;
        // Rows cycle through five fixed lines; the library places danmaku by free space instead.
        mNextLine = (mNextLine + 1) % MAX_LINES;
        mDanmakus.add(danmaku);
        invalidate();
    }

    /** The danmaku still running, oldest first. */
    public List<BaseDanmaku> getCurrentVisibleDanmakus() {
        advance();
        return new ArrayList<BaseDanmaku>(mDanmakus);
    }

    public void clearDanmakusOnScreen() {
        mDanmakus.clear();
        invalidate();
    }

    public void show() {
        mShown = true;
        invalidate();
    }

    public void hide() {
        mShown = false;
        invalidate();
    }

    public boolean isDanmakuShown() {
        return mShown;
    }

    public void pause() {
        advance();
        mPaused = true;
    }

    public void resume() {
        advance();
        mPaused = false;
        invalidate();
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void release() {
        mDanmakus.clear();
        mPaused = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        advance();
        if (!mShown || mDanmakus.isEmpty()) {
            return;
        }
        int width = getWidth();
        for (BaseDanmaku danmaku : mDanmakus) {
            String text = danmaku.text != null ? danmaku.text.toString() : "";
            mPaint.setColor(danmaku.textColor);
            mPaint.setTextSize(danmaku.textSize > 0 ? danmaku.textSize : 16);
            float textWidth = mPaint.measureText(text);
            float x = width - (width + textWidth) * danmaku.elapsed / DURATION_MS;
            float y = (danmaku.line + 1) * mPaint.getFontSpacing();
            canvas.drawText(text, x, y, mPaint);
        }
        if (!mPaused) {
            postInvalidateOnAnimation();
        }
    }

    /** Ages the danmaku by the time passed since the last call (not while paused) and drops those that crossed. */
    private void advance() {
        long now = now();
        long passed = now - mLastTick;
        mLastTick = now;
        if (mPaused) {
            return;
        }
        Iterator<BaseDanmaku> iterator = mDanmakus.iterator();
        while (iterator.hasNext()) {
            BaseDanmaku danmaku = iterator.next();
            danmaku.elapsed += passed;
            if (danmaku.elapsed >= DURATION_MS) {
                iterator.remove();
            }
        }
    }

    private static long now() {
        return android.os.SystemClock.uptimeMillis();
    }
}
