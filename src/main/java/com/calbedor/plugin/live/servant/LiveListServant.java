/*
 * Loads the live list feed into NetModel<LiveListEntity>: a page of fast_news items and, for an
 * untagged request with no cursor, the tags, focus images, preview rooms and recommended rooms.
 * initParams sets the tag, page size, cursor, cache policy and caching flag. getBulletinList turns
 * these into the request, and parseDataMakeCache reads lastId and tagid again to decide which
 * sections to parse. List items are read with org.json, while preview and recommended rooms go
 * through Gson. Any JSONException becomes an ApiException.
 */
package com.calbedor.plugin.live.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.entity.FocusImageBannerModel;
import com.calbedor.plugin.live.entity.HotLiveModel;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.PreviewBannerModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListServant extends LiveBaseServant<NetModel<LiveListEntity>> {

    public static final String TAG = "LiveListServant";
    private int pageSize;
    /**
     * Cursor sent as lastid. When it is null or empty and tagid is 0 or less, parsing also fills
     * the extra sections.
     */
    private String lastId;
    private int tagid;
    /**
     * Reads go to the network only until initParams sets another policy.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private boolean mIsAddCache;


    public void initParams(int tagid, int pageSize, String lastId, AHBaseServant.ReadCachePolicy policy,boolean isAddCache) {
        this.tagid = tagid;
        this.pageSize = pageSize;
        this.lastId = lastId;
        this.mReadCachePolicy = policy;
        this.mIsAddCache = isAddCache;
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        // One key per tag: tagid 5 gives LiveListServant-5, and 0 gives LiveListServant. lastId is
        // not in the key, so every page of a tag shares one key.
        String key = "LiveListServant";
        if (tagid != 0) {
            key += "-" + tagid;
        }
        return key;
    }

    public void getBulletinList(ResponseListener<NetModel<LiveListEntity>> responseListener) {
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        // Without a logged-in user, the request still carries userid 0.
        int userId = UserHelper.getUser() == null ? 0 : UserHelper.getUser().getUserId();
        htmlParams.add(new BasicNameValuePair("userid",  userId + ""));
        htmlParams.add(new BasicNameValuePair("lastid", lastId));
        htmlParams.add(new BasicNameValuePair("pagesize", pageSize + ""));
        //增加tag参数
        htmlParams.add(new BasicNameValuePair("tagid", tagid + ""));
        addCommonParams(htmlParams);
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, htmlParams, UrlConstant.GET_LIVE_LIST);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public AHBaseServant.ParseResult parseDataMakeCache(String jsonTxt) throws Exception {
        LogUtil.d(TAG, jsonTxt);
        NetModel<LiveListEntity> netModel = new NetModel<LiveListEntity>();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // optInt and optString fall back to 0 and the empty string, so a response with no
            // returncode counts as success.
            netModel.returncode = root.optInt("returncode");
            netModel.message = root.optString("message");
            // With a non-zero code or no result key, the model keeps its code and message, but
            // getResult stays null, which also turns caching off.
            if (netModel.returncode == 0 && root.has("result")) {
                LiveListEntity liveListEntity = new LiveListEntity();
                JSONObject resultJson = root.optJSONObject("result");
                //新闻
                JSONObject faseNews = resultJson.optJSONObject("fast_news");
                //直播间预告
                JSONObject forCastRoom = resultJson.optJSONObject("forcast_rooms");
                // The rowcount and isloadmore values are taken from the fast_news object, not from
                // the top level of result.
                liveListEntity.setRowcount(faseNews.optInt("rowcount"));
                liveListEntity.setIsloadmore(faseNews.optBoolean("isloadmore"));
                JSONArray listJosn = faseNews.optJSONArray("list");
                // A missing or non-array list adds no items.
                if (listJosn != null) {
                    int sizeList = listJosn.length();
                    for (int i = 0; i < sizeList; i++) {
                        JSONObject itemJson = listJosn.optJSONObject(i);
                        LiveListEntity.Entity entity = new LiveListEntity.Entity();
                        entity.setId(itemJson.optInt("id"));
                        entity.setTitle(itemJson.optString("title"));
                        entity.setImg(itemJson.optString("img"));
                        entity.setBgimage(itemJson.optString("bgimage"));
                        entity.setTypeid(itemJson.optInt("typeid"));
                        entity.setTypename(itemJson.optString("typename"));
                        entity.setCreatetime(itemJson.optString("createtime"));
                        entity.setState(itemJson.optInt("state"));
                        String replyCount = itemJson.optString("reviewcount");
                        // An absent or empty reviewcount is stored as the string 0, so the count
                        // is never blank.
                        if (TextUtils.isEmpty(replyCount)) {
                            replyCount = "0";
                        }
                        entity.setReviewcount(replyCount);
                        entity.setPublishtiptime(itemJson.optString("publishtiptime"));
                        entity.setAdvancetime(itemJson.optString("advancetime"));
                        entity.setMediatype(itemJson.optInt("mediatype"));
                        entity.setAnchorname(itemJson.optString("anchorname"));
                        entity.setLive_sector_id(itemJson.optInt("live_sector_id"));
                        // This per-item value shadows the field only inside the loop. The check
                        // after the loop reads the lastId field set by initParams.
                        String lastId = itemJson.optString("lastid");
                        entity.setLastid(lastId);
                        entity.setLiveclapcount(itemJson.optInt("liveclapcount"));
                        liveListEntity.getList().add(entity);
                    }
                }
                // With tagid 0 and an empty lastId, the extra sections are parsed. With tagid 3,
                // or with lastId 120, they are skipped and those fields stay unset.
                if(tagid<=0&&TextUtils.isEmpty(lastId)){
                    if (resultJson.has("tags")) {
                        liveListEntity.setTags(parseTags(resultJson));
                    }
                    if (resultJson.has("focus_imgs")) {
                        liveListEntity.setFocus_imgs(parseBanner(resultJson));
                    }
                    if (resultJson.has("forcast_rooms")) {
                        liveListEntity.setForcast_rooms(parsePreviewBanner(resultJson));
                    }
                    if (resultJson.has("recommend_rooms")) {
                        liveListEntity.setRecommend_rooms(parseRecommendRooms(resultJson));
                    }
                }

                netModel.setResult(liveListEntity);
            }
        } catch (JSONException e) {
            // Any JSONException, including one thrown by the helpers below, is rethrown as
            // ApiException -20002 with the original as its cause.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        // Only a parsed result with isAddCache set is cached. A failure above throws and never
        // reaches this line.
        boolean cache = (netModel.getResult() != null && mIsAddCache);
        return new AHBaseServant.ParseResult(this, netModel, cache);
    }


    /**
     * 标签
     */
    private List<CategoryTagModel> parseTags(JSONObject json) throws JSONException {
        // Returns null when tags is present but not an array, since optJSONArray yields null then.
        // Otherwise each element becomes one CategoryTagModel, in server order.
        List<CategoryTagModel> tags = null;
        JSONArray array = json.optJSONArray("tags");
        if (array == null) {
            return null;
        }
        int size = array.length();
        tags = new ArrayList<CategoryTagModel>(size);
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            CategoryTagModel tagModel = new CategoryTagModel();
            tagModel.setTag_id(object.optInt("tag_id"));
            tagModel.setName(object.optString("name"));
            tagModel.setCreate_time(object.optString("create_time"));
            tagModel.setLine_type(object.optInt("line_type"));
            tags.add(tagModel);
        }
        return tags;

    }

    /**
     * Same pattern as parseTags, applied to focus_imgs: null when the value is not an array,
     * otherwise one model per element, with 0 or empty defaults for missing fields.
     */
    private List<FocusImageBannerModel> parseBanner(JSONObject json) throws JSONException {
        List<FocusImageBannerModel> banners = null;
        JSONArray array = json.optJSONArray("focus_imgs");
        if (array == null) {
            return null;
        }
        int size = array.length();
        banners = new ArrayList<FocusImageBannerModel>(size);
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            FocusImageBannerModel focusImageBannerModel = new FocusImageBannerModel();
            focusImageBannerModel.setTitle(object.optString("title"));
            focusImageBannerModel.setCover(object.optString("cover"));
            focusImageBannerModel.setCreate_time(object.optString("create_time"));
            focusImageBannerModel.setPosition(object.optInt("position"));
            focusImageBannerModel.setRoom_id(object.optInt("room_id"));
            focusImageBannerModel.setType(object.optInt("type"));
            focusImageBannerModel.setUrl(object.optString("url"));
            focusImageBannerModel.setLive_sector_id(object.optInt("live_sector_id"));
            banners.add(focusImageBannerModel);
        }
        return banners;
    }


    /**
     * Each element is turned back into a JSON string and parsed by Gson, so the PreviewBannerModel
     * field names drive the mapping. Returns null when forcast_rooms is not an array.
     */
    private List<PreviewBannerModel> parsePreviewBanner(JSONObject json) throws JSONException {
        List<PreviewBannerModel> banners = null;
        JSONArray array = json.optJSONArray("forcast_rooms");
        if (array == null) {
            return null;
        }
        int size = array.length();
        banners = new ArrayList<PreviewBannerModel>(size);
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            PreviewBannerModel bannerModel = GsonUtil.parseJson(object.toString(), new TypeToken<PreviewBannerModel>() {
            }.getType());
            banners.add(bannerModel);
        }
        return banners;
    }

    /**
     * Unlike the other helpers, this returns an empty list rather than null when recommend_rooms
     * is not an array.
     */
    private List<HotLiveModel> parseRecommendRooms(JSONObject json) throws JSONException {
        List<HotLiveModel> recommendRooms = new ArrayList<HotLiveModel>();
        JSONArray array = json.optJSONArray("recommend_rooms");
        if (array == null) {
            return recommendRooms;
        }
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            HotLiveModel hotLiveModel = GsonUtil.parseJson(object.toString(), new TypeToken<HotLiveModel>() {
            }.getType());
            recommendRooms.add(hotLiveModel);
        }
        return recommendRooms;
    }

}
