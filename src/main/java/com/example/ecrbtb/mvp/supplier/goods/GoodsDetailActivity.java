/*
 * Shows a supplier's product detail screen and lets the user shelve, unshelve, edit or delete the
 * product. initIntent builds mProduct from a JSON extra, or from a "pid" extra alone; initView
 * sets up the widgets and renders whatever mProduct already holds; initData asks
 * GoodsDetailPresenter for the full record. The presenter answers through the IGoodsDetailView
 * callbacks: getGoodsResponse copies the server record into mProduct and renders it again,
 * getGoodsBannerData fills the image carousel, and setShelvedSuccess and setStatusSuccess apply
 * state changes. Two web views render the HTML introduction and after-sale text, and a JavaScript
 * bridge reports image taps so an image browser can open. List refreshes are announced through
 * EventBus, and an incoming UpdateGoodsSuccessEvent reloads the detail.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsDetailAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IGoodsDetailListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.presenter.GoodsDetailPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsDetailView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsDetailActivity extends BaseActivity implements IGoodsDetailView{
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.net_scroll)
    NestedScrollView mNestedScrollView;
    //图片轮播
    @InjectView(R.id.banner)
    ConvenientBanner mBanner;//无限滚动图片轮播控件
    //库存
    @InjectView(R.id.tv_stock)
    TextView mTvStock;
    //商品名
    @InjectView(R.id.tv_product_name)
    TextView mTvProductName;
    //商品分类
    @InjectView(R.id.tv_category)
    TextView mTvCategory;
    //商品品牌
    @InjectView(R.id.tv_brand)
    TextView mTvBrand;
    //商品单位
    @InjectView(R.id.tv_unit)
    TextView mTvUnit;
    //多单位
    @InjectView(R.id.tv_multiUnit)
    TextView mTvMultiUnit;
    //购买限制
    @InjectView(R.id.tv_buyLimit)
    TextView mTvBuyLimit;
    //商品
    @InjectView(R.id.rv_goods)
    RecyclerView mRvGoods;
    //商品简介
    @InjectView(R.id.tv_empyt_introduction)
    TextView mTextEmptyIntroduction;
    @InjectView(R.id.web_view_introduction)
    MerchantWebView mWebViewIntroduction;
    //售后说明
    @InjectView(R.id.tv_empyt_aftersale)
    TextView mTextEmptyAfterSale;
    @InjectView(R.id.web_view_aftersale)
    MerchantWebView mWebViewAfterSale;
    //上下架
    @InjectView(R.id.cb_shelves)
    CheckBox mCbShelves;

    @InjectView(R.id.linear_bottom)
    LinearLayout mLayoutBottom;
    //删除
    @InjectView(R.id.tv_delete)
    TextView mTvDelete;
    //编辑
    @InjectView(R.id.tv_edit)
    TextView mTvEdit;

    /**
     * Created in initPresenter. initProductView, initBottomBtn, the checkbox listener and the
     * price listener all call it, so it must be set before any of them runs.
     */
    private GoodsDetailPresenter mPresenter;
    //是否自建商品(eidtmode为1时为true)
    private boolean isMySelfProduct = true;
    //goods数据
    private GoodsDetailAdapter goodsAdapter;
    /**
     * Filled from the img src values of the introduction HTML. openIntroductionImage passes this
     * list to the image browser and looks up the tapped image's index in it.
     */
    private ArrayList<String> introductionImgs;//商品简介图片集合
    private ArrayList<String> aftersaleImgs;//售后说明图片集合
    /**
     * Never null once initIntent has run. It starts as the data passed in the intent,
     * getGoodsResponse overwrites it field by field, and the edit button serializes it back to
     * JSON.
     */
    private Product mProduct;  //商品数据
    /**
     * Shared by both web views. An image tap sets it, and any page start or link navigation clears
     * it. The delayed image opening therefore goes ahead only if no navigation followed the tap.
     */
    private boolean mIsClick = false;//屏幕是否点击

    @Override
    public Context getGoodsDetailContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showNetErrorToast();
        showErrorPage();
    }

    /**
     * Both error callbacks show a toast and then switch to the error page; retryLoading is the way
     * back from that page.
     */
    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        showErrorPage();
    }

    @Override
    protected void retryLoading() {
        // Re-runs initData, so a retry sends the same detail request as the first load.
        super.retryLoading();
        initData();
    }

    /**
     * Copies the server record into the existing mProduct rather than replacing it. Fields that
     * Product holds but the response does not set keep their values from the intent.
     */
    @Override
    public void getGoodsResponse(GoodsResponse result) {
        //设置编辑商品数据
        mProduct.Id = result.id;
        mProduct.ProductId = result.pid;
        mProduct.FKId = result.fkid;
        mProduct.FKFlag = result.fkflag;
        mProduct.ProductName = result.productname;
        mProduct.ProductCode = result.productcode;
        mProduct.CategoryId = result.categoryid;
        mProduct.CategoryName = result.categoryname;
        mProduct.BarCode = result.barcode;
        mProduct.Unit = result.unit;
        mProduct.Weight = result.weight;
        mProduct.Intro = result.intro;
        mProduct.Shelved = result.Shelved;
        mProduct.Status = result.Status;
        mProduct.Stock = result.stock;
        mProduct.VirtualStock = result.virtualstock;
        mProduct.Sells = result.sells;
        mProduct.BrandId = result.brandid;
        mProduct.BrandName = result.brandname;
        mProduct.SaleMode = result.salemode;
        mProduct.TypeId = result.typeid;
        mProduct.Deductrate = result.deductrate;
        // The response's Mode is numeric and is stored in Product as its string form.
        mProduct.Mode = String.valueOf(result.Mode);
        mProduct.Price = result.price;
        // Any non-zero purchasepower, not just 1, sets IsPurchase to true.
        mProduct.IsPurchase = result.purchasepower != 0;
        mProduct.BuyLowerLimit = result.BuyLowerLimit;
        mProduct.BuyUpperLimit = result.BuyUpperLimit;
        mProduct.Guarantee = result.Guarantee;
        //获取Pics:图片地址以逗号分隔
        StringBuffer picsBuffer = new StringBuffer();
        // Joins the non-empty VirtualPath values with commas and leaves out the comma after the
        // element at the last index. For example, pictures "a", "b" and "c" give "a,b,c". A null
        // Pics list leaves Pics as the empty string.
        if(result.Pics!=null) {
            int i = 0;
            for (GoodsPicture pic : result.Pics) {
                if (!TextUtils.isEmpty(pic.VirtualPath)) {
                    picsBuffer.append(pic.VirtualPath + (i == result.Pics.size() - 1 ? "" : ","));
                }
                i++;
            }
        }
        mProduct.Pics = picsBuffer.toString();
        mProduct.AuxiliaryUnits = result.AuxiliaryUnit;
        mProduct.Goods_2 = result.Goods;

        // Only eidtmode 1 marks the product as self-built. Every other value, including 0, sends
        // the edit button to EditGoodsActivity.
        if(result.eidtmode==1){
            isMySelfProduct = true;
        }else{
            isMySelfProduct = false;
        }
        // The stock label shows supplierrealstock, not the stock value stored in mProduct.Stock.
        mTvStock.setText(result.supplierrealstock + "\n" + "总库存");
        // Renders with the response's CategoryText rather than mProduct.CategoryName, so the
        // category line can differ from the stored category name.
        initProductView(result.CategoryText);
    }

    @Override
    public void getGoodsBannerData(final ArrayList<String> bannerList) {
        // NetworkImageHolderView builds each page from item_banner_image. Tapping page n opens
        // ImageBrowseActivity with the whole list and position n.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_image;
            }
        }, bannerList)
                .setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });
        //轮播间隔
        if (bannerList.size() > 1) {
            mBanner.startTurning(5000);
        }
    }

    @Override
    public void setShelvedSuccess(int shelved) {
        //1为上架,0为下架
        mProduct.Shelved = shelved;
        showMessage(shelved==0?"下架成功":"上架成功");
        initBottomBtn();
        //刷新列表
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
    }

    @Override
    public void setStatusSuccess(int status) {
        // Only the delete dialog sends a status change, with -1. The 2000 ms delay below lets the
        // toast be seen before the screen closes, and by then the list has already been told to
        // refresh.
        mProduct.Status = status;
        showMessage("删除成功");
        //刷新列表
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //退出页面
                finishActivityWithAnimaion();
            }
        }, 2000);
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle(getString(R.string.goods_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        //设置图片和商品名为共享元素
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvProductName, getString(R.string.transition_text));

        //商品
        LinearLayoutManager goodsLayoutManager = new LinearLayoutManager(this);
        goodsLayoutManager.setSmoothScrollbarEnabled(true);
        goodsLayoutManager.setAutoMeasureEnabled(true);
        mRvGoods.setLayoutManager(goodsLayoutManager);
        //添加分割线
        mRvGoods.addItemDecoration(new RecycleViewDivider(mContext, 0,
                5, getResources().getColor(R.color.view_bg)));
        // The list sits inside mNestedScrollView, and auto-measure is on. The RecyclerView takes
        // its full content height and the outer scroll view does all the scrolling.
        mRvGoods.setNestedScrollingEnabled(false);
        // The adapter starts empty; initProductView replaces its rows with setNewData when Goods_2
        // is present.
        mRvGoods.setAdapter(goodsAdapter = new GoodsDetailAdapter(this, R.layout.item_goods_detail, new ArrayList<Goods>()));
        //出现方式
        goodsAdapter.openLoadAnimation(1);
        //是否只播放一次动画
        goodsAdapter.isFirstOnly(false);
        //显示商品列表价格
        goodsAdapter.setGoodsDetailListener(new IGoodsDetailListener() {
            @Override
            public String getGoodsPrice(Goods goods) {
                return mPresenter.getGoodsPrice(goods);
            }
        });
        //设置选中监听
        mCbShelves.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int shelved = isChecked ? 1 : 0;
                if(mProduct.Shelved!=shelved) {
                    mPresenter.requestSetShelved(mProduct.ProductId, shelved);
                }
            }
        });
        initImageLoader();
        // The first render uses the data passed in the intent, so the screen is filled before the
        // server responds. mProduct.CategoryName is used here in place of the CategoryText that
        // the response supplies later.
        initProductView(mProduct != null ? mProduct.CategoryName : "");
        // Records the visit under the product name, or under the localized title when the name is
        // empty.
        postPageVisit("GoodsDetail", mProduct != null && !StringUtils.isEmpty(mProduct.ProductName) ? mProduct.ProductName : getString(R.string.goods_detail),
                "ProductId=" + mProduct.ProductId);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // pid is 0 when the extra is absent.
        int pid = intent.getIntExtra("pid", 0);
        String pdata = intent.getStringExtra("product_data");
        //解析JSON
        try {
            if (!StringUtils.isEmpty(pdata)) {
                mProduct = new Gson().fromJson(pdata, Product.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        //如果为空,初始化数据
        if (mProduct == null) {
            mProduct = new Product();
            mProduct.ProductId = pid;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // No request is sent for a ProductId of 0 or below, for example when neither extra was
        // given, so the screen keeps only the initial data.
        if (mProduct != null && mProduct.ProductId > 0) {
            //加载数据
            mPresenter.requestGoodsDetailData(mProduct.ProductId);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏着色功能
        tintManager.setStatusBarTintEnabled(true);
        //着色颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * 初始化属性view
     */
    private void initProductView(String categoryName) {
        // Fills the text rows, the checkbox, the goods list and both HTML sections from mProduct,
        // then updates the bottom buttons. The category text is a parameter because its two
        // callers take it from different fields.
        if (mProduct != null) {
            //名称
            if (!StringUtils.isEmpty(mProduct.ProductName)) {
                // An empty name leaves whatever text the view already shows.
                mTvProductName.setText(mProduct.ProductName);
            }
            //分类
            mTvCategory.setText("商品目录：" + categoryName);
            //品牌
            mTvBrand.setText("商品品牌：" + (StringUtils.isEmpty(mProduct.BrandName) ? "" : mProduct.BrandName));
            //单位
            mTvUnit.setText("单位：" + mProduct.Unit);
            //多单位
            String mConverUnit = CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, mProduct.Unit);
            mTvMultiUnit.setText("辅助单位：" + mConverUnit);
            // The auxiliary-unit row is hidden when getUnitConversion returns an empty string.
            mTvMultiUnit.setVisibility(StringUtils.isEmpty(mConverUnit) ? View.GONE : View.VISIBLE);
            //起订量
            mTvBuyLimit.setText("起订量：" + mPresenter.getBuyLimitRules(mProduct));
            // The minimum-order row shows only when the lower or upper buy limit is positive; with
            // both at 0 it is hidden.
            mTvBuyLimit.setVisibility(mProduct.BuyLowerLimit > 0 || mProduct.BuyUpperLimit > 0 ? View.VISIBLE : View.GONE);
            // This goes through the checkbox listener set in initView, which sends nothing because
            // the value already matches Shelved.
            mCbShelves.setChecked(mProduct.Shelved == 1 ? true : false);
            //初始化商品
            if (mProduct.Goods_2 != null) {
                // When Goods_2 is null, the adapter keeps its previous rows.
                goodsAdapter.setNewData(mProduct.Goods_2);
            }
            //加载商品简介
            initIntroduction();
            //加载售后说明
            initAfterSale();
            //加载底部按钮
            initBottomBtn();
        }
    }

    /**
     * 加载底部按钮
     */
    private void initBottomBtn() {
        // Delete is always hidden here, so the bottom bar's visibility depends on the edit button
        // alone. For example, Status 1 and Shelved 0 with the "4" authority show both edit and the
        // bar, while Shelved 1 hides both.
        mTvDelete.setVisibility(View.GONE);
        //已审核、未上架且有商品编辑权限("4")时才可编辑
        mTvEdit.setVisibility(mProduct.Status==1&&mProduct.Shelved!=1&&mPresenter.checkAuthority("商品", "4") ?
                View.VISIBLE : View.GONE);
        //隐藏整个底部
        mLayoutBottom.setVisibility(mTvDelete.getVisibility() != View.GONE || mTvEdit.getVisibility() != View.GONE ?
                View.VISIBLE : View.GONE);
    }

    private void initIntroduction() {
        //清除浏览记录
        mWebViewIntroduction.clearHistory();
        // Intro is shown only when it is non-empty and not the literal text "null"; otherwise the
        // empty label replaces the web view.
        if (mProduct != null && !TextUtils.isEmpty(mProduct.Intro) && !TextUtils.equals(mProduct.Intro, "null")) {
            if (introductionImgs == null) {
                introductionImgs = new ArrayList<>();
            } else {
                introductionImgs.clear();
            }
            // Strips U+007F characters from the stored Intro before images are extracted and the
            // page is built.
            mProduct.Intro = mProduct.Intro.replace("\u007f", "");
            // These extracted src values form the list that openIntroductionImage searches when an
            // image is tapped.
            introductionImgs = CommonUtils.matchHtml(mProduct.Intro, "img", "src");
            String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" /><meta name=\"keywords\" content=\"webview Android\" /><style>img{max-width:100%% !important;} </style></head><body>";
            // String.format turns the %% in the style rule into a single %, so the page gets img
            // max-width:100% and wide images fit the screen width.
            String htmlStr = String.format(html) + mProduct.Intro + "</body></html>";
            // Exposes this activity to page scripts as window.JsInterface, the object that the
            // script injected in onPageFinished calls.
            mWebViewIntroduction.addJavascriptInterface(this, "JsInterface");
            mWebViewIntroduction.getSettings().setJavaScriptEnabled(true);
            mWebViewIntroduction.getSettings().setDefaultTextEncodingName("utf-8");
            mWebViewIntroduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //隐藏滚动条
            mWebViewIntroduction.setVerticalScrollBarEnabled(false);
            mWebViewIntroduction.setVerticalScrollbarOverlay(false);
            mWebViewIntroduction.setHorizontalScrollBarEnabled(false);
            mWebViewIntroduction.setHorizontalScrollbarOverlay(false);
            mWebViewIntroduction.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // A new page load cancels any image tap still waiting out its 500 ms delay.
                    mIsClick = false;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // After each load, a script gives every img an onclick that passes the image's
                    // src to openIntroductionImage.
                    super.onPageFinished(view, url);
                    // 注入js函数监听
                    view.loadUrl("javascript:(function(){" +
                            "var objs = document.getElementsByTagName(\"img\"); " +
                            "for(var i=0;i<objs.length;i++) {" +
                            "      objs[i].onclick=function() { " +
                            "            window.JsInterface.openIntroductionImage(this.src); " +
                            "        }" +
                            "   }" +
                            "})()");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Link taps never navigate inside this view: startWebUrlOrActivity handles
                    // them, and returning true stops the load. Clearing mIsClick keeps an image
                    // inside the link from also opening the browser.
                    mIsClick = false;
                    startWebUrlOrActivity(url);
                    return true;
                }
            });
            // Constants.BASE_URL is the base URL, so relative image and link paths in Intro
            // resolve against it.
            mWebViewIntroduction.loadDataWithBaseURL(Constants.BASE_URL, htmlStr, "text/html", "utf-8", "about:blank");
            mWebViewIntroduction.setVisibility(View.VISIBLE);
            mTextEmptyIntroduction.setVisibility(View.GONE);
        } else {
            //无数据显示空界面,隐藏webview
            mTextEmptyIntroduction.setVisibility(View.VISIBLE);
            mWebViewIntroduction.setVisibility(View.GONE);
        }
    }

    private void initAfterSale() {
        //清除浏览记录
        mWebViewAfterSale.clearHistory();
        // Follows the same steps as initIntroduction, but for Guarantee. Image taps are reported
        // to openAfterSaleImage, and the image list is kept in aftersaleImgs.
        if (mProduct != null && !TextUtils.isEmpty(mProduct.Guarantee) && !TextUtils.equals(mProduct.Guarantee, "null")) {
            if (aftersaleImgs == null) {
                aftersaleImgs = new ArrayList<>();
            } else {
                aftersaleImgs.clear();
            }
            mProduct.Guarantee = mProduct.Guarantee.replace("\u007f", "");
            aftersaleImgs = CommonUtils.matchHtml(mProduct.Guarantee, "img", "src");
            String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" /><meta name=\"keywords\" content=\"webview Android\" /><style>img{max-width:100%% !important;} </style></head><body>";
            String htmlStr = String.format(html) + mProduct.Guarantee + "</body></html>";
            mWebViewAfterSale.addJavascriptInterface(this, "JsInterface");
            mWebViewAfterSale.getSettings().setJavaScriptEnabled(true);
            mWebViewAfterSale.getSettings().setDefaultTextEncodingName("utf-8");
            mWebViewAfterSale.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //隐藏滚动条
            mWebViewAfterSale.setVerticalScrollBarEnabled(false);
            mWebViewAfterSale.setVerticalScrollbarOverlay(false);
            mWebViewAfterSale.setHorizontalScrollBarEnabled(false);
            mWebViewAfterSale.setHorizontalScrollbarOverlay(false);
            mWebViewAfterSale.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mIsClick = false;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // 注入js函数监听
                    view.loadUrl("javascript:(function(){" +
                            "var objs = document.getElementsByTagName(\"img\"); " +
                            "for(var i=0;i<objs.length;i++) {" +
                            "      objs[i].onclick=function() { " +
                            "            window.JsInterface.openAfterSaleImage(this.src); " +
                            "        }" +
                            "   }" +
                            "})()");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    mIsClick = false;
                    startWebUrlOrActivity(url);
                    return true;
                }
            });
            // As in the introduction, relative paths in Guarantee resolve against
            // Constants.BASE_URL.
            mWebViewAfterSale.loadDataWithBaseURL(Constants.BASE_URL, htmlStr, "text/html", "utf-8", "about:blank");
            mWebViewAfterSale.setVisibility(View.VISIBLE);
            mTextEmptyAfterSale.setVisibility(View.GONE);
        } else {
            //无数据显示空界面,隐藏webview
            mTextEmptyAfterSale.setVisibility(View.VISIBLE);
            mWebViewAfterSale.setVisibility(View.GONE);
        }
    }

    /**
     * 简介图片点击点击
     */
    @JavascriptInterface
    public void openIntroductionImage(final String imgSrc) {
        // Waits 500 ms and opens the browser only if mIsClick is still true. A tap on a linked
        // image also reaches shouldOverrideUrlLoading, which clears the flag, so only the link
        // opens.
        mIsClick = true;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mIsClick) {
                    if (!TextUtils.isEmpty(imgSrc)) {
                        if (introductionImgs == null) {
                            introductionImgs = new ArrayList<>();
                        }
                        // When no src was extracted, the tapped src alone makes up the list, so
                        // the browser always gets at least one image.
                        if (introductionImgs.isEmpty()) {
                            introductionImgs.add(imgSrc);
                        }
                        // The index of the first equal entry; a src that is not in the list opens
                        // at position 0.
                        int position = 0;
                        for (int i = 0; i < introductionImgs.size(); i++) {
                            if (introductionImgs.get(i).equals(imgSrc)) {
                                position = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", introductionImgs);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                }
            }
        }, 500);
    }

    /**
     * 售后说明图片点击点击
     */
    @JavascriptInterface
    public void openAfterSaleImage(final String imgSrc) {
        // Uses the same 500 ms wait and mIsClick check as openIntroductionImage, but with
        // aftersaleImgs.
        mIsClick = true;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mIsClick) {
                    if (!TextUtils.isEmpty(imgSrc)) {
                        if (aftersaleImgs == null) {
                            aftersaleImgs = new ArrayList<>();
                        }
                        if (aftersaleImgs.isEmpty()) {
                            aftersaleImgs.add(imgSrc);
                        }
                        int position = 0;
                        for (int i = 0; i < aftersaleImgs.size(); i++) {
                            if (aftersaleImgs.get(i).equals(imgSrc)) {
                                position = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", aftersaleImgs);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中...");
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
    public void showLoadingPage() {
        // The page-state codes used by these three methods are 1 for loading, 0 for normal and 2
        // for error.
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps the presenter in mPresenter as well as returning it, because this class calls it
        // directly throughout.
        mPresenter = new GoodsDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止翻页循环
        mBanner.stopTurning();
    }

    private void initImageLoader() {
        // Initializes the process-wide ImageLoader singleton each time initView runs. Images are
        // cached in memory and on disk under MD5 file names, only one size per image stays in
        // memory, and load tasks run newest first at two below normal thread priority.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)//url爲空会显示该图
                .cacheInMemory(true)//缓存至内存
                .cacheOnDisk(true)//缓存至磁盘
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        //全局初始化此配置
        ImageLoader.getInstance().init(config);
    }

    ///////////////////////////////////onclick///////////////////////
    @OnClick({R.id.tv_delete, R.id.tv_edit})
    public void onClick(View view) {
        Intent addIntent;
        switch (view.getId()) {
            case R.id.tv_delete:
                // The dialog's first button only closes it. The second closes it and requests
                // status -1; success arrives in setStatusSuccess.
                final MaterialDialog dialog = new MaterialDialog(mContext);
                dialog.btnNum(2).title("温馨提示").btnText("取消", "确定")
                        .content("你确定要删除该商品吗?")
                        .showAnim(new
                                FlipVerticalSwingEnter())
                        .dismissAnim(new
                                FlipVerticalExit())
                        .show();
                dialog.setOnBtnClickL(new
                                OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                //删除,status=-1
                                mPresenter.requestSetStatus(mProduct.ProductId, -1);
                            }
                        });
                break;
            case R.id.tv_edit:
                // Both edit screens receive the same "pid" and "product_data" extras that
                // initIntent reads, carrying the current mProduct as JSON, including any server
                // updates.
                if(isMySelfProduct){
                    //自建商品
                    addIntent = new Intent(mContext, AddGoodsActivity.class);
                }else{
                    addIntent = new Intent(mContext, EditGoodsActivity.class);
                }
                addIntent.putExtra("pid", mProduct.ProductId);
                addIntent.putExtra("product_data", new Gson().toJson(mProduct));
                startActivityWithAnimation(addIntent);
                break;
        }
    }

    /**
     * Re-requests the detail when an UpdateGoodsSuccessEvent is delivered, and the response
     * renders again through getGoodsResponse.
     */
    @Subscribe
    public void onReceiveMessage(@NonNull UpdateGoodsSuccessEvent messageEvent) {
        //刷新商品详情
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each web view is blanked, its cache and history are cleared, and it is removed from its
        // parent before destroy() is called.
        if (mWebViewIntroduction != null) {
            mWebViewIntroduction.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebViewIntroduction.clearCache(true);
            mWebViewIntroduction.clearHistory();
            ((ViewGroup) mWebViewIntroduction.getParent()).removeView(mWebViewIntroduction);
            mWebViewIntroduction.destroy();
        }
        if (mWebViewAfterSale != null) {
            mWebViewAfterSale.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebViewAfterSale.clearCache(true);
            mWebViewAfterSale.clearHistory();
            ((ViewGroup) mWebViewAfterSale.getParent()).removeView(mWebViewAfterSale);
            mWebViewAfterSale.destroy();
        }
        // Applies the bottom_exit animation as the screen closes.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
