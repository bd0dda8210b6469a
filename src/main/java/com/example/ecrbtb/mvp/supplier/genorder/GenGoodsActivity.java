/*
 * Shows one product's goods variants so they can be added to the cart quickly. initIntent builds
 * mProduct and initPresenter creates the GoodsPresenter, and initView reads both. initView fills
 * the header and the adapters from local data, then initData asks the presenter for fresh data.
 * The presenter answers through the getGoodsData, getPromotionData, getGiftsData and
 * getPanicBuyData callbacks, which update the lists and visibilities. A cart click checks the
 * quantity and login, then hands the goods to the presenter. updateShoppingCartNum broadcasts the
 * change and closes the screen.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderSuccessEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.adapter.GiftsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.IGoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.PromotionAdapter;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.goods.presenter.GoodsPresenter;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GenGoodsActivity extends BaseActivity implements IGoodsView {


    @InjectView(R.id.recycler)
    RecyclerView mRecycler;
    @InjectView(R.id.simple_view)
    SquareDraweeView mSimpleView;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_barcode)
    TextView mTvBarCode;
    @InjectView(R.id.tv_buylimit)
    TextView mTvBuyLimit;
    @InjectView(R.id.rv_gift)
    RecyclerView mRvGifts;
    @InjectView(R.id.rv_promotion)
    RecyclerView mRvPromotion;
    @InjectView(R.id.tv_unit)
    TextView mTvUnit;
    @InjectView(R.id.linear_bottom)
    LinearLayout mLayoutBottom;
    @InjectView(R.id.tv_pay)
    TextView mTvPay;
    private GoodsAdapter mAdapter;
    private GoodsPresenter mPresenter;
    private GiftsAdapter mGiftsAdapter;
    private PromotionAdapter mPromotionAdapter;
    /**
     * Never null once initIntent has run. It is either parsed from the JSON extra or a bare
     * Product carrying only ProductId.
     */
    private Product mProduct;
    /**
     * Stays null until getPanicBuyData delivers data. While set it hides the promotion list, and
     * it is passed along when goods are added to the cart.
     */
    private PanicBuyProduct panicBuyProduct;
    private List<Gift> giftList;
    /**
     * Kept so getPanicBuyData can restore the promotion list's visibility whichever of the two
     * callbacks arrives first.
     */
    private List<Promotion> promotionList;
    private ProductConfig mProductConfig;
    /**
     * Taken from the "scan_flag" extra. When true, goods lists are narrowed by the product's
     * barcode and the barcode label is shown.
     */
    private boolean isScan = false;


    @Override
    protected void initView(ViewDataBinding bind) {
        // The config may be null; a null config is treated as buying allowed at the bottom-bar
        // check below.
        mProductConfig = MyApplication.getInstance().getProductConfig();
        // The image is requested at 80 dp square, converted to pixels for this device.
        CommonUtils.setDraweeViewImage(mSimpleView, mProduct.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        mTvName.setText(mProduct.ProductName);
        // Uses mPresenter and mProduct, so initPresenter and initIntent must have run before
        // initView.
        mTvBuyLimit.setText("起订量：" + mPresenter.getBuyLimitRules(mProduct));
        // 显示产品单位换算,如：箱:250g/*12,瓶:100g
        String mConverUnit = CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, mProduct.Unit);
        // A null or whitespace-only conversion hides the label with GONE, so it takes no layout
        // space.
        if (mConverUnit == null || TextUtils.isEmpty(mConverUnit.trim())) {
            mTvUnit.setText("");
            mTvUnit.setVisibility(View.GONE);
        } else {
            mTvUnit.setText("单位换算：" + mConverUnit);
            mTvUnit.setVisibility(View.VISIBLE);
        }
        // Outside scan mode, or with an empty barcode, the label keeps whatever visibility the
        // layout gives it.
        if (isScan && !StringUtils.isEmpty(mProduct.BarCode)) {
            mTvBarCode.setText("（条码：" + mProduct.BarCode + "）");
            mTvBarCode.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the bar's space while hiding the buy controls.
        if (mProductConfig != null && !mProductConfig.AllowBuy) {
            mLayoutBottom.setVisibility(View.INVISIBLE);
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
        }
        mTvPay.setVisibility(View.GONE);

        mRvGifts.setLayoutManager(new LinearLayoutManager(this));
        mRvGifts.setAdapter(mGiftsAdapter = new GiftsAdapter(this, R.layout.item_goods_gift, new ArrayList<>()));
        mRvGifts.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 10, getResources().getColor(R.color.white)));

        mRvPromotion.setLayoutManager(new LinearLayoutManager(this));
        mRvPromotion.setAdapter(mPromotionAdapter = new PromotionAdapter(this, R.layout.item_goods_promotion, new ArrayList<>()));
        mPromotionAdapter.setPromotionListener(new PromotionAdapter.IPromotionListener() {
            @Override
            public void startPromotionDetail(Promotion item) {
                // 跳转产品列表
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("sid", item.FKId);
                intent.putExtra("promid", item.Id);
                startActivityWithAnimation(intent);
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The first list comes from the presenter's local goods data before any request returns.
        // mAdapter is created here, so initListener, which uses it, must run after initView.
        mAdapter = new GoodsAdapter(this, R.layout.item_goods, isScan ? mPresenter.scanBarGoodsData(mProduct.BarCode, mPresenter.getGoodsData(mProduct)) : mPresenter.getGoodsData(mProduct), mProduct.AuxiliaryUnits);
        mRecycler.setAdapter(mAdapter);

        // The query string carries both ids, e.g. ProductId 12 and goods 34 give
        // "ProductId=12&GoodsId=34".
        postPageVisit("GenGoods", "快速下单", "ProductId=" + mProduct.ProductId + "&GoodsId=" + mProduct.ProductGoodsId);
    }

    @Override
    protected void initData() {
        super.initData();
        // Results arrive later through the view callbacks, starting with getGoodsData.
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnGoodsAdapterListener(new IGoodsAdapter() {
            @Override
            public String getGoodsPriceRules(Goods goods) {
                return mPresenter.getGoodsPriceRules(goods);
            }

            @Override
            public String getGoodsPrice(Goods goods, double num) {
                // Every newline is removed from the presenter's price text before the adapter
                // shows it.
                return mPresenter.getGoodsPrice(goods, num).replace("\n", "");
            }

            @Override
            public void startScantyGoods(Goods goods) {

            }
        });
    }

    @Override
    protected void initIntent(Intent getIntent) {
        super.initIntent(getIntent);
        // Missing extras fall back to scan off and pid 0.
        isScan = getIntent.getBooleanExtra("scan_flag", false);
        int pid = getIntent.getIntExtra("pid", 0);
        String product_data = getIntent.getStringExtra("product_data");
        try {
            // An empty extra or malformed JSON both yield a bare Product with only the pid set, so
            // fields such as BarCode keep their defaults.
            if (!StringUtils.isEmpty(product_data)) {
                mProduct = new Gson().fromJson(product_data, Product.class);
            } else {
                mProduct = new Product();
                mProduct.ProductId = pid;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            mProduct = new Product();
            mProduct.ProductId = pid;
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
    }

    @Override
    protected BasePresenter initPresenter() {
        // The field is assigned and returned, so the base class and this class use the same
        // presenter.
        return mPresenter = new GoodsPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_page;
    }

    @Override
    public void showLoadPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        // The adapter is emptied before the empty state is shown, so no earlier goods remain in
        // it.
        mAdapter.setNewData(new ArrayList<>());
        showPageState(3);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        // A server error also empties the list and shows the empty page.
        showEmptyPage();
    }

    @Override
    public void showEmptyNum() {
        showToast(getString(R.string.empty_num));
    }

    @Override
    public void showNetErrorToast() {
        showToast("客官,你的网络不给力哟!");
    }

    @Override
    public void showCommitDataLoad() {
        showSweetAlertDialog("提交中...");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void updateShoppingCartNum(Product p) {
        // Notifies the cart and product listeners through EventBus and refreshes the cart count.
        // The activity then closes 500 ms later on this thread's looper.
        sendAlvoTraEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), p.SupplierId, p.ProductId, p.ProductNum));
        GetCoreConfigService.startActionGetCartCount(mContext);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry repeats the same goods request for mProduct.
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    public void getGoodsData(GoodsResponse goodsData) {
        // 设置单位换算信息
        if (goodsData != null && goodsData.Units != null && !goodsData.Units.isEmpty()) {
            // 显示产品单位换算,如：箱:250g/*12,瓶:100g
            String mConverUnit = CommonUtils.getUnitConversion(goodsData.Units, mProduct.Unit);
            if (mConverUnit == null || TextUtils.isEmpty(mConverUnit.trim())) {
                mTvUnit.setText("");
                mTvUnit.setVisibility(View.GONE);
            } else {
                mTvUnit.setText("单位换算：" + mConverUnit);
                mTvUnit.setVisibility(View.VISIBLE);
            }
        }
        if (goodsData != null && goodsData.Goods != null && !goodsData.Goods.isEmpty()) {
            mAdapter.setAuxiliaryUnits(goodsData.Units);
            // In scan mode the fresh list is narrowed to the barcode as well, matching initView.
            mAdapter.setNewData(isScan ? mPresenter.scanBarGoodsData(mProduct.BarCode, goodsData.Goods) : goodsData.Goods);
            showNormalPage();
            if (mProductConfig != null && !mProductConfig.AllowBuy) {
                mLayoutBottom.setVisibility(View.INVISIBLE); // 禁止购买
            } else {
                // In scan mode the bar shows only if at least one goods item is buyable: shelved,
                // and either allowing zero-stock buying or having nonzero stock of at least
                // MinQuantity. For example, Stock 3 with MinQuantity 5 and ZeroStockBuy 0 is
                // skipped, but ZeroStockBuy 1 counts. Outside scan mode the bar keeps the
                // visibility set in initView.
                if (isScan) {
                    boolean isShow = false;
                    for (Goods goods : goodsData.Goods) {
                        if (goods.Shelved == 0
                                || ((goods.Stock == 0 || goods.Stock < goods.MinQuantity) && goods.ZeroStockBuy == 0)) {
                            continue;
                        } else if (!isShow) {
                            isShow = true;
                        }
                    }
                    mLayoutBottom.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                }
            }
        } else {
            showEmptyPage();
        }

    }

    @Override
    public void getPromotionData(List<Promotion> list) {
        promotionList = list;
        // A null or empty list leaves the previous promotions and their visibility unchanged.
        if (promotionList != null && !promotionList.isEmpty()) {
            mPromotionAdapter.setNewData(promotionList);
            // Promotions stay hidden while panic-buy data is present.
            mRvPromotion.setVisibility(panicBuyProduct == null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void getGiftsData(List<Gift> list) {
        giftList = list;
        // A null or empty list leaves the gift list as it was.
        if (giftList != null && !giftList.isEmpty()) {
            mGiftsAdapter.setNewData(giftList);
            mRvGifts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getPanicBuyData(PanicBuyProduct panicBuy) {
        panicBuyProduct = panicBuy;
        if (panicBuyProduct != null && panicBuyProduct.PanicGoods != null) {
            // The adapter's data objects are unchanged, so a full redraw is forced to show the
            // panic-buy goods.
            mAdapter.setPanicGoods(panicBuyProduct.PanicGoods);
            mAdapter.notifyDataSetChanged();
            mRvPromotion.setVisibility(View.GONE);
        } else {
            // Without panic-buy data, the promotion list shows only if getPromotionData already
            // stored a non-empty list.
            mRvPromotion.setVisibility(promotionList != null && !promotionList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void startOrderActivity(String json) {
        dismissSweetAlertDialog();
        // The order JSON is saved through the presenter before OrderActivity is started.
        mPresenter.saveOrderJson(json);
        startActivityWithAnimation(new Intent(this, OrderActivity.class));
    }

    @OnClick({R.id.tv_cart, R.id.btn_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.tv_cart:
                // A total quantity of zero shows a toast and sends nothing.
                if (mAdapter.getGoodsNumber() == 0) {
                    showEmptyNum();
                    return;
                }
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                } else {
                    // Logged-in users hand the product, any panic-buy data and all adapter goods
                    // to the presenter. The presenter answers through updateShoppingCartNum.
                    mPresenter.updateGoodsNum(mProduct, panicBuyProduct, mAdapter.getData());
                }
                break;
        }
    }

    @Override
    public void showMessage(String string) {
        showToast(string);
    }

    @Subscribe
    public void onReceiveMessage(@NonNull OrderSuccessEvent event) {
        // A successful order elsewhere reloads this product's goods so the quantities shown are
        // current.
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    public void submitGoodsScantySuccess(String reason) {
    }

    @Override
    public void sendScantyMobileCodeFaild(String reason) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bottom_exit animation for closing this screen.
        overridePendingTransition(0, R.anim.bottom_exit);
    }
}
