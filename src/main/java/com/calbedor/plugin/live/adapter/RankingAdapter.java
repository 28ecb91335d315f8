/*
 * Backs a list view of ranking entries. The adapter holds its own ArrayList, filled by setData
 * (which replaces the rows) or addData (which appends rows), and each call notifies the list to
 * redraw. getView inflates a row once, caches its views in a ViewHolder stored as the row's tag,
 * and fills the row from the RankingModel at that position. The first three positions show a badge
 * image instead of a number. The condensed bold typeface is loaded once and shared by every
 * holder.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.RankingModel;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 榜单adapter
 */

public class RankingAdapter extends BaseAdapter{

	private Context mContext;
	private Typeface tf;

	private List<RankingModel> mData;
	public RankingAdapter(Context context, List<RankingModel> data) {
		super();
		// The adapter copies into its own list, so later changes to the caller's list reach the
		// rows only through another setData or addData call.
		mData = new ArrayList<RankingModel>();
		mContext = context;
		setData(data);
		// Shared by every ViewHolder this adapter creates; when it is null the count text keeps
		// the layout's font.
		tf = FontsUtil.getCondensedBoldFont();
	}

	/**
	 * A null list keeps the current rows but still notifies observers, while an empty list clears
	 * every row.
	 */
	public void setData(List<RankingModel> data){
		if(data != null){
			mData.clear();
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends after existing rows, so earlier rows keep their positions and rank badges; a null
	 * list appends nothing.
	 */
	public void addData(List<RankingModel> data){
		if(data != null){
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public RankingModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever setData replaces the rows.
		return position;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries the ViewHolder set as its tag on first inflation, so
		// findViewById runs once per row view.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_ranking_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		RankingModel model = mData.get(position);

        //序号展示
        if(position < 3){
            // Both branches set both visibilities because rows are recycled. Positions 0 to 2 get
            // a badge drawable with an empty URL; later positions show the 1-based rank, so
            // position 3 shows "4".
            viewHolder.rankingTv.setVisibility(View.GONE);
            viewHolder.rankingImg.setVisibility(View.VISIBLE);
            if(position == 0){
                viewHolder.rankingImg.setImageUrl("",R.drawable.icon_rank_one);
            }else if(position == 1){
                viewHolder.rankingImg.setImageUrl("",R.drawable.icon_rank_two);
            }else if(position == 2){
                viewHolder.rankingImg.setImageUrl("",R.drawable.icon_rank_three);
            }
        }else{
            viewHolder.rankingImg.setVisibility(View.GONE);
            viewHolder.rankingTv.setVisibility(View.VISIBLE);
            //序号展示
            viewHolder.rankingTv.setText(String.valueOf(position + 1));
        }
        //头像
        viewHolder.userIconImg.setImageUrl(model.getPicture(),R.drawable.icon_user_man_50,100);
        viewHolder.userNameTv.setText(model.getName());
        // The total is shown as a plain decimal string.
        viewHolder.danmuCountTv.setText(String.valueOf(model.getTotal()));

		return convertView;
	}

	/**
	 * Non-static so it can read the adapter's shared typeface field.
	 */
	class ViewHolder {
        //ranking图标
		private PictureView rankingImg;
        //ranking数字标识
		private TextView rankingTv;
        //用户头像
        private PictureView userIconImg;
        //用户昵称
        private TextView userNameTv;
        //弹幕数文字
        private TextView danmuCountTv;

		public ViewHolder(View view) {
			rankingImg = (PictureView) view.findViewById(R.id.ranking_img);
			rankingTv = (TextView) view.findViewById(R.id.ranking_tv);
			userIconImg = (PictureView) view.findViewById(R.id.usericon_img);
			userNameTv = (TextView) view.findViewById(R.id.username_tv);
			danmuCountTv = (TextView) view.findViewById(R.id.danmu_count_tv);
			// Only the count text gets the custom font; the name keeps the layout's font.
			if (tf != null) {
				danmuCountTv.setTypeface(tf);
			}
		}
	}

}
