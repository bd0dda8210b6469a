/*
 * Shows a web page inside a Tencent SDK WebView and links it to native features: QR scanning,
 * photo picking, location, sharing, cart updates, and WeChat or Alipay payment. The start URL
 * comes from the intent and is made absolute against the base URL. Each load goes through
 * loadWebUrl, which adds cookies, an ecrApp marker and request headers. After every page finishes,
 * the handler injects JavaScript wrappers that forward page calls to the JsInterface object
 * registered in initWebView. Native results go back to the page as javascript: URLs built from
 * callback names the page supplied earlier and stored in fields. A payment starts presenter
 * polling guarded by mIsStopGetPayStatus and a timeout message, and doPayResult is the one exit
 * that stops both.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.alipay.AuthResult;
import com.example.ecrbtb.alipay.PayResult;
import com.example.ecrbtb.alipay.SignUtils;
import com.example.ecrbtb.alipay.util.OrderInfoUtil2_0;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderPaySuccessEvent;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.listener.JsCallBackListener;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantWebPresenter;
import com.example.ecrbtb.mvp.merchant.view.IMerchantWebView;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.BitmapAndStringUtils;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.utils.OnekeyShareUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.utils.WebActivityUtils;
import com.example.ecrbtb.utils.WebAddress;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantWebActivity extends PermissionsActivity implements IMerchantWebView {
	/**
	 * Filled by MerchantWebActivity$$ViewInjector.inject and nulled by its reset. The fields are
	 * package-private because that class assigns them directly.
	 */
	@InjectView(R.id.toolbar) Toolbar mToolbar;
	@InjectView(R.id.toolbar_left_back)		ImageView	 	mToolbarBack;
	@InjectView(R.id.toolbar_title) 		TextView    	mToolbarTitle;
	@InjectView(R.id.toolbar_right_close) 	ImageView 		mToolbarClose;
	@InjectView(R.id.progress_bar) 			ProgressBar 	mProgressBar;
	@InjectView(R.id.swipe_refresh) 		VpSwipeRefreshLayout 		mRefreshLayout;
	@InjectView(R.id.web_view) 				WebView 		mWebView;

	private MerchantWebPresenter mPresenter;
	private WebActivityUtils mWebActivityUtils;
	/**
	 * Set when a navigation from the cashier reaches a success page with a paid status. The next
	 * doUpdateVisitedHistory clears cache and history once and resets the flag.
	 */
	private boolean needClearHistory = false;
	/**
	 * Updated in initIntent and on every intercepted navigation. The page-name substring checks in
	 * initView and doPayResult read it.
	 */
	private String lowerUrl;	// 全部是小写的url

	private IWXAPI wxApi; 	//微信支付
	/**
	 * WeChat payment values parsed in OnWechatPayFunction and read by wechatPay. A key missing
	 * from the JSON overwrites the field with an empty string instead of keeping the earlier
	 * value.
	 */
	private String appId, partnerId, nonceStr, prepayId, timeStamp, paySign;
	/**
	 * Name of the page's JavaScript function that receives a scan result. openScan stores it, and
	 * onActivityResult uses it to build the javascript: call.
	 */
	private String mCallZxingFunction = "";
	/**
	 * Token used to poll the order's pay status. It is set from recordToken in payment JSON or by
	 * the page through OnGetRecordTokenFunction. When it is empty, checkOrderPayResult ends a poll
	 * as a failure at once.
	 */
	private String paymentToken;

	private ImageConfig imageConfig;
	/**
	 * Parsed multi-photo request, holding the limits and the callback name. It is kept from the JS
	 * call until the picker result arrives in onActivityResult, and onDestroy drops it.
	 */
	private MultiPickPhoto mMultiPickPhoto;

	/**
	 * Times of the last scan, picker and location requests from the page. A request is ignored if
	 * the previous one came less than 2 s earlier. The time is recorded even for ignored calls.
	 * For example, calls at 0, 1500 and 3000 ms open the camera only once, because each gap is
	 * 1500 ms.
	 */
	private long mScanTime = 0, mPickerTime = 0, mLocTime = 0;
	/**
	 * Request codes handed to ImageSelector and matched in onActivityResult, next to
	 * REQUEST_CODE_SCAN. The three values must stay distinct or one branch would take another's
	 * result.
	 */
	public static final int IMAGE_CODE = 222;
	public static final int MUILT_CODE = 333;

	/**
	 * Delay before PAY_TIMEOUT_FLAG ends an unfinished poll as a failure: 30 × 1000 = 30000 ms.
	 */
	private static final long PAY_TIME_OUT = 30 * 1000;// 倒计时时间
	/**
	 * Codes passed to checkPermissions. REQUEST_CODE_SCAN is also the startActivityForResult code
	 * for the scanner.
	 */
	private static final int REQUEST_CODE_SCAN = 1;//二维码帮助类
	private static final int REQUECT_CODE_CAMERA = 2;//拍照
	private static final int REQUECT_CODE_PHOTO = 3;//选图
	private static final int REQUECT_CODE_MUILPHOTO = 4;//多图
	private static final int REQUECT_CODE_LOCATION = 5;//定位权限

	/**
	 * Values of Message.what handled by mHandler.
	 */
	private static final int LOAD_JS = 1;
	private static final int SDK_PAY_FLAG = 2;
	private static final int SDK_AUTH_FLAG = 3;
	private static final int PAY_TIMEOUT_FLAG = 4;
	private static final int LOC_CODE = 1000;

	/**
	 * Start URL, made absolute in initIntent. Refresh and order-list success reload this URL, and
	 * the cashier and comment checks in shouldOverrideUrlLoading test it rather than the current
	 * page.
	 */
	private String mLoadUrl;

	/**
	 * True while no payment poll is running. loopGetOrderPayResult clears it; doPayResult and
	 * onDestroy set it. Presenter callbacks that arrive while it is true are ignored.
	 */
	private boolean mIsStopGetPayStatus = true;
	/**
	 * Created with no looper argument during activity construction, so it runs on the main thread.
	 * It takes results from background work (the Alipay thread, the location listener) and delayed
	 * jobs (JS injection, the pay timeout). onDestroy nulls it, and aliPay's runnable and
	 * doPayResult check for null before using it.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler(){
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case LOAD_JS:
					// Defines global JS functions the page can call, each forwarding to a method
					// on window.JsInterface, some under different names (APPBack calls goBack). A
					// new document starts with a fresh global scope, so this runs again after
					// every page load.
					mWebView.loadUrl("javascript:function productSearch(keyword) {\n"
							+ " window.JsInterface.productSearch(keyword); \n"
							+ "}");
					mWebView.loadUrl("javascript:function APPBack() {\n"
							+ " window.JsInterface.goBack(); \n"
							+ "}");
					mWebView.loadUrl("javascript:function APPLogin() {\n"
							+ " window.JsInterface.startLogin(); \n"
							+ "}");
					mWebView.loadUrl("javascript:function JsOpenScanFunction(param) {\n"
							+ "    window.JsInterface.JsOpenScanFunction(param);\n"
							+ "}");
					mWebView.loadUrl("javascript:function JsStartLocationFunction(param) {\n"
							+ "    window.JsInterface.JsStartLocationFunction(param);\n"
							+ "}");
					mWebView.loadUrl("javascript:function JsTakePhotoFunction() {\n"
							+ " window.JsInterface.JsTakePhotoFunction(); \n"
							+ "}");
					mWebView.loadUrl("javascript:function wxpay(json) {\n"
							+ " window.JsInterface.wxpay(json); \n"
							+ "}");
					mWebView.loadUrl("javascript:function alipay(json) {\n"
							+ " window.JsInterface.alipay(json); \n"
							+ "}");
					mWebView.loadUrl("javascript:function APPSetStoreName(json) {\n"
							+ " window.JsInterface.setStoreName(json); \n"
							+ "}");
					mWebView.loadUrl("javascript:function APPSetAddress(json) {\n"
							+ " window.JsInterface.setAddress(json); \n"
							+ "}");
					mWebView.loadUrl("javascript:function appMultiPickPhoto(json) {\n"
							+ " window.JsInterface.getMultiPickPhoto(json); \n"
							+ "}");
					mWebView.loadUrl("javascript:function appOpenShare(url) {\n"
							+ " window.JsInterface.JsOpenShareFunction(url); \n"
							+ "}");
					mWebView.loadUrl("javascript:function appSpeedJoin(supplierId, productId, productNum) {\n"
							+ " window.JsInterface.JsSpeedJoinFunction(supplierId, productId, productNum); \n"
							+ "}");
					mWebView.loadUrl("javascript:function appOpenGoods(json) {\n"
							+ " window.JsInterface.JsOpenGoodsFunction(json); \n"
							+ "}");
					// Does something only when the page has an element with id recordToken. Its
					// value is passed to JsInterface.getRecordToken.
					mWebView.loadUrl("javascript:var tokenElement=document.getElementById('recordToken'); if(typeof(tokenElement)!= 'undefined' && tokenElement != null){window.JsInterface.getRecordToken(tokenElement.value);}");
					// Has an effect only on pages that contain both btnProductSearch and keyword
					// elements. A click searches with the keyword field's current value.
					mWebView.loadUrl("javascript: var btnSearch = document.getElementById(\"btnProductSearch\"); \n" +
							"btnSearch.addEventListener(\"click\", function() {\n" +
							"    window.JsInterface.productSearch(document.getElementById(\"keyword\").value);\n" +
							"});");
					// Makes Enter (key code 13) anywhere on the page click the search button, so
					// Enter and the button start the same search.
					mWebView.loadUrl("javascript:document.onkeydown = function (e) {  \n" +
							" if (!e) e = window.event;  \n" +
							"    if ((e.keyCode || e.which) == 13) {  \n" +
							"        document.getElementById(\"btnProductSearch\").click();\n" +
							"     }  \n" +
							"}");
					break;
				// Result map posted by aliPay's background thread. Status 9000 maps to 0
				// (success), 6001 maps to -2 (doPayResult shows the cancel message), and any other
				// status maps to -1 (error).
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 支付成功
						doPayResult(0, null);
					} else if(TextUtils.equals(resultStatus, "6001")){
						doPayResult(-2, null);
					} else {
						doPayResult(-1, null);
					}
					break;
				}
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();

					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						ToastUtils.showNormalToast(MerchantWebActivity.this,
								"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
					} else {
						// 其他状态值则为授权失败
						ToastUtils.showNormalToast(MerchantWebActivity.this,
								"授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

					}
					break;
				}
				// Posted PAY_TIME_OUT after polling starts. It only reaches here if doPayResult
				// has not already removed it, and then it ends the payment with the timeout text.
				case PAY_TIMEOUT_FLAG:{
					doPayResult(-1, getString(R.string.pay_timeout_error));
					break;
				}
				// Fix posted by mapLocationListener. Error code 0 is treated as success, and the
				// stored page callback receives the presenter's JSON wrapped in single quotes.
				// Otherwise a toast shows the failure, with the SDK's error text when a fix object
				// exists.
				case LOC_CODE:{
					dismissSweetAlertDialog();
					AMapLocation aMapLocation =  (AMapLocation)msg.obj;
					if(aMapLocation != null && aMapLocation.getErrorCode() == 0){
						mWebView.loadUrl("javascript:"+mCallLocFunction+"('"+mPresenter.getLocJson(aMapLocation)+"')");
					}else{
						Toast.makeText(mContext, "定位失败"+(aMapLocation==null?"":"："+aMapLocation.getErrorInfo()), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	private String mCallLocFunction = "";

	/**
	 * Does no UI work itself. It only wraps the fix in a LOC_CODE message for mHandler. A null fix
	 * is still posted with obj left null, which handleMessage reports as a failure.
	 */
	private AMapLocationListener mapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
			Message locMessage = new Message();
			if(aMapLocation!=null){
				locMessage.obj =  aMapLocation;
			}
			locMessage.what = LOC_CODE;
			mHandler.sendMessage(locMessage);
		}
	};

	@Override
	protected BasePresenter initPresenter() {
		// Keeps the presenter in mPresenter as well as returning it, because the JS callbacks, pay
		// polling and loadWebUrl call it directly.
		return mPresenter = new MerchantWebPresenter(this);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_merchant_web;
	}

	@Override
	protected int getRootView() {
		return R.id.fl_root;
	}

	@Override
	protected void initIntent(Intent intent) {
		super.initIntent(intent);
		if (intent != null){
			// A missing extra becomes an empty string. When WebAddress finds no domain, the URL is
			// treated as relative and prefixed with Constants.BASE_URL; for example,
			// "Pay/Cashier.aspx" becomes BASE_URL + "Pay/Cashier.aspx". An empty extra therefore
			// loads BASE_URL itself.
			mLoadUrl = intent.hasExtra("merchant_url") ? intent.getStringExtra("merchant_url") : "";
			WebAddress webAddress = new WebAddress(mLoadUrl);
			if (StringUtils.isEmpty(webAddress.getDomain())) {
				mLoadUrl = Constants.BASE_URL + mLoadUrl;
			}
			lowerUrl = TextUtils.isEmpty(mLoadUrl) ? "" : mLoadUrl.toLowerCase();
			Log.d("MerchantWebActivity", mLoadUrl);
		}
	}

	@Override
	protected void initView(ViewDataBinding dataBinding) {
		mWebActivityUtils = new WebActivityUtils(this);
		// 清除Application的回调Url
		if(!TextUtils.isEmpty(lowerUrl) && (lowerUrl.contains("pay/cashier.aspx") || lowerUrl.contains("supplier/orderlist.aspx") || lowerUrl.contains("store/order.aspx"))){
			MyApplication.getInstance().setPayResultUrl("");
		}
		// 初始化控件
		mToolbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		mToolbarClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityWithAnimaion();
			}
		});

		// The refresh listener is attached but the layout starts disabled, so pulling does nothing
		// unless the layout is enabled. When it runs, refreshWebView reloads the start URL.
		mRefreshLayout.setEnabled(false);
		mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshWebView();
			}
		});
		initWebView();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		super.initData();
		// Loads the start URL through loadWebUrl, so the first page gets the same cookies, ecrApp
		// marker and headers as later navigations.
		loadWebUrl(mWebView, mLoadUrl);
	}

	/**
	 * 初始化WebView
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);  //如果访问的页面中有Javascript，则webview必须设置支持Javascript   否则显示空白页面
		webSettings.setPluginsEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//support js new windows
		webSettings.setDefaultTextEncodingName("UTF-8");//set charset
		webSettings.setGeolocationEnabled(true);//启用地理定位
		String dir = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
		// 定位的数据库路径
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		//启用数据库
		webSettings.setAppCacheEnabled(true);
		//启用缓存
		if(Constants.IS_SET_APPCACHE == false) {
			Constants.IS_SET_APPCACHE = true;
			String appChePath = getAppCachePath();
			webSettings.setDatabasePath(appChePath);
			webSettings.setAppCachePath(appChePath);
			webSettings.setAppCacheMaxSize(1024 * 1024 * 5); //缓存设置5m
		}

		webSettings.setAllowFileAccess(true);
		//启用访问文件
		webSettings.setSavePassword(true);
		//启用页面的保存密码功能
		webSettings.setSupportZoom(true);
		//启用支持缩放
		webSettings.setUseWideViewPort(true);
		//启用视图端口自适应大小
		webSettings.setLoadsImagesAutomatically(true);
		//启用自动加载图片
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//采用默认的缓存设置
		mWebView.requestFocus();
		// 开启WebView硬件加速
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				// 下载链接交给系统处理
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivityWithAnimation(intent);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			// Takes over real link navigations: a non-empty URL with a non-null hit-test result
			// that is not the void(0) pseudo-link. It records lowerUrl and checks for payment
			// success and finished comments. Then either WebActivityUtils handles the URL natively
			// or loadWebUrl reloads it. It returns true in both cases, so the web view never loads
			// the URL on its own.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果webview的内容没有返回URL，则直接交给webview处理， 否则返回true
				if (!TextUtils.isEmpty(url) && view.getHitTestResult() != null && !TextUtils.equals(url, "javascript:void(0);")){
					lowerUrl = url.toLowerCase();
					// 支付成功页的参数r以“|”分隔，第三项为1表示支付成功
					if(mLoadUrl.toLowerCase().contains("pay/cashier.aspx") && lowerUrl.contains("pay/success.aspx")){
						Map<String, String> param = CommonUtils.getURLRequestParam(url);
						String rawResult = "";
						if (param.containsKey("r"))
							rawResult = param.get("r");
						if (!StringUtils.isEmpty(rawResult)){
							// For example, r=a|b|1 splits into three parts with status[2] equal to
							// "1", so history is marked for clearing and OrderUpdateSuccessEvent
							// is posted. r=a|b has only two parts and changes nothing.
							String[] status = rawResult.split("\\|");
							if (status.length >= 3 && status[2].equals("1")){
								needClearHistory = true;
								EventBus.getDefault().post(new OrderUpdateSuccessEvent());
							}
						}
					}
					//评论成功的话就finish掉web
					if((mLoadUrl.toLowerCase().contains("shop/comments.aspx")|| mLoadUrl.toLowerCase().contains("shop/postcomment.aspx"))&&lowerUrl.contains("supplier/orderlist.aspx")){
						// Runs only when this screen was opened on a comments or post-comment page
						// and that page then navigates to the order list. The check continues
						// after the finish call, so the URL is still handed on below.
						finishActivityWithAnimaion();
					}
					// handelWebUrl returns false for URLs it does not take over. Those are loaded
					// here through loadWebUrl, so they also get cookies, the marker and headers.
					if (!mWebActivityUtils.handelWebUrl(url)) {
						loadWebUrl(view, url);
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The URL is shown as a temporary title until onReceivedTitle replaces it. The
				// getECRAPP function is defined at page start, before the delayed LOAD_JS
				// injection, so page scripts can detect the Android app early.
				mToolbarTitle.setText(url);
				// 通知H5应用
				mWebView.loadUrl("javascript:function getECRAPP() {\n" +
						" return 'android';\n" +
						" }");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 消除刷新
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
				}
				// 同步Cookie到Webview中
				String domain = CommonUtils.checkH5DomainByUrl(url);
				if (!StringUtils.isEmpty(domain)) {
					CacheDataCleanManager.saveCookie(mContext, domain);
				}
				// Queues the bridge-function injection one second after each finished load,
				// including redirects. Page scripts that call APPBack or wxpay during the first
				// second will not find them yet.
				mHandler.sendEmptyMessageDelayed(LOAD_JS, 1000);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 消除刷新
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
				super.doUpdateVisitedHistory(webView, s, b);
				// Runs after the success page enters history, so clearing here drops the cashier
				// pages behind it. Resetting the flag first makes the clear happen only once.
				if (needClearHistory) {
					needClearHistory = false;
					mWebView.clearCache(true);
					mWebView.clearHistory();
				}
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int i) {
				super.onProgressChanged(webView, i);
				mProgressBar.setProgress(i);
				// The bar shows for any value below 100 and hides at 100. For example, 45 shows it
				// at 45%, and 100 hides it.
				mProgressBar.setVisibility(i < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView webView, String s) {
				super.onReceivedTitle(webView, s);
				mToolbarTitle.setText(s);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
				geolocationPermissionsCallback.invoke(s, true, false);   //第二个参数是是否同意定位权限，第三个是是否希望内核记住
				super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
			}
		});

		/**
		 * 设置H5与Android交互的接口
		 */
		mWebView.addJavascriptInterface(new JsInterfaceListener(new JsCallBackListener() {
			// These callbacks are reached from page JavaScript through window.JsInterface, the
			// object the injected wrappers call. Such calls may arrive off the main thread, so
			// setTitle and OnGoBackFunction post their UI work to AndroidSchedulers.mainThread().
			@Override
			public void setTitle(final String title) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						mToolbarTitle.setText(title);
					}
				});
			}

			@Override
			public void productSearch(String keyword) {
				// The keyword is appended as given. For example, "abc" gives BASE_URL +
				// "Supplier/Product/List.aspx?search=abc", and an empty keyword gives the plain
				// list URL.
				startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Product/List.aspx" + (TextUtils.isEmpty(keyword) ? "" : "?search=" + keyword));
			}

			@Override
			public void OnStartLogin() {
				startLogin();
			}

			@Override
			public void openScan(String result) {
				// The callback name is stored before the throttle check, so even an ignored call
				// changes which function receives the next scan result.
				mCallZxingFunction = result;
				if(System.currentTimeMillis()-mScanTime>2*1000)
					checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
						@Override
						public void onSuccessful(int[] grantResults) {
							// The scanner's result returns to onActivityResult under
							// REQUEST_CODE_SCAN, which forwards the text to mCallZxingFunction.
							startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_SCAN);
						}

						@Override
						public void onFailure() {

						}
					}, Manifest.permission.CAMERA);
				mScanTime = System.currentTimeMillis();
			}

			@Override
			public void OnTakePhotoFunction() {
				if(System.currentTimeMillis()-mPickerTime>2*1000)
					checkPermissions(REQUECT_CODE_PHOTO, new PermissionsResultListener() {
						@Override
						public void onSuccessful(int[] grantResults) {
							// Single-select picker with a camera option. Its result returns under
							// IMAGE_CODE, and onActivityResult sends it to the page's
							// onAppImageComplete function as a data URL.
							imageConfig
									= new ImageConfig.Builder(
									// GlideLoader 可用自己用的缓存库
									new GlideLoader())
									// 如果在4.4以上，则修改状态栏颜色 （默认黑色）
									.steepToolBarColor(getResources().getColor(R.color.colorAccent))
									// 标题的背景颜色 （默认黑色）
									.titleBgColor(getResources().getColor(R.color.colorPrimary))
									// 提交按钮字体的颜色  （默认白色）
									.titleSubmitTextColor(getResources().getColor(R.color.white))
									// 标题颜色 （默认白色）
									.titleTextColor(getResources().getColor(R.color.white))
									// 开启单选   （默认为多选）
									.singleSelect()
									// 开启拍照功能 （默认关闭）
									.showCamera()
									.requestCode(IMAGE_CODE)
									.build();
							// 跳转到图片选择器
							ImageSelector.open(MerchantWebActivity.this, imageConfig);
						}

						@Override
						public void onFailure() {

						}
					}, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
				mPickerTime = System.currentTimeMillis();
			}

			@Override
			public void OnWechatPayFunction(String json) {
				try {
					Log.d(TAG, json);
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject != null) {
						appId = jsonObject.has("appId") ? jsonObject.getString("appId") : "";
						partnerId = jsonObject.has("partner") ? jsonObject.getString("partner") : "";
						nonceStr = jsonObject.has("nonceStr") ? jsonObject.getString("nonceStr") : "";
						String packageValue = jsonObject.has("package") ? jsonObject.getString("package") : "";
						// Keeps only the text after the last "prepay_id=" in the package value;
						// the +10 skips those ten marker characters. For example,
						// "prepay_id=wx123" gives "wx123". A value without the marker is used
						// whole.
						prepayId = StringUtils.isEmpty(packageValue) ? packageValue :
								(!packageValue.contains("prepay_id=") ? packageValue : packageValue.substring(packageValue.lastIndexOf("prepay_id=") + 10));
						timeStamp = jsonObject.has("timeStamp") ? jsonObject.getString("timeStamp") : "";
						paySign = jsonObject.has("paySign") ? jsonObject.getString("paySign") : "";
						// 是否有返回的Url
						String targetUrl = jsonObject.has("targetUrl") ? jsonObject.getString("targetUrl") : "";
						// 支付Token
						String recordToken = jsonObject.has("recordToken") ? jsonObject.getString("recordToken") : "";
						// An empty recordToken keeps the previous paymentToken, for example one
						// read earlier from the page's recordToken element. The targetUrl stored
						// next is what doPayResult opens after a successful cashier payment.
						if (!StringUtils.isEmpty(recordToken))
							paymentToken = recordToken;
						//设置回调路径
						MyApplication.getInstance().setPayResultUrl(targetUrl);
						wechatPay();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnOpenAlipayFunction(String json) {
				try {
					Log.d(TAG, json);
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject != null) {
						String orderNo = jsonObject.has("orderNumber") ? jsonObject.getString("orderNumber") : "";
						String price = jsonObject.has("payables") ? jsonObject.getString("payables") : "";
						// 自定义的异步通知
						String gatewayUrl = jsonObject.has("gatewayUrl") ? jsonObject.getString("gatewayUrl") : "";
						// 是否有返回的Url
						String targetUrl = jsonObject.has("tragetUrl") ? jsonObject.getString("tragetUrl") : "";
						// 支付Token
						String recordToken = jsonObject.has("recordToken") ? jsonObject.getString("recordToken") : "";
						if (!StringUtils.isEmpty(recordToken))
							paymentToken = recordToken;
						// A leading slash is removed before the path is appended to
						// Constants.API_URL; for example, "/Pay/Notify.axd" becomes API_URL +
						// "Pay/Notify.axd". With no gatewayUrl, PayCallback.axd is used.
						if (!StringUtils.isEmpty(gatewayUrl) && gatewayUrl.startsWith("/"))
							gatewayUrl = gatewayUrl.substring(1, gatewayUrl.length());
						//设置回调路径
						MyApplication.getInstance().setPayResultUrl(targetUrl);
						aliPay(getResources().getString(R.string.app_name) + "支付中心", "支付", orderNo, price,
								Constants.API_URL + (StringUtils.isEmpty(gatewayUrl) ? "PayCallback.axd" : gatewayUrl));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnGoBackFunction() {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						goBack();
					}
				});
			}

			@Override
			public void OnSetAddress(String json) {
				// The address JSON is only passed to UserBiz. Nothing is returned to the page.
				UserBiz biz = new UserBiz(MerchantWebActivity.this);
				biz.updateAddress(json);
			}

			@Override
			public void OnSetStoreName(String json) {
				UserBiz biz = new UserBiz(MerchantWebActivity.this);
				biz.updateStoreName(json);
			}

			@Override
			public void OnGetLocationFunction(String param) {
				// As with scanning, the callback name is replaced even when the throttle ignores
				// the call. The LOC_CODE handler later calls this name with the location JSON.
				mCallLocFunction = param;
				if(System.currentTimeMillis()-mLocTime>2*1000)
					checkPermissions(REQUECT_CODE_LOCATION, new PermissionsResultListener() {
						@Override
						public void onSuccessful(int[] grantResults) {
							// The provider is created once with mapLocationListener and reused by
							// later requests. onPause stops it and onDestroy destroys it.
							if (locationProvider == null)
								locationProvider = LocationProvider.getInstance(mContext, mapLocationListener);
							locationProvider.start();
							// This dialog is dismissed when the LOC_CODE message arrives, whether
							// the fix succeeded or not.
							showSweetAlertDialog("定位中……");

						}

						@Override
						public void onFailure() {

						}
					}, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
				mLocTime = System.currentTimeMillis();
			}

			@Override
			public String returnTokenFunction() {
				// The token goes back as the return value to JsInterfaceListener rather than
				// through a javascript: URL.
				return mPresenter.getToken();
			}

			@Override
			public void OnGetRecordTokenFunction(String token) {
				paymentToken = token;
			}

			@Override
			public void OnMultiPickPhotoFunction(String json) {
				// The throttle check controls the whole if/else below, and the picker shares
				// mPickerTime with single-photo picking. Empty JSON shows an error and returns
				// before mPickerTime is updated, so it does not restart the 2-second window.
				if(System.currentTimeMillis()-mPickerTime>2*1000)
					if (TextUtils.isEmpty(json)){
						Snackbar.make(mWebView, com.example.ecrbtb.R.string.image_selectorerror, Snackbar.LENGTH_SHORT).show();
						return;
					} else {
						mMultiPickPhoto = mPresenter.getMultiPickPhotoByJson(json);
						checkPermissions(REQUECT_CODE_MUILPHOTO, new PermissionsResultListener() {
							@Override
					public void onSuccessful(int[] grantResults) {
							// 多张图片
							if (mMultiPickPhoto != null){
								// The picker limit is the remaining slots, with a minimum of 1.
								// For example, maxCount 9 with hasCount 4 allows 5, while maxCount
								// 3 with hasCount 3 gives 0, so 1 is allowed.
								int canPickCount = mMultiPickPhoto.maxCount - mMultiPickPhoto.hasCount;
								imageConfig
										= new ImageConfig.Builder(
										// GlideLoader 可用自己用的缓存库
										new GlideLoader())
										// 如果在4.4以上，则修改状态栏颜色 （默认黑色）
										.steepToolBarColor(getResources().getColor(R.color.colorAccent))
										// 标题的背景颜色 （默认黑色）
										.titleBgColor(getResources().getColor(R.color.colorPrimary))
										// 提交按钮字体的颜色  （默认白色）
										.titleSubmitTextColor(getResources().getColor(R.color.white))
										// 标题颜色 （默认白色）
										.titleTextColor(getResources().getColor(R.color.white))
										// 多选 （默认为单选）
										.mutiSelectMaxSize(canPickCount > 0 ? canPickCount : 1)
										// 开启拍照功能 （默认关闭）
										.showCamera()
										.requestCode(MUILT_CODE)
										.build();
								// 跳转到图片选择器
								ImageSelector.open(MerchantWebActivity.this, imageConfig);
							}
						}

							@Override
							public void onFailure() {

							}
						}, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
					}
				mPickerTime = System.currentTimeMillis();
			}

			@Override
			public void OnShareFunction(String param) {
				String sharTitle;  //标题
				// The share title is the current toolbar title, or the fixed invitation text when
				// the title is empty. The share text starts with the supplier's name when one is
				// known.
				if ( (mToolbarTitle.getText() != null) && (!StringUtils.isEmpty(mToolbarTitle.getText().toString())) ) {
					sharTitle = mToolbarTitle.getText().toString();
				} else {
					sharTitle = "邀请注册";
				}

				Supplier supplier = mPresenter.getSupplierById();
				String sharText =(supplier != null && !StringUtils.isEmpty(supplier.Name) ? supplier.Name : "") + "邀请您注册成为订货商"; // //文本
				if (!TextUtils.isEmpty(param)){
					if (!param.startsWith("http://") && !param.startsWith("https://"))
						param = "http://" + param;
				} else {
					param = mWebView.getUrl();
				}
				OnekeyShareUtil.showShare(mContext, sharTitle, sharText, param, "", ""); // //分享所有第三方弹窗

			}

			@Override
			public void SpeedJoinFunction(String supplierId, String productId, String productNum) {
				// The cart event and the cart-count refresh always go out. Only UpdateProductEvent
				// is skipped when parsing fails; for example, productNum "2.5" parses, but
				// supplierId "a1" throws and is caught.
				sendAlvoTraEvent("chartAdd");
				EventBus.getDefault().post(new UpdateCartEvent());
				try {
					EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), Integer.parseInt(supplierId), Integer.parseInt(productId), Double.parseDouble(productNum)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// 更新购物车数量
				GetCoreConfigService.startActionGetCartCount(mContext);
			}

			@Override
			public void OpenGoodsFunction(String param) {
				if(!StringUtils.isEmpty(param)){
					// Malformed JSON, or any failure in startGoods, is caught and logged with the
					// raw param. Nothing is reported to the page.
					try{
						// 1.param to Product
						Product product = new Gson().fromJson(param, Product.class);
						// 2.start activity
						startGoods(product);
					}catch (Exception e){
						e.printStackTrace();
						Log.d("MerchantWebActivity", "Json转换出错:\n" + param);
					}
				}
			}
		}),"JsInterface");
	}

	/**
	 * 加载内容的Url
	 * @param view
	 * @param url
	 */
	private void loadWebUrl(WebView view, String url){
		if(Build.VERSION.SDK_INT >= 21){
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,true);
		}
		// Only URLs whose domain checkH5DomainByUrl recognises get cookies and the marker. A
		// "preview" parameter skips the cookie step. An existing ecrApp parameter is left alone;
		// otherwise ecrApp=android is added with ? or &. For example, "a.aspx" becomes
		// "a.aspx?ecrApp=android", and "a.aspx?id=3" becomes "a.aspx?id=3&ecrApp=android".
		String domain = CommonUtils.checkH5DomainByUrl(url);
		if (!StringUtils.isEmpty(domain)) {
			Map<String, String> param = CommonUtils.getURLRequestParam(url);
			if (!TextUtils.isEmpty(domain) && param != null && !param.containsKey("preview"))
				CacheDataCleanManager.setWebViewCookie(mContext, domain);
			if (param != null && !param.containsKey("ecrApp")){
				if (url.contains("?")){
					url += "&";
				} else {
					url += "?";
				}
				url += "ecrApp=android";
			}
		}
		WebSettings webSettings = mWebView.getSettings();
		// The fixed suffix is added only when it is missing, so repeated loads do not make the
		// agent string grow. A null agent becomes the text "null" followed by the suffix.
		String ua = webSettings.getUserAgentString();
		String uaSuffix = "; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36";
		if (ua == null || !ua.endsWith(uaSuffix))
			webSettings.setUserAgentString(ua + uaSuffix);
		// Headers come from the presenter on every load, including intercepted navigations and
		// payment-result pages.
		view.loadUrl(url, mPresenter.getRequestHeaders());
	}

	/**
	 * 刷新WeView
	 */
	@SuppressWarnings("deprecation")
	private void refreshWebView(){
		// Switches to LOAD_NO_CACHE, and nothing in this class switches it back, so every later
		// load also skips the cache. It reloads the start URL, not the page currently shown.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		loadWebUrl(mWebView, mLoadUrl);
	}

	private void wechatPay() {
		appId = StringUtils.isEmpty(appId) ? "" : appId;
		wxApi = WXAPIFactory.createWXAPI(mContext, appId);
		// Payment continues only when isRegisterApp succeeds. Otherwise a snackbar shows the
		// environment message, and no poll or dialog starts.
		if (!isRegisterApp(appId))
			Snackbar.make(mWebView, R.string.wechat_environment, Snackbar.LENGTH_SHORT).show();
		else {
			PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
			req.appId			= appId;
			req.partnerId		= partnerId;
			req.prepayId		= prepayId;
			req.packageValue	= "Sign=WXPay";
			req.nonceStr		= nonceStr;
			req.timeStamp		= timeStamp;
			// SignUtils computes the signature from the request fields set above, so those fields
			// must be filled before this line.
			req.sign			= SignUtils.genWxPaySign(req);
			req.extData			= "app data"; // optional
			// wechatPay is reached from the JS bridge, so the dialog is shown through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSweetAlertDialog("正在加载...");
				}
			});
			// sendReq only hands the request over. The result arrives through the status poll, or
			// through an OrderPaySuccessEvent received in onReceiveMessage. A failed send closes
			// the dialog without starting a poll.
			if (wxApi.sendReq(req)){
				loopGetOrderPayResult();
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissSweetAlertDialog();
						Snackbar.make(mWebView, R.string.wechat_openerror, Snackbar.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * 支付宝支付
	 * @param name 商品名字
	 * @param describe 描述
	 * @param orderno 订单号
	 * @param money 金额
	 * @param noticeUrl 异步通知地址
	 */
	public void aliPay(String name, String describe, String orderno, String money, final String noticeUrl) {
		boolean rsa2 = true; // 使用 RSA2 签名，最终生成的订单字符串中 sign_type=RSA2
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("",  //appId 传空
				name, describe, orderno, money, noticeUrl, rsa2);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

		String sign = OrderInfoUtil2_0.getSign(params, rsa2);
		// orderInfo is the built parameter string, then "&", then the sign part from getSign.
		final String orderInfo = orderParam + "&" + sign;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(MerchantWebActivity.this);
				// payV2 blocks until the Alipay flow ends, which is why it runs on payThread. The
				// result map goes to the main thread as an SDK_PAY_FLAG message.
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("alipay result", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				Handler handler = mHandler;
				// mHandler is null after onDestroy, and a result arriving then is dropped.
				if (handler != null)
					handler.sendMessage(msg);
			}
		};
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSweetAlertDialog("正在加载...");
			}
		});
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		// Polling runs alongside the Alipay screen. The first of a poll success, a poll ending for
		// lack of a token, or the timeout calls doPayResult, and later poll callbacks are ignored.
		loopGetOrderPayResult();
	}

	@Override
	protected void initBarTint() {
		super.initBarTint();
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
	}

	// IMerchantWebView 接口实现
	@Override
	public Context getMerchantWebContext() {
		return mContext;
	}

	// 获取订单支付状态成功
	@Override
	public void getOrderPayResultSuccess(String data) {
		// Ignored once polling has stopped, for example after a timeout or a cancel.
		if (!mIsStopGetPayStatus)
			doPayResult(0, null);
	}
	// 获取订单支付状态失败，继续查询
	@Override
	public void getOrderPayResultFaild(String error) {
		// Queries again straight away after a failure, with no delay. The loop ends only through a
		// success, an empty token, the timeout or another doPayResult call.
		if (!mIsStopGetPayStatus)
			checkOrderPayResult(paymentToken);
	}

	/**
	 * 轮询支付结果，30秒超时
	 */
	private void loopGetOrderPayResult(){
		// The flag is cleared before the first query so that its callbacks are not ignored. The
		// timeout is queued after the query is sent.
		mIsStopGetPayStatus = false;
		checkOrderPayResult(paymentToken);
		mHandler.sendEmptyMessageDelayed(PAY_TIMEOUT_FLAG, PAY_TIME_OUT);
	}

	/**
	 * 通过支付Token获取支付结果
	 * @param token 支付Token
	 */
	private void checkOrderPayResult(String token){
		// With an empty token the status cannot be queried, so an active poll ends as a failure
		// immediately.
		if (!TextUtils.isEmpty(token))
			mPresenter.getOrderPayResult(token);
		else {
			if (!mIsStopGetPayStatus)
				doPayResult(-1, null); // 无法获取支付结果
		}
	}

	// 处理扫码与选图的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE_SCAN){
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle !=null ){
						// result_type 1 carries the decoded text; result_type 2 means decoding
						// failed and only a toast is shown.
						if (bundle.getInt("result_type") == 1) {
							String result = bundle.getString("result_string");
							// 转义后作为JS字符串参数传入
							String safeResult = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
									.replace("\n", "\\n").replace("\r", "\\r");
							// For example, it's becomes it\'s and a line break becomes \n, so the
							// text stays inside the single-quoted argument. A null result is
							// written as the bare word null between the quotes.
							mWebView.loadUrl("javascript:"+mCallZxingFunction+"('"+safeResult+"')");
						} else if (bundle.getInt("result_type") == 2) {
							ToastUtils.showNormalToast(this, "解析二维码失败");
						}
					}
				}
			}
		}else if(requestCode==IMAGE_CODE){
			if (resultCode == RESULT_OK && data != null){
				List<String> pathList = data
						.getStringArrayListExtra("select_result");
				if (pathList != null && pathList.size() > 0){
					String bse64String = BitmapAndStringUtils.imgToBase64(pathList.get(0));
					if (!StringUtils.isEmpty(bse64String)){
						// The class removes whitespace, asterisks, tabs and line breaks from the
						// Base64 text. The result is always labelled image/png, whatever the
						// picked file type.
						String imageBase64="data:image/png;base64,"+bse64String.replaceAll("[\\s*\t\n\r]", "");
						mWebView.loadUrl("javascript:onAppImageComplete('"+imageBase64+"')");
					}
				}
			}
		} else if (requestCode == MUILT_CODE) {
			if (resultCode == RESULT_OK && data != null){
				List<String> pathList = data
						.getStringArrayListExtra("select_result");
				if (mMultiPickPhoto != null){
					if (pathList != null && pathList.size() > 0){
						// Builds callBack(json) from the callback name in the original request and
						// the presenter's JSON for the chosen paths. Nothing is sent when no path
						// was returned.
						String loadScript = mMultiPickPhoto.callBack + "(" + mPresenter.getMultiPhotoJson(mMultiPickPhoto, pathList) + ")";
						mWebView.loadUrl("javascript:" + loadScript);
					}
				}


			}
		}
	}

	/**
	 * 将应用注册到微信
	 * @param appId 微信的appId
	 * 先判断手机是否安装了微信且版本支持支付，满足时才注册 appId
	 */
	private boolean isRegisterApp(String appId) {
		// registerApp is tried only when WeChat is installed and its reported API level meets the
		// fixed minimum, because && stops at the first false.
		return (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 570425345)
				&& wxApi.registerApp(appId);
	}

	/**
	 * 充值/在线支付的结果返回页面
	 * @param payResult
	 * @param error 错误提示信息
	 */
	private void doPayResult(int payResult, String error){
		// Every payment outcome passes through here. It stops polling, removes the pending timeout
		// and closes the loading dialog before acting on the code.
		mIsStopGetPayStatus = true;
		if (mHandler != null)
			mHandler.removeMessages(PAY_TIMEOUT_FLAG);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissSweetAlertDialog();
			}
		});
		switch (payResult){
			// default comes before case 0, so any code other than -1 and -2 takes the success
			// branch, including codes from OrderPaySuccessEvent.
			default:
			case 0: {
				mWebView.clearCache(true);
				mWebView.clearHistory();
				// 订单列表地址
				if (lowerUrl.contains("supplier/orderlist.aspx") || lowerUrl.contains("store/order.aspx")){
					// On an order-list page the start page is reloaded, so it shows the updated
					// order state.
					loadWebUrl(mWebView, mLoadUrl);
				} else if(lowerUrl.contains("pay/cashier.aspx")){
					// 返回到支付成功的页面
					String targeturl = MyApplication.getInstance().getPayResultUrl();
					// "|1" is added to the stored target; for example, "Pay/Success.aspx?r=a|b"
					// becomes BASE_URL + "Pay/Success.aspx?r=a|b|1". That gives the three-part
					// paid form checked in shouldOverrideUrlLoading. loadWebUrl may then add
					// &ecrApp=android after it.
					if(!TextUtils.isEmpty(targeturl))
						loadWebUrl(mWebView, Constants.BASE_URL+targeturl+"|1");
					EventBus.getDefault().post(new OrderUpdateSuccessEvent());
				}
				break;
			}
			case -2: {
				Snackbar.make(mWebView, getString(R.string.pay_result_cancel), Snackbar.LENGTH_SHORT).show();
				break;
			}
			case -1: {
				Snackbar.make(mWebView, StringUtils.isEmpty(error) ? getString(R.string.pay_result_error) : error, Snackbar.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * 统一处理回退操作
	 */
	private void goBack(){
		// Back moves through web history first and closes the screen only when there is nothing
		// left. After history is cleared, the next Back leaves the activity.
		if (mWebView.canGoBack()){
			mWebView.goBack();
		} else {
			finishActivityWithAnimaion();
		}
	}

	// 订单支付成功
	@Subscribe
	public void onReceiveMessage(@NonNull  OrderPaySuccessEvent event){
		// Ignored while finishing. The event's errCode and errStr go straight to doPayResult; for
		// example, -2 shows the cancel message.
		if (!isFinishing() && event != null)
			doPayResult(event.errCode, event.errStr);
	}

	/**
	 * 同步点击返回键与左上角返回键一致
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held Back key navigates. Repeats go to super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {// 在webView中点击“回退”键时候
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the first location request whose permissions are granted.
	 */
	private LocationProvider locationProvider;
	@Override
	protected void onPause() {
		super.onPause();
		if (locationProvider != null)
			locationProvider.stop();
	}

	@Override
	public void finish() {
		ViewGroup view = (ViewGroup)getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissSweetAlertDialog();
		mMultiPickPhoto = null;
		if (locationProvider != null)
			locationProvider.destroy();
		// Stops polling and removes the pending timeout before mHandler is nulled, so the timeout
		// cannot run doPayResult after destruction.
		mIsStopGetPayStatus = true;
		if (mHandler != null)
			mHandler.removeMessages(PAY_TIMEOUT_FLAG);
		mHandler = null;
		if (mWebView != null) {
			// Loads a blank document, clears cache and history, and detaches the view from its
			// parent before destroy().
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearCache(true);
			mWebView.clearHistory();
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
		}
		overridePendingTransition(R.anim.bottom_exit, 0);
	}
}
