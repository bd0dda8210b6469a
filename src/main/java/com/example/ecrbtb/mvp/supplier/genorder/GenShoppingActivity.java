/*
 * Runs the 代下单 screen: a toolbar, a two-tab pager, a bottom bar and a cart panel that slides up
 * over it with the chosen customer's cart items. GenShoppingPresenter loads the cart and reports
 * back through the IGenerationOrderView callbacks. Those callbacks rebuild the ShoppingAdapter
 * data, the select-all box, the total price and the settlement count. The adapter calls the
 * IShopListener methods when the user checks, edits or deletes an item. mIsAllSelected,
 * multiEntityList and the adapter are shared by both paths, and EventBus carries cart counts and
 * product quantities to other screens and back in. The customer comes from the "store_data" extra,
 * and onDestroy calls exitStoreLogin on the presenter.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RequestScanBarCodeEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.shopping.adapter.IShopListener;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.shopping.bean.CartPromotion;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotionRule;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.genorder.adapter.TabFragmentAdapter;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenShoppingPresenter;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 代下单
 */
public class GenShoppingActivity extends PermissionsActivity implements IGenerationOrderView, IShopListener {

    /**
     * Filled by GenShoppingActivity$$ViewInjector.inject from the layout. Each field is null
     * before that call and after reset.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tab)
    TabLayout mTabLayout;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.layout_bottom_bar)
    LinearLayout mLayoutBottom;
    @InjectView(R.id.layout_shopping_cart)
    RelativeLayout mLayoutShopping;
    @InjectView(R.id.layout_shopping_content)
    LinearLayout mLayoutShoppingContent;
    @InjectView(R.id.tv_store_name)
    TextView mTvStoreName;
    @InjectView(R.id.cb_all)
    CheckBox mCbCheckAll;
    @InjectView(R.id.btn_delete)
    ImageButton mBtnDelete;
    @InjectView(R.id.cart_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.recycler)
    RecyclerView mRvShoppingCart;
    @InjectView(R.id.btn_cart)
    ImageButton mBtnCart;
    @InjectView(R.id.tv_cart_num)
    TextView mTvCartNum;
    @InjectView(R.id.tv_totup)
    TextView mTvTotup;
    @InjectView(R.id.tv_settlement)
    TextView mTvSettlement;

    /**
     * Created once in initCartView. Later loads swap its contents through setNewData instead of
     * making a new adapter.
     */
    private ShoppingAdapter mAdapter;
    /**
     * Each animation is loaded on first use in openShoppingView or closeShoppingView and reused
     * after that.
     */
    private Animation mHiddenAnimation, mShowAnimation;
    /**
     * Set in initIntent only when the "store_data" extra exists. When it is null, the header shows
     * the prefix with an empty name.
     */
    private Store mStore;

    /**
     * Mirrors the select-all checkbox. onClick flips it before applying it to the adapter, so if
     * it drifts from the box a tap selects the opposite of what the box shows.
     */
    private boolean mIsAllSelected;
    /**
     * The same list instance the adapter was last given. updateSettlementNum treats a null or
     * empty list as an empty cart.
     */
    private List<MultiItemEntity> multiEntityList;

