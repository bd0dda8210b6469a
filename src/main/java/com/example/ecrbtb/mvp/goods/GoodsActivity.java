/*
 * Bottom-sheet screen for choosing a product's specifications and quantities before adding them to
 * the cart or buying at once. It builds mProduct from the intent's JSON or bare id and shows
 * header data and locally derived goods straight away. GoodsPresenter then requests server data
 * and answers through the IGoodsView callbacks. Goods, promotions, gifts and panic-buy data arrive
 * separately and adjust one another: panic-buy data hides the promotion list, and promotionList is
 * kept so that list can be restored. Cart, buy and stock-registration actions check quantity and
 * login first, then go through the presenter. The screen reloads its goods after
 * OrderSuccessEvent.
 */
package com.example.ecrbtb.mvp.goods;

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
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.scanty_goods.ScantyGoodsDialog;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品规格选择(底部弹出):各规格的价格、阶梯价、单位和数量,加入进货单、立即购买、缺货登记。
 * 扫码进入(scan_flag)时只显示条码相同的货品。
 */
public class GoodsActivity extends BaseActivity implements IGoodsView {

    private RecyclerView mRecycler;
    private SquareDraweeView mSimpleView;
    private TextView mTvName;
    private TextView mTvBarCode;
    private TextView mTvBuyLimit;
    private RecyclerView mRvGifts;
    private RecyclerView mRvPromotion;
    private TextView mTvUnit;
    private LinearLayout mLayoutBottom;
    private TextView mTvPay;

    private GoodsAdapter mAdapter;
    private GoodsPresenter mPresenter;
    private GiftsAdapter mGiftsAdapter;
    private PromotionAdapter mPromotionAdapter;
    private ScantyGoodsDialog scantyGoodsDialog;
    private Product mProduct;
    /**
     * Null unless getPanicBuyData delivered data; it is passed to both the cart update and the
     * settlement request.
     */
    private PanicBuyProduct panicBuyProduct;
    private List<Promotion> promotionList;
    private ProductConfig mProductConfig;
    /**
     * In scan mode both the initial local goods and every server reply are filtered down to goods
     * sharing mProduct.BarCode.
     */
    private boolean isScan = false;

