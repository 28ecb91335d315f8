// Stand-in for the Qiniu PLDroidPlayer SDK listener PLOnPreparedListener: called on the main thread when prepared (preparedTime = ms it took to open).
package com.pili.pldroid.player;

public interface PLOnPreparedListener {

    void onPrepared(int preparedTime);
}
