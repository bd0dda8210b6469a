/*
 * Process-wide Application object that starts the app's libraries and keeps in-memory state that
 * screens share. onCreate stores the instance for getInstance and registers itself for activity
 * lifecycle callbacks, so each created activity is added to AppManager and each destroyed one is
 * passed to finishActivity. It then copies the stored server URLs into Constants and sets up push,
 * crash reporting, networking, debugging, image loading, web view and QR-code libraries. The
 * object-typed config and count fields form a cache that other code fills through setters, and
 * nothing here loads or persists them. The two customer-service SDKs start only when initKsConfig
 * or initYSFConfig is called with a key.
 */
package com.example.ecrbtb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jalsavel.kssdk.KSConfig;
import cn.jalsavel.kssdk.callback.OnConfigInitCallback;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.utils.CrashHandler;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.alvotra.android.AlvoTra;
import com.pgyersdk.crash.PgyCrashManager;
import com.qiyukf.unicorn.YSFConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.smtt.sdk.QbSdk;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.List;

import org.xutils.x;

/**
 * Application
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once in onCreate, so getInstance returns null if called before then.
     */
    private static MyApplication app;
    /**
     * Activity registry fed by the lifecycle callbacks below. It is null until onCreate runs, and
     * onCreate assigns it before registering those callbacks.
     */
    private AppManager appManager;//activity集合
    public int couponGiftCount = 0; // 获取可领取的优惠券数量
    public boolean isClickCouponGift = false;//是否点击领取优惠券

    private  String payResultUrl;//支付完成后的回调

    /**
     * Cached settings and counts: each of these fields stays null until its setter is called, and
     * the getters return the stored reference, not a copy.
     */
    private CoreConfig coreConfig;
    private ProductConfig productConfig;
    private IntegralRule integralRule;
    private CommentConfig commentConfig;
    private WebSite webSite;
    private List<Coupon> couponsList;
    /**
     * Nine boxed flags, indexed 0 to 8, all true after initUpdateTabArray; any other index makes
     * the accessors throw ArrayIndexOutOfBoundsException.
     */
    private Boolean[] updateTabArray;
    private OrderCount tradeOrderCount;
    private OrderCount saleOrderCount;
    private OrderCount groupOrderCount;         // 货圈订单数量
    private StoreMainCount storeMainCount;      //采购商主页数量
    private SupplierMainCount supplierMainCount;//供应商主页数量
    private List<StoreType> storeTypes;
    private List<StoreLevel> storeLevels;
    private List<SupplierAuthority> supplierAuthorities;

    /**
     * Application.onCreate runs before any activity is created, so the registration below lets
     * appManager record every activity.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any library setup so that code reached from the calls below can already
        // use getInstance.
        app = this;
        appManager = AppManager.getAppManager();
        registerActivityLifecycleCallbacks(this);

        // Runs before the libraries start, so the Constants URL fields already hold stored or
        // default values when they initialize.
        initBaseUrl();

        initJpush();

        initPgy();

        initXutils();

        initStetho();

        initFresco();

        initUpdateTabArray();

        initX5WebView();

        initAlvoTra();

        ZXingLibrary.initDisplayOpinion(this);

        //统一系统异常处理
        CrashHandler.getInstance().init(this);

        //7.0FileProvider
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
    }

    //初始化接口地址
    public void initBaseUrl(){
        // Each key falls back on its own: if only api_url was saved, API_URL gets the saved value
        // while BASE_URL and IMAGE_URL take the defaults. The method is public, so it can be rerun
        // to re-read the preferences, and each run overwrites the static fields.
        SharedPreferences prefer = getSharedPreferences("b2b_preference", MODE_PRIVATE);
        Constants.API_URL = prefer.getString("api_url", "http://www.mall-server.example/");
        Constants.BASE_URL = prefer.getString("base_url", "http://mobile.mall-server.example/");
        Constants.IMAGE_URL = prefer.getString("image_url", "http://www.mall-server.example/");
    }

    public void initUpdateTabArray(){
        // Creates a fresh array, discarding any flags set earlier through setUpdateTabArray.
        updateTabArray = new Boolean[]{true,true,true,true,true,true,true,true,true};
    }

    /**
     * 初始化Fresco，图片的展示
     */
    private void initFresco() {
        Fresco.initialize(this);
    }

    private void initAlvoTra(){
        if (!StringUtils.isEmpty("")){
            AlvoTra.init(getApplicationContext(), "");
        }
    }

    private void initPgy() {
        PgyCrashManager.register();
    }

    /**
     * 启动ks sdk
     * @param appKey
     */
    public void initKsConfig(String appKey) {
        // Starts the SDK with the supplied key. Both callback methods are empty, so success or
        // failure is not reported back to the caller.
        KSConfig.initSdk(this, appKey, new OnConfigInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * 启动七鱼客服
     * @param appKey
     */
    public void initYSFConfig(String appKey) {
        // 配置 APP KEY
        // 只有开启状态栏通知时，才需要进行下面的 OPTION 设置
        YSFOptions options = new YSFOptions();
        // Unlike the libraries set up in onCreate, this runs only when a caller supplies the key.
        // The options are fully filled before they are handed to YSFConfig.init.
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        // 点击通知时，是否启动的 Activity 类
        options.statusBarNotificationConfig.notificationEntrance = DetailActivity.class;
        // 七鱼SDK 初始化
        YSFConfig.init(this, appKey, options);
    }

    /**
     * Returns the instance stored in onCreate, or null before that.
     */
    public static MyApplication getInstance() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load when the
        // library setup in onCreate needs them.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the callback registration made in onCreate.
        unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * 初始化jpush
     */
    private void initJpush() {
        JPushInterface.setDebugMode(false);//正式版的时候设置false，关闭调试
        JPushInterface.init(this);
    }

    /**
     * 初始化Stetho，调试网络
     */
    private void initStetho() {
        Stetho.initializeWithDefaults(this);
    }

    /**
     * 初始化xutils
     */
    private void initXutils() {
        x.Ext.init(this);
        // Debug logging follows the xUtils library's own BuildConfig.DEBUG, not this app's build
        // type.
        x.Ext.setDebug(org.xutils.BuildConfig.DEBUG);
    }
    /**
     * 初始化X5WebView
     */
    private void initX5WebView() {
        // The callback only logs whether the X5 view finished initializing; completion of the core
        // init is ignored.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }
            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5內核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    public boolean isNetWork() {
        // Delegates to NetStateUtils with this application context, so callers can check the
        // network through getInstance without holding an activity.
        return NetStateUtils.isNetworkConnected(this);
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public void setCoreConfig(CoreConfig coreConfig) {
        this.coreConfig = coreConfig;
    }

    public ProductConfig getProductConfig() {
        return productConfig;
    }

    public void setProductConfig(ProductConfig productConfig) {
        this.productConfig = productConfig;
    }

    public IntegralRule getIntegralRule() {
        return integralRule;
    }

    public void setIntegralRule(IntegralRule integralRule) {
        this.integralRule = integralRule;
    }

    public CommentConfig getCommentConfig() {
        return commentConfig;
    }

    public void setCommentConfig(CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
    }

    public WebSite getWebSite() {
        return webSite;
    }

    public void setWebSite(WebSite webSite) {
        this.webSite = webSite;
    }

    public String getPayResultUrl() {
        return payResultUrl;
    }

    public void setPayResultUrl(String payResultUrl) {
        this.payResultUrl = payResultUrl;
    }

    public List<Coupon> getCouponsList() {
        return couponsList;
    }

    public void setCouponsList(List<Coupon> couponsList) {
        this.couponsList = couponsList;
    }

    public boolean getUpdateTabArray(int index) {
        // Unboxes the stored Boolean. Entries are never null, because initUpdateTabArray fills the
        // array with true and setUpdateTabArray autoboxes a primitive.
        return updateTabArray[index];
    }

    public void setUpdateTabArray(int index,boolean isUpdate) {
        // Bounds are checked only by the array itself, so valid indexes are 0 to 8.
        updateTabArray[index] = isUpdate;
    }

    public OrderCount getSaleOrderCount() {
        return saleOrderCount;
    }

    public void setSaleOrderCount(OrderCount saleOrderCount) {
        this.saleOrderCount = saleOrderCount;
    }

    public OrderCount getTradeOrderCount() {
        return tradeOrderCount;
    }

    public void setTradeOrderCount(OrderCount tradeOrderCount) {
        this.tradeOrderCount = tradeOrderCount;
    }
    public OrderCount getGroupOrderCount() {
        return groupOrderCount;
    }

    public void setGroupOrderCount(OrderCount groupOrderCount) {
        this.groupOrderCount = groupOrderCount;
    }
    public StoreMainCount getStoreMainCount() {
        return storeMainCount;
    }

    public void setStoreMainCount(StoreMainCount storeMainCount) {
        this.storeMainCount = storeMainCount;
    }

    public SupplierMainCount getSupplierMainCount() {
        return supplierMainCount;
    }

    public void setSupplierMainCount(SupplierMainCount supplierMainCount) {
        this.supplierMainCount = supplierMainCount;
    }

    public List<StoreType> getStoreTypes() {
        return storeTypes;
    }
    //采购商类型
    public void setStoreTypes(List<StoreType> storeTypes) {
        this.storeTypes = storeTypes;
    }

    public List<StoreLevel> getStoreLevels() {
        return storeLevels;
    }
    //采购商评级
    public void setStoreLevels(List<StoreLevel> storeLevels) {
        this.storeLevels = storeLevels;
    }

    public List<SupplierAuthority> getSupplierAuthorities() {
        return supplierAuthorities;
    }
    //供应商资质
    public void setSupplierAuthorities(List<SupplierAuthority> supplierAuthorities) {
        this.supplierAuthorities = supplierAuthorities;
    }
    // 以下为Application Callback
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Records each new activity in appManager.
        appManager.addActivity(activity);
    }

    /**
     * These callbacks do nothing; they exist to satisfy ActivityLifecycleCallbacks.
     */
    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Hands each destroyed activity to appManager.finishActivity, pairing with addActivity in
        // onActivityCreated.
        appManager.finishActivity(activity);
    }

    /*
     *监控事件触发
     * */
    public void sendAlvoTraEvent(String eventToken){
        if (!StringUtils.isEmpty("")) {
            AlvoTra.sendEvent(eventToken);
        }
    }
}
