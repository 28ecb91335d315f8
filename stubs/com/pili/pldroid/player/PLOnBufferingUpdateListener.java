// Stand-in for the Qiniu PLDroidPlayer SDK listener PLOnBufferingUpdateListener: called on the main thread when buffered share of the stream, in percent.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {

    void onBufferingUpdate(int percent);
}
