// Stand-in for the Qiniu PLDroidPlayer SDK's PLMediaPlayer: only the type, which core/view/ILiveVideoView names.
package com.pili.pldroid.player;

public class PLMediaPlayer {
}
