// Stand-in for the Qiniu PLDroidPlayer SDK listener PLOnErrorListener: called on the main thread when playback failed.
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    boolean onError(int errorCode);
}
