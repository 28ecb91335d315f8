/*
 * Callbacks a live player screen implements to toggle the comment dialog and report subscribe or
 * cancel-subscribe outcomes.
 */
package com.calbedor.plugin.live.core.view;

public interface LivingPlayerView {

	public void showCommentDialog();
	public void hideCommentDialog();
	
	public void cancelSubscribeSuccess();
	public void cancelSubscribeFail();
	
	public void subscribeSuccess();
	public void subscribeFail();
}