    @Override
    protected void initIntent(Intent getIntent) {
        super.initIntent(getIntent);
        isScan = getIntent.getBooleanExtra("scan_flag", false);
        int pid = getIntent.getIntExtra("pid", 0);
        String product_data = getIntent.getStringExtra("product_data");
        // Malformed JSON is only logged, leaving mProduct null so the fallback below applies.
        try {
            if (!StringUtils.isEmpty(product_data)) {
                mProduct = new Gson().fromJson(product_data, Product.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // The fallback product has only ProductId set (0 when "pid" is absent), so later steps
        // still have a non-null product to request data for.
        if (mProduct == null) {
            mProduct = new Product();
            mProduct.ProductId = pid;
        }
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
    protected BasePresenter initPresenter() {
        return mPresenter = new GoodsPresenter(this);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mSimpleView = (SquareDraweeView) findViewById(R.id.simple_view);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvBarCode = (TextView) findViewById(R.id.tv_barcode);
        mTvBuyLimit = (TextView) findViewById(R.id.tv_buylimit);
        mRvGifts = (RecyclerView) findViewById(R.id.rv_gift);
        mRvPromotion = (RecyclerView) findViewById(R.id.rv_promotion);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mLayoutBottom = (LinearLayout) findViewById(R.id.linear_bottom);
        mTvPay = (TextView) findViewById(R.id.tv_pay);

        // A null config is treated as allowing purchase everywhere in this class.
        mProductConfig = MyApplication.getInstance().getProductConfig();
        CommonUtils.setDraweeViewImage(mSimpleView, mProduct.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        mTvName.setText(mProduct.ProductName);
        mTvBuyLimit.setText("起订量：" + mPresenter.getBuyLimitRules(mProduct));
        // A first conversion from the product's own units; getGoodsData replaces it when the
        // server sends Units.
        showUnitConversion(CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, mProduct.Unit));
        if (isScan && !StringUtils.isEmpty(mProduct.BarCode)) {
            mTvBarCode.setText("（条码：" + mProduct.BarCode + "）");
            mTvBarCode.setVisibility(View.VISIBLE);
        } else {
            mTvBarCode.setVisibility(View.GONE);
        }
        // 后台禁止购买时隐藏底部按钮
        mLayoutBottom.setVisibility(mProductConfig != null && !mProductConfig.AllowBuy ? View.INVISIBLE : View.VISIBLE);
        mTvPay.setVisibility(View.VISIBLE);

        mRvGifts.setLayoutManager(new LinearLayoutManager(this));
        mRvGifts.setAdapter(mGiftsAdapter = new GiftsAdapter(this, R.layout.item_goods_gift, new ArrayList<Gift>()));
        // Gifts and promotions stay hidden until their callbacks deliver non-empty lists.
        mRvGifts.setVisibility(View.GONE);

        mRvPromotion.setLayoutManager(new LinearLayoutManager(this));
        mRvPromotion.setAdapter(mPromotionAdapter = new PromotionAdapter(this, R.layout.item_goods_promotion, new ArrayList<Promotion>()));
        mRvPromotion.setVisibility(View.GONE);
        mPromotionAdapter.setPromotionListener(new PromotionAdapter.IPromotionListener() {
            @Override
            public void startPromotionDetail(Promotion item) {
                // 促销商品列表
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("sid", item.FKId);
                intent.putExtra("promid", item.Id);
                startActivityWithAnimation(intent);
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Local goods fill the list right away so the sheet is not blank while requestGoodsData
        // runs.
        List<Goods> localGoods = mPresenter.getGoodsData(mProduct);
        mAdapter = new GoodsAdapter(this, R.layout.item_goods,
                isScan ? mPresenter.scanBarGoodsData(mProduct.BarCode, localGoods) : localGoods, mProduct.AuxiliaryUnits);
        mRecycler.setAdapter(mAdapter);

        // All three buttons route to onClick, which dispatches on the view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsActivity.this.onClick(v);
            }
        };
        findViewById(R.id.btn_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_cart).setOnClickListener(clickListener);
        mTvPay.setOnClickListener(clickListener);

        postPageVisit("Goods", "选择规格", "ProductId=" + mProduct.ProductId + "&GoodsId=" + mProduct.ProductGoodsId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Price text for each row comes from the presenter. Newlines are stripped so a price stays
        // on one line in the item.
        mAdapter.setOnGoodsAdapterListener(new IGoodsAdapter() {
            @Override
            public String getGoodsPriceRules(Goods goods) {
                return mPresenter.getGoodsPriceRules(goods);
            }

            @Override
            public String getGoodsPrice(Goods goods, double rate) {
                return mPresenter.getGoodsPrice(goods, rate).replace("\n", "");
            }

            @Override
            public void startScantyGoods(Goods goods) {
                showScantyGoodsDialog(goods);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // initData and retryLoading send the same request, so a retry after the error page simply
        // repeats the first load.
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.requestGoodsData(mProduct);
    }

    private void showUnitConversion(String converUnit) {
        // 单位换算,如:箱:250g*12,瓶:100g
        if (converUnit == null || TextUtils.isEmpty(converUnit.trim())) {
            mTvUnit.setText("");
            mTvUnit.setVisibility(View.GONE);
        } else {
            mTvUnit.setText("单位换算：" + converUnit);
            mTvUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 缺货登记:登记的是这个规格
     */
    private void showScantyGoodsDialog(Goods goods) {
        // Login is required before any registration; the dialog is not built for guests.
        if (!mPresenter.isLogin()) {
            startLogin();
            return;
        }
        // Works on a copy carrying the chosen goods' id and spec value, so the registration refers
        // to this spec while mProduct stays unchanged.
        Product product = Product.cloneProduct(mProduct, mProduct.ProductNum);
        product.GoodsId = goods.Id;
        product.SpecValue = goods.SpecValue;
        // A fresh dialog each time; the field keeps the latest one so the success and send-failure
        // callbacks can reach it.
        scantyGoodsDialog = new ScantyGoodsDialog(this, null);
        scantyGoodsDialog.setProduct(product);
        scantyGoodsDialog.setOnConfirmListener(new ScantyGoodsDialog.OnConfirmListener() {
            @Override
            public void sendMobileCode(String mobilePhone) {
                mPresenter.sendScantyMobileCode(mobilePhone);
            }

            @Override
            public void onConfirmScanty(Product product, String mobilePhone, String scantyCode) {
                mPresenter.submitGoodsScanty(product, mobilePhone, scantyCode);
            }
        });
        scantyGoodsDialog.show();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.tv_cart:
                // Checks run in order: zero quantity, then login, then the presenter. A guest with
                // nothing selected therefore sees the empty-quantity toast rather than the login
                // screen.
                if (mAdapter.getGoodsNumber() == 0) {
                    showEmptyNum();
                } else if (!mPresenter.isLogin()) {
                    startLogin();
                } else {
                    mPresenter.updateGoodsNum(mProduct, panicBuyProduct, mAdapter.getData());
                }
                break;
            case R.id.tv_pay:
                if (mAdapter.getGoodsNumber() == 0) {
                    showEmptyNum();
                } else if (!mPresenter.isLogin()) {
                    startLogin();
                } else {
                    // Identical gating to the cart button; only the presenter call differs.
                    mPresenter.commitSettlement(mProduct, panicBuyProduct, mAdapter.getData());
                }
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoadPage() {
        // Page states as used here: 0 normal, 1 loading, 2 error, 3 empty.
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        // Clears the locally shown goods so stale rows do not remain behind the empty page.
        mAdapter.setNewData(new ArrayList<Goods>());
        showPageState(3);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        // A server error ends on the empty page as well as showing the toast.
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
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void getGoodsData(GoodsResponse goodsData) {
        // A null response, null Goods or empty Goods all lead to the empty page, which clears the
        // list.
        if (goodsData == null || goodsData.Goods == null || goodsData.Goods.isEmpty()) {
            showEmptyPage();
            return;
        }
        // Units are replaced only when the response has some; otherwise the conversion from
        // initView stays.
        if (goodsData.Units != null && !goodsData.Units.isEmpty()) {
            showUnitConversion(CommonUtils.getUnitConversion(goodsData.Units, mProduct.Unit));
            mAdapter.setAuxiliaryUnits(goodsData.Units);
        }
        mAdapter.setNewData(isScan ? mPresenter.scanBarGoodsData(mProduct.BarCode, goodsData.Goods) : goodsData.Goods);
        showNormalPage();
        // AllowBuy false always hides the bottom bar. In scan mode the bar shows only if some
        // filtered goods can be bought. Outside scan mode the visibility set in initView is left
        // alone.
        if (mProductConfig != null && !mProductConfig.AllowBuy) {
            mLayoutBottom.setVisibility(View.INVISIBLE);
        } else if (isScan) {
            // 扫码时只有能买的货品(上架,有库存或允许零库存购买)才显示底部按钮
            boolean isShow = false;
            for (Goods goods : mAdapter.getData()) {
                // For example, Shelved 1, Stock 5, MinQuantity 10 and ZeroStockBuy 0 is not
                // buyable; the same goods with ZeroStockBuy 1 is buyable.
                if (goods.Shelved != 0 && ((goods.Stock > 0 && goods.Stock >= goods.MinQuantity) || goods.ZeroStockBuy != 0)) {
                    isShow = true;
                    break;
                }
            }
            mLayoutBottom.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void getPromotionData(List<Promotion> list) {
        // Stored even when null so getPanicBuyData can decide promotion visibility whichever
        // callback arrives first.
        promotionList = list;
        mAdapter.setPromotionList(list);
        mAdapter.notifyDataSetChanged();
        if (list != null && !list.isEmpty()) {
            // An empty or null list leaves the promotion adapter's old data, but the list is
            // hidden by the line below.
            mPromotionAdapter.setNewData(list);
        }
        // 抢购商品不显示促销
        mRvPromotion.setVisibility(list != null && !list.isEmpty() && panicBuyProduct == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGiftsData(List<Gift> list) {
        if (list != null && !list.isEmpty()) {
            mGiftsAdapter.setNewData(list);
            mRvGifts.setVisibility(View.VISIBLE);
        } else {
            mRvGifts.setVisibility(View.GONE);
        }
    }

    @Override
    public void getPanicBuyData(PanicBuyProduct panicBuy) {
        panicBuyProduct = panicBuy;
        // Panic goods go to the adapter and hide promotions. Without them, promotion visibility
        // falls back to the stored promotionList.
        if (panicBuy != null && panicBuy.PanicGoods != null) {
            mAdapter.setPanicGoods(panicBuy.PanicGoods);
            mAdapter.notifyDataSetChanged();
            mRvPromotion.setVisibility(View.GONE);
        } else {
            mRvPromotion.setVisibility(promotionList != null && !promotionList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateShoppingCartNum(Product product) {
        sendAlvoTraEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        // The product passed back by the presenter supplies the supplier, product id and quantity
        // carried by the event.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), product.SupplierId, product.ProductId, product.ProductNum));
        GetCoreConfigService.startActionGetCartCount(mContext);
        showToast("加入进货单成功");
        // 稍后关闭,让事件和购物车数量刷新先发出
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void startOrderActivity(String json) {
        // The order JSON is handed to the presenter to save before the order screen opens.
        dismissSweetAlertDialog();
        mPresenter.saveOrderJson(json);
        startActivityWithAnimation(new Intent(this, OrderActivity.class));
    }

    @Override
    public void submitGoodsScantySuccess(String result) {
        // An empty server result falls back to a default success text.
        showMessage(StringUtils.isEmpty(result) ? "登记成功" : result);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.dismiss();
        }
    }

    @Override
    public void sendScantyMobileCodeFaild(String error) {
        showMessage(StringUtils.isEmpty(error) ? "发送失败" : error);
        if (scantyGoodsDialog != null) {
            // Stops the dialog's code countdown when sending the code failed.
            scantyGoodsDialog.cancelCountDownTimer();
        }
    }

    /**
     * 下单成功后重新加载货品(库存、数量)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderSuccessEvent event) {
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default transition with the bottom exit animation on every close, including
        // the delayed close after adding to the cart.
        overridePendingTransition(0, R.anim.bottom_exit);
    }
}
