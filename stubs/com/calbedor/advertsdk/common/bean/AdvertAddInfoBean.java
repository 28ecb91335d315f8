// Stand-in for the host app's advert SDK AdvertAddInfoBean: extra advert information shown by the holders.
package com.calbedor.advertsdk.common.bean;

public class AdvertAddInfoBean {

    public String brandname;
    public String dspname;
    public String headimg;
    public String pubtime;
    public String seriesname;
}
