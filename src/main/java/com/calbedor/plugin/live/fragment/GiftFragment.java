/*
 * Runs the bottom gift panel of a live room, with a paid-gift page and a backpack page in one
 * ViewPager, a count picker and a send button. initData reads the room arguments and starts the
 * balance, room-gift and backpack requests, and their callbacks fill the two adapters or error
 * layouts. Picking an item enables sending, and clickSendButton passes the chosen item, count and
 * page type to the OnGiftClickListener set from outside. show() reruns initData before showing, so
 * each opening resets page, count and selection. A destroy flag makes late network callbacks
 * return without touching views.
 */
package com.calbedor.plugin.live.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.ChargeGiftAdapter;
import com.calbedor.plugin.live.adapter.FreeGiftAdapter;
import com.calbedor.plugin.live.adapter.GiftPageAdapter;
import com.calbedor.plugin.live.entity.GetLiveRoomGiftsModel;
import com.calbedor.plugin.live.entity.GiftListModel;
import com.calbedor.plugin.live.entity.GiftMessageModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.UserBalanceModel;
import com.calbedor.plugin.live.servant.GetBalanceServant;
import com.calbedor.plugin.live.servant.GetGiftsForLiveRoomServant;
import com.calbedor.plugin.live.servant.GiftListServant;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.widget.ExpressionPopupWindow;
import com.calbedor.plugin.live.widget.KeyboardPopupwindow;
import com.calbedor.plugin.live.widget.NumberView;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends LiveBaseFragment implements View.OnClickListener {

    /**
     * Page types; the active one is stored in mGiftType and passed to onClickSend as giftType.
     */
    private final int GIFT_TYPE_CHARGE = 2;
    private final int GIFT_TYPE_GET = 3;
    private final int GIFT_TYPE_FREE = 4;

    private View mRootView;
    /**
     * Updated in onPageSelected: page 0 maps to the charge type and page 1 to the free type.
     */
    private int mGiftType = GIFT_TYPE_CHARGE;// 2--充值礼物 3--领取礼物 4--背包礼物
    /**
     * Room and anchor ids come from the arguments in initData; both go to analytics calls and the
     * room id also selects the room gift list.
     */
    private int mRoomId;
    private int mAnchorId;
    /**
     * Last balance passed to refreshUserBalance; handed to onClickRecharge when the recharge link
     * is tapped.
     */
    private double mUserBalance;
    private GetBalanceServant mGetBalanceServant;
    private GetGiftsForLiveRoomServant mGetGiftsForLiveRoomServant;
    /**
     * Cached room gift result; while non-null, setChargeGiftAdapter reuses it instead of
     * requesting again. A failed load stores null, so the next initData requests again.
     */
    private GetLiveRoomGiftsModel mGetLiveRoomGiftsModel;
    private GiftListServant mPackListServant;
    /**
     * Cached backpack result, reused by setPackAdapter in the same way as the room gift cache.
     */
    private GiftListModel mPackListModel;
    private ChargeGiftAdapter mChargeGiftAdapter;
    private FreeGiftAdapter mPackAdapter;

    /**
     * Selections from the adapters' listeners, cleared in initData; onPageSelected reads them only
     * to set the send button, while clickSendButton reads the adapters' selected positions.
     */
    private GiftMessageModel mFreeGiftMessageModel;//背包礼物
    private GiftMessageModel mChargeGiftMessageModel;//充值礼物
    /**
     * Set in onDestroy; every response callback checks it first so no view is touched after
     * destroy.
     */
    private boolean mIsDestroy;

    private TextView tv_balance;
    private TextView tv_recharge;
    private ViewPager viewpager;
    private AHViewPagerTabBar viewpager_tabbar;
    private NumberView numberview;
    private Button btn_send;
    private RecyclerView charge_recyclerview;
    private RecyclerView free_recyclerview;
    private KeyboardPopupwindow keyboardPopupwindow;
    private View top_layout;
    private View content_layout;
    /**
     * Read from arguments with default 0; when 0, clickSendButton refuses paid gifts, but backpack
     * gifts can still be sent.
     */
    private int mLiveGiftState;//0:礼物功能关闭
    private AHErrorLayout charge_errorlayout;
    private AHErrorLayout free_errorlayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_gift, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run before initData, since initData uses the pager, recycler views, count
        // view and send button that initView looks up.
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        initView();
        initData();
    }

    /**
     * The animation hooks only delegate; the slide animations are set on the transactions in show
     * and hide.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the servants are cancelled, so any callback still delivered
        // returns early.
        mIsDestroy = true;
        cancelAllServant();
    }

    /**
     * 取消所有request
     */
    private void cancelAllServant() {
        if (mGetBalanceServant != null) {
            mGetBalanceServant.cancel();
            mGetBalanceServant = null;
        }
        if (mGetGiftsForLiveRoomServant != null) {
            mGetGiftsForLiveRoomServant.cancel();
            mGetGiftsForLiveRoomServant = null;
        }
        if (mPackListServant != null) {
            mPackListServant.cancel();
            mPackListServant = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (this.isVisible()) {
            hide();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // content_layout is also registered as a listener but has no case, so its clicks reach
        // default and do nothing.
        switch (v.getId()) {
            case R.id.top_layout:
                hide();
                break;
            case R.id.tv_recharge:
                // Records the click, hides the panel, then hands the current balance to the
                // listener if one is set.
                PVUtil.zhibo_chongzhi_click(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mAnchorId), String.valueOf(mRoomId));
                hide();
                if (mOnGiftClickListener != null) {
                    mOnGiftClickListener.onClickRecharge(mUserBalance);
                }
                break;
            case R.id.btn_send:
                clickSendButton();
                break;

            default:
                break;
        }
    }

    /**
     * Works only while hidden. initData reruns here, so the balance is refetched, the layout
     * follows the current orientation and page, count and selection are reset before the slide-in.
     * getFragmentManager() is used directly, so the fragment must already be added.
     */
    public void show() {
        if (!isVisible()) {
            initData();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_bottom_in, R.anim.fragment_bottom_out);
            ft.show(this);
            ft.commit();
        }
    }

    /**
     * Before hiding, closes the keypad popup and the count menu and stops the backpack adapter's
     * timers, then hides with the same animation pair as show.
     */
    public void hide() {
        if (isVisible()) {
            if (keyboardPopupwindow != null && keyboardPopupwindow.isShowing()) {
                keyboardPopupwindow.dismiss();
            }
            if (numberview != null && numberview.isShowing()) {
                numberview.dismiss();
            }
            if (mPackAdapter != null) {
                mPackAdapter.cancelAllTimers();
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_bottom_in, R.anim.fragment_bottom_out);
            ft.hide(this);
            ft.commit();
        }
    }

    /**
     * 刷新用户余额
     */
    public void refreshUserBalance(double balance) {
        // Public entry for outside balance updates; the balance callback also uses it.
        mUserBalance = balance;
        setUserBalance(mUserBalance);
    }

    /**
     * Drops a trailing ".0" from the double's text: 5.0 becomes "5" and shows as 5金币, while 12.5
     * stays "12.5".
     */
    private void setUserBalance(double balance) {
        String balanceStr = String.valueOf(balance);
        if (balanceStr.endsWith(".0")) {
            balanceStr = balanceStr.replace(".0", "");
        }
        tv_balance.setText(balanceStr + "金币");
    }

    /**
     * Both page views are inflated without a parent and handed to GiftPageAdapter. Title and page
     * lists share index order, 0 paid and 1 backpack, which onPageSelected depends on. The error
     * layouts get a transparent dark style and their result text loses its top margin.
     */
    public void initView() {

        View chargeGiftView = LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_charge, null);
        charge_recyclerview = (RecyclerView) chargeGiftView.findViewById(R.id.charge_recyclerview);
        charge_errorlayout = (AHErrorLayout) chargeGiftView.findViewById(R.id.charge_errorlayout);
        charge_errorlayout.setBackgroundResource(R.color.transparent);
        charge_errorlayout.setBlackMode(true);
        if (charge_errorlayout.getLoadResultTextView()!=null && charge_errorlayout.getLoadResultTextView().getLayoutParams()!=null){
            ((LinearLayout.LayoutParams)charge_errorlayout.getLoadResultTextView().getLayoutParams()).topMargin =0;
        }
        View freeGiftView = LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_free, null);
        free_recyclerview = (RecyclerView) freeGiftView.findViewById(R.id.free_recyclerview);
        free_errorlayout = (AHErrorLayout) freeGiftView.findViewById(R.id.free_errorlayout);
        free_errorlayout.setBackgroundResource(R.color.transparent);
        free_errorlayout.setBlackMode(true);
        if (free_errorlayout.getLoadResultTextView()!=null && free_errorlayout.getLoadResultTextView().getLayoutParams()!=null){
            ((LinearLayout.LayoutParams)free_errorlayout.getLoadResultTextView().getLayoutParams()).topMargin =0;
        }
        btn_send = (Button) mRootView.findViewById(R.id.btn_send);
        tv_balance = (TextView) mRootView.findViewById(R.id.tv_balance);
        tv_recharge = (TextView) mRootView.findViewById(R.id.tv_recharge);
        numberview = (NumberView) mRootView.findViewById(R.id.numberview);
        // The count starts at 1 and is set back to 1 on every page switch and every initData.
        numberview.setNumberText("1");
        top_layout = mRootView.findViewById(R.id.top_layout);
        content_layout = mRootView.findViewById(R.id.content_layout);

        viewpager_tabbar = (AHViewPagerTabBar) mRootView.findViewById(R.id.viewpager_tabbar);
        viewpager_tabbar.enableTextSizeZoom(22);
        viewpager_tabbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        viewpager_tabbar.setTabTextColorFocus(ContextCompat.getColor(getContext(), R.color.color_ffffff));
        viewpager_tabbar.setTabTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_ffffff));
        viewpager_tabbar.setUnderlineColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
        viewpager_tabbar.setUnderlineColorResource(R.color.color_ffffff);
        viewpager_tabbar.setIndicatorColorResource(R.color.color_ffffff);

        viewpager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        // A limit of 2 keeps both pages alive, so neither list is rebuilt when swiping.
        viewpager.setOffscreenPageLimit(2);
        List<String> titleList = new ArrayList<>();
        List<View> dataList = new ArrayList<>();
        titleList.add("礼物");
        titleList.add("背包");
        dataList.add(chargeGiftView);
        dataList.add(freeGiftView);
        viewpager.setAdapter(new GiftPageAdapter(titleList, dataList));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                numberview.setNumberText("1");//切换页面，数量重置为1
                // On the backpack page the count picker is disabled right after the reset to "1",
                // so backpack gifts are always sent with a count of 1.
                if (position == 0) {
                    mGiftType = GIFT_TYPE_CHARGE;
                    numberview.setClickEnabled(true);
                    // The send button follows whether the newly shown page already has a stored
                    // selection.
                    if (mChargeGiftMessageModel == null) {
                        btn_send.setEnabled(false);
                    } else {
                        btn_send.setEnabled(true);
                    }
                } else if (position == 1) {
                    mGiftType = GIFT_TYPE_FREE;
                    numberview.setClickEnabled(false);
                    if (mFreeGiftMessageModel == null) {
                        btn_send.setEnabled(false);
                    } else {
                        btn_send.setEnabled(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab bar is bound after the pager has its adapter, so it can read the two titles.
        viewpager_tabbar.setViewPager(viewpager);
        numberview.setOnClickMenuItemListener(new NumberView.OnClickMenuItemListener() {
            @Override
            public void onShow() {
                // The only action on opening the count menu is an analytics event.
                PVUtil.zhibo_tianxieliwushuliang_click(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mAnchorId), String.valueOf(mRoomId));
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onClickMenuNumber(int number) {
                numberview.setNumberText(String.valueOf(number));
            }

            @Override
            public void onClickMenuOther() {
                // Setting "0" first means the first keypad digit replaces it instead of being
                // appended; see onClickKeyCode.
                numberview.setNumberText("0");
                clickOtherNumber();
            }
        });
        top_layout.setOnClickListener(this);
        content_layout.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    /**
     * Portrait layout: the pager is 208 dp tall and each page is a 4-column grid. Both adapters
     * are rebuilt because a new adapter is made on every call.
     */
    private void setGridLayoutGift() {

        viewpager.getLayoutParams().height = ScreenUtil.dp2Px(getContext(),208);
        GridLayoutManager giftGridLayoutManager = new GridLayoutManager(getContext(), 4);
        charge_recyclerview.setLayoutManager(giftGridLayoutManager);
        setChargeGiftAdapter();
        GridLayoutManager packGridLayoutManager = new GridLayoutManager(getContext(), 4);
        free_recyclerview.setLayoutManager(packGridLayoutManager);
        setPackAdapter();
    }

    /**
     * Landscape layout: the pager is 104 dp tall and each page scrolls as one horizontal row; the
     * adapters are rebuilt as in the grid case.
     */
    private void setLinearLayoutGift() {
        viewpager.getLayoutParams().height = ScreenUtil.dp2Px(getContext(),104);
        LinearLayoutManager giftLinearLayoutManager = new LinearLayoutManager(getContext());
        giftLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        charge_recyclerview.setLayoutManager(giftLinearLayoutManager);
        setChargeGiftAdapter();
        LinearLayoutManager packLinearLayoutManager = new LinearLayoutManager(getContext());
        packLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        free_recyclerview.setLayoutManager(packLinearLayoutManager);
        setPackAdapter();
    }

    /**
     * A new adapter with no data is made on each call, so any earlier selection disappears. With
     * no cached list, the error layout goes to type 4 while the request runs, and the result later
     * hides it or sets type 3; otherwise the cached list is shown at once.
     */
    private void setChargeGiftAdapter() {
        mChargeGiftAdapter = new ChargeGiftAdapter(getContext(), null);
        charge_recyclerview.setAdapter(mChargeGiftAdapter);

        if (mGetLiveRoomGiftsModel == null) {
            charge_errorlayout.setVisibility(View.VISIBLE);
            charge_errorlayout.setErrorType(4);
            requestGetGiftsForLiveRoomServant(mRoomId);
        } else {
            setChargeGiftList(mGetLiveRoomGiftsModel);
        }


        mChargeGiftAdapter.setOnSelectedListener(new ChargeGiftAdapter.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                PVUtil.zhibo_gift_click(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mAnchorId), String.valueOf(mRoomId));
                // Stores the picked item for onPageSelected and enables sending; this listener
                // also logs a gift click, and the backpack one does not.
                mChargeGiftMessageModel = mChargeGiftAdapter.getItem(position);
                btn_send.setEnabled(true);
            }
        });
    }

    /**
     * Same flow as setChargeGiftAdapter, using the backpack adapter, cache and request.
     */
    private void setPackAdapter() {
        mPackAdapter = new FreeGiftAdapter(getContext(), null);
        free_recyclerview.setAdapter(mPackAdapter);
        if (mPackListModel == null) {
            free_errorlayout.setVisibility(View.VISIBLE);
            free_errorlayout.setErrorType(4);
            requestPackListData();
        } else {
            setFreeGiftList(mPackListModel);
        }
        mPackAdapter.setOnSelectedListener(new FreeGiftAdapter.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                mFreeGiftMessageModel = mPackAdapter.getItem(position);
                btn_send.setEnabled(true);
            }
        });
    }

    /**
     * Arguments are read again on each call. The balance is requested only for a logged-in user
     * with a user object. The page, count, send button and both selections are reset here
     * directly, so the reset does not depend on onPageSelected firing when the pager is already on
     * page 0.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRoomId = bundle.getInt("roomid", 0);
            mAnchorId = bundle.getInt("anchorid", 0);
            mLiveGiftState = bundle.getInt("livegiftstate", 0);
        }

        if (UserHelper.isLogin() && UserHelper.getUser() != null) {
            requestBalanceServant(UserHelper.getUser().getUserId());
        }

        if (ScreenUtils.isPortrait(getContext())) {
            setGridLayoutGift();
        } else {
            setLinearLayoutGift();
        }
        viewpager.setCurrentItem(0);
        numberview.setNumberText("1");
        btn_send.setEnabled(false);
        mChargeGiftMessageModel = null;
        mFreeGiftMessageModel = null;
    }

    /**
     * Stores the model first, even null, so a null or empty result is refetched on the next
     * adapter setup. Null, a null list or an empty list shows the no-data message with type 3;
     * otherwise the error layout is hidden and the items go to the adapter.
     */
    private void setChargeGiftList(GetLiveRoomGiftsModel giftListModel) {
        mGetLiveRoomGiftsModel = giftListModel;
        if (giftListModel == null || giftListModel.getItems() == null || giftListModel.getItems().isEmpty()) {
            charge_errorlayout.setVisibility(View.VISIBLE);
            charge_errorlayout.setNoDataContent("什么都没有哦～");
            charge_errorlayout.setErrorType(3);
        } else {
            charge_errorlayout.setVisibility(View.GONE);
            mChargeGiftAdapter.setData(giftListModel.getItems());
            mChargeGiftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Backpack counterpart of setChargeGiftList, using getGifts() and the backpack cache.
     */
    private void setFreeGiftList(GiftListModel packListModel) {
        mPackListModel = packListModel;
        if (packListModel == null || packListModel.getGifts() == null || packListModel.getGifts().isEmpty()) {
            free_errorlayout.setVisibility(View.VISIBLE);
            free_errorlayout.setNoDataContent("什么都没有哦～");
            free_errorlayout.setErrorType(3);
        } else {
            free_errorlayout.setVisibility(View.GONE);
            mPackAdapter.setData(packListModel.getGifts());
            mPackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses the servant if present. A reply that is null or unsuccessful shows the empty state
     * plus a toast. A transport failure shows the empty state too, with no toast when the error
     * code is 404.
     */
    private void requestGetGiftsForLiveRoomServant(int tvIdOrRoomId) {

        if (mGetGiftsForLiveRoomServant == null) {
            mGetGiftsForLiveRoomServant = new GetGiftsForLiveRoomServant();
        }

        mGetGiftsForLiveRoomServant.getGifts(tvIdOrRoomId, new ResponseListener<NetModel<GetLiveRoomGiftsModel>>() {
            @Override
            public void onReceiveData(NetModel<GetLiveRoomGiftsModel> getLiveRoomGiftsModelNetModel, EDataFrom dataFrom, Object tag) {
                if (mIsDestroy) {
                    return;
                }

                if (getLiveRoomGiftsModelNetModel != null && getLiveRoomGiftsModelNetModel.isSuccess()) {
                    GetLiveRoomGiftsModel getLiveRoomGiftsModel = getLiveRoomGiftsModelNetModel.getResult();
                    setChargeGiftList(getLiveRoomGiftsModel);
                } else {
                    setChargeGiftList(null);
                    AHCustomToast.makeTextShow(getContext(), 0, "礼物列表加载失败");
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (mIsDestroy) {
                    return;
                }
                setChargeGiftList(null);
                if (error != null && error.errorcode == 404) {

                } else {
                    AHCustomToast.makeTextShow(getContext(), 0, "礼物列表加载失败");
                }
            }
        });

    }

    /**
     * Same handling as the room gift request, except that every failure, 404 included, shows the
     * backpack toast.
     */
    private void requestPackListData() {
        if (mPackListServant == null) {
            mPackListServant = new GiftListServant();
        }

        mPackListServant.getGiftList(new ResponseListener<NetModel<GiftListModel>>() {
            @Override
            public void onReceiveData(NetModel<GiftListModel> giftListModelNetModel, EDataFrom dataFrom, Object tag) {
                if (mIsDestroy) {
                    return;
                }

                if (giftListModelNetModel != null && giftListModelNetModel.isSuccess()) {
                    GiftListModel giftListModel = giftListModelNetModel.getResult();
                    setFreeGiftList(giftListModel);
                } else {
                    setFreeGiftList(null);
                    AHCustomToast.makeTextShow(getContext(), 0, "背包列表加载失败");
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (mIsDestroy) {
                    return;
                }
                setFreeGiftList(null);
                AHCustomToast.makeTextShow(getContext(), 0, "背包列表加载失败");
            }
        });
    }

    /**
     * Only a successful reply with a non-null result updates the balance; any other reply or
     * failure leaves the shown balance unchanged.
     */
    private void requestBalanceServant(int userId) {
        if (mGetBalanceServant == null) {
            mGetBalanceServant = new GetBalanceServant();
        }

        mGetBalanceServant.getBalance(userId, new ResponseListener<NetModel<UserBalanceModel>>() {
            @Override
            public void onReceiveData(NetModel<UserBalanceModel> userBalanceModelNetModel, EDataFrom dataFrom, Object tag) {
                if (mIsDestroy) {
                    return;
                }

                if (userBalanceModelNetModel != null && userBalanceModelNetModel.isSuccess() && userBalanceModelNetModel.getResult() != null) {
                    UserBalanceModel userBalanceModel = userBalanceModelNetModel.getResult();
                    refreshUserBalance(userBalanceModel.getAccountbalance());
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (mIsDestroy) {
                    return;
                }
            }
        });
    }

    private void clickOtherNumber() {
        // A new popup is built on every "other" choice and stored in the field, which hide()
        // dismisses.
        keyboardPopupwindow = KeyboardPopupwindow.makePopupWindow(getContext());
        // The offset centres the popup under the count view: a 300 px popup over a 100 px view
        // gives offsetx 200 and an x shift of -100, 5 px up.
        int offsetx = Math.abs(keyboardPopupwindow.getWidth() - numberview.getWidth());
        keyboardPopupwindow.showAsDropDown(numberview, -offsetx / 2, -5);
        keyboardPopupwindow.setOnClickKeyCodeListener(new KeyboardPopupwindow.OnClickKeyCodeListener() {
            @Override
            public void onClickKeyCode(int keyCode) {
                // Digits are appended as text: "0" then 5 gives "5", then 2 gives "52". Null,
                // empty or "0" is replaced by the key.
                String text = numberview.getNumberText();
                if (text == null || text.equals("") || text.equals("0")) {
                    numberview.setNumberText(String.valueOf(keyCode));
                } else {
                    numberview.setNumberText(text + keyCode);
                }
            }

            @Override
            public void onClickConfirm() {
                keyboardPopupwindow.dismiss();
            }

            @Override
            public void onClickDelete() {
                String text = numberview.getNumberText();
                // Deleting never leaves an empty string: "52" becomes "5", then "0".
                if (TextUtils.isEmpty(text) || text.length() == 1) {
                    numberview.setNumberText("0");
                } else {
                    numberview.setNumberText(text.substring(0, text.length() - 1));//删除尾部一个字符
                }
            }
        });
        keyboardPopupwindow.setOnDismissListener(new ExpressionPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the keypad on empty or "0" restores "1", so a count chosen this way is
                // positive unless it exceeds int range.
                String text = numberview.getNumberText();
                if (TextUtils.isEmpty(text) || text.equals("0")) {
                    numberview.setNumberText("1");
                }
            }
        });
    }

    /**
     * Logs the click, stops a paid send when gifts are off for the room, parses the count, takes
     * the selection from the active page's adapter and clears it, then forwards.
     */
    private void clickSendButton() {

        PVUtil.zhibo_fasongliwu_click(String.valueOf(UmsAnalytics.getUserId()), String.valueOf(mAnchorId), String.valueOf(mRoomId));
        // Only the paid page is blocked; backpack gifts skip this check.
        if (mGiftType == GIFT_TYPE_CHARGE && mLiveGiftState == 0) {
            AHCustomToast.makeTextShow(getContext(), 0, "此房间不能发送礼物");
            return;
        }

        String countStr = numberview.getNumberText();
        // The count text comes only from NumberView, which this class sets to digits or "0"; after
        // the custom keypad closes an empty or "0" value is reset to "1", so parsing normally sees
        // a positive number. Appended key digits are not bounded, so a long entry can exceed int
        // range; such an entry is rejected with a toast and nothing is sent.
        int count;
        try {
            count = Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            AHCustomToast.makeTextShow(getContext(), 0, "礼物数量过大");
            return;
        }
        GiftMessageModel giftMessageModel = null;
        // 背包礼物
        if (mGiftType == GIFT_TYPE_FREE) {
            // The send time in milliseconds is stored under a key built from the gift id before
            // the selection is cleared.
            giftMessageModel = mPackAdapter.getItem(mPackAdapter.getSelectPosition());
            if (giftMessageModel != null) {
                LiveSpHelper.commitLong("gift_send_time_giftid_" + giftMessageModel.getId(), System.currentTimeMillis());
            }
            mPackAdapter.clearSelected();//清除选中状态
            // 充值礼物
        } else if (mGiftType == GIFT_TYPE_CHARGE) {
            giftMessageModel = mChargeGiftAdapter.getItem(mChargeGiftAdapter.getSelectPosition());
            mChargeGiftAdapter.clearSelected();//清除选中状态
        }
        // With no selected item nothing is sent and the send button keeps its state.
        if (giftMessageModel != null) {
            // Disabled before the listener call, so another send needs a fresh selection to
            // re-enable it; a zero count or missing listener still leaves it disabled.
            btn_send.setEnabled(false);
            if (mOnGiftClickListener != null && count > 0) {
                mOnGiftClickListener.onClickSend(giftMessageModel, count, mGiftType);
            }
        }
    }

    /**
     * 更新item发送状态
     */
    public void notifySenItemChanged(String giftId) {
        if (!TextUtils.isEmpty(giftId) && mPackAdapter != null) {
            mPackAdapter.notifyItemChangedForGiftId(giftId);
        }
    }

    /**
     * Callbacks to the host: onClickRecharge gets the last known balance, and onClickSend gets the
     * item, a count above 0 and giftType 2 or 4.
     */
    public interface OnGiftClickListener {
        void onClickRecharge(double balance);

        void onClickSend(GiftMessageModel item, int count, int giftType);

    }

    /**
     * Optional; every use checks it for null, so with none set recharge only hides the panel and
     * send does nothing after clearing the selection.
     */
    private OnGiftClickListener mOnGiftClickListener;

    public void setOnGiftClickListener(OnGiftClickListener onGiftClickListener) {
        this.mOnGiftClickListener = onGiftClickListener;
    }


}
