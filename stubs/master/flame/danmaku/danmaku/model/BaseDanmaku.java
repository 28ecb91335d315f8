// Stand-in for DanmakuFlameMaster's BaseDanmaku: one danmaku item (text, colour, size in px, tag) that DanmakuView draws.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence text;
    public int textColor;
    public float textSize;
    /** Free for the caller. */
    public Object tag;

    /** Set by DanmakuView: the line it runs on and its age in ms when last drawn. */
    public int line;
    public long elapsed;
}
