/*
 * Shows the purchase-side tile grid of a merchant page, where tapping a tile opens a web page, or
 * the login screen when the user is logged out. getManagerData merges the parallel arrays of
 * names, URLs and icons index by index into Merchant tiles and drops tiles whose feature is off,
 * and the result goes to the adapter. The grid is rebuilt when the tab becomes visible with its
 * refresh flag set, when a StoreMainCount event arrives, and when the presenter returns credit
 * data or the 往来账 URL. orderCount, mCredit and mManagerUrl[11] carry state between rebuilds.
 * initView must run before any rebuild because it creates the adapter.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.merchant.adpter.MerchantContentAdapter;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPurchasePresenter;
import com.example.ecrbtb.mvp.merchant.view.IMerchantPurchaseView;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantPurchaseFragment extends BasePageFragment implements IMerchantPurchaseView {

    /**
     * Filled in by the view injector and set back to null in onDestroy.
     */
    @InjectView(R.id.gridview) GridView mGridView;
    private MerchantContentAdapter mAdapter;
    /**
     * Purchase credit returned by the presenter; the 采购授信 tile appears only while this is non-null
     * with a non-zero Id.
     */
    private Credit mCredit;
    /**
     * Read from the application in initView. The 缺货登记 tile needs IsScanty here, and a null config
     * hides it.
     */
    private ProductConfig productConfig;
    /**
     * The 我的评价 tile needs OpenComment here, and a null config hides it.
     */
    private CommentConfig commentConfig;

    private MerchantPurchasePresenter mPresenter;
    private List<Merchant> merchantList;
    /**
     * Wholesale order count shown on the 采购订单 tile; it keeps its last value when a null
     * StoreMainCount arrives.
     */
    private int orderCount = 0;


    //管理器名字
    private String[] mManagerNames = {
            "采购订单", "我的退换货", "采购授信", "采购积分", "我的优惠券", "预存款", "欠款订单",
            "我的拼团", "我的预售", "我的评价", "缺货登记", "往来账"
    };


    /**
     * Must stay aligned by index with mManagerNames and mPurchaseIcons. The last entry starts
     * empty and is overwritten by getQctWlzUrl, and only then can the 往来账 tile appear.
     */
    private String[] mManagerUrl = {
            "WebStore/Supplier/OrderList.aspx", "WebStore/Supplier/Retreat.aspx", "WebStore/Credit/MyCredit.aspx",
            "WebStore/Integral/MyIntegral.aspx", "WebStore/Market/MyCouponList.aspx", "WebStore/Finance/Recharge.aspx", "WebStore/Supplier/Arrears.aspx",
            "Webstore/Supplier/GroupOrderList.aspx?flag=1", "Webstore/Supplier/GroupOrderList.aspx?flag=2"
            , "WebStore/Shop/Comments.aspx", "WebStore/Product/ScantyGoods.aspx?flag=2", ""
    };
    private int[] mPurchaseIcons = {
            R.mipmap.ic_store_purchase, R.mipmap.ic_store_retreat, R.mipmap.ic_store_credit,
            R.mipmap.ic_store_integral, R.mipmap.ic_store_coupons, R.mipmap.ic_store_predeposit, R.mipmap.ic_store_arrears,
            R.mipmap.ic_store_mygroup, R.mipmap.ic_store_mypresale, R.mipmap.ic_product_comments, R.mipmap.ic_store_dealer,
            R.mipmap.ic_supplier_reconciliation
    };

    public static MerchantPurchaseFragment newInstance() {
        Bundle args = new Bundle();
        MerchantPurchaseFragment fragment = new MerchantPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected BasePresenter initPresenter() {
        mPresenter = new MerchantPurchasePresenter(this);
        return mPresenter;
    }

    @Override public Context getMerchantContext() {
        return _mActivity;
    }

    @Override protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        productConfig = MyApplication.getInstance().getProductConfig();
        commentConfig = MyApplication.getInstance().getCommentConfig();
        mGridView.setFocusable(false);
        mGridView.setSelection(0);
        // The adapter starts with no tiles; they are filled only when onSupportVisible, an event
        // or a presenter reply triggers a rebuild.
        mAdapter = new MerchantContentAdapter(_mActivity, new ArrayList<Merchant>());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener() {
            @Override public void startMerchantWebActivity(Merchant merchant, int position) {
                // Logged-out users are sent to login whichever tile they tap.
                if(!mPresenter.isLogin()){
                    startActivityWithAnimation(new Intent(_mActivity, LoginActivity.class));
                }else {
                    // The 往来账 tile does not use its stored URL: it asks the presenter for a fresh
                    // one with isClick true, and getQctWlzUrl opens that URL when the reply
                    // arrives.
                    if(!StringUtils.isEmpty(merchant.Name) && merchant.Name.equals("往来账")) { //获取往来账url
                        mPresenter.getQctWlzUrl(true);
                    }else {
                        String url = merchant.Url;
                        // Store-home URLs end with the sid parameter, so the current store id is
                        // appended; an id of 42 gives Store/Default.aspx?sid=42.
                        if (url.contains("Store/Default.aspx?sid=")) {
                            url += mPresenter.getStoreId();
                        }
                        startWebUrlOrActivity(url);
                    }
                }
            }
        });

        mGridView.setAdapter(mAdapter);
    }

    @Override public void onSupportVisible() {
        super.onSupportVisible();
        // Tab slot 8 of the application's update array works as a one-shot refresh flag. It is
        // cleared first, so the reload runs once each time the flag is set rather than on every
        // visit. The grid is rebuilt from the cached counts, then credit data and the 往来账 URL are
        // requested with isClick false, and each reply rebuilds the grid again.
        if (MyApplication.getInstance().getUpdateTabArray(8)) {
            MyApplication.getInstance().setUpdateTabArray(8, false);
            getRetreatCount(MyApplication.getInstance().getStoreMainCount());
            mPresenter.getCreditData(); //请求采购授信
            mPresenter.getQctWlzUrl(false);//请求往来账地址
        }
    }

    /**
     * Takes the wholesale order count from a non-null argument and then rebuilds the tiles; a null
     * argument still rebuilds, using the previous count.
     */
    private void getRetreatCount(StoreMainCount mainCount) {
        if (mainCount != null) {
            orderCount = mainCount.OrderWholesaleCount;
        }
        merchantList = getManagerData();
        mAdapter.setMerchantList(merchantList);
    }

    /**
     * Builds a new list on every call. Each nested test keeps a tile if it is not the gated one or
     * if its gate holds. Example: with orderCount 3, no credit, scanty and comments switched off
     * and an empty 往来账 URL, 8 of the 12 tiles remain and 采购订单 shows 3.
     */
    private List<Merchant> getManagerData() {
        List<Merchant> merchants = new ArrayList<Merchant>();
        for (int i = 0; i < mManagerNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = mManagerNames[i];
            merchant.Icon = mPurchaseIcons[i];
            merchant.Url = mManagerUrl[i];
            // A count of zero or less leaves Count at its default, so no number is set on the
            // tile.
            if (orderCount > 0 && merchant.Name.equals("采购订单")) {
                merchant.Count = orderCount;
            }
            //采购授信判定
            if (mCredit != null && mCredit.Id != 0
                    || !merchant.Name.equals("采购授信")) {
                //缺货登记判定
                if ((productConfig != null && productConfig.IsScanty)
                        || !merchant.Name.equals("缺货登记")) {
                    if((commentConfig != null && commentConfig.OpenComment)
                            || !merchant.Name.equals("我的评价")){
                        // Tests the array entry instead of merchant.Url, though both hold the same
                        // string at this point.
                        if(!StringUtils.isEmpty(mManagerUrl[i]) || !merchant.Name.equals("往来账")){
                            merchants.add(merchant);
                        }
                    }
                }
            }
        }
        return merchants;
    }

    @Override public int getResourceId() {
        return R.layout.fragment_merchat_gongge;
    }

    /**
     * Unregisters from the event bus so no further count or login events reach this fragment, then
     * sets the injected grid to null.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        ButterKnife.reset(this);
    }

    @Override protected int getRootView() {
        return R.id.lr_root;
    }

    @Override public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override public void showError(String error) {
        showToast(error);
    }

    @Override public void showErrorPage(String error) {
        showToast(error);
        showPageState(2);
    }

    /**
     * Clears the tiles before switching to the empty state, so old entries do not stay in the
     * adapter.
     */
    @Override public void showEmptyPage() {
        mAdapter.setMerchantList(new ArrayList<Merchant>());
        showPageState(3);
    }

    @Override public void showLoadingPage() {
        showPageState(1);
    }

    @Override public void showNormalPage() {
        showPageState(0);
    }

    @Override public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * Stores the credit and rebuilds, which shows or hides the 采购授信 tile.
     */
    @Override public void getCreditData(Credit credit) {
        mCredit = credit;
        merchantList = getManagerData();
        mAdapter.setMerchantList(merchantList);
    }

    @Override public void getQctWlzUrl(boolean isClick, String wlzRrl) {
        //更新往来账地址
        mManagerUrl[11] = wlzRrl;
        // A tap opens the URL at once. Otherwise the grid is rebuilt, so the tile appears once the
        // URL is non-empty.
        if(isClick){
            startWebUrlOrActivity(wlzRrl);
        }else {
            merchantList = getManagerData();
            mAdapter.setMerchantList(merchantList);
        }
    }

    /**
     * Runs on the main thread at priority 100 each time a StoreMainCount is posted, and updates
     * the order count.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN) public void onReceiveMessage(@NonNull StoreMainCount event) {
        getRetreatCount(event);
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN) public void onReceiveMessage(
            @NonNull LoginStatusEvent event) {
        // After login, credit is requested again so the credit tile can appear; logout events
        // change nothing.
        if (event.isLogin) {
            mPresenter.getCreditData();
        }
    }
}
