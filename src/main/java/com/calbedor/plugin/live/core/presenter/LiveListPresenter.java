/*
 * Loads the paged live list for one category tag and keeps the lists the view shows: entries,
 * focus banners, tags, preview banners and recommended rooms. A refresh clears and refills them
 * all, while a load-more appends the next page using the lastId cursor taken from the last entry.
 * After each page, a single hot-live placeholder entry may be inserted before the first entry in
 * the BULLETIN_END state. Item and banner clicks are turned into view navigation calls. onDestroy
 * cancels the repository and turns later callbacks into no-ops.
 */
package com.calbedor.plugin.live.core.presenter;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.core.contract.LiveListContract;
import com.calbedor.plugin.live.core.interactor.LiveListRepository;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.entity.FocusImageBannerModel;
import com.calbedor.plugin.live.entity.HotLiveModel;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.entity.PreviewBannerModel;

import java.util.ArrayList;
import java.util.List;

public class LiveListPresenter implements LiveListContract.Presenter {

    /**
     * Page size sent with every request.
     */
    private final int pageSize = 30;

    private LiveListRepository repository;
    private LiveListContract.View mView;
    /**
     * Paging cursor: empty for a refresh, otherwise the lastid of the last entry held.
     */
    private String lastId =  "";
    private ArrayList<PreviewBannerModel> previewBannerModels = new ArrayList<>();
    private ArrayList<FocusImageBannerModel> focusImageBannerModels = new ArrayList<>();
    private ArrayList<HotLiveModel> hotLiveModels = new ArrayList<>();
    private ArrayList<CategoryTagModel> tagModels = new ArrayList<>();
    private ArrayList<LiveListEntity.Entity> entities = new ArrayList<>();
    private boolean isDestroy = false;
    /**
     * True once the hot-live placeholder is in entities; reset on each refresh so the new list can
     * get one.
     */
    private boolean mIsAddHotLiveData = false;
    /**
     * Flag from the last successful page that says whether more pages exist.
     */
    private volatile Boolean mIsLoadMore = false;
    /**
     * Load-more gate: isCanLoadMore closes it when a load-more starts and either callback opens it
     * again, so a second load-more is refused while one is in flight.
     */
    private boolean mLoadDataSuccess = true;
    private CategoryTagModel tagModel;

    public LiveListPresenter(LiveListContract.View view,CategoryTagModel tagModel) {
        this.mView = view;
        this.tagModel = tagModel;
        this.repository = new LiveListRepository();
    }

    @Override
    public void loadLiveList(AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache, boolean isLoadMore) {
        // A refresh resets the cursor so the first page is requested; a load-more goes ahead only
        // if isCanLoadMore allows it.
        if (!isLoadMore) {
            lastId = "";
        } else {
            if (isLoadMore && !isCanLoadMore()) {
                return;
            }
        }

        // Without a tag, the list is requested with tag id 0.
        int tagId = tagModel == null? 0 : tagModel.getTag_id();
        repository.loadLiveListData(tagId, pageSize, lastId, readCachePolicy, isAddCache, new ResponseListener<LiveListEntity>() {
            @Override
            public void onReceiveData(LiveListEntity liveListEntity, EDataFrom fromCache, Object tag) {
                if (isDestroy) {
                    return;
                }
                // On refresh every list is replaced; on load-more only entities grows.
                if (!isLoadMore) {
                    mIsAddHotLiveData = false;
                    entities.clear();
                    hotLiveModels.clear();
                    hotLiveModels.addAll(liveListEntity.getRecommend_rooms());
                    focusImageBannerModels.clear();
                    focusImageBannerModels.addAll(liveListEntity.getFocus_imgs());
                    tagModels.clear();
                    tagModels.addAll(liveListEntity.getTags());
                    previewBannerModels.clear();
                    previewBannerModels.addAll(liveListEntity.getForcast_rooms());
                }
                entities.addAll(new ArrayList<>(liveListEntity.getList()));
                // The cursor comes from the last entry. The placeholder is added after this and is
                // always inserted before an existing entry, so it never becomes the last one.
                if (entities.size() > 0) {
                    LiveListEntity.Entity entitylast = entities.get(entities.size() - 1);
                    lastId = entitylast.getLastid();
                }

                addHotLiveEntity();

                // Taken from this page, so a false value here stops later load-more calls.
                mIsLoadMore = liveListEntity.isloadmore();
                mLoadDataSuccess = true;
                mView.initResultData(entities, focusImageBannerModels, tagModels, previewBannerModels, isLoadMore, fromCache);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                if (isDestroy) {
                    return;
                }
                // The cursor is rebuilt from the entries still held. After a failed refresh, which
                // had set it to empty, a load-more then continues after the last entry shown.
                if (entities.size() > 0) {
                    LiveListEntity.Entity entitylast = entities.get(entities.size() - 1);
                    lastId = entitylast.getLastid();
                }
                // Reopening the gate lets a later load-more try again.
                mLoadDataSuccess = true;
                mView.loadDataFailure(error);
            }
        });
    }

