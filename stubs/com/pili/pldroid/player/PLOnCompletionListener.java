// Stand-in for the Qiniu PLDroidPlayer SDK listener PLOnCompletionListener: called on the main thread when a replay reached its end.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {

    void onCompletion();
}
