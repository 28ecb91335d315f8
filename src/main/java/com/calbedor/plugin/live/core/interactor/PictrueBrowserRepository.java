/*
 * Saves a browsed image to the SD card save directory and registers a file path with the system
 * media store. saveBitmap2SDCard works only from the image cache. It decodes the cached file,
 * picks an unused file name taken from the URL, writes a JPEG and returns the file or null.
 * insertImageToContentProvider then inserts a media row built from the file's size and
 * modification time.
 */
package com.calbedor.plugin.live.core.interactor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.utils.DiskUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictrueBrowserRepository {

	/**
	 * 直接保存内容到指定路径
	 * 
	 * @param imgUrl
	 * @return
	 */
	public File saveBitmap2SDCard(String imgUrl) {
		// Returns null when the image is not cached, cannot be decoded, or opening or writing the
		// output stream throws.
		File savedFile = null, imgFile;
		Bitmap bitmap = null;
		// 从缓存中读取图片
		imgFile = AHPictureHelper.getInstance().getFromCache(imgUrl);

		if (imgFile != null && imgFile.exists())
			bitmap = AHBitmapFactory.decodeFile(imgFile.getAbsolutePath());

		if (null == bitmap)
			savedFile = null;
		else {
			String imgName;
			// The name is the last path segment with any query removed, e.g. ".../a/b.jpg?w=1"
			// gives "b.jpg".
			if (imgUrl.contains("?")) {
				String imgUrlReal = imgUrl.substring(0, imgUrl.indexOf("?"));
				imgName = imgUrlReal.substring(imgUrlReal.lastIndexOf('/') + 1);
			} else {
				imgName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
			}

			// On a clash the current index is prefixed to the name, so names grow "b.jpg",
			// "0_b.jpg", "1_0_b.jpg" until one is free.
			for (int i = 0; i < Integer.MAX_VALUE; i++) {
				savedFile = new File(DiskUtil.SaveDir.getSDCARD(), imgName);
				if (savedFile.exists()) {
					imgName = i + "_" + imgName;
				} else
					break;
			}
			FileOutputStream out;
			try {
				out = new FileOutputStream(savedFile);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				savedFile = null;
			} catch (IOException e) {
				e.printStackTrace();
				savedFile = null;
			}
			// The bitmap is recycled after the write whatever the outcome, so it must not be used
			// afterwards.
			bitmap.recycle();
		}
		return savedFile;
	}

	/**
	 * 将文件插入到媒体内容提供器
	 * @param context
	 * @param filepath
	 */
	public void insertImageToContentProvider(final Context context, final String filepath) {
		File file = new File(filepath);
		Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.Media.TITLE, "汽车之家");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "汽车之家");
		// A missing file still gets a row, with its date taken and size set to 0.
		values.put(MediaStore.Images.Media.DATE_TAKEN, file.exists() ? file.lastModified() : 0);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		values.put(MediaStore.Images.ImageColumns.DATA, filepath);
		values.put(MediaStore.Images.ImageColumns.SIZE, file.exists() ? file.length() : 0);
		// Resolver failures are printed and swallowed, so the caller gets no signal that the
		// insert failed.
		try {
			ContentResolver cr = context.getContentResolver();
			if (cr != null) {
				cr.insert(STORAGE_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
