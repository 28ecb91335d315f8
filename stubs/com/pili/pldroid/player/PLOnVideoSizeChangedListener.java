// Stand-in for the Qiniu PLDroidPlayer SDK listener PLOnVideoSizeChangedListener: called on the main thread when the video size is known or changed.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
