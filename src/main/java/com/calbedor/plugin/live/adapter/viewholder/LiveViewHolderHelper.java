/*
 * Binds live-list data onto recycled view holders. renderHotLive gives a hot-live RecyclerView a
 * horizontal list adapter. renderLive and renderBulletin share one pattern: reset the holder, pick
 * a style, fill title, date, image and read state, then switch on the entity's state to set the
 * status tag, author line and date. The two list renderers differ in style number, image ratio,
 * history type, the handled states and the string shown for state 2.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.HotLiveAdapter;
import com.calbedor.plugin.live.entity.HotLiveModel;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.storage.cache.HistoryCache;

import java.util.List;

public class LiveViewHolderHelper {

	/**
	 * Returns without change if any argument is null. An adapter already attached is kept unless
	 * isReload is true, so a new list passed without isReload does not reach the screen.
	 */
	public static void renderHotLive(Context context,HotLiveViewHolder viewHolder,List<HotLiveModel> hotLiveList,boolean isReload){
		if(context==null || viewHolder==null || hotLiveList==null)
			return;

		// An adapter is created on the first bind of this holder, or when the caller forces a
		// reload. Later binds skip this block and leave the list as it was.
		if(isReload || viewHolder.getRecyclerView().getAdapter()==null){
			HotLiveAdapter hotLiveAdapter = new HotLiveAdapter(context, hotLiveList);
			// The layout manager is set before the adapter so the adapter's items are laid out as
			// one horizontal row.
			viewHolder.getRecyclerView().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
			viewHolder.getRecyclerView().setAdapter(hotLiveAdapter);
		}
	}


	/**
	 * renderLive 渲染新版直播列表样式
	 * @param context
	 * @param viewHolder
	 * @param entity
	 */
	public static void renderLive(Context context, LiveListViewHolder viewHolder, LiveListEntity.Entity entity){

		if (context == null || viewHolder == null || entity == null) {
			return;
		}
		// The state branches below set only some views, so the reset clears whatever an earlier
		// bind of this recycled holder left behind.
		viewHolder.resetAllViewState();
		// Style 0 selects the live layout; renderBulletin uses style 2 for the same holder type.
		viewHolder.setStyle(0);
		viewHolder.getCenterMarkIcon().setImageResource(R.drawable.icon_video_live_selector);

		viewHolder.getTitle().setText(
				TextUtils.isEmpty(entity.getTitle()) ? "" : entity.getTitle());

		// The creation time is only the default date. State 0 replaces it with the planned time,
		// states 1 and 3 blank it, and state 2 keeps it.
		viewHolder.getDate().setText(
				TextUtils.isEmpty(entity.getCreatetime()) ? "" : entity.getCreatetime());

		// The image is laid out at a 16:9 ratio, with the big default logo shown until the URL
		// loads.
		viewHolder.getImage().setImageUrl(entity.getBgimage(), R.drawable.logo_default_big, 16f / 9);

		// A non-empty anchor name gets two trailing spaces so it reads apart from the count text.
		// For example, "Li" becomes "Li  " before the formatted count.
		String anchorName = "";
		if(!TextUtils.isEmpty(entity.getAnchorname()))
			anchorName = entity.getAnchorname()+"  ";

		// The read state comes from the history cache, looked up by entity id with type 2;
		// renderBulletin queries type 1.
		viewHolder.setReadedState(HistoryCache.getInstance().isHistory(entity.getId(), 2));

		// States other than 0 to 3 match no case, so the tag and author views keep what the reset
		// left.
		switch (entity.getState()) {
			case 0:
				// 未开始（预约状态）
				viewHolder.getTagStatus().setBackgroundResource(
						R.drawable.bg_live_list_item_tag_blue);

				viewHolder.getTagStatus().setTextColor(
						context.getResources().getColor(R.color.color_2873ff));
				viewHolder.getTagStatus().setText(
						context.getString(R.string.live_state_prepare));
				
				// A missing review count becomes an empty argument, so the format string is still
				// filled, just without a number.
				String appointNum = TextUtils.isEmpty(entity.getReviewcount()) ? "" : entity.getReviewcount();
				// For a state-0 entry the review count fills the follow-count format, not the
				// review-count one.
				String subscription = String.format(context.getString(R.string.live_news_count_follow),appointNum);
				if(!TextUtils.isEmpty(anchorName))
					subscription = anchorName + subscription;
				
				viewHolder.getAuthor().setText(subscription);

				String planTime = TextUtils.isEmpty(entity.getAdvancetime()) ? "" : entity.getAdvancetime();
				viewHolder.getDate().setText(planTime);
				break;
			case 1:
				// 正在直播
				viewHolder.getTagStatus().setBackgroundResource(
						R.drawable.bg_live_list_item_tag_red);

				viewHolder.getTagStatus().setTextColor(
						context.getResources().getColor(R.color.color_ffffff));
				viewHolder.getTagStatus().setText(
						context.getString(R.string.live_state_living));
				String reviewNum = TextUtils.isEmpty(entity.getReviewcount()) ? "" : entity.getReviewcount();
				String review = String.format(context.getString(R.string.live_news_count_review),reviewNum);

				if(!TextUtils.isEmpty(anchorName))
					review = anchorName + review;

				viewHolder.getAuthor().setText(review);
				
				// While live, the date line is cleared.
				viewHolder.getDate().setText("");

				break;
			case 2:
				// 已结束
				viewHolder.getTagStatus().setBackgroundResource(
						R.drawable.bg_live_list_item_tag_blue);

				viewHolder.getTagStatus().setTextColor(
						context.getResources().getColor(R.color.color_2873ff));
				viewHolder.getTagStatus().setText(
						context.getString(R.string.live_state_replay));
				
				String reviewNum2 = TextUtils.isEmpty(entity.getReviewcount()) ? "" : entity.getReviewcount();
				String review2 = String.format(context.getString(R.string.live_news_count_review),reviewNum2);
				if(!TextUtils.isEmpty(anchorName))
					review2 = anchorName + review2;
				
				viewHolder.getAuthor().setText(review2);

				break;
			case 3:
				// 暂停
				viewHolder.getTagStatus().setBackgroundResource(
						R.drawable.bg_live_list_item_tag_blue);

				viewHolder.getTagStatus().setTextColor(
						context.getResources().getColor(R.color.color_2873ff));
				viewHolder.getTagStatus().setText(
						context.getString(R.string.live_state_pause));
				
				String reviewNum3 = TextUtils.isEmpty(entity.getReviewcount()) ? "" : entity.getReviewcount();
				String review3 = String.format(context.getString(R.string.live_news_count_review),reviewNum3);
				
				if(!TextUtils.isEmpty(anchorName))
					review3 = anchorName + review3;
				
				viewHolder.getAuthor().setText(review3);
				// A paused stream also shows no date, the same as state 1.
				viewHolder.getDate().setText("");
				break;
		}
	}

	/**
	 * renderBulletin 渲染新版直播列表快报样式
	 * @param context
	 * @param viewHolder
	 * @param entity
	 */
	public static void renderBulletin(Context context, LiveListViewHolder viewHolder, LiveListEntity.Entity entity){
		if (context == null || viewHolder == null || entity == null) {
			return;
		}
		viewHolder.resetAllViewState();
		// Style 2 with a 2:1 image ratio gives the bulletin look. The ratio is set here, not
		// passed to setImageUrl as renderLive does.
		viewHolder.setStyle(2);
		viewHolder.setImageRatio(2f/1);

		viewHolder.getTitle().setText(
				TextUtils.isEmpty(entity.getTitle()) ? "" : entity.getTitle());
		viewHolder.getDate().setText(TextUtils.isEmpty(entity.getCreatetime()) ? "" : entity.getCreatetime());
		// Only the URL is passed here, with no placeholder or ratio argument.
		viewHolder.getImage().setImageUrl(entity.getBgimage());
		// History type 1 keeps bulletin read marks separate from live entries, which use type 2.
		viewHolder.setReadedState(HistoryCache.getInstance().isHistory(entity.getId(), 1));

		String anchorName = "";
		if(!TextUtils.isEmpty(entity.getAnchorname()))
			anchorName = entity.getAnchorname()+"  ";

		// Only states 0, 1 and 2 are handled here; any other state, 3 included, leaves the tag and
		// author as the reset left them.
		switch (entity.getState()) {
			case 0:
				// 未开始（预约状态）
				viewHolder.getTagStatus().setBackgroundResource(
						R.drawable.bg_live_list_item_tag_blue);

				viewHolder.getTagStatus().setTextColor(
						context.getResources().getColor(R.color.color_2873ff));
				viewHolder.getTagStatus().setText(
						context.getString(R.string.live_state_prepare));

				String appointNum = TextUtils.isEmpty(entity.getReviewcount()) ? "" : entity.getReviewcount();
				String subscription = String.format(context.getString(R.string.live_news_count_follow),appointNum);
				if(!TextUtils.isEmpty(anchorName))
					subscription = anchorName + subscription;

				viewHolder.getAuthor().setText(subscription);
				
				String planTime = TextUtils.isEmpty(entity.getAdvancetime()) ? "" : entity.getAdvancetime();
				viewHolder.getDate().setText(planTime);
				break;
			case 1:
				// 正在直播
				viewHolder.getTagStatus().setBackgroundResource(
						R.drawable.bg_live_list_item_tag_red);

				viewHolder.getTagStatus().setTextColor(
						context.getResources().getColor(R.color.color_ffffff));
				viewHolder.getTagStatus().setText(
						context.getString(R.string.live_state_living));
				String reviewNum = TextUtils.isEmpty(entity.getReviewcount()) ? "" : entity.getReviewcount();
					String review = String.format(context.getString(R.string.live_news_count_review),reviewNum);
				if(!TextUtils.isEmpty(anchorName))
					review = anchorName + review;

				viewHolder.getAuthor().setText(review);
				viewHolder.getDate().setText("");

				break;
			case 2:
				// 已结束
				viewHolder.getTagStatus().setBackgroundResource(
						R.drawable.bg_live_list_item_tag_blue);

				viewHolder.getTagStatus().setTextColor(
						context.getResources().getColor(R.color.color_2873ff));
				// An ended bulletin uses its own end-state string, where renderLive shows the
				// replay string.
				viewHolder.getTagStatus().setText(
						context.getString(R.string.bulletin_state_end));

				String reviewNum2 = TextUtils.isEmpty(entity.getReviewcount()) ? "" : entity.getReviewcount();
				String review2 = String.format(context.getString(R.string.live_news_count_review),reviewNum2);
				if(!TextUtils.isEmpty(anchorName))
					review2 = anchorName + review2;

				viewHolder.getAuthor().setText(review2);

				break;

		}

	}

}
