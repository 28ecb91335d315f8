/*
 * Runs a recharge window for a live room. The user picks a fixed amount or types a custom one on a
 * popup keypad, then a pay request is sent, and on success the returned cashier page opens through
 * SchemeUtil.invokeCommonBrowser. View creation goes through AHUIInjector's around advice.
 * onViewCreated then binds the views in initView before initData reads the balance and the room
 * and anchor ids from the fragment arguments. show and hide toggle the fragment through the
 * fragment manager, and show must only be called once the view exists, since it writes to views
 * bound in initView. Every amount change goes through setRechargeNumber, which keeps
 * mRechargeNumber, the pay button label and its enabled state in step.
 */
package com.calbedor.plugin.live.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.LiveBaseFragment;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.AutoLivePayModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.AutoLivePayServant;
import com.calbedor.plugin.live.util.GsonUtil;
import com.calbedor.plugin.live.util.PVUtil;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.widget.AdjustSizeLinearLayout;
import com.calbedor.plugin.live.widget.KeyboardPopupwindow;
import com.calbedor.uianalysis.AHUIInjector;
import com.google.gson.reflect.TypeToken;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 充值窗口
 */

public class RechargeFragment extends LiveBaseFragment implements View.OnClickListener {

    /**
     * Static join point descriptors for onCreateView and onResume, filled once by ajc$preClinit
     * and reused for every join point built in those methods.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    /**
     * Root view passed to onViewCreated; every lookup in initView reads from it, so it must be set
     * before initView runs.
     */
    private View mRootView;

    private TextView tv_balance;

    private TextView tv_recharge_other;

    /**
     * Root container that reports soft keyboard show and hide events; the listener installed in
     * initView only logs them.
     */
    private AdjustSizeLinearLayout adjustsizelinearlayout;

    /**
     * Custom-amount keypad; a new instance replaces this one on each tap of the custom option, and
     * hide dismisses whichever one is current.
     */
    private KeyboardPopupwindow keyboardPopupwindow;

    private Button btn_recharge;

    /**
     * The five fixed-amount options plus the custom option; only one is selected at a time, since
     * each click clears all six before selecting itself.
     */
    private View recharge_300;
    private View recharge_100;
    private View recharge_50;
    private View recharge_30;
    private View recharge_20;
    private View recharge_other;
    private TextView tv_recharge_agreement;

    private View top_layout;
    private View content_layout;

    private LinearLayout layout_recharge_option;

    /**
     * Balance shown in tv_balance, taken from the arguments at startup and from show afterwards.
     */
    private double mBalance;
    private int mRoomId;
    /**
     * mAnchorId only feeds the analytics events, while mAnchorAutoId is the id sent with the pay
     * request.
     */
    private int mAnchorId;
    private int mAnchorAutoId;
    /**
     * Chosen amount in whole units; 0 means nothing is chosen and keeps the pay button disabled.
     */
    private int mRechargeNumber;

    /**
     * Created lazily on the first pay attempt and reused after that, then cancelled and cleared in
     * onDestroy.
     */
    private AutoLivePayServant mAutoLivePayServant;

    /**
     * Loading dialog for the pay request, set by showLoading and cleared by dismissLoading.
     */
    AHCustomProgressDialog mProgressDialog;

