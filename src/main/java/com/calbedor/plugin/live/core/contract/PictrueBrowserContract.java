package com.calbedor.plugin.live.core.contract;

import android.content.Context;
import android.content.Intent;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.BaseView;

import java.util.List;

/**
 * Contract for the picture browser: the presenter parses the images and saves them, and the view
 * shows them and the save result.
 */
public interface PictrueBrowserContract {
	public interface View extends BaseView<Presenter> {

		/**
		 * 初始化数据
		 * 
		 * @param images
		 * @param selectPosition 当前选中item的位置
		 */
		void initBrowserImageDatas(List<PictureEntity> images, int selectPosition);

		/**
		 * 根据是否保存成功来展示对应信息
		 * 
		 * @param index
		 * @param success
		 */
		void showSaveImageMsg(int index, boolean success);
	}

	/**
	 * position passed to downloadImage is an index into the images parsed from the intent.
	 */
	public interface Presenter extends BasePresenter {
		/**
		 * 解析intent传递过来的数据，并设置加载的数据源和选中项数据
		 * 
		 * @param intent
		 */
		void parseIntent(Intent intent);

		/**
		 * 获取图片总数数量
		 * 
		 * @return
		 */
		int getImagesTatalSize();

		/**
		 * 下载图片到本地
		 * 
		 * @param context
		 * @param position
		 */
		void downloadImage(Context context, int position);
	}
}
