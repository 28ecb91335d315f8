// Stand-in for the host app's advert SDK AdvertCommonPartBean: one part of an advert (text or image URL in src).
package com.calbedor.advertsdk.common.bean;

public class AdvertCommonPartBean {

    public String src;
}
