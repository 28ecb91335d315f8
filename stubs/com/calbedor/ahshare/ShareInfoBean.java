// Stand-in for the host share module's ShareInfoBean: what is shared (title, text, link, image) and the share type.
package com.calbedor.ahshare;

public class ShareInfoBean {

    public String title;
    public String description;
    /** The link being shared; an interceptor may rewrite it before the share is sent. */
    public String contentUrl;
    public String imageUrl;
    public String img;
    public int type;

    public ShareInfoBean(String title, String description, String contentUrl, String imageUrl, String img) {
        this.title = title;
        this.description = description;
        this.contentUrl = contentUrl;
        this.imageUrl = imageUrl;
        this.img = img;
    }

    public void setType(int type) {
        this.type = type;
    }
}
