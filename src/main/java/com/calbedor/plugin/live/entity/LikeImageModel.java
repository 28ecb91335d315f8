/*
 * The outer list has a getter only and may be null. Each ImgsBean is mutable, so localPath can be
 * recorded on the same objects the list holds.
 */
package com.calbedor.plugin.live.entity;

import java.util.List;

/**
 * 点赞飘心用的图片列表；localPath 为下载到本地后的路径
 */
public class LikeImageModel extends BaseModel {

    private List<ImgsBean> imgs;

    public List<ImgsBean> getImgs() {
        return imgs;
    }

    public static class ImgsBean extends BaseModel {

        private String url;
        private String localPath;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }
    }
}
