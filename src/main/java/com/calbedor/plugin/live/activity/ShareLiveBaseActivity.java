/*
 * Base for live-streaming screens that share content through a share drawer supplied by the
 * subclass. The drawer is fetched in onStart and receives the resume, pause, destroy, new-intent,
 * activity-result and back-press events, each skipped while it is null. openShareDrawer builds the
 * share content and platform set, then opens the drawer. When the user picks a platform, the
 * interceptor records a numeric platform id, tags the share URL and calls onShareSelectItem; a
 * completed share later reports that same id through onShareSuccess.
 */
package com.calbedor.plugin.live.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.plugin.live.LiveBaseActivity;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Description:分享
 */
public abstract class ShareLiveBaseActivity extends LiveBaseActivity {
	/**
	 * Source code sent as the "cont" query parameter of every shared URL.
	 */
	public final int SHARE_SOURCE_ZHIBO = 35; //直播
	public AHShareDrawer mAHShareDrawer; //分享抽屉
	/**
	 * Stays -1 until the interceptor handles a platform. It is shared between the interceptor,
	 * which writes it, and onComplete, which reads it.
	 */
	private int mPlatformId = -1; //分享平台

	/**
	 * 获取分享抽屉
	 */
	public abstract AHShareDrawer getAHShareDrawer();

	/**
	 * 选择分享平台后的操作
	 */
	public abstract void onShareSelectItem(int platformId);

	/**
	 * 分享成功的操作
	 */
	public abstract void onShareSuccess(int platformId);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The drawer is only set here, so lifecycle forwarding and openShareDrawer do nothing
		// before the first onStart. Each later onStart replaces it with whatever the subclass
		// returns.
		mAHShareDrawer = getAHShareDrawer();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAHShareDrawer != null) {
			mAHShareDrawer.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAHShareDrawer != null) {
			mAHShareDrawer.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAHShareDrawer != null) {
			mAHShareDrawer.onDestroy();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mAHShareDrawer != null) {
			mAHShareDrawer.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mAHShareDrawer != null) {
			mAHShareDrawer.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and only leaves the screen when none is open.
		if (mAHShareDrawer != null && mAHShareDrawer.isOpenDrawer()) {
			mAHShareDrawer.closeDrawer();
		} else {
			super.onBackPressed();
		}
	}

	/**************************分享抽屉*************************************************************************/

	/**
	 * 是否打开分享抽屉
	 */
	public boolean isOpenShareDrawer() {
		boolean isOpenDrawer = false;
		if (mAHShareDrawer != null) {
			isOpenDrawer = mAHShareDrawer.isOpenDrawer();
		}
		return isOpenDrawer;
	}

	/**
	 * 关闭分享抽屉
	 */
	public void closeShareDrawer() {
		if (mAHShareDrawer != null && mAHShareDrawer.isOpenDrawer()) {
			mAHShareDrawer.closeDrawer();
		}
	}

	/**
	 * 打开抽屉
	 */
	public void openShareDrawer(final String title, final String decr, final String shareUrl, final String imageUrl, final String img) {
		// Shortcut that fixes the share type at 3.
		openShareDrawer(3, title, decr, shareUrl, imageUrl, img);
	}

	public void openShareDrawer(final int type, final String title, final String decr, final String shareUrl, final String imageUrl, final String img) {
		ShareInfoBean shareInfoEntity = new ShareInfoBean(title, decr, shareUrl, imageUrl, img);
		shareInfoEntity.setType(type);
		AHBaseShareDrawer.ShareClickInteceptor clickInteceptor = new AHBaseShareDrawer.ShareClickInteceptor() {
			@Override
			public void intercept(AHBaseShareDrawer.SharePlatform platform, ShareInfoBean info) {
				HashMap<String, String> map = new HashMap<>();
				// Maps the chosen platform to a numeric id and a "go" value. For example, Wechat
				// sets id 2 and "go" to Wechat.value(). An unlisted platform adds no "go" key and
				// leaves mPlatformId at its previous value.
				switch (platform) {
					case Wechat:
						mPlatformId = 2;
						map.put("go", AHBaseShareDrawer.SharePlatform.Wechat.value() + "");
						break;
					case Wechatfriends:
						mPlatformId = 3;
						map.put("go", AHBaseShareDrawer.SharePlatform.Wechatfriends.value() + "");
						break;
					case QQ:
						mPlatformId = 1;
						map.put("go", AHBaseShareDrawer.SharePlatform.QQ.value() + "");
						break;
					case QQzone:
						mPlatformId = 5;
						map.put("go", AHBaseShareDrawer.SharePlatform.QQzone.value() + "");
						break;
					case Sina:
						mPlatformId = 0;
						map.put("go", AHBaseShareDrawer.SharePlatform.Sina.value() + "");
						break;
					case Alipay:
						mPlatformId = 8;
						map.put("go", AHBaseShareDrawer.SharePlatform.Alipay.value() + "");
						break;
					case CarFriend:
						mPlatformId = 9;
						map.put("go", AHBaseShareDrawer.SharePlatform.CarFriend.value() + "");
						break;
					default:
						break;
				}
				// Rewrites the shared URL in place, so the platform receives the tagged link. For
				// Wechat the map is go=Wechat.value(), cont=35.
				map.put("cont", String.valueOf(SHARE_SOURCE_ZHIBO));
				AHShare ahShare = new AHShare(ShareLiveBaseActivity.this);
				String urlNew = ahShare.generateUrl(info.contentUrl, map);
				info.contentUrl = urlNew;
				onShareSelectItem(mPlatformId);
			}
		};

		AHBaseShareDrawer.ShareCallback callback = new AHBaseShareDrawer.ShareCallback() {
			@Override
			public void onStart(AHBaseShareDrawer.SharePlatform sharePlatform) {

			}

			@Override
			public void onError(AHBaseShareDrawer.SharePlatform shareMedia, Throwable t) {

			}


			@Override
			public void onComplete(AHBaseShareDrawer.SharePlatform platform) {
				// Reports the id stored by the interceptor rather than deriving it from the
				// platform argument.
				onShareSuccess(mPlatformId);
			}

			@Override
			public void onCancel(AHBaseShareDrawer.SharePlatform shareMedia) {

			}
		};

		// These six platforms are the ones passed to the drawer.
		HashSet<AHBaseShareDrawer.SharePlatform> platforms = new HashSet<>();
		platforms.add(AHBaseShareDrawer.SharePlatform.Wechat);
		platforms.add(AHBaseShareDrawer.SharePlatform.Wechatfriends);
		platforms.add(AHBaseShareDrawer.SharePlatform.QQ);
		platforms.add(AHBaseShareDrawer.SharePlatform.QQzone);
		platforms.add(AHBaseShareDrawer.SharePlatform.Sina);
		platforms.add(AHBaseShareDrawer.SharePlatform.Alipay);
		// Without a drawer, the prepared content and callbacks are discarded and nothing opens.
		if (mAHShareDrawer != null) {
			mAHShareDrawer.setPlatforms(platforms);
			mAHShareDrawer.setShareInfo(shareInfoEntity, clickInteceptor, callback);
			mAHShareDrawer.openDrawer();
		}
	}
}
