/*
 * Keeps a local emoji package available: it checks whether the directory stored in LiveSpHelper
 * still matches its saved size, downloads and unzips the package when it does not, and reads the
 * emoji list and GIF paths from that directory. One shared instance holds two flags,
 * mExpressionIsExist and mExpressionDownLoading, which the async check and download tasks set and
 * the public getters report. The async check leads into downloadExpressionToLocal, which downloads
 * at once on WiFi, asks the user on mobile data, or reports failure when offline.
 * startDownloadExpressionTask then stores the path and size that later checks and
 * getLocalExpression rely on.
 */
package com.calbedor.plugin.live.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.mainlib.common.img.AsyncTask;
import com.calbedor.plugin.live.entity.EmojiMessageModel;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ExpressionUtil {

    private static ExpressionUtil mInstance;
    /**
     * Set by the async check and by a finished download, and cleared when a new download starts,
     * so it reads false while the files are being replaced.
     */
    private boolean mExpressionIsExist = false;
    /**
     * True from a download's onPreExecute until its onPostExecute; downloadExpressionToLocal uses
     * it to call onDownloading instead of starting a second download.
     */
    private boolean mExpressionDownLoading = false;

    private HttpDownloader mHttpDownloader;

    /**
     * Creates the instance on the first call; every caller then shares the same flags and
     * downloader.
     */
    public static ExpressionUtil getInstance(){
        if(mInstance == null){
            mInstance = new ExpressionUtil();
        }
        return mInstance;
    }

    /**
     * 是否存在本地表情
     */
    public boolean checkLocalExpressionIsExist(){
        String localPath = LiveSpHelper.getString("expression_local_path", "");
        long localSize = LiveSpHelper.getLong("expression_local_size", 0l);
        long fileSize = DiskUtil.getFileSize(localPath);
        // The package counts as present only when a path is stored, the stored size is positive
        // and the size measured now equals it; stored 2048 against measured 1900 gives false.
        if(TextUtils.isEmpty(localPath) || localSize <= 0 || localSize != fileSize){
            return false;
        }
        return true;
    }

    /**
     * 是否存在本地表情
     */
    public void checkLocalExpressionIsExist(final Context context, final boolean isAutoDownload, final OnDownloadListener listener){
        // Runs the same size check off the main thread, then starts a download on the main thread
        // only when the package is missing; when it is present the listener gets no callback.
        new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] params) {
                String localPath = LiveSpHelper.getString("expression_local_path", "");
                long localSize = LiveSpHelper.getLong("expression_local_size", 0l);
                long fileSize = DiskUtil.getFileSize(localPath);
                if(TextUtils.isEmpty(localPath) || localSize <= 0 || localSize != fileSize){
                    mExpressionIsExist = false;
                }
                else{
                    mExpressionIsExist = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if(!mExpressionIsExist) {
                    // 未下载默认表情先下载，但不弹出通知
                    downloadExpressionToLocal(context, isAutoDownload, listener);
                }
            }
        }.execute();
    }

    /**
     * 下载表情，判断网络
     */
    public void downloadExpressionToLocal(Context context, boolean isAutoDownload, OnDownloadListener listener){
        // Already downloading reports onDownloading and no network reports onFail. On mobile data
        // with isAutoDownload true or a null context, nothing starts and the listener is not
        // called.
        if(isExpressionDownLoading()){
            // 已经在下载中了
            if(listener != null){
                listener.onDownloading();
            }
        }
        else {
            // 开始下载
            if (com.calbedor.mainlib.utils.NetUtil.CheckNetState()) {
                if (com.calbedor.mainlib.utils.NetUtil.isWifi()) {
                    startDownloadExpressionTask(listener);
                } else {
                    // 非WiFi下需用户确认后才下载
                    if (context != null && !isAutoDownload) {
                        // Only the confirm button starts the download; the cancel button does
                        // nothing, so no listener callback follows a refusal.
                        AHCustomDialog ahCustomDialog = AHCustomDialog.showOKAndCancelDialog(context, "下载表情包", "需要下载表情包才能使用哦～", "快点吧", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startDownloadExpressionTask(listener);
                            }
                        }, "不了", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // nothing
                            }
                        });
                        ahCustomDialog.show();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onFail("无网络连接");
                }
            }
        }

    }

    /**
     * 开始下载表情包
     */
    private void startDownloadExpressionTask(final OnDownloadListener listener){
        // Keeps the text after the last slash, e.g. default.zip, as the archive's file name inside
        // the expression directory.
        final String filename = "http://static.example/live/app/default.zip".substring("http://static.example/live/app/default.zip".lastIndexOf("/") + 1);
        final String saveFilePath = DiskUtil.getExpressionPath() + File.separator + filename;

        // 删除旧的/如果有
        DiskUtil.isExistsToDelete(saveFilePath);

        // Created once and reused, so stopDownload reaches the downloader that is in use.
        if(mHttpDownloader == null){
            mHttpDownloader = new HttpDownloader();
        }
        new AsyncTask<String, Integer, Boolean>() {
            boolean success = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Clearing this before any file changes makes isExpressionIsExist read false for
                // the whole download.
                mExpressionIsExist = false;
                mExpressionDownLoading = true;
                if(listener != null){
                    listener.onStart();
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                mHttpDownloader.download("http://static.example/live/app/default.zip",
                        saveFilePath,
                        new HttpDownloader.HttpDownloaderListener() {

                            @Override
                            public void onProgress(String url, int progress, float read, float total) {

                            }

                            @Override
                            public void onSucceed(String url) {
                                if(!TextUtils.isEmpty(url)){
                                    // Takes the text between the last slash and the last dot, e.g.
                                    // default from .../default.zip, so the package unpacks into
                                    // expressionPath/default.
                                    String filename = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                                    String dir =  DiskUtil.getExpressionPath() + File.separator + filename;
                                    DiskUtil.isExistsToDelete(dir);
                                    // 解压到对应目录
                                    DiskUtil.unzip(url, dir);
                                    // The size is measured after unzipping and stored with the
                                    // path; checkLocalExpressionIsExist compares against this pair
                                    // later.
                                    long localSize = DiskUtil.getFileSize(dir);
                                    LiveSpHelper.commitString("expression_local_path", dir);
                                    LiveSpHelper.commitLong("expression_local_size", localSize);
                                    mExpressionIsExist = true;
                                    success = true;
                                }
                            }

                            @Override
                            public void onFailed(String url, int errorCode) {
                                success = false;
                            }
                        });
                // onPostExecute receives the value that success holds when download returns;
                // onSucceed and onFailed set it.
                return success;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // The flag is cleared before onComplete, so a listener can start another download
                // from that callback.
                mExpressionDownLoading = false;
                if(listener != null){
                    listener.onComplete(aBoolean);
                }
            }
        }.execute();
    }

    /**
     * 停止下载
     */
    public void stopDownload(){
        // Does nothing if no download has started, since the downloader is created lazily.
        if(mHttpDownloader != null){
            mHttpDownloader.stop();
        }
    }

    /**
     * 是否存在表情
     */
    public boolean isExpressionIsExist(){
        return mExpressionIsExist;
    }

    /**
     * 是否正在下载表情
     */
    public boolean isExpressionDownLoading(){
        return mExpressionDownLoading;
    }

    /**
     * 获取本地表情
     */
    public List<EmojiMessageModel> getLocalExpression(){
        // The early exits return this empty list; a null parse result is returned as is.
        List<EmojiMessageModel> expressionModelList = new ArrayList<>();
        String expressionDir = LiveSpHelper.getString("expression_local_path", "");
        if(TextUtils.isEmpty(expressionDir)){
            return expressionModelList;
        }

        // The package index is a file named jsontext at the top of the unpacked directory, parsed
        // as a JSON array of EmojiMessageModel.
        String jsonTextPath = expressionDir + File.separator + "jsontext";
        String jsonText = readTextFromSDcard(jsonTextPath);

        if(TextUtils.isEmpty(jsonText)){
            return expressionModelList;
        }

        expressionModelList = (List<EmojiMessageModel>) GsonUtil.parseJson(jsonText, new TypeToken<List<EmojiMessageModel>>(){}.getType());

        if(expressionModelList != null){
            // 设置表情文件夹前缀
            String dir = LiveSpHelper.getString("expression_local_path", "");
            for (EmojiMessageModel model : expressionModelList){
                model.setLocalDirPath(dir);
            }
        }
        return expressionModelList;
    }

    /**
     * Reads the whole file as UTF-8 with one read sized by available(); any exception is printed
     * and an empty string comes back, which getLocalExpression treats as no index.
     */
    private String readTextFromSDcard(String path){
        String result = "";

        if(TextUtils.isEmpty(path)){
            return result;
        }

        try{
            FileInputStream fin = new FileInputStream(path);
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     *  获取本地表情GIF地址
     */
    public String getLocalGifPath(String imageName){
        // Builds dir/gif/name.gif, e.g. smile gives dir/gif/smile.gif; an empty name gives an
        // empty string, and the file is not checked for existence.
        if(TextUtils.isEmpty(imageName)){
            return "";
        }
        String dir = LiveSpHelper.getString("expression_local_path", "");
        return dir + File.separator + "gif" + File.separator + imageName + ".gif";
    }

    /**
     * onStart and onComplete come from the download task, onDownloading fires when a download is
     * already running, and onFail fires only when there is no network.
     */
    public interface OnDownloadListener {
        void onComplete(boolean isSuccess);
        void onStart();
        void onFail(String failStr);
        void onDownloading();
    }
}