    /**
     * Assigned in initPresenter. initView (through initCartNum) and initData both use it, so the
     * base class must call initPresenter before either of them.
     */
    private GenShoppingPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding bind) {

        mToolbar.setTitle("代下单");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // Uses Name when it is non-empty and ShopName otherwise. With no store the text is just
        // the "客户：" prefix.
        String buyName = mStore != null ? !StringUtils.isEmpty(mStore.Name) ? mStore.Name : mStore.ShopName : "";
        mTvStoreName.setText("客户：" + buyName);

        initTabLayout();

        // initCartView creates mAdapter. Nothing may call updateSettlementNum or another
        // adapter-dependent method before it runs.
        initCartView();

        initCartNum();

        postPageVisit("GenCart", "代下单");
    }

    private void initTabLayout() {
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());

        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        // A limit of 2 on each side covers both tabs, so neither page is torn down when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);

        mTabLayout.setupWithViewPager(mViewPager);

    }

    private void initCartView() {

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvShoppingCart.setLayoutManager(manager);

        // The new list is stored in multiEntityList as well as handed to the adapter, keeping both
        // pointing at one instance.
        mRvShoppingCart.setAdapter(mAdapter = new ShoppingAdapter(multiEntityList = new ArrayList<>()));

        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvShoppingCart);
        // isFirstOnly(false) makes the load animation run again each time an item reappears, not
        // only on first display.
        mAdapter.isFirstOnly(false);
        mAdapter.setOnShopListener(this);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page shown by showLoadingPage. A pull made while it is up
                // just stops the spinner instead of starting a second load.
                if (getPageState() == 1) {
                    completeRefresh();
                    return;
                }
                // Pull-to-refresh is the one caller that passes (false, true). The first load
                // passes (true, false) and the other reloads pass (false, false).
                mPresenter.loadShoppingData(false, true);
            }
        });

    }

    private void initCartNum() {
        int cartNum = mPresenter.getShoppingCartNum();
        setCartNum(cartNum);
    }

    /**
     * The badge hides for zero or a negative count and shows the number otherwise.
     */
    private void setCartNum(int cartNum) {
        mTvCartNum.setText(String.valueOf(cartNum));
        mTvCartNum.setVisibility(cartNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the "合计：" label. An empty price becomes "¥0.00", and a price with a '+' is broken
     * onto two lines at that sign. For example, "¥12.50+30" becomes "合计：¥12.50\n+30". The '+' sits
     * at index 10, so lastIndex is 9 and only "¥12.50" (indices 3 to 8) turns red. The newline and
     * "+30" stay black. Without a '+', everything from index 3 to the end is red.
     */
    public void setCartPrice(String cartPrice) {
        String totalPrice = "合计：";
        if (!TextUtils.isEmpty(cartPrice)) {
            if (cartPrice.contains("+"))
                cartPrice = cartPrice.split("\\+")[0] + "\n+" + cartPrice.split("\\+")[1];
        } else {
            cartPrice = "¥0.00";
        }
        totalPrice += cartPrice;

        SpannableString totalPriceStr = new SpannableString(totalPrice);
        // The whole text is made black first. The red span below then overrides only the price
        // part.
        totalPriceStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, totalPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int lastIndex = totalPrice.length();
        if (totalPrice.contains("¥") && totalPrice.contains("+")) {
            lastIndex = totalPrice.lastIndexOf("+") - 1;
        }
        // Index 3 is the length of the "合计：" prefix, so the prefix itself is never red.
        totalPriceStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 3, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvTotup.setText(totalPriceStr);
    }

    /**
     * MoneyUtil formats the count. The delete button is visible only while the selected quantity
     * is above zero.
     */
    public void setSettlementNum(double num) {
        mTvSettlement.setText("选好了(" + MoneyUtil.convertQuantityFormat(num) + ")");
        mBtnDelete.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("store_data")) {
            mStore = intent.getParcelableExtra("store_data");
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initData() {
        super.initData();
        // Besides the cart load, the cart-count service is started here. The same service is
        // started again after deletions and quantity changes.
        GetCoreConfigService.startActionGetCartCount(mContext);
        mPresenter.loadShoppingData(true, false);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept with its concrete type so the activity can call its cart methods,
        // and it is also returned to the base class.
        mPresenter = new GenShoppingPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_gen_shopping;
    }

    @Override
    public Context getGenerationOrderContext() {
        return mContext;
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        // If the cart already shows items, a failed reload keeps them on screen. Error page 2
        // appears only when there is nothing to show.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showEmptyPage() {
        // Installs a fresh empty list in both multiEntityList and the adapter, then resets
        // selection, price and settlement count directly. It does not go through
        // updateSettlementNum, which itself calls back into this method when the list is empty.
        multiEntityList = new ArrayList<>();
        mAdapter.setNewData(multiEntityList);
        mIsAllSelected = false;
        mCbCheckAll.setChecked(false);
        setSettlementNum(0);
        setCartPrice("");

        // Reports a count of zero to subscribers, including this activity's own badge handler. The
        // empty page is state 3 with its message and icon.
        EventBus.getDefault().post(new ShoppingCartEvent(0));
        showPageState(3, getString(R.string.empty_shopping_cart), R.drawable.ic_cart_empty);
    }

    @Override
    public void showErrorMessage(String error) {
        showToast(error);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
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
    public void completeRefresh() {
        // Only stops a refresh that is actually running, and does nothing if the layout field is
        // not bound.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void getShoppingData(List<Seller> lists) {

        // cartNum stays 0 on the empty path, so the event at the end reports an empty cart in that
        // case.
        int cartNum = 0;
        if (lists == null || lists.isEmpty()) {

            showEmptyPage();
            mIsAllSelected = false;

        } else {

            showNormalPage();

            // The presenter flattens the seller list into the adapter's multi-type rows. The
            // select-all state is then read back from the adapter instead of being assumed.
            multiEntityList = mPresenter.getMultiItemEntityData(lists);
            mAdapter.setNewData(multiEntityList);
            mIsAllSelected = mAdapter.isAllSelected();

            // The count comes from the adapter only when the converted list has at least one row.
            cartNum = multiEntityList.size() > 0 ? mAdapter.getCartNum() : 0;
        }

        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();

        EventBus.getDefault().post(new ShoppingCartEvent(cartNum));
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void showErrorToast(String error) {
        showToast(error);
    }

    @Override
    public void startOrderActivity(String json) {
        // The JSON is handed to the presenter before GenOrderActivity opens. Request code 2 is
        // matched in onActivityResult, which reloads the cart when that screen returns RESULT_OK.
        mPresenter.saveOrderJson(json);
        Intent intent = new Intent(mContext, GenOrderActivity.class);
        startActivityForResultWithAnimation(intent, 2);
    }

    @Override
    public void startDetailActivity(@NonNull Product product) {
        //代下单不支持该跳转
    }

    @Override
    public void startPromotionDetail(int fKID, int rid) {
        //代下单不支持该跳转
    }

    @Override
    public void deleteProdudtResult(Product product) {
        showToast("删除成功");
        deleteProdudt(product);
        updateShoppingCart();
    }

    /**
     * Zeroes both counts on the product and removes it through the presenter and the adapter. The
     * goods id falls back to ProductGoodsId when GoodsId is 0. The UpdateProductEvent tells other
     * lists the quantity is now 0.0, tagged with this class's name.
     */
    private void deleteProdudt(Product product) {

        // 更新商品的数量
        product.CartCount = 0;
        product.ProductNum = 0;
        // For example, GoodsId 0 with ProductGoodsId 57 deletes goods 57, while GoodsId 12 deletes
        // goods 12 whatever ProductGoodsId holds.
        mPresenter.deleteProduct(product.SupplierId, product.ProductId, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        mAdapter.deleteCartProduct(product);
        EventBus.getDefault().post(new UpdateProductEvent(this.getClass().getName(), product.SupplierId, product.ProductId, 0.0));
    }

    /**
     * Run after removals: it recomputes select-all from the adapter, refreshes totals, posts the
     * adapter's cart count and restarts the count service.
     */
    private void updateShoppingCart() {
        mIsAllSelected = mAdapter.isAllSelected();
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();

        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum()));
        GetCoreConfigService.startActionGetCartCount(mContext);
    }

    @Override
    public void deleteProdudtResult(List<Product> products) {
        // Each product is removed on its own, but totals and events are refreshed once after the
        // whole batch.
        for (Product product : products)
            deleteProdudt(product);
        updateShoppingCart();
    }

    @Override
    public void changeProductNumSuccess(Product product) {
        //更新product的状态
        if (product.ProductNum == 0) {
            deleteProdudt(product);
        } else {
            mAdapter.updateCartProductChanged(product);
        }
        updateSettlementNum();
        updateShoppingCart(product);
    }

    @Override
    public void updateSettlementNum() {
        if (multiEntityList == null || multiEntityList.isEmpty()) {
            showEmptyPage();
            return;
        }

        // The price and the settlement count are both taken from the adapter's current selection,
        // so they always describe the same items.
        double num = mAdapter.getSelectedNum();
        setCartPrice(mPresenter.getCartTotalPrice(mAdapter.getSelectedData()));
        setSettlementNum(num);
    }

    @Override
    public String getProductPrice(@NonNull Product product) {
        return mPresenter.getProductPrice(product);
    }

    @Override
    public String getProductTotalPrice(Product product) {
        return mPresenter.getProductTotalPrice(product);
    }

    @Override
    public String getProductPriceRules(@NonNull Product product) {
        return mPresenter.getProductPriceRules(product);
    }

    @Override
    public List<Gift> getProductGifts(@NonNull Product product) {
        return mPresenter.getProductGifts(product);
    }

    @Override
    public List<Coupon> getSellerCoupons(Seller seller) {
        return mPresenter.getSellerCoupons(seller);
    }

    @Override
    public CartPromotion getCartPromotion(PromotionRule promotion) {
        return mPresenter.getCartPromotion(promotion);
    }

    @Override
    public CartPromotion getCartPromotion(Product product) {
        return mPresenter.getCartPromotion(product);
    }

    @Override
    public boolean isShowCollectOrder() {
        // Returning false tells the adapter this screen does not offer collect-order.
        return false;
    }

    @Override
    public void getGiftAndDiscountSuccess() {
        // The "refresh" payload asks every row to rebind partially, so gift and discount data
        // appear without a full reload.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "refresh");
        updateSettlementNum();
    }

    @Override
    public void receiveCoupons(Seller seller) {
        //代下单不支持该跳转
    }

    @OnClick({R.id.cb_all, R.id.btn_close, R.id.btn_delete, R.id.layout_shopping_blank, R.id.tv_settlement, R.id.btn_cart})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_all://全选
                // The flag is flipped first and then applied to the adapter and to the stored cart
                // through the presenter.
                mIsAllSelected = !mIsAllSelected;
                mAdapter.setAllSelected(mIsAllSelected);
                List<Product> products = mAdapter.getAllCartProducts();
                mPresenter.updateCartIsChecked(products, mIsAllSelected);
                // On deselect the bar is zeroed directly, since nothing is selected and there is
                // no price to compute.
                if (mIsAllSelected) {
                    updateSettlementNum();
                } else {
                    setSettlementNum(0);
                    setCartPrice("");
                }
                break;
            case R.id.layout_shopping_blank:
                // Tapping the dimmed blank area only closes the panel. btn_close and btn_cart
                // toggle it.
                closeShoppingView();
                break;
            case R.id.btn_close:
                switchShowAndHidden();
                break;
            case R.id.btn_delete://删除商品
                double selectedNum = mAdapter.getSelectedNum();
                // The confirmation dialog appears only when some quantity is selected. With
                // nothing selected, only a toast is shown.
                if (selectedNum > 0) {
                    MaterialDialog dialog = new MaterialDialog(mContext);
                    dialog.btnNum(2).title("温馨提示")
                            .btnText("取消", "确定")
                            .content("您确定要将已选择的商品删除吗?")
                            .showAnim(new FlipVerticalSwingEnter())//
                            .dismissAnim(new FlipVerticalExit())
                            .show();
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // The selected data is read when the user confirms, not when the
                            // dialog opened.
                            mPresenter.deleteProducts(mAdapter.getSelectedData());
                        }
                    });
                } else {
                    showToast(R.string.empty_remove_prodcut);
                }
                break;
            case R.id.tv_settlement://结算

                double num = mAdapter.getSelectedNum();
                // Settlement is offered only when some quantity is selected, and "Cart" is the
                // source name passed along with the items.
                if (num > 0) {
                    mPresenter.commitSettlement(mAdapter.getSelectedData(), "Cart");
                } else {
                    showToast(R.string.empty_select_prodcut);
                }
                break;
            case R.id.btn_cart:
                switchShowAndHidden();
                break;

        }
    }

    private void switchShowAndHidden() {
        // The panel's current visibility decides the direction of the toggle.
        if (mLayoutShopping.getVisibility() == View.VISIBLE)
            closeShoppingView();
        else
            openShoppingView();
    }

    private void openShoppingView() {

        if (mShowAnimation == null)
            mShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_enter);
        // The animation starts before the view becomes visible, so it plays on the showing view.
        mLayoutShopping.startAnimation(mShowAnimation);
        mLayoutShopping.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLayoutShoppingContent.getLayoutParams();
        // Index 1 of getPixels is used as the screen height. With fewer than 4 adapter items the
        // panel takes two thirds of it, so 1920 becomes 1280.
        int heightPixels = CommonUtils.getPixels(mContext)[1];
        if (mAdapter.getItemCount() < 4) {
            heightPixels = heightPixels * 2 / 3;
        }
        param.height = heightPixels;
    }

    private void closeShoppingView() {
        if (mHiddenAnimation == null)
            mHiddenAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_exit);

        mLayoutShopping.startAnimation(mHiddenAnimation);
        mLayoutShopping.setVisibility(View.GONE);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mAdapter.openLoadAnimation(1);
        mPresenter.loadShoppingData(false, false);
    }

    /**
     * Used both for the camera permission request and for the scan result. It must differ from the
     * 2 used for GenOrderActivity in onActivityResult.
     */
    private static final int REQUECT_CODE_CAMERA = 1;

    /**
     * 删除商品
     *
     * @param product
     */
    @Override
    public void deleteShoppingCart(final Product product) {
        MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.btnNum(2).title("温馨提示")
                .btnText("取消", "确定")
                .content("您确定要删除 " + product.ProductName + " 吗?")
                .showAnim(new FlipVerticalSwingEnter())//
                .dismissAnim(new FlipVerticalExit())
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // An item with a quantity above zero is deleted through the presenter. Otherwise
                // it is removed locally at once through deleteProdudtResult.
                if (product.ProductNum > 0)
                    mPresenter.deleteProduct(product);
                else
                    deleteProdudtResult(product);
            }
        });
    }

    /**
     * Publishes the product's new quantity and the adapter's cart count, then restarts the count
     * service so the stored total matches.
     */
    @Override
    public void updateShoppingCart(Product product) {
        //通知产品列表刷新该商品的数量
        sendAlvoTraEvent("chartAdd");
        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum()));
        EventBus.getDefault().post(new UpdateProductEvent(this.getClass().getName(), product.SupplierId, product.ProductId, product.ProductNum));
        GetCoreConfigService.startActionGetCartCount(mContext);
    }

    @Override
    public void checkSelected(Product product, boolean isChecked) {
        // The presenter takes a list, so a single product is wrapped in one. The row and its
        // seller's header are then refreshed before select-all is re-evaluated.
        List<Product> products = new ArrayList<>();
        products.add(product);
        mPresenter.updateCartIsChecked(products, isChecked);

        mAdapter.updateCartProductChanged(product);
        mAdapter.checkSellerSelected(product);
        updateAllSelected(isChecked);
    }

    @Override
    public void checkAllSelected(boolean isChecked) {
        List<Product> products = mAdapter.getAllCartProducts();
        mPresenter.updateCartIsChecked(products, isChecked);

        updateAllSelected(isChecked);
    }

    /**
     * Checking an item sets select-all only when the adapter reports every item selected.
     * Unchecking clears it if it was set. Totals are recomputed either way.
     */
    @Override
    public void updateAllSelected(boolean isChecked) {
        //判断全选按钮的状态
        if (isChecked) {
            if (mAdapter.isAllSelected()) {
                mCbCheckAll.setChecked(true);
                mIsAllSelected = true;
            }
        } else if (mCbCheckAll.isChecked()) {
            mCbCheckAll.setChecked(false);
            mIsAllSelected = false;
        }

        updateSettlementNum();
    }

    /**
     * 修改商品数量并选中该商品
     *
     * @param product
     */
    @Override
    public void changeProductNum(Product product) {

        // The product is marked checked before the quantity change is sent, so an edited item
        // always ends up selected.
        product.IsChecked = true;
        checkSelected(product, product.IsChecked);
        mPresenter.changeProductNum(product);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUECT_CODE_CAMERA) {

            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // result_type 1 carries the scanned text, which is forwarded as a
                    // ScanResultEvent. Type 2 shows a failure toast, and any other value is
                    // ignored.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        EventBus.getDefault().post(new ScanResultEvent(result));
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtils.showNormalToast(this, "解析二维码失败");
                    }
                }
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            mPresenter.loadShoppingData(false, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back closes the open cart panel instead of leaving. The repeat-count check ignores
        // auto-repeats from a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mLayoutShopping.getVisibility() == View.VISIBLE) {
            closeShoppingView();
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    /**
     * EventBus 消息订阅处理
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull ShoppingCartEvent event) {
        // The count is stored through the presenter and shown on the badge. This activity also
        // receives count events it posts itself whenever it is subscribed.
        mPresenter.saveShoppingCartNum(event.CartNum);
        setCartNum(event.CartNum);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateCartEvent event) {
        // Any UpdateCartEvent triggers a full reload of the cart data.
        mPresenter.loadShoppingData(false, false);
    }

    /**
     * 扫码操作
     *
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull RequestScanBarCodeEvent event) {

        // Skipped while finishing. The scanner opens only after both the camera and storage
        // permissions are granted, and a refusal does nothing.
        if (!isFinishing()) {
            checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                @Override
                public void onSuccessful(final int[] grantResults) {
                    Intent intent = new Intent(GenShoppingActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUECT_CODE_CAMERA);
                }

                @Override
                public void onFailure() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's store session is ended after the base class has torn down. The
        // bottom_exit transition is applied on the way out.
        mPresenter.exitStoreLogin();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
