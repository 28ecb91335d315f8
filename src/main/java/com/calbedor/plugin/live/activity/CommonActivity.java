/*
 * Hosts one live fragment, chosen by the launching intent, in a single activity and passes
 * activity results on to the fragment in R.id.container.
 */
package com.calbedor.plugin.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.calbedor.plugin.live.LiveBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.fragment.LiveGridFragment;
import com.calbedor.plugin.live.fragment.LiveListFragment;
import com.calbedor.plugin.live.fragment.LivePlayerFragment;
import com.calbedor.plugin.live.fragment.PreviewListFragment;

/**
 * 直播页面的容器,封装了几个fragment到该容器形成独立的activity
 * 当前包含四个Fragments
 * 	PreviewListFragment
 * 	LiveListFragment
 * 	LiveGridFragment
 * 	LivePlayerFragment
 */
public class CommonActivity extends LiveBaseActivity{
	
	/**
	 * Intent extra key. Its value must exactly equal one of the four fragment class names that
	 * handleIntent compares against.
	 */
	public static final String FRAGMENT_TAG = "fragment_tag";
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_common_layout);
		
		// A fragment is added only on a fresh start. After recreation the fragment manager
		// restores the one added earlier, so adding again would stack a second copy.
		if (bundle == null) {
			handleIntent(getIntent());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragments start rooms from this activity, so the results are handed on to them.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		// The lookup covers only R.id.container, while the player fragment is added to
		// R.id.layout_content.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void handleIntent(Intent intent) {
		if(intent != null){
			String tag = intent.getStringExtra(FRAGMENT_TAG);
			// With no tag, an empty tag or an unknown name, no fragment is added and the container
			// stays empty.
			if(!TextUtils.isEmpty(tag)){
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if(tag.equals("PreviewListFragment")){
					PreviewListFragment previewListFragment = new PreviewListFragment();
					transaction.add(R.id.container, previewListFragment);
					transaction.commit();
				}else if(tag.equals("LiveListFragment")){
					LiveListFragment liveListFragment = new LiveListFragment();
					transaction.add(R.id.container, liveListFragment);
					transaction.commit();
				}else if(tag.equals("LiveGridFragment")){
					// LiveGridFragment is obtained from its static get() method instead of a
					// constructor.
					LiveGridFragment liveGridFragment = LiveGridFragment.get();
					transaction.add(R.id.container, liveGridFragment);
					transaction.commit();
				}else if(tag.equals("LivePlayerFragment")){
					// The player fragment takes the room id from the roomid extra and, unlike the
					// other three, is placed in R.id.layout_content.
					String roomId = intent.getStringExtra("roomid");
					LivePlayerFragment livePlayerFragment = LivePlayerFragment.get(roomId);
					transaction.add(R.id.layout_content, livePlayerFragment);
					transaction.commit();
				}
			}
		}
	}
}
