// Stand-in for the host app's advert SDK AdvertItemBean: one advert slot (position, style, landing URL and its parts).
package com.calbedor.advertsdk.common.bean;

import java.util.List;

public class AdvertItemBean {

    public String areaid;
    public String land;
    public int posindex;
    public int viewstyle;
    public AdvertDataBean addata;

    /** The advert's parts, bound by AdvertItemLayoutBaseHolder.bindData. */
    public static class AdvertDataBean {
        public AdvertCommonPartBean title;
        public AdvertCommonPartBean img;
        public AdvertCommonPartBean imgext;
        public AdvertCommonPartBean background;
        public List<AdvertCommonPartBean> imgs;
        public List<AdvertCommonPartBean> imgsext;
        public AdvertAddInfoBean addinfo;
    }
}
