package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.HomeFootBarEvent;
import com.example.ecrbtb.event.InitCoreConfigSuccessEvent;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoadSysZonersSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.Region;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GetCoreConfigService extends IntentService {

    private static final String TAG = "GetCoreConfigService";
    protected Context mContext;
    private MainBiz mMainBiz;

    private static final String ACTION_GET_SYSZONERS = "com.example.ecrbtb.service.action.GETSYSZONERS";
    private static final String ACTION_GET_PROPRIETOR = "com.example.ecrbtb.service.action.GETPROPRIETOR";
    private static final String ACTION_GET_CORECONFIG = "com.example.ecrbtb.service.action.GETCORECONFIG";
    private static final String ACTION_GET_WEBSITE = "com.example.ecrbtb.service.action.GETWEBSITE";
    private static final String ACTION_GET_CARTCOUNT = "com.example.ecrbtb.service.action.GETCARTCOUNT";
    private static final String ACTION_GET_FOOTBAR = "com.example.ecrbtb.service.action.GETFOOTBAR";
    private static final String ACTION_GET_MAINORDERCOUNT = "com.example.ecrbtb.service.action.GETMAINORDERCOUNT";
    private static final String ACTION_GET_SUPPLIERINITIAL = "com.example.ecrbtb.service.action.GETSUPPLIERINITIAL";

    /**
     * The five flags track one core config round; each is set on success or error, so the finished
     * event means all five answered, not that all succeeded.
     */
    private boolean isOrderConfigOk = false;    // 订单配置
    private boolean isProductConfigOk = false;  // 商品配置
    private boolean isIntegralRuleOk = false;   // 积分配置
    private boolean isCommentConfigOk = false;  // 评论配置
    private boolean isRegionConfigOk = false;   // 地区配置

    public GetCoreConfigService() {
        super("GetCoreConfigService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mMainBiz = MainBiz.getInstance(mContext);
    }

    public static void startActionGetZoners(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_SYSZONERS);
        context.startService(intent);
    }

    public static void startActionGetProprietor(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_PROPRIETOR);
        context.startService(intent);
    }

    public static void startActionGetCoreConfig(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_CORECONFIG);
        context.startService(intent);
    }

    public static void startActionGetWebSite(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_WEBSITE);
        context.startService(intent);
    }

    public static void startActionGetCartCount(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_CARTCOUNT);
        context.startService(intent);
    }

    public static void startActionGetFootBar(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_FOOTBAR);
        context.startService(intent);
    }

    public static void startActionGetMainOrderCount(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_MAINORDERCOUNT);
        context.startService(intent);
    }

    public static void startActionGetSupplierInitial(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_SUPPLIERINITIAL);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_SYSZONERS.equals(action)) {
                loadSysZoners();
            } else if (ACTION_GET_PROPRIETOR.equals(action)) {
                loadProprietor();
            } else if (ACTION_GET_CORECONFIG.equals(action)) {
                // Flags are cleared first so that answers from an earlier round cannot complete
                // this one; the five requests are then started together and may finish in any
                // order.
                initGetCoreConfigStatus();
                loadOrdrConfig();
                loadProductConfig();
                loadIntegralRule();
                loadCommentConfig();
                loadRegionConfig();
            } else if (ACTION_GET_WEBSITE.equals(action)) {
                loadWebsite();
            } else if (ACTION_GET_CARTCOUNT.equals(action)) {
                loadCartCount();
            } else if (ACTION_GET_FOOTBAR.equals(action)) {
                loadFootBar();
            } else if(ACTION_GET_MAINORDERCOUNT.equals(action)) {
                // The branch is chosen from the login type at the moment the intent is handled.
                if(Constants.IS_SUPPLIER_LOGIN) {
                    loadSupplierOrderCount();
                } else {
                    loadStoreOrderCount();
                }
            } else if(ACTION_GET_SUPPLIERINITIAL.equals(action)) {
                loadSupplierInitial();
            }
        }
    }

    private void initGetCoreConfigStatus() {
        isOrderConfigOk = false;
        isProductConfigOk = false;
        isIntegralRuleOk = false;
        isCommentConfigOk = false;
        isRegionConfigOk = false;
    }

    /**
     * Posts InitCoreConfigSuccessEvent only once the last of the five flags is set; if the
     * callbacks can run on different threads, two of them may both see all flags set and post
     * twice.
     */
    private void checkGetCoreConfigStatus() {
        if(isOrderConfigOk && isProductConfigOk && isIntegralRuleOk
                && isCommentConfigOk && isRegionConfigOk) {
            EventBus.getDefault().post(new InitCoreConfigSuccessEvent());
        }
    }

    private void loadOrdrConfig() {
        mMainBiz.requestOrdrConfig(new MyResponseListener<CoreConfig>() {
            @Override
            public void onResponse(CoreConfig coreConfig) {
                // The flag is set before initCoreConfig, so the final check runs only after this
                // config is applied.
                isOrderConfigOk = true;
                mMainBiz.initCoreConfig();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String msg) {
                // An error still counts as done, so one failed request cannot stop the finished
                // event.
                isOrderConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    private void loadProductConfig() {
        mMainBiz.requestProductConfig(new MyResponseListener<ProductConfig>() {
            @Override
            public void onResponse(ProductConfig productConfig) {
                isProductConfigOk = true;
                mMainBiz.initProductConfig();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String msg) {
                isProductConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    private void loadIntegralRule() {
        mMainBiz.requestIntegralRule(new MyResponseListener<IntegralRule>() {
            @Override
            public void onResponse(IntegralRule integralRule) {
                isIntegralRuleOk = true;
                mMainBiz.initIntegralRule();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String msg) {
                isIntegralRuleOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    private void loadCommentConfig() {
        mMainBiz.requestCommentConfig(new MyResponseListener<CommentConfig>() {
            @Override
            public void onResponse(CommentConfig commentConfig) {
                isCommentConfigOk = true;
                mMainBiz.initCommentConfig();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String msg) {
                isCommentConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    private void loadRegionConfig() {
        mMainBiz.requestRegionConfig(new MyResponseListener<List<Region>>() {
            @Override
            public void onResponse(List<Region> regionList) {
                // Region has no init step; only the answer is recorded.
                isRegionConfigOk = true;
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String msg) {
                isRegionConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    private void loadWebsite() {
        mMainBiz.requestWebsite(new MyResponseListener<WebSite>() {
            @Override
            public void onResponse(final WebSite webSite) {
                // Result handling is moved onto the main thread so that initWebSite and the post
                // run there.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mMainBiz.initWebSite();
                        EventBus.getDefault().post(webSite);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On error an empty WebSite is posted, so subscribers always get a WebSite
                        // event.
                        EventBus.getDefault().post(new WebSite());
                    }
                });
            }
        });
    }

    private void loadFootBar() {
        mMainBiz.requestFootBar(new MyResponseListener<List<FootBar>>() {
            @Override
            public void onResponse(final List<FootBar> footBarList) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new HomeFootBarEvent(footBarList));
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void loadSysZoners() {
        mMainBiz.requestSysZoners(new MyResponseListener<List<Zoner>>() {
            @Override
            public void onResponse(List<Zoner> zonerList) {
                // More than one zoner means multi-zone; null or a single entry means not. For
                // example, 2 zoners give true and 1 gives false.
                boolean multiZoner = zonerList != null && zonerList.size() > 1 ? true :false;
                mMainBiz.saveMultiZonerFlag(multiZoner);
                // The flag is saved before initMultiZoner, so init sees the new value.
                mMainBiz.initMultiZoner();
                EventBus.getDefault().post(new LoadSysZonersSuccessEvent(true, zonerList));
            }

            @Override
            public void onError(String msg) {
                EventBus.getDefault().post(new LoadSysZonersSuccessEvent(false, null));
            }
        });
    }

    private void loadProprietor() {
        mMainBiz.requestProprietor(new MyResponseListener<Proprietor>() {
            @Override
            public void onResponse(Proprietor proprietor) {
                // Assumes proprietor is not null; a null response would throw here.
                mMainBiz.saveProprietor(proprietor.Proprietor);
                mMainBiz.saveProprietorId(proprietor.ProprietorId);
                // The zone id is saved only for a zone's proprietor; otherwise the stored zone id is
                // left unchanged.
                if(proprietor.FKFlag == FkFlagEnum.Zone.getIndex()) {
                    mMainBiz.saveZoneId(proprietor.FKId);
                }
                mMainBiz.initProprietor();
                EventBus.getDefault().post(new InitProprietorSuccessEvent(true, proprietor));
            }

            @Override
            public void onError(String msg) {
                EventBus.getDefault().post(new InitProprietorSuccessEvent(false, null));
            }
        });
    }

    private void loadCartCount() {
        mMainBiz.requestCartCount(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer cartCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ShoppingCartEvent(cartCount));
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void loadStoreOrderCount() {
        mMainBiz.requestStoreOrderCounts(new MyResponseListener<StoreMainCount>() {
            @Override
            public void onResponse(final StoreMainCount mainCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().setStoreMainCount(mainCount);
                        EventBus.getDefault().post(mainCount);
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void loadSupplierOrderCount() {
        mMainBiz.requestSupplierOrderCounts(new MyResponseListener<SupplierMainCount>() {
            @Override
            public void onResponse(final SupplierMainCount mainCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().setSupplierMainCount(mainCount);
                        EventBus.getDefault().post(mainCount);
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void loadSupplierInitial() {
        mMainBiz.requestSupplierInitial(new MyResponseListener<SupplierInitial>() {
            @Override
            public void onResponse(final SupplierInitial supplierInitial) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new SupplierInitialSuccessEvent(true, supplierInitial));
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // The error path passes false with a null payload, and the post runs on the
                // calling thread, not the main thread.
                EventBus.getDefault().post(new SupplierInitialSuccessEvent(false, null));
            }
        });
    }
}
