/*
 * Callback contract through which a live video view receives player events: prepared, size change,
 * completion, error, pause and start, most tagged with isSmall.
 */
package com.calbedor.plugin.live.core.view;

import com.pili.pldroid.player.PLMediaPlayer;

public interface ILiveVideoView {

	public void onPrepared(boolean isSmall);

	/**
	 * Unlike its siblings, this one is keyed by isLand and carries the new video dimensions.
	 */
	public void onVideoSizeChanged(boolean isLand, PLMediaPlayer mp, int width, int height);

	public void onCompletion(boolean isSmall);

	public void onError(boolean isSmall, PLMediaPlayer mp, int errorCode);

	void onLivePause(boolean isSmall);

	void onLiveStart(boolean isSmall);

}
