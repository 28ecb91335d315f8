/*
 * List view with a load-more footer that requests more data when a scroll reaches a fully visible
 * bottom, or when the footer is tapped after an error. Its scroll callbacks first forward to an
 * optional outer listener, then check the auto-load, end and loading flags before calling
 * OnLoadMoreListener.onLoadMoreData. That call runs directly on the calling thread, or in an
 * AsyncTask worker when setIsOpenThread(true) is set. Results are reported through
 * loadMoreComplete, which sets the footer and clears mIsLoading after 500 ms; the threaded path
 * calls it itself. mIsLoading keeps requests from overlapping.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.RefreshableFooterView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.plugin.live.R;

/**
 * 滑动到底部自动加载更多的列表
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

	private Context mContext;
	private View mFootView;
	private LayoutInflater mInflater;
	private Status mCurrentFootViewState = Status.LOADING;
	/**
	 * Once true, auto-load stops until setIsEnd(false).
	 */
	private boolean mIsEnd = false;/* 数据是否已经加载完毕 */
	/**
	 * Set before each request and cleared by loadMoreComplete or setIsLoading, so a second scroll
	 * cannot start a request while one is pending.
	 */
	private boolean mIsLoading = false;/*是否正在加载跟多*/
	private boolean mIsAutoLoadMore = true;
	private OnLoadMoreListener mOnLoadMoreListener;
	private RefreshableFooterView refreshableFooterView;
	/**
	 * Chooses between calling onLoadMoreData directly and running it on an AsyncTask worker
	 * thread.
	 */
	private boolean mIsOpenThread = false;
	/**
	 * This view registers itself as its own scroll listener in init, so outer listeners go through
	 * setOnLoadMoreScrollListener; calling setOnScrollListener would replace this view's own
	 * handling.
	 */
	private OnScrollListener mOnScrollListener;
	/**
	 * Last scroll state; 0 is SCROLL_STATE_IDLE.
	 */
	int mCurrentState;

	public AutoLoadListView(Context ctx) {
		super(ctx);
		init(ctx);
	}

	public AutoLoadListView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}

	public AutoLoadListView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		init(ctx);
	}

	/**
	 * 初始化
	 * 
	 * @param ctx
	 */
	private void init(Context ctx) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		mFootView = mInflater.inflate(R.layout.layout_load_more, null);
		refreshableFooterView = (RefreshableFooterView) mFootView.findViewById(R.id.load_more_view);
		// Clicks reach this only while the footer is enabled, which setFootViewState allows only
		// in LOADING_ERROR, so it acts as a retry.
		refreshableFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnLoadMoreListener != null) {
					mIsLoading = true;
					setFootViewState(Status.LOADING);
					if(mIsOpenThread)
					{
						new LoadMoreDataTask().execute();
					}
					else
					{
						mOnLoadMoreListener.onLoadMoreData();
					}
				}
			}
		});
		// The footer starts hidden and is added once in the constructor, before any adapter is
		// set.
		setFootViewState(Status.LOADING_HIDE);
		addFooterView(mFootView);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int nScrollState) {
		// Stored for onScroll, which only auto-loads while not idle, so layout passes and data
		// changes while idle never start a load.
		mCurrentState = nScrollState;
		if(mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, nScrollState);
		}

	}

	/**
	 * 滚动中（mCurrentState != 0）且最后一项完整可见时，自动加载更多数据
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		if(mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// The list must be at its end; e.g. first 10 + visible 5 == total 15, where the total
		// includes the footer.
		if (isAutoLoadMore() && !isEnd() && !isLoading()
				&& firstVisibleItem + visibleItemCount == totalItemCount
				&& mCurrentState != 0) {
			// The index is relative to the children on screen, so visibleItemCount - 1 is the last
			// one shown, normally the footer.
			View lastVisibleChild = getChildAt(visibleItemCount - 1);

			if (lastVisibleChild != null && lastVisibleChild.getBottom() <= getBottom())
			{
				if (mOnLoadMoreListener != null
						&& !mIsLoading) {
					// Set before the listener runs so scroll callbacks during the load cannot
					// start another request.
					mIsLoading = true;
					setFootViewState(Status.LOADING);
					if(mIsOpenThread) {
						new LoadMoreDataTask().execute();
					}
					else
					{
						mOnLoadMoreListener.onLoadMoreData();
					}
				}
			}
		}
	}

	/**
	 * 加载完成
	 * 
	 */
	public void loadMoreComplete(boolean success) {
		// Success hides the footer; failure shows the error state, which enables tap-to-retry.
		if (success) {
			setFootViewState(Status.LOADING_HIDE);
		} else {
			setFootViewState(Status.LOADING_ERROR);
		}
		// mIsLoading clears 500 ms later, not at once, so scroll events just after the footer
		// changes cannot start a new request; new Handler() binds to the calling thread's Looper.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mIsLoading=false;
			}
		}, 500);
	}

	/**
	 * 设置数据是否已经加载完毕
	 * 
	 * @param isEnd
	 */
	public void setIsEnd(boolean isEnd) {
		// Setting false does not show the footer again.
		mIsEnd = isEnd;
		if (mIsEnd) {
			setFootViewState(Status.LOADING_HIDE);
		}
	}

	/**
	 * 设置加载进度条状态
	 * 
	 * @param state
	 */
	private void setFootViewState(Status state) {
		// Only LOADING_ERROR leaves the footer enabled, which is what lets the click listener in
		// init fire.
		switch (state) {
		case LOADING:
			refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOADING);
			refreshableFooterView.setEnabled(false);
			break;
		case LOADING_NO_MORE:
			refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_NO_MORE);
			refreshableFooterView.setEnabled(false);
			break;
		case LOADING_ERROR:
			refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_ERROR);
			refreshableFooterView.setEnabled(true);
			break;
		case LOADING_HIDE:
			refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
			refreshableFooterView.setEnabled(false);
			break;
		default:
			refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
			refreshableFooterView.setEnabled(false);
			break;
		}
		
		mCurrentFootViewState = state;
	}

	/**
	 * A missing or empty adapter counts as visible; otherwise the last or second-to-last item must
	 * be on screen, e.g. count 20 and last visible 18 passes, and the child at that index must end
	 * at or above getBottom().
	 */
	private boolean isLastItemVisible() {
		final Adapter adapter = getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			final int lastItemPosition = adapter.getCount() - 1;
			final int lastVisiblePosition = getLastVisiblePosition();

			if (lastVisiblePosition >= lastItemPosition - 1) {
				final int childIndex = lastVisiblePosition - getFirstVisiblePosition();
				final int childCount = getChildCount();
				// Clamped so a position beyond the children on screen still maps to the last
				// child.
				final int index = Math.min(childIndex, childCount - 1);
				final View lastVisibleChild = getChildAt(index);
				return lastVisibleChild != null ? lastVisibleChild.getBottom() <= getBottom() : false;
			}
		}

		return false;
	}
	
	/**
	 * 设置正在加载的状态
	 */
	public void setIsLoading(boolean isLoading){
		// Sets the flag directly, skipping the 500 ms delay used by loadMoreComplete.
		mIsLoading=isLoading;
	}

	public boolean isLoading() {
		return mIsLoading;
	}
	
	public boolean isEnd() {
		return mIsEnd;
	}

	public boolean isAutoLoadMore() {
		return mIsAutoLoadMore;
	}

	/**
	 * Also switches the footer to spinner or hidden, whether or not a load is in progress.
	 */
	public void setAutoLoadMore(boolean isAutoLoadMore) {
		mIsAutoLoadMore = isAutoLoadMore;
		if (isAutoLoadMore) {
			setFootViewState(Status.LOADING);
		} else {
			setFootViewState(Status.LOADING_HIDE);
		}
	}
	
	public OnLoadMoreListener getLoadMoreListener() {
		return mOnLoadMoreListener;
	}

	/*
	 * 加载的时候状态
	 */
	public enum Status {
		LOADING, LOADING_NO_MORE, LOADING_HIDE, LOADING_ERROR
	}

	/*
	 * 底部加载更多接口
	 * 
	 */
	public interface OnLoadMoreListener {
		public void onLoadMoreData();
		/**
		 * Called only on the threaded path, after the background load returns.
		 */
		public void onLoadMoreDataComplete();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.mOnLoadMoreListener = listener;
	}
	
	public void setOnLoadMoreScrollListener(OnScrollListener listener) {
		this.mOnScrollListener=listener;
	}

	public void setIsOpenThread(boolean isOpenThread) {
		mIsOpenThread = isOpenThread;
	}

	/**
	 * Loads more data asynchronously
	 */
	private class LoadMoreDataTask extends
			AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			/********************************
			 * 底部加载更多
			 **********************************/
			if (mOnLoadMoreListener != null) {
				// In this mode the listener runs off the UI thread, so any view work in it happens
				// there too.
				mOnLoadMoreListener.onLoadMoreData();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The threaded path always reports success, so the footer is hidden whatever the
			// listener's load did.
			loadMoreComplete(true);
			if(mOnLoadMoreListener != null) {
				mOnLoadMoreListener.onLoadMoreDataComplete();
			}
		}
	}
}
