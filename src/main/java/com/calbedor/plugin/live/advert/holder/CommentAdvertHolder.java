/*
 * Fills a comment-area advert row from layout_comment_advert: the root view as background, the
 * content text as title, up to three pictures, and a head image with brand and series names taken
 * from the add-info bean. Each override finds its view by id, fills it from the given bean and
 * returns it. Picture width is recomputed from the screen on each picture call, which is why the
 * context is kept in a field.
 */
package com.calbedor.plugin.live.advert.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.HashMap;
import java.util.List;

/**
 * 评论区广告 ViewHolder
 */
public class CommentAdvertHolder extends AdvertItemLayoutBaseHolder {

    /**
     * Kept because initImageSize needs a context on every picture binding, not only at
     * construction.
     */
    private Context mContext;

    private int mImageWidth;
    private int mImageHeight;

    public CommentAdvertHolder(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Computes three equal columns: screen width minus 75dp and two 5dp gaps, divided by three,
     * minus 10px. If the screen is 1080px and dp2Px returns 225 for 75 and 15 for 5, the width is
     * (1080 - 225 - 30) / 3 - 10 = 265.
     */
    private void initImageSize(Context context){
        mImageWidth = (ScreenUtils.getScreenWidth(context)
                - ScreenUtil.dp2Px(context, 75)
                - ScreenUtil.dp2Px(context, 5) * 2) / 3 - 10;
        mImageHeight = mImageWidth / 4 * 3;
    }

    @Override
    public void initView() {
        super.initView();
    }

    protected Integer getLayoutID() {
        return R.layout.layout_comment_advert;
    }

    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return findView(R.id.root_view);
    }

    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        TextView content = (TextView) findView(R.id.content);
        // Text is set only when there is some, so an empty title leaves whatever the view already
        // showed.
        if(advertTitleBean != null && !TextUtils.isEmpty(advertTitleBean.src)
                && content != null){
            content.setText(advertTitleBean.src);
        }
        return content;
    }

    /**
     * Loads up to three pictures at 16:9 and returns each filled view mapped to its bean. A null
     * list gives an empty map, and entries past the third are ignored.
     */
    protected HashMap<View, AdvertCommonPartBean> getImgsViewBeanMap(List<AdvertCommonPartBean> imgs) {
        HashMap<View, AdvertCommonPartBean> hashMap = new HashMap<>();
        PictureView pictureView1 = (PictureView) findView(R.id.img1);
        PictureView pictureView2 = (PictureView) findView(R.id.img2);
        PictureView pictureView3 = (PictureView) findView(R.id.img3);
        if (imgs != null) {
            initImageSize(mContext);
            int size = imgs.size();
            if (size > 0 && pictureView1 != null && imgs.get(0) != null) {
                pictureView1.getLayoutParams().width = mImageWidth;
                // Integer division runs first: with width 265, 265 / 16 = 16, and 16 times 9 gives
                // 144 rather than 149.
                pictureView1.getLayoutParams().height = mImageWidth / 16 * 9;
                // The first and third pictures pass a dp2Px(4) value at mirrored positions of the
                // four float arguments, while the middle picture uses the two-argument call.
                pictureView1.setImageUrl(imgs.get(0).src, new ColorDrawable(0xe6e6e6),
                        ScreenUtil.dp2Px(mContext,4), 0.0F, 0.0F, ScreenUtil.dp2Px(mContext,4));
                hashMap.put(pictureView1, imgs.get(0));
            }
            if (size > 1 && pictureView2 != null && imgs.get(1) != null) {
                pictureView2.getLayoutParams().width = mImageWidth;
                pictureView2.getLayoutParams().height = mImageWidth / 16 * 9;
                pictureView2.setImageUrl(imgs.get(1).src, new ColorDrawable(0xe6e6e6));
                hashMap.put(pictureView2,imgs.get(1));
            }
            if (size > 2 && pictureView3 != null && imgs.get(2) != null) {
                pictureView3.getLayoutParams().width = mImageWidth;
                pictureView3.getLayoutParams().height = mImageWidth / 16 * 9;
                pictureView3.setImageUrl(imgs.get(2).src, new ColorDrawable(0xe6e6e6),
                        0.0F, ScreenUtil.dp2Px(mContext,4), ScreenUtil.dp2Px(mContext,4), 0.0F);
                hashMap.put(pictureView3,imgs.get(2));
            }
        }
        return hashMap;
    }

    /**
     * Same as getImgsViewBeanMap but with 4:3 heights. For example, width 265 gives 265 / 4 * 3 =
     * 66 * 3 = 198.
     */
    protected HashMap<View, AdvertCommonPartBean> getImgsExtViewBeanMap(List<AdvertCommonPartBean> imgs) {
        HashMap<View, AdvertCommonPartBean> hashMap = new HashMap<>();
        PictureView pictureView1 = (PictureView) findView(R.id.img1);
        PictureView pictureView2 = (PictureView) findView(R.id.img2);
        PictureView pictureView3 = (PictureView) findView(R.id.img3);
        if (imgs != null) {
            initImageSize(mContext);
            int size = imgs.size();
            if (size > 0 && pictureView1 != null && imgs.get(0) != null) {
                pictureView1.getLayoutParams().width = mImageWidth;
                pictureView1.getLayoutParams().height = mImageWidth / 4 * 3;
                pictureView1.setImageUrl(imgs.get(0).src, new ColorDrawable(0xe6e6e6),
                        ScreenUtil.dp2Px(mContext,4), 0.0F, 0.0F, ScreenUtil.dp2Px(mContext,4));
                hashMap.put(pictureView1, imgs.get(0));
            }
            if (size > 1 && pictureView2 != null && imgs.get(1) != null) {
                pictureView2.getLayoutParams().width = mImageWidth;
                pictureView2.getLayoutParams().height = mImageWidth / 4 * 3;
                pictureView2.setImageUrl(imgs.get(1).src, new ColorDrawable(0xe6e6e6));
                hashMap.put(pictureView2,imgs.get(1));
            }
            if (size > 2 && pictureView3 != null && imgs.get(2) != null) {
                pictureView3.getLayoutParams().width = mImageWidth;
                pictureView3.getLayoutParams().height = mImageWidth / 4 * 3;
                pictureView3.setImageUrl(imgs.get(2).src, new ColorDrawable(0xe6e6e6),
                        0.0F, ScreenUtil.dp2Px(mContext,4), ScreenUtil.dp2Px(mContext,4), 0.0F);
                hashMap.put(pictureView3,imgs.get(2));
            }
        }
        return hashMap;
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean) {
        // The base handling runs first, then the head image and names are filled from the same
        // bean.
        super.setAddInfoView(advertAddInfoBean);
        PictureView imgView = (PictureView) findView(R.id.userimg);
        TextView brand = (TextView) findView(R.id.brandname);
        TextView series = (TextView) findView(R.id.seriesname);
        if(advertAddInfoBean != null){
            if(imgView != null && !TextUtils.isEmpty(advertAddInfoBean.headimg)) {
                // The head image is replaced only when a URL is present, passing the user icon
                // drawable and 100 to PictureView along with it.
                imgView.setImageUrl(advertAddInfoBean.headimg, R.drawable.icon_user_man_20, 100);
            }
            // Brand and series are cleared to an empty string when missing, so a reused row does
            // not keep the previous advert's names.
            if(brand != null){
                if (!TextUtils.isEmpty(advertAddInfoBean.brandname)) {
                    brand.setText(advertAddInfoBean.brandname);
                }else {
                    brand.setText("");
                }
            }
            if(series != null){
                if (!TextUtils.isEmpty(advertAddInfoBean.seriesname)) {
                    series.setText(advertAddInfoBean.seriesname);
                }else {
                    series.setText("");
                }
            }
        }
    }

}
