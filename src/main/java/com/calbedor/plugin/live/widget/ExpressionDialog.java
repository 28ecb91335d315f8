/*
 * Shows emoji in a bottom dialog as swipeable pages, with a dot indicator that follows the
 * selected page. setExpressionData splits the list into pages of pageSize items, and the pager
 * adapter builds each page lazily as a 4-column RecyclerView grid, then caches it for reuse. On an
 * item, a press held for 300 ms shows a preview popup above it, a release either closes that
 * preview or reports a click, and a cancel only closes the preview. The press stores the touched
 * view, position and model in its adapter, and the handler reads them when each message arrives.
 * The two menu icons report 0 (keyboard) or 1 (expression), and the close view hides the dialog.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.AHCircleAnimFlowIndicator;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.EmojiMessageModel;
import com.calbedor.plugin.live.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpressionDialog extends AHBottomDialog {

    private View mRootView;
    private View mCloseView;
    private View mIconLayout;
    private ViewPager mViewPager;
    private AHCircleAnimFlowIndicator mIndicator;
    private ImageView mKeyboard;
    private ImageView mExpress;

    private OnExpressionItemClickListener mOnExpressionItemClickListener;
    private OnExpressionMenuClickListener mOnExpressionMenuClickListener;

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_expression_view;
    }

    public ExpressionDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        mRootView = getContentView();
        mCloseView = mRootView.findViewById(R.id.close_view);
        mIconLayout = mRootView.findViewById(R.id.expression_icon_layout);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_expression);
        mIndicator = (AHCircleAnimFlowIndicator) mRootView.findViewById(R.id.indicator);
        mKeyboard = (ImageView) mRootView.findViewById(R.id.img_keyboard);
        mExpress = (ImageView) mRootView.findViewById(R.id.img_expression);
        mRootView.setOnClickListener(mOnClickListener);
        mKeyboard.setOnClickListener(mOnClickListener);
        mExpress.setOnClickListener(mOnClickListener);
        mCloseView.setOnClickListener(mOnClickListener);
    }

    /**
     * Shared by the close view, both menu icons and the root view, and it dispatches on view id; a
     * missing menu listener makes the icon clicks do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v != null){
                if(v.getId() == R.id.close_view){
                    hide();
                }else if(v.getId() == R.id.img_keyboard){
                    if(mOnExpressionMenuClickListener != null){
                        mOnExpressionMenuClickListener.onClickMenu(0);
                    }
                }else if(v.getId() == R.id.img_expression){
                    if(mOnExpressionMenuClickListener != null){
                        mOnExpressionMenuClickListener.onClickMenu(1);
                    }
                }
            }
        }
    };

    public void setExpressionData(List<EmojiMessageModel> data, int pageExpressionSize){
        ExpressionPagerAdapter expressionPagerAdapter = new ExpressionPagerAdapter(data, pageExpressionSize);
        mViewPager.setAdapter(expressionPagerAdapter);
        // One dot per page, so 10 items at 8 per page give 2 dots.
        mIndicator.setCount(expressionPagerAdapter.getCount());
        mIndicator.setCurrentIndex(0);
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setColorMode(AHCircleAnimFlowIndicator.ColorMode.BLACK);
        // Keeps the indicator in step when the user swipes; scroll progress and state changes are
        // ignored.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrentIndex(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //表情适配器
    class ExpressionPagerAdapter extends PagerAdapter {

        List<View> views = new ArrayList<>();
        List<EmojiMessageModel> data = new ArrayList<>();
        /**
         * Used when the caller passes 0 as the page size.
         */
        int pageSize = 8;
        int pageCount;

        public ExpressionPagerAdapter(List<EmojiMessageModel> data, int pageSize) {
            // The caller's list is copied, so later changes to that list do not alter the pages.
            if(data != null) this.data.addAll(data);
            if(pageSize != 0) this.pageSize = pageSize;

            // Ceiling division: 17 items at 8 per page gives 2 full pages plus 1 for the
            // remainder, so 3 pages; an empty list gives 0 pages.
            pageCount = this.data.size()/this.pageSize;
            pageCount += this.data.size()%this.pageSize > 0 ? 1:0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is only detached from the pager; it stays in views so instantiateItem can
            // attach the same grid again.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView recyclerView ;
            // Reuses a page built earlier, which keeps its adapter and scroll state.
            if(views.size() > position){
                recyclerView = (RecyclerView) views.get(position);
            }else {
                // The 4 columns must match the span count given to GridSpacingItemDecoration
                // below, or the spacing per column comes out wrong.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                recyclerView = new RecyclerView(getContext());
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getContext().getResources().getDimensionPixelSize(R.dimen.expression_spacing), false));
                recyclerView.setHasFixedSize(true);

                // Page 2 with 8 per page and 17 items gives startPos 16 and endPos min(17, 24) =
                // 17, so the last page holds one item.
                int startPos = position * pageSize;
                int endPos = data.size() < (startPos+pageSize) ? data.size():(startPos+pageSize);

                // Each page gets its own adapter over its slice, so positions it reports are
                // relative to that page, not to the whole list.
                recyclerView.setAdapter(new ExpressionAdapter(data.subList(startPos, endPos)));
                views.add(recyclerView);
            }
            container.addView(recyclerView);
            return recyclerView;
        }
    }

    //表情面板点击菜单回调
    public interface OnExpressionMenuClickListener{
        void onClickMenu(int position);
    }

    public void setOnExpressionMenuClickListener(OnExpressionMenuClickListener listener){
        this.mOnExpressionMenuClickListener = listener;
    }

    //表情项点击回调
    public interface OnExpressionItemClickListener{
        void onItemClick(int position, EmojiMessageModel messageModel);
    }

    public void setOnExpressionItemClickListener(OnExpressionItemClickListener listener){
        this.mOnExpressionItemClickListener = listener;
    }

    /**
     * One instance per page, and each holds its own popup and press state.
     */
    class ExpressionAdapter extends RecyclerView.Adapter<ExpressionAdapter.ExpressionViewHolder>{

        private List<EmojiMessageModel> data = new ArrayList<>();
        ExpressionPopupWindow expressionPopupWindow;
        private View selectView;
        /**
         * Index within this page's slice, and it is what onItemClick receives.
         */
        private int selectPosition;
        private EmojiMessageModel selectExpressionModel;

        public ExpressionAdapter(List<EmojiMessageModel> data) {
            if(data != null) this.data.addAll(data);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        private EmojiMessageModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public ExpressionViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Inflated without a parent, so the item's root layout params from the XML are not
            // applied.
            View itemView = View.inflate(getContext(), R.layout.layout_expression_item, null);
            ExpressionViewHolder viewHolder = new ExpressionViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ExpressionViewHolder expressionViewHolder, final int position) {
            if(expressionViewHolder != null){
                // Guards against a position outside this page's slice.
                if(getItemCount() > position){
                    final EmojiMessageModel expressionModel = getItem(position);
                    String localPath = "file://" + expressionModel.getLocalPngPath() + File.separator + expressionModel.getPng();
                    expressionViewHolder.expressionImage.setImageUrl(localPath, R.drawable.def_expression);
                    expressionViewHolder.expressionName.setText(expressionModel.getImageName());
                    expressionViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    v.setSelected(true);
                                    selectView = v;
                                    selectPosition = position;
                                    selectExpressionModel = expressionModel;
                                    // Returning true on down keeps the following up or cancel
                                    // events coming to this listener; message 1 fires only if the
                                    // finger stays down 300 ms.
                                    showPreviewExpressionWindow.sendEmptyMessageDelayed(1, 300);
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    v.setSelected(false);
                                    // Dropping the pending message 1 means a tap shorter than 300
                                    // ms never shows the preview.
                                    showPreviewExpressionWindow.removeMessages(1);
                                    showPreviewExpressionWindow.sendEmptyMessage(2);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    v.setSelected(false);
                                    showPreviewExpressionWindow.removeMessages(1);
                                    // A cancel, such as the pager taking over a swipe, only closes
                                    // a preview and never counts as a click.
                                    showPreviewExpressionWindow.sendEmptyMessage(3);
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }
            }
        }

        /**
         * The message codes are 1 to show the preview, 2 for release and 3 for cancel, and each
         * acts on the item stored by the latest press.
         */
        Handler showPreviewExpressionWindow = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Before any press, selectView and the model are still null, so every message is
                // dropped.
                if(selectView == null || selectExpressionModel == null || selectPosition <= -1){
                    return ;
                }

                if(msg.what == 1){
                    if(expressionPopupWindow == null){
                        // Created lazily and set back to null on each dismiss, so every preview
                        // uses a freshly built window.
                        expressionPopupWindow = ExpressionPopupWindow.makePopupWindow(getContext());
                    }
                    // A repeated message 1 while the preview is up does not reload or move it.
                    if(!expressionPopupWindow.isShowing()) {
                        expressionPopupWindow.setImageRes(getContext(), selectExpressionModel.getLocalGifPath() + File.separator + selectExpressionModel.getGif());
                        int[] location = calculatePopWindowPos(selectView,expressionPopupWindow.getWidth(),expressionPopupWindow.getHeight());
                        expressionPopupWindow.showAtLocation(selectView, location[0],location[1]);
                    }
                }else if(msg.what == 2){
                    // A release after the preview appeared only closes it, so a long press never
                    // reports a click; a quick release reports the click instead.
                    if(expressionPopupWindow != null && expressionPopupWindow.isShowing()){
                        expressionPopupWindow.dismiss();
                        expressionPopupWindow = null;
                    }else {
                        if(mOnExpressionItemClickListener != null){
                            mOnExpressionItemClickListener.onItemClick(selectPosition, selectExpressionModel);
                        }
                    }
                }else if(msg.what == 3 && expressionPopupWindow != null && expressionPopupWindow.isShowing()){
                    expressionPopupWindow.dismiss();
                    expressionPopupWindow = null;
                }
            }
        };

        /**
         * Returns screen x and y for the popup's top-left corner, centred over the anchor and
         * lifted 25 dp above its top. Example: anchor at x 600 with width 100, popup width 200,
         * screen width 720 gives offx −50; 550 exceeds 520, so x is 520. Only the right edge is
         * checked.
         */
        private int[] calculatePopWindowPos(final View anchorView, final int popupWidth,final int popupHeight) {
            final int windowPos[] = new int[2];
            final int anchorLoc[] = new int[2];
            // 获取锚点View在屏幕上的左上角坐标位置
            anchorView.getLocationOnScreen(anchorLoc);
            final int anchorHeight = anchorView.getHeight();
            final int anchorWidth = anchorView.getWidth();
            final int screenWidth = ScreenUtil.getScreenWidth(getContext());
            final int screenHeight = ScreenUtil.getScreenHeight(getContext());

            //计算xoff,避免popwindow显示不完全,默认居中显示
            int offx = (anchorWidth - popupWidth)>>1;
            if(anchorLoc[0] + offx > screenWidth - popupWidth){
                windowPos[0] = screenWidth - popupWidth;
            }else {
                windowPos[0] = anchorLoc[0] + offx;
            }
            // With the anchor top at 1000 and popup height 300, y is 700 minus 25 dp in pixels.
            windowPos[1] = anchorLoc[1] - popupHeight - ScreenUtil.dp2Px(getContext(), 25);
            return windowPos;
        }

        class ExpressionViewHolder extends RecyclerView.ViewHolder{

            PictureView expressionImage;
            TextView expressionName;

            public ExpressionViewHolder(View view) {
                super(view);
                expressionImage = (PictureView) view.findViewById(R.id.img_expression);
                expressionName = (TextView) view.findViewById(R.id.tv_expression_name);
            }
        }
    }


    /**
     * Spreads one spacing value across the columns so that every gap between columns totals
     * spacing. With 4 columns and spacing 8 and no edge, the left and right insets are 0/6, 2/4,
     * 4/2 and 6/0, and each pair of facing insets sums to 8.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column comes from the adapter position, so every row starts again at column 0.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With the edge on, the outer sides get the full spacing: 8/2, 6/4, 4/6 and 2/8
                // for 4 columns and spacing 8.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // The first row gets no top gap, and each later row gets the full spacing above
                // it; the edge mode sets no top gap.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
