// Stand-in for the host app's mainlib PictureEntity: one picture of the picture browser (normal and high-definition url).
package com.calbedor.mainlib.business.ui.picture.bean;

public class PictureEntity {

    private String bigImageUrl;
    private String highPic;
    private boolean enableHD;

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getHighPic() {
        return highPic;
    }

    public void setHighPic(String highPic) {
        this.highPic = highPic;
    }

    /** True when a high-definition url is set. */
    public boolean isEnableHD() {
        return enableHD;
    }

    public void setEnableHD(boolean enableHD) {
        this.enableHD = enableHD;
    }
}
