/*
 * Home tab that shows the supplier home page in a com.tencent.smtt WebView with pull-to-refresh,
 * and bridges that page to native code. newInstance marks tab 0 as needing an update, so onResume
 * does the first load through refreshWebView and loadingUrl; later refreshes clear cache and
 * history first. After each page finishes, a delayed batch of javascript: URLs defines page
 * functions that call the JsInterface object. Its handlers set the title, search, log in, update
 * the cart, open goods or request a scan. Scan results come back as an EventBus event and are
 * passed to the page function named by the last scan request.
 */
package com.example.ecrbtb.mvp.home.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RequestScanBarCodeEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.TabControlEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.home.presenter.HomePresenter;
import com.example.ecrbtb.mvp.merchant.listener.JsCallBackListener;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstHomeFragment extends BasePageFragment {

    @InjectView(R.id.swipe_refresh)
    VpSwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    /**
     * Injected views are set to null by ButterKnife.reset in onDestroyView, so callbacks that can
     * run later must check mWebView for null.
     */
    @InjectView(R.id.web_view)
    WebView mWebView;
    /**
     * Created in initPresenter; supplies request headers, the token and JSON-to-Product parsing
     * for the bridge.
     */
    private HomePresenter mHomePresenter;

    /**
     * Stays true until the first refresh in onResume, so the initial load keeps the WebView cache;
     * every later refresh clears cache and history.
     */
    private boolean isInit = true;// 第一次进入(用于控制不用清除缓存)
    /**
     * Name of the page's JavaScript function that receives a scan result, set by openScan. While
     * it is empty, scan results are ignored.
     */
    private String mCallZxingFunction = "";
    /**
     * Time of the last openScan call in milliseconds, used to drop scan requests that come within
     * 2000 ms of the previous one.
     */
    private long mScanTime = 0;

    /**
     * Sets update flag 0 before returning the fragment, so the first onResume finds the flag set
     * and loads the page.
     */
    public static FirstHomeFragment newInstance() {
        MyApplication.getInstance().setUpdateTabArray(0, true);// 有更新
        return new FirstHomeFragment();
    }

    /**
     * Sets up the toolbar, pull-to-refresh and WebView, then records a page visit. No URL is
     * loaded here; the first load happens in onResume.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        // Needed for onReceiveMessage to get ScanResultEvent; the subscription ends in
        // onDestroyView.
        registerEventBus();
        mToolbarTitle.setText("首页");

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWebView();
            }
        });
        initWebView();

        // 埋点
        postPageVisit("Home", mToolbarTitle.getText().toString());
    }

    @Override
    protected BasePresenter initPresenter() {
        mHomePresenter = new HomePresenter(getMainContext());
        return mHomePresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_home_first;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when tab 0's flag is set, and clears the flag so the next resume does not
        // reload. Example: after newInstance the flag is true, so the page loads while isInit is
        // still true, keeping the cache; isInit then turns false for all later refreshes.
        if (MyApplication.getInstance().getUpdateTabArray(0)) {// 为true更新
            MyApplication.getInstance().setUpdateTabArray(0, false);
            refreshWebView();
            if (isInit) {
                isInit = false;
            }
        }
    }

    /**
     * Host activity, used as the Context by initPresenter and initWebView.
     */
    public Context getMainContext() {
        return _mActivity;
    }

    /**
     * Prepares cookies and the user agent, then loads url with the presenter's request headers.
     */
    private void loadingUrl(WebView webView, String url) {
        /** 设置Cookie */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            com.tencent.smtt.sdk.CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // A cookie is written before loading only when an H5 domain can be resolved from the URL.
        String CookieDomain = CommonUtils.checkH5DomainByUrl(url);
        if (!TextUtils.isEmpty(CookieDomain)) {
            CacheDataCleanManager.setWebViewCookie(_mActivity, CookieDomain);
        }

        /** 设置UserAgent */
        com.tencent.smtt.sdk.WebSettings webSettings = mWebView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        String uaSuffix = "; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36";
        // The endsWith check stops the suffix from growing on each refresh: the first call appends
        // it, and later calls find it already there and leave the user agent as is.
        if (userAgent == null || !userAgent.endsWith(uaSuffix))
            webSettings.setUserAgentString(userAgent + uaSuffix);
        webView.loadUrl(url, mHomePresenter.getRequestHeaders());
    }

    /**
     * Configures settings, clients, listeners and the JsInterface bridge; called once from
     * initView.
     */
    private void initWebView() {
        /** 设置webview的属性 */
        com.tencent.smtt.sdk.WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);// 允许插件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setGeolocationEnabled(true);//webView调用地理定位API
        // Geolocation permission data goes in the app-private database directory.
        String databasePath = getMainContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(databasePath);
        /** 启用数据库 */
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        /** 启用应用缓存 */
        webSettings.setAppCacheEnabled(true);
        // TODO 这边应用缓存大小需确定多大，再设置
        if (!Constants.IS_SET_APPCACHE) {
            Constants.IS_SET_APPCACHE = true;
            String appChePath = getAppCachePath();
            webSettings.setDatabasePath(appChePath);
            webSettings.setAppCachePath(appChePath);
            webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓存最多为5M
        }
        // 设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // 设置是否支持密码
        webSettings.setSavePassword(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 打开页面时， 自适应屏幕：
        webSettings.setUseWideViewPort(true);
        /** 查看图片 */
        webSettings.setLoadsImagesAutomatically(true);
        // 缓存策略
        if (NetStateUtils.isNetworkConnected(_mActivity)) {
            webSettings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.requestFocus();
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        /** 加载 */
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                // Defines getECRAPP as soon as loading starts, so page scripts can detect the
                // Android app.
                super.onPageStarted(view, url, favicon);
                // 给JS返回APP调用方法
                mWebView.loadUrl("javascript:function getECRAPP() {\n" +
                        " return 'android';\n" +
                        " }");
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, final String url) {
                super.onPageFinished(view, url);
                // Ends the spinner whether the load came from a swipe or from onResume.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }

                // 发送cookie
                String domain = CommonUtils.checkH5DomainByUrl(url);
                if (!TextUtils.isEmpty(domain)) {
                    CacheDataCleanManager.saveCookie(_mActivity, domain);
                }

                // The bridge wrappers are defined 1000 ms after the page finishes. Then the title
                // is pushed and the search button and Enter key are wired up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view can be torn down during the delay; ButterKnife.reset sets
                        // mWebView to null, and this check stops the late injection.
                        if (mWebView == null) {
                            return;
                        }
                        // 登录
                        mWebView.loadUrl("javascript:function APPLogin() {\n" +
                                " window.JsInterface.startLogin(); \n" +
                                "}");
                        // 扫一扫
                        mWebView.loadUrl("javascript:function JsOpenScanFunction(param) {\n" +
                                "    window.JsInterface.JsOpenScanFunction(param);\n" +
                                "}");
                        // 产品搜索
                        mWebView.loadUrl("javascript:function productSearch(keyword) {\n" +
                                " window.JsInterface.productSearch(keyword); \n" +
                                "}");
                        // 添加购物车回调
                        mWebView.loadUrl("javascript:function appSpeedJoin(supplierId, productId, productNum) {\n" +
                                " window.JsInterface.JsSpeedJoinFunction(supplierId, productId, productNum); \n" +
                                "}");
                        // 跳转商品
                        mWebView.loadUrl("javascript:function appOpenGoods(json) {\n" +
                                " window.JsInterface.JsOpenGoodsFunction(json); \n" +
                                "}");
                        // 页面标题
                        mWebView.loadUrl("javascript:window.JsInterface.setTitle(document.title)");
                        // 回车
                        mWebView.loadUrl("javascript: var btnSearch = document.getElementById(\"btnProductSearch\"); \n" +
                                "if(btnSearch){\n" +
                                " btnSearch.addEventListener(\"click\", function() {\n" +
                                "    window.JsInterface.productSearch(document.getElementById(\"keyword\").value);\n" +
                                "}); \n" +
                                "}");
                        // Makes Enter anywhere in the page click btnProductSearch if it exists.
                        // Together with the click listener above, this sends the keyword field's
                        // value to productSearch.
                        mWebView.loadUrl("javascript:document.onkeydown = function (e) {  \n" +
                                " if (!e) e = window.event;  \n" +
                                "    if ((e.keyCode || e.which) == 13) {  \n" +
                                "        var btnSearch = document.getElementById(\"btnProductSearch\"); " +
                                "        if(btnSearch){\n" +
                                " btnSearch.click(); \n" +
                                "} \n" +
                                "     }  \n" +
                                "}");
                    }
                }, 1000);
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view,
                                                    String url) {
                // Hands every non-empty link except the void(0) placeholder to
                // startWebUrlOrActivity and returns true, so the WebView does not navigate by
                // itself. When getHitTestResult() is null, false is returned and the WebView loads
                // the URL normally.
                boolean isConsume = false;
                if (!TextUtils.isEmpty(url) && view.getHitTestResult() != null
                        && !TextUtils.equals(url, "javascript:void(0);")) {
                    isConsume = true;
                    startWebUrlOrActivity(url);
                }
                return isConsume;
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
                // Stops the spinner on a load error, so a failed refresh does not leave it
                // running.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // 返回键
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back goes through the WebView history first. With no history it switches to tab
                // 0 and returns false, so the key keeps propagating.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    } else {
                        // 切换到首页
                        EventBus.getDefault().post(new TabControlEvent(0));
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == MotionEvent.ACTION_UP) {
                    // Releasing Enter in the native view runs the search with the value of the
                    // page's keyword field.
                    mWebView.loadUrl("javascript:window.JsInterface.productSearch(document.getElementById(\"keyword\").value);");
                    return true;
                }
                return false;
            }
        });

        /** 当前加载的进度，标题等 */
        mWebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar follows the page title; the bridge's setTitle does the same for page
                // scripts.
                mToolbarTitle.setText(title);
            }
        });
        // 禁止输入框获取焦点
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // During a scroll gesture every text input is blurred, so no field keeps focus
                    // while scrolling. Returning false lets the WebView still handle the scroll.
                    case MotionEvent.ACTION_MOVE:// 滑动时
                        mWebView.loadUrl("javascript:var list=document.getElementsByTagName(\"input\");for(var i=0;i<list.length && list[i];i++){if(list[i].type==\"text\"){list[i].blur();}}");
                        break;
                }
                return false;
            }
        });
        // 获取焦点时重置默认缩放比例
        mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, sets the private mDefaultScale field to 1.0 by reflection. If
                // the class lacks that field or denies access, the exception is printed and the
                // scale is left unchanged.
                if (hasFocus) {
                    Field field = null;
                    try {
                        field = com.tencent.smtt.sdk.WebView.class.getDeclaredField("mDefaultScale");
                        field.setAccessible(true);
                        field.setFloat(mWebView, 1.0f);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Exposed to page scripts as window.JsInterface; the javascript: wrappers injected in
        // onPageFinished call into it.
        mWebView.addJavascriptInterface(new JsInterfaceListener(new JsCallBackListener() {
            @Override
            public void setTitle(final String title) {
                // Bridge methods can run off the main thread, so the TextView update is scheduled
                // on the Android main thread.
                AndroidSchedulers.mainThread()// reactivex.rxjava2:rxandroid
                        .createWorker()
                        .schedule(new Runnable() {
                            @Override
                            public void run() {
                                mToolbarTitle.setText(title);
                            }
                        });
            }

            @Override
            public void productSearch(String keyword) {
                // Example: keyword "tea" opens BASE_URL + "Supplier/Product/List.aspx?search=tea";
                // an empty or null keyword opens the list with no query.
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Product/List.aspx" + (TextUtils.isEmpty(keyword) ? "" : ("?search=" + keyword)));
            }

            @Override
            public void OnTakePhotoFunction() {

            }

            @Override
            public void OnMultiPickPhotoFunction(String callBackFunctionName) {

            }

            @Override
            public void OnWechatPayFunction(String param) {

            }

            @Override
            public void OnShareFunction(String param) {

            }

            @Override
            public void OnOpenAlipayFunction(String param) {

            }

            @Override
            public void OnGoBackFunction() {

            }

            @Override
            public void OnGetLocationFunction(String callBackFunction) {

            }

            @Override
            public void OnSetAddress(String param) {

            }

            @Override
            public void OnSetStoreName(String param) {

            }

            @Override
            public void OnGetRecordTokenFunction(String callBackJs) {

            }

            @Override
            public void OnStartLogin() {// 登录
                startLogin();
            }

            @Override
            public void openScan(String param) {// 扫一扫结果
                // Stores the callback name on every call but posts RequestScanBarCodeEvent only if
                // more than 2000 ms have passed since the previous call. Because mScanTime is
                // updated each time, calls at 0, 1500 and 3000 ms start a scan only at 0 ms.
                mCallZxingFunction = param;
                if (System.currentTimeMillis() - mScanTime > 2000) {
                    EventBus.getDefault().post(new RequestScanBarCodeEvent());
                }
                mScanTime = System.currentTimeMillis();
            }

            @Override
            public void SpeedJoinFunction(String supplierId, String productId, String productNum) {// web购物车商品更新 alvoTra --> 购物车
                // 购物车更新
                sendAlvoTraEvent("chartAdd");
                // 通知底部栏更新
                EventBus.getDefault().post(new UpdateCartEvent());
                // supplierId and productId must be integer strings and productNum a decimal
                // string. A value like "12a" throws, so the UpdateProductEvent is skipped and the
                // stack trace is printed.
                try {
                    // 保存web购物车数据
                    EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), Integer.parseInt(supplierId), Integer.parseInt(productId), Double.parseDouble(productNum)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Requests a fresh cart count every time, even when parsing failed.
                GetCoreConfigService.startActionGetCartCount(getMainContext());
            }

            @Override
            public void OpenGoodsFunction(String json) {// web 跳转商品详情
                // Empty JSON, and JSON the presenter cannot turn into a Product, are ignored
                // without any feedback to the page.
                if (!StringUtils.isEmpty(json)) {
                    Product product = mHomePresenter.getproductByJson(json);
                    if (product != null) {
                        startGoods(product);
                    }
                }
            }

            @Override
            public String returnTokenFunction() {// 获取token
                // Hands the presenter's token directly to page scripts.
                return mHomePresenter.getToken();
            }
        }), "JsInterface");
    }

    /**
     * 刷新Webview --> 清除所有缓存
     */
    private void refreshWebView() {
        // After the first refresh, cache and history are cleared and the cache mode becomes
        // LOAD_NO_CACHE. That mode stays for later loads, since only initWebView sets another one.
        // The supplier home URL with ecrApp=android is then loaded.
        if (!isInit) {
            mWebView.clearCache(true);//清除缓存
            mWebView.clearHistory();//清除历史
            mWebView.getSettings().setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);
        }
        loadingUrl(mWebView, Constants.BASE_URL + "Supplier/Default.aspx?ecrApp=android");
    }

    /**
     * 扫码事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(@NonNull ScanResultEvent event) {
        // Runs only when a scan produced a code and the page has registered a callback name
        // through openScan.
        if (!StringUtils.isEmpty(event.code) && !StringUtils.isEmpty(mCallZxingFunction)) {
            // 转义扫码结果，避免破坏JS字符串
            String code = event.code.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Backslashes are escaped first so the escapes added afterwards are not doubled.
            // Example: with callback cb, code a'b becomes a\'b and the page gets
            // javascript:cb('a\'b'); line breaks become \n and \r so the literal stays on one
            // line.
            mWebView.loadUrl("javascript:" + mCallZxingFunction + "('" + code + "')");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the injected views to null, so the delayed script injection sees a null mWebView
        // and stops.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears cache and history, blanks the page, detaches the view from its parent and
        // destroys it; this runs only if mWebView is still set.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
    }
}
