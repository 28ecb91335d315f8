/*
 * Static helpers that read and set the STREAM_MUSIC volume through the AudioManager taken from the
 * given activity. Each helper does nothing for a null activity, and the getters return 0 in that
 * case.
 */
package com.calbedor.plugin.live.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * android 系统音量控制
 */
public class VolumeUtil {

    /**
     * 获取系统最大音量 STREAM_MUSIC
     */
    public static int getStreamMaxVolume(Activity activity) {
        int maxVolume = 0;
        if (activity != null) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Volume values are indices from 0 up to this maximum, the same scale used by the
            // other two methods.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return maxVolume;
    }

    /**
     * 获取系统当前音量 STREAM_MUSIC
     */
    public static int getStreamCurrentVolume(Activity activity) {
        int currentVolume = 0;
        if (activity != null) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return currentVolume;
    }

    /**
     * 设置当前音量 STREAM_MUSIC
     */
    public static void setStreamVolume(Activity activity, int index) {
        // A negative index is ignored. An index above the stream maximum is not checked here and
        // goes straight to AudioManager.
        if (activity != null && index >= 0) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The set is skipped when the index already matches, so FLAG_PLAY_SOUND plays its
            // feedback sound only on a real change.
            if (index != currentVolume) {
                //此方法设置STREAM_MUSIC音量
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_PLAY_SOUND);
            }
        }
    }
}
