/*
 * Shows the sales-side tile grid of a merchant page, where tapping a tile opens its URL, or the
 * login screen when the user is logged out. getSaleData merges the parallel arrays of names, URLs
 * and icons into Merchant tiles for the adapter. It hides the 经销中心 tile unless dealer data with a
 * non-zero Id has arrived. The grid is rebuilt when the tab becomes visible with its refresh flag
 * set, when StoreMainCount events arrive and when dealer data comes back. orderCount, retreatCount
 * and mDealer keep their values between rebuilds.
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
import com.example.ecrbtb.mvp.merchant.adpter.MerchantContentAdapter;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantSalePresenter;
import com.example.ecrbtb.mvp.merchant.view.IMerchantSaleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantSaleFragment extends BasePageFragment implements IMerchantSaleView {

    @InjectView(R.id.gridview) GridView mGridView;
    private MerchantContentAdapter mAdapter;

    private MerchantSalePresenter mPresenter;
    private List<Merchant> merchantList;
    /**
     * Resale order and return counts shown on the 销售订单 and 退换货 tiles; both keep their last values
     * when a null StoreMainCount arrives.
     */
    private int orderCount = 0;
    private int retreatCount = 0;
    /**
     * Dealer info from the presenter; it decides whether the 经销中心 tile is shown.
     */
    private Dealer mDealer;

    //管理器名字
    private String[] mSaleNames = {
            "销售订单", "销售收入", "退换货", "零售会员", "预览店铺", "申请提现", "核销", "线下收款",
            "零售开单", "经销中心"
    };

    /**
     * Must stay aligned by index with mSaleNames and mSaleIcons. The store-preview entry ends in
     * sid= and gets the store id appended on click.
     */
    private String[] mSaleUrl = {
            "WebStore/Order/List.aspx", "WebStore/Finance/InCome.aspx", "WebStore/Order/Retreat.aspx",
            "WebStore/Passport/List.aspx", "Store/Default.aspx?sid=", "WebStore/Finance/Withdraw.aspx?withdrawRole=0",
            "WebStore/Order/Extract.aspx", "WebStore/Finance/ReceiveCash.aspx",
            "WebStore/Retail/PassportList.aspx", "Dealer/Default.aspx"
    };
    private int[] mSaleIcons = {
            R.mipmap.ic_store_order, R.mipmap.ic_store_income, R.mipmap.ic_store_retreat,
            R.mipmap.ic_store_members, R.mipmap.ic_store_preview, R.mipmap.ic_store_applycash,R.mipmap.ic_store_writeoff,
            R.mipmap.ic_store_gathering,R.mipmap.ic_supplier_genorder,R.mipmap.ic_store_dealer
    };

    public static MerchantSaleFragment newInstance() {
        Bundle args = new Bundle();
        MerchantSaleFragment fragment = new MerchantSaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected BasePresenter initPresenter() {
        mPresenter = new MerchantSalePresenter(this);
        return mPresenter;
    }

    @Override public Context getMerchantContext() {
        return _mActivity;
    }

    @Override protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        mGridView.setFocusable(false);
        mGridView.setSelection(0);
        // Empty until the first rebuild.
        mAdapter = new MerchantContentAdapter(_mActivity, new ArrayList<Merchant>());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener() {
            @Override public void startMerchantWebActivity(Merchant merchant, int position) {
                if(!mPresenter.isLogin()){
                    startActivityWithAnimation(new Intent(_mActivity, LoginActivity.class));
                }else {
                    String url = merchant.Url;
                    // Only the store-preview entry matches here; with a store id of 42 the opened
                    // URL becomes Store/Default.aspx?sid=42.
                    if (url.contains("Store/Default.aspx?sid=")) {
                        url += mPresenter.getStoreId();
                    }
                    startWebUrlOrActivity(url);
                }
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Takes both counts from a non-null StoreMainCount and then rebuilds the tiles either way.
     */
    private void getStoreOrderCount(StoreMainCount mainCount) {
        if (mainCount != null) {
            orderCount = mainCount.OrderResaleCount;
            retreatCount = mainCount.RetreatResaleCount;
        }
        merchantList = getSaleData();
        mAdapter.setMerchantList(merchantList);
    }

    /**
     * Stores the dealer, rebuilds so the 经销中心 tile matches it, and switches the page to its normal
     * state.
     */
    @Override public void getDealerData(Dealer dealer) {
        mDealer = dealer;
        merchantList = getSaleData();
        mAdapter.setMerchantList(merchantList);
        showNormalPage();
    }

    /**
     * Adds nothing to the base data loading; tiles come from onSupportVisible, events and
     * presenter replies.
     */
    @Override protected void initData() {
        super.initData();
    }

    @Override public void onSupportVisible() {
        super.onSupportVisible();
        // Tab slot 7 is this fragment's one-shot refresh flag. It is cleared before the reload, so
        // the reload runs once each time the flag is set. The grid is rebuilt from the cached
        // counts and dealer data is requested.
        if (MyApplication.getInstance().getUpdateTabArray(7)) {
            MyApplication.getInstance().setUpdateTabArray(7, false);
            getStoreOrderCount(MyApplication.getInstance().getStoreMainCount());
            mPresenter.getDealerData();
        }
    }

    /**
     * Example: orderCount 5, retreatCount 0 and no dealer give 9 tiles, with 5 on 销售订单 and no
     * count set on 退换货.
     */
    private List<Merchant> getSaleData() {
        List<Merchant> merchants = new ArrayList<Merchant>();
        for (int i = 0; i < mSaleNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = mSaleNames[i];
            merchant.Icon = mSaleIcons[i];
            merchant.Url = mSaleUrl[i];
            // Each count is set only on its own tile and only when it is positive.
            if (orderCount > 0 && merchant.Name.equals("销售订单")) {
                merchant.Count = orderCount;
            }
            if (retreatCount > 0 && merchant.Name.equals("退换货")) {
                merchant.Count = retreatCount;
            }
            //经销中心判定
            if ((mDealer != null && mDealer.Id != 0)
                    || !merchant.Name.equals("经销中心")) {
                merchants.add(merchant);
            }
        }
        return merchants;
    }

    @Override public int getResourceId() {
        return R.layout.fragment_merchat_gongge;
    }

    /**
     * Stops event delivery to this fragment and sets the injected grid to null.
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
     * Empties the adapter before showing the empty state.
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
     * Main-thread subscriber at priority 100; each StoreMainCount posted refreshes both counts.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN) public void onReceiveMessage(@NonNull StoreMainCount event) {
        getStoreOrderCount(event);
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN) public void onReceiveMessage(
            @NonNull LoginStatusEvent event) {
        // A login request fetches dealer data again; logout events change nothing.
        if (event.isLogin) {
            mPresenter.getDealerData();
        }
    }
}