    static {
        // Builds the join point descriptors when the class loads, before any instance can call
        // onCreateView or onResume.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RechargeFragment.java", RechargeFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.live.fragment.RechargeFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 58);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.live.fragment.RechargeFragment", "", "", "",
                "void"), 76);
    }

    /**
     * View-creation body run by the closure: it inflates the layout without attaching it, because
     * the fragment manager adds the returned view to container itself.
     */
    static final View onCreateView_aroundBody0(RechargeFragment ajc$this, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, JoinPoint point) {
        return inflater.inflate(R.layout.fragment_recharge, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Packs this fragment, the three arguments and the join point into the array that the
        // closure unpacks by position, so this order must match RechargeFragment$AjcClosure1.run.
        // The advice decides when the closure runs and returns the resulting view.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        Object[] os = {this, inflater, container, savedInstanceState, point};
        return injector.aroundAllFragmentCreateView(((AroundClosure) new RechargeFragment$AjcClosure1(os))
                .linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the root before initView and initData, which both read views through it; initData
        // must come after initView because setUserBalance writes to tv_balance.
        mRootView = view;
        initView();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
        // The tracer is notified before super.onResume, so it sees the visit ahead of the base
        // class's resume work.
        VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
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
        // Cancels any pending pay request and drops the servant, so a later pay attempt would
        // build a fresh one.
        if (mAutoLivePayServant != null) {
            mAutoLivePayServant.cancel();
            mAutoLivePayServant = null;
        }
    }

    /**
     * 点击返回按钮
     */
    @Override
    public boolean onBackPressed() {
        // Back closes the window when it is showing and reports the press as handled; otherwise
        // the base class decides.
        if (isVisible()) {
            hide();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Any of the six amount options, the custom one included, sends the amount-click analytics
        // event before the switch handles the click.
        if (v.getId() == R.id.recharge_300
                || v.getId() == R.id.recharge_100
                || v.getId() == R.id.recharge_50
                || v.getId() == R.id.recharge_30
                || v.getId() == R.id.recharge_20
                || v.getId() == R.id.recharge_other) {
            PVUtil.zhibo_chongzhijine_click(String.valueOf(UmsAnalytics.getUserId()),
                    String.valueOf(mAnchorId),
                    String.valueOf(mRoomId));
        }

        switch (v.getId()) {
            // Tapping the area above the content closes the window; content_layout also has this
            // listener but no case here, so taps on it do nothing.
            case R.id.top_layout:
                hide();
                break;
            case R.id.recharge_300:
                // Each fixed amount clears all selections, selects itself, puts the custom label
                // back to its placeholder at size 16 and sets the amount.
                clearRechargeItemFocus();
                v.setSelected(true);
                tv_recharge_other.setText("其他金额");
                tv_recharge_other.setTextSize(16);
                setRechargeNumber(300);
                break;
            case R.id.recharge_100:
                clearRechargeItemFocus();
                v.setSelected(true);
                tv_recharge_other.setText("其他金额");
                tv_recharge_other.setTextSize(16);
                setRechargeNumber(100);
                break;
            case R.id.recharge_50:
                clearRechargeItemFocus();
                v.setSelected(true);
                tv_recharge_other.setText("其他金额");
                tv_recharge_other.setTextSize(16);
                setRechargeNumber(50);
                break;
            case R.id.recharge_30:
                clearRechargeItemFocus();
                v.setSelected(true);
                tv_recharge_other.setText("其他金额");
                tv_recharge_other.setTextSize(16);
                setRechargeNumber(30);
                break;
            case R.id.recharge_20:
                clearRechargeItemFocus();
                v.setSelected(true);
                tv_recharge_other.setText("其他金额");
                tv_recharge_other.setTextSize(16);
                setRechargeNumber(20);
                break;
            case R.id.recharge_other:
                // The custom option starts from "0" at the larger size 22 and opens the keypad;
                // the amount, and so the disabled button, stays at 0 until a non-zero digit is
                // typed.
                clearRechargeItemFocus();
                v.setSelected(true);
                tv_recharge_other.setText("0");
                tv_recharge_other.setTextSize(22);
                clickRechargeOther();
                setRechargeNumber(0);
                break;
            case R.id.tv_recharge_agreement:
                clickRechargeAgreement();
                break;
            case R.id.btn_recharge:
                clickRechargeButton();
                break;
        }
    }

    /**
     * 显示窗口
     */
    public void show(double balance) {
        // Calling show on an already visible window does nothing, so an open window keeps its
        // amount. Each fresh show resets the amount to 0, clears the selections and restores the
        // placeholder, so no earlier choice carries over.
        if (!isVisible()) {
            mBalance = balance;
            tv_recharge_other.setText("其他金额");
            tv_recharge_other.setTextSize(16);
            setUserBalance(balance);
            setRechargeNumber(0);
            clearRechargeItemFocus();
            // Uses getFragmentManager, so the fragment must already be added to a manager; this
            // transaction only reveals it.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_bottom_in, R.anim.fragment_bottom_out);
            ft.show(this);
            ft.commit();
        }
    }

    /**
     * 隐藏窗口
     */
    public void hide() {
        if (isVisible()) {
            // The keypad is a separate popup window, so it is dismissed here before the fragment
            // itself is hidden.
            if (keyboardPopupwindow != null && keyboardPopupwindow.isShowing()) {
                keyboardPopupwindow.dismiss();
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_bottom_in, R.anim.fragment_bottom_out);
            ft.hide(this);
            ft.commit();
        }
    }

    /**
     * 清理Item的Focus
     */
    private void clearRechargeItemFocus() {
        // Resets only the selected state of all six options; the amount and the labels are left to
        // the caller.
        recharge_300.setSelected(false);
        recharge_100.setSelected(false);
        recharge_50.setSelected(false);
        recharge_30.setSelected(false);
        recharge_20.setSelected(false);
        recharge_other.setSelected(false);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The condensed bold font may be null, and in that case every amount label keeps the font
        // from its layout.
        Typeface tf = FontsUtil.getCondensedBoldFont();
        adjustsizelinearlayout = (AdjustSizeLinearLayout) mRootView.findViewById(R.id.adjustsizelinearlayout);
        top_layout = mRootView.findViewById(R.id.top_layout);
        content_layout = mRootView.findViewById(R.id.content_layout);
        layout_recharge_option = (LinearLayout) mRootView.findViewById(R.id.layout_recharge_option);
        tv_balance = (TextView) mRootView.findViewById(R.id.tv_balance);
        tv_recharge_agreement = (TextView) mRootView.findViewById(R.id.tv_recharge_agreement);
        btn_recharge = (Button) mRootView.findViewById(R.id.btn_recharge);

        recharge_300 = mRootView.findViewById(R.id.recharge_300);
        recharge_100 = mRootView.findViewById(R.id.recharge_100);
        recharge_50 = mRootView.findViewById(R.id.recharge_50);
        recharge_30 = mRootView.findViewById(R.id.recharge_30);
        recharge_20 = mRootView.findViewById(R.id.recharge_20);
        recharge_other = mRootView.findViewById(R.id.recharge_other);
        tv_recharge_other = (TextView) mRootView.findViewById(R.id.tv_recharge_other);

        if (tf != null) {
            tv_balance.setTypeface(tf);
            tv_recharge_other.setTypeface(tf);

            // These five labels are looked up only to set the font, so they are not kept as
            // fields.
            TextView tv_300 = (TextView) mRootView.findViewById(R.id.tv_300);
            TextView tv_100 = (TextView) mRootView.findViewById(R.id.tv_100);
            TextView tv_50 = (TextView) mRootView.findViewById(R.id.tv_50);
            TextView tv_30 = (TextView) mRootView.findViewById(R.id.tv_30);
            TextView tv_20 = (TextView) mRootView.findViewById(R.id.tv_20);

            tv_300.setTypeface(tf);
            tv_100.setTypeface(tf);
            tv_50.setTypeface(tf);
            tv_30.setTypeface(tf);
            tv_20.setTypeface(tf);
        }

        // The fragment handles every click itself in onClick, dispatching on the view id.
        top_layout.setOnClickListener(this);
        content_layout.setOnClickListener(this);
        tv_recharge_agreement.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);

        recharge_300.setOnClickListener(this);
        recharge_100.setOnClickListener(this);
        recharge_50.setOnClickListener(this);
        recharge_30.setOnClickListener(this);
        recharge_20.setOnClickListener(this);
        recharge_other.setOnClickListener(this);

        adjustsizelinearlayout.setSoftKeyBoardListener(new AdjustSizeLinearLayout.SoftkeyBoardListener() {
            @Override
            public void keyBoardVisable(int move) {
                Log.d("keyBoard", "keyBoardVisable");
            }

            @Override
            public void keyBoardInvisable(int move) {
                Log.d("keyBoard", "keyBoardInvisable");
            }
        });

        // Starts with no amount, which sets the button label for 0 and disables the button.
        setRechargeNumber(0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Missing arguments, or missing keys, leave the balance and the ids at 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBalance = bundle.getDouble("balance", 0);
            mRoomId = bundle.getInt("roomid", 0);
            mAnchorId = bundle.getInt("anchorid", 0);
            mAnchorAutoId = bundle.getInt("anchorautoid", 0);
        }
        setUserBalance(mBalance);
    }

    /**
     * 设置用户余额
     */
    private void setUserBalance(double balance) {
        // Drops a trailing ".0" so whole balances show without decimals: 25.0 becomes "25", while
        // 25.5 stays "25.5".
        String balanceStr = String.valueOf(balance);
        if (balanceStr.endsWith(".0")) {
            balanceStr = balanceStr.replace(".0", "");
        }
        tv_balance.setText(balanceStr);
    }

    /**
     * 点击其他金额
     */
    private void clickRechargeOther() {
        // Builds a new popup on every open. When it is wider than the custom option, the x offset
        // centres it underneath: a popup width of 300 and an option width of 200 give offsetx 100
        // and a shift of -50. The y offset of -5 raises it by 5 pixels.
        keyboardPopupwindow = KeyboardPopupwindow.makePopupWindow(getContext());
        int offsetx = Math.abs(keyboardPopupwindow.getWidth() - recharge_other.getWidth());
        keyboardPopupwindow.showAsDropDown(recharge_other, -offsetx / 2, -5);

        keyboardPopupwindow.setOnClickKeyCodeListener(new KeyboardPopupwindow.OnClickKeyCodeListener() {
            @Override
            public void onClickKeyCode(int number) {
                // Digits are appended to the current text, except that an empty or "0" text is
                // replaced, so no leading zero forms: "0" then 5 gives "5", and "12" then 3 gives
                // "123".
                String numberText = tv_recharge_other.getText().toString();
                if (numberText == null || numberText.equals("") || numberText.equals("0")) {
                    tv_recharge_other.setText(String.valueOf(number));
                } else {
                    // Input stops at six digits, so the value stays at most 999999 and parseInt
                    // cannot overflow an int.
                    if (numberText.length() + 1 > 6) {
                        return;
                    }
                    tv_recharge_other.setText(numberText + number);
                }
                // Each keystroke updates the amount at once, so confirming only needs to close the
                // keypad.
                setRechargeNumber(Integer.parseInt(tv_recharge_other.getText().toString()));
            }

            @Override
            public void onClickConfirm() {
                keyboardPopupwindow.dismiss();
            }

            @Override
            public void onClickDelete() {
                String numberText = tv_recharge_other.getText().toString();
                // Deleting the last remaining digit shows "0" rather than empty text, which keeps
                // the text parseable: "123" becomes "12", and "5" becomes "0".
                if (TextUtils.isEmpty(numberText) || numberText.length() == 1) {
                    tv_recharge_other.setText("0");
                } else {
                    tv_recharge_other.setText(numberText.substring(0, numberText.length() - 1));
                }
                setRechargeNumber(Integer.parseInt(tv_recharge_other.getText().toString()));
            }
        });
    }

    /**
     * 点击充值按钮
     */
    private void clickRechargeButton() {
        // The confirm-click analytics event is sent on every tap, even when no amount has been
        // chosen.
        PVUtil.zhibo_querenchongzhi_click(String.valueOf(UmsAnalytics.getUserId()),
                String.valueOf(mAnchorId),
                String.valueOf(mRoomId));
        if (mRechargeNumber == 0) {
            AHCustomToast.makeTextShow(getContext(), 0, "请选择充值金额");
        } else {
            // The loading dialog stays up until one of the two callbacks closes it.
            showLoading();
            if (mAutoLivePayServant == null) {
                mAutoLivePayServant = new AutoLivePayServant();
            }
            // Sends the room id, the anchor auto id, the amount and a scheme string; the listener
            // runs once the response or an error arrives.
            mAutoLivePayServant.pay(mRoomId, mAnchorAutoId, mRechargeNumber, "autohome://live/zhifu", new ResponseListener<NetModel<String>>() {

                @Override
                public void onReceiveData(NetModel<String> data, EDataFrom dataFrom, Object tag) {
                    // On any response the loading dialog closes and the window hides, whether or
                    // not the payment can go ahead.
                    dismissLoading();
                    hide();
                    // A response counts as usable only with return code 0 and a result that is not
                    // empty and not "0", while the fragment is still attached, even if the window
                    // has been hidden. Anything else shows the failure toast.
                    if (isAdded()
                            && data != null
                            && data.getReturnCode() == 0
                            && data.getResult() != null
                            && !data.getResult().equals("")
                            && !data.getResult().equals("0")) {
                        // The result string is JSON parsed into AutoLivePayModel; only an
                        // is_success of "T", in any letter case, opens the returned cashier URL
                        // through the common browser.
                        AutoLivePayModel autoLivePayModel = (AutoLivePayModel) GsonUtil.parseJson(data.getResult(), new TypeToken<AutoLivePayModel>() {
                        }.getType());
                        if (autoLivePayModel.getIs_success() != null && autoLivePayModel.getIs_success().equalsIgnoreCase("T")) {
                            SchemeUtil.invokeCommonBrowser(getContext(), autoLivePayModel.getCashier_url(), "", "");
                        } else {
                            AHCustomToast.makeTextShow(getContext(), 0, "充值失败");
                        }
                    } else {
                        AHCustomToast.makeTextShow(getContext(), 0, "充值失败");
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    // Unlike a response, a failure leaves the window open with the chosen amount,
                    // and the toast appears only while the window is still visible.
                    super.onFailure(error, tag);
                    dismissLoading();
                    if (isVisible()) {
                        AHCustomToast.makeTextShow(getContext(), 0, "充值失败");
                    }
                }
            });
        }
    }

    private void showLoading() {
        // Each call creates a new dialog and keeps it in the field so that dismissLoading can
        // close it.
        mProgressDialog = new AHCustomProgressDialog(getContext());
        mProgressDialog.setMessage("订单处理中...");
        mProgressDialog.show();
    }

    private void dismissLoading() {
        // The reference is cleared only when the dialog was still showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 点击充值协议按钮
     */
    private void clickRechargeAgreement() {
        // Opens the recharge agreement page in the common browser, passing its title text.
        SchemeUtil.invokeCommonBrowser(getContext(), "https://www.carportal.example/about/agreement.html", "", "充值协议");
    }

    /**
     * 重置充值按钮状态
     */
    private void setRechargeNumber(int number) {
        mRechargeNumber = number;
        // Keeps the stored amount, the button label and the button state in step: 50 gives a label
        // ending in 50 followed by the currency character and an enabled button, while 0 disables
        // it.
        btn_recharge.setText("立即支付" + number + "元");
        if (number == 0) {
            btn_recharge.setEnabled(false);
        } else {
            btn_recharge.setEnabled(true);
        }
    }

}
