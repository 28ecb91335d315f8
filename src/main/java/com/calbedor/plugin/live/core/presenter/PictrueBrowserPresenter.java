/*
 * Backs an image browser for a live room. parseIntent reads the room model, an array of image URLs
 * and a start position from the Intent, wraps each URL in a PictureEntity and gives the list to
 * the view. downloadImage later saves one entry to storage and adds it to the system gallery.
 * parseIntent must run first, because downloadImage and getImagesTatalSize read the list it fills.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.core.contract.PictrueBrowserContract;
import com.calbedor.plugin.live.core.interactor.PictrueBrowserRepository;
import com.calbedor.plugin.live.entity.LiveRoomModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictrueBrowserPresenter implements PictrueBrowserContract.Presenter{

	private int clickePositio = 0;
	private List<PictureEntity> picEntities = new ArrayList<PictureEntity>();
	private boolean isDestroy = false;

	private PictrueBrowserContract.View view;
	private PictrueBrowserRepository repository;
	private LiveRoomModel mLiveRoomModel;

	public PictrueBrowserPresenter(PictrueBrowserContract.View view){
		this.view = view;
		this.repository = new PictrueBrowserRepository();
	}

	@Override
	public void parseIntent(Intent intent){
		mLiveRoomModel = (LiveRoomModel) intent.getSerializableExtra("live_room_model");
		String[] imageUrls = intent.getStringArrayExtra("IMAGE_LIST");
		// The start position defaults to 0 and is passed on without being checked against the list
		// size.
		clickePositio = intent.getIntExtra("POSITION", 0);

		// With no URLs the view is never initialised and the list stays empty. Entities are
		// appended, so parsing a second Intent adds to the existing list.
		if(imageUrls != null && imageUrls.length > 0){
			String image;
			for(int i=0; i<imageUrls.length; i++){
				image = imageUrls[i];
				PictureEntity picEntity = new PictureEntity();
				picEntity.setBigImageUrl(image);
				picEntities.add(picEntity);
			}

			view.initBrowserImageDatas(picEntities, clickePositio);
		}
	}

	@Override
	public void downloadImage(Context context, int pos) {
		// The checks run in order: SD card present, free space, a valid index and a non-empty URL,
		// then the save itself. Each failure shows a message and stops.
		if(DataCache.getIsHaveSDCARD() != 1){//没SD卡
			view.showSaveImageMsg(R.string.save_sdcard_fail, false);
			return;
		}
		if(!DiskUtil.sdCardHaveSpace()) {//SD卡空间不足
			view.showSaveImageMsg(R.string.save_image_fail, false);
			return;
		}

		String imgUrl = "";
		// A position out of range leaves the URL empty and ends in the failure message below. The
		// HD URL is used when the entity enables HD.
		if(pos >= 0 && pos < picEntities.size()){
			PictureEntity entity = picEntities.get(pos);
			if(entity.isEnableHD()){
				imgUrl =  entity.getHighPic();
			}else{
				imgUrl =  entity.getBigImageUrl();
			}
		}

		if(TextUtils.isEmpty(imgUrl)){
			view.showSaveImageMsg(R.string.save_image_fail, false);
			return;
		}

		File localFile = repository.saveBitmap2SDCard(imgUrl);
		if(localFile == null || !localFile.exists()){
			view.showSaveImageMsg(R.string.save_image_fail, false);
			return;
		}

		// Success is shown before the gallery insert, so the message does not depend on that step.
		view.showSaveImageMsg(R.string.save_image_success, true);
		//更新系统图库
		repository.insertImageToContentProvider(context, localFile.getAbsolutePath());
	}

	@Override
	public int getImagesTatalSize(){
		return picEntities.size();
	}

	@Override
	public void onDestroy() {
		this.isDestroy = true;
	}

	public String getUserId() {
		return String.valueOf(UmsAnalytics.getUserId());
	}

	public String getRoomId() {
		return mLiveRoomModel != null ? String.valueOf(mLiveRoomModel.getId()) : "";
	}

	public String getAnchorId() {
		return mLiveRoomModel != null ? String.valueOf(mLiveRoomModel.getAnchor_id()) : "";
	}
}
