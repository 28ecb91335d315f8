// Stand-in for the host app's advert SDK AdvertResultBean: the adverts of one request.
package com.calbedor.advertsdk.common.bean;

import java.util.List;

public class AdvertResultBean {

    public List<AdvertItemBean> list;
}