    // Inserts a hot-live placeholder item before the first entity in state 2
    private void addHotLiveEntity() {
        // Skipped if a placeholder was already added or there are no entries or recommended rooms.
        // Example: with three entries where only the third is BULLETIN_END, the placeholder goes
        // in at index 2 and that entry moves to index 3. If no entry has that state, nothing is
        // inserted and a later page may still place it.
        if (mIsAddHotLiveData || entities == null || entities.size() <= 0 || hotLiveModels == null || hotLiveModels.size() <= 0) {
            return;
        }
        int liveIndex = -1;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getState() == LiveListEntity.Entity.BULLETIN_END) {
                liveIndex = i;
                break;
            }
        }
        if (liveIndex != -1) {
            LiveListEntity.Entity entity = new LiveListEntity.Entity();
            entity.setMediatype(LiveListEntity.Entity.NEWS_TYPE_HOTLIVE);
            entities.add(liveIndex, entity);
            mIsAddHotLiveData = true;
        }
    }

    @Override
    public boolean isLoadMoreComplete() {
        return !mIsLoadMore;
    }

    private boolean isCanLoadMore() {
        // A true answer also closes the gate until the response arrives, so this check has a side
        // effect.
        if (mIsLoadMore && mLoadDataSuccess) {
            mLoadDataSuccess = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemClick(LiveListEntity.Entity item,int position) {
        // Fast double clicks and clicks after destroy return false. Any other click returns true,
        // even for media types that open nothing.
        if (!isDestroy && !ClickUtil.isFastDoubleClick()) {
            if (item.getMediatype() == LiveListEntity.Entity.NEWS_TYPE_LIVE) {
                mView.startLivingActivity(item.getId());
                // History is recorded only for live and bulletin items, after navigation has
                // started.
                repository.addHistory(item);
            } else if (item.getMediatype() == LiveListEntity.Entity.NEWS_TYPE_BULLETIN) {
                mView.startBulletinDetailActivity(item);
                repository.addHistory(item);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onBannerItemClick(FocusImageBannerModel focusImageBannerModel,int position) {
        if (!isDestroy) {
            // Types 1 and 3 open by room id, types 2 and 5 by URL; any other type returns false.
            if (focusImageBannerModel.getType() == 1) {
                mView.startLivingActivity(focusImageBannerModel.getRoom_id());
                return true;
            } else if (focusImageBannerModel.getType() == 2) { //h5活动类型
                mView.startCommonBrowserActivity(focusImageBannerModel.getUrl());
                return true;
            } else if (focusImageBannerModel.getType() == 3) { //点播视频类型
                mView.startBulletinDetailActivity(focusImageBannerModel.getRoom_id());
                return true;
            } else if (focusImageBannerModel.getType() == 5) { //scheme跳转类型
                mView.startSchemeActivity(focusImageBannerModel.getUrl());
                return true;
            }
        }
        return false;
    }

    @Override
    public CategoryTagModel getTagModel() {
        return tagModel;
    }

    @Override
    public LiveListEntity.Entity getItemData(int position) {
        int size = entities.size();
        // Negative or out-of-range positions return null instead of throwing.
        if (size == 0 || position < 0 || position >= size) {
            return null;
        }
        return entities.get(position);
    }

    @Override
    public List<LiveListEntity.Entity> getDatas() {
        // Never returns null; it returns the same list instance that later loads keep changing.
        if (entities == null) {
            entities = new ArrayList<>();
        }
        return entities;
    }

    @Override
    public List<CategoryTagModel> getLiveTags() {
        return tagModels;
    }

    @Override
    public List<HotLiveModel> getHotLiveData() {
        return hotLiveModels;
    }

    @Override
    public CategoryTagModel getLiveTag(int position) {
        int size = getLiveTags().size();
        if (size == 0 || position < 0 || position >= size) {
            return null;
        }
        return getLiveTags().get(position);
    }

    @Override
    public void onDestroy() {
        // Callbacks check isDestroy before touching the lists or the view.
        this.isDestroy = true;
        repository.cancel();
    }
}
