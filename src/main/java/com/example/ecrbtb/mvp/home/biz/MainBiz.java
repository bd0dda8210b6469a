/*
 * Builds parameter maps, sends them through the inherited baseOkHttpRequest, parses the JSON reply
 * with Gson into a SuccessResponse wrapper, and hands Content or Message to a MyResponseListener.
 * Configuration-style results are written to the inherited xUtils db before the listener fires,
 * mostly by clearing the table and saving the fresh rows. The image download methods place files
 * under the device download directory for an app name and record each local path back into the
 * cached row. The daily-picture flow fetches the day image before the top image. Visit statistics
 * and crash logs go to separate hosts, and getproductByJson turns a compact product JSON object
 * into a Product.
 */
package com.example.ecrbtb.mvp.home.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.AppUpdateResponse;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.Region;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePicResponse;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.FileUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Extends BaseBiz, which supplies the HTTP helpers, the Gson instance, the xUtils db handle, the
 * prefer preferences handle and the identity getters such as getStoreId and getProprietorId.
 * Requests read those getters when the parameter map is built, so each request reflects the login
 * state at the moment it is made.
 */
public class MainBiz extends BaseBiz {

    /**
     * Public, so an instance can also be built directly besides the shared one; the context is
     * passed up to BaseBiz.
     */
    public MainBiz(Context context) {
        super(context);
    }

    /**
     * Lazy holder idiom: the JVM initialises this class on the first getInstance call, and class
     * initialisation is thread safe, so the holder creates a single MainBiz.
     */
    private static class SingletonHolder {
        /**
         * Reads the static mContext at the moment the holder is first loaded, which is why
         * getInstance assigns mContext before touching the holder; a later context never rebuilds
         * this instance.
         */
        private static MainBiz INSTANCE = new MainBiz(mContext);
    }

    public static MainBiz getInstance(Context context) {
        // A null context keeps the previous one. If the very first call passes null, the instance
        // is built with whatever mContext already holds.
        if (context != null) {
            mContext = context;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fetches the Wholesale/Order block of the core configuration, caches it as the single
     * CoreConfig row, then hands it to the listener.
     */
    public void requestOrdrConfig(final MyResponseListener<CoreConfig> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Order");

        // The first argument names the server method. The map carries its version and the group
        // and module keys that select which configuration block comes back.
        baseOkHttpRequest("vast.core.config.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // fills Content as a CoreConfig instead of a generic map.
                SuccessResponse<CoreConfig> coreConfigResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<CoreConfig>>() {
                }.getType());
                if (coreConfigResponse != null && coreConfigResponse.Success) {

                    // Saving before notifying means a listener that reads CoreConfig from the db
                    // already sees the new row.
                    updateCoreConfig(coreConfigResponse.Content);
                    listener.onResponse(coreConfigResponse.Content);
                } else {
                    listener.onError(coreConfigResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                // Transport failures reach the listener with an empty message, dropping the result
                // text. The same pattern repeats in the other configuration requests.
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Replaces the cached configuration by deleting every CoreConfig row and then saving the new
     * one, leaving at most one row. A null value leaves the old row in place. If save throws after
     * the delete, the table stays empty and the exception is only printed.
     */
    private void updateCoreConfig(CoreConfig coreConfig) {
        if (coreConfig != null) {
            try {
                db.delete(CoreConfig.class);
                db.save(coreConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as requestOrdrConfig with ModuleKey Mall, cached through updateProductConfig.
     */
    public void requestProductConfig(final MyResponseListener<ProductConfig> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Mall");

        baseOkHttpRequest("vast.core.config.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<ProductConfig> productConfigResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<ProductConfig>>() {
                }.getType());
                if (productConfigResponse != null && productConfigResponse.Success) {

                    updateProductConfig(productConfigResponse.Content);
                    listener.onResponse(productConfigResponse.Content);
                } else {
                    listener.onError(productConfigResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Delete-then-save replace that keeps one ProductConfig row; null input keeps the existing
     * row.
     */
    private void updateProductConfig(ProductConfig productConfig) {
        if (productConfig != null) {
            try {
                db.delete(ProductConfig.class);
                db.save(productConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow with ModuleKey Integraltion, cached as the single IntegralRule row.
     */
    public void requestIntegralRule(final MyResponseListener<IntegralRule> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Integraltion");

        baseOkHttpRequest("vast.core.config.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<IntegralRule> integralRuleResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<IntegralRule>>() {
                }.getType());
                if (integralRuleResponse != null && integralRuleResponse.Success) {

                    updateIntegralRule(integralRuleResponse.Content);
                    listener.onResponse(integralRuleResponse.Content);
                } else {
                    listener.onError(integralRuleResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Same replace rule as updateCoreConfig, applied to IntegralRule.
     */
    private void updateIntegralRule(IntegralRule integralRule) {
        if (integralRule != null) {
            try {
                db.delete(IntegralRule.class);
                db.save(integralRule);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two-step load: first the Wholesale website config, then the Overall one through
     * requestOverallWebSite. The Overall ImageDomain is copied into the Wholesale record and
     * normalised into the image_url preference. Once the first step succeeds, the listener
     * receives the Wholesale record whether the second step succeeds or fails. Only a failed first
     * step reaches listener.onError.
     */
    public void requestWebsite(final MyResponseListener<WebSite> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Website");

        baseOkHttpRequest("vast.core.config.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<WebSite> webSiteResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<WebSite>>() {
                }.getType());
                // webSite is final so both inner callbacks can capture it. It can still be null if
                // the server reports success without Content, which is why each save below is
                // guarded.
                if (webSiteResponse != null && webSiteResponse.Success) {
                    final WebSite webSite = webSiteResponse.Content;
                    requestOverallWebSite(new MyResponseListener<WebSite>() {
                        @Override
                        public void onResponse(WebSite overallWebSite) {
                            if (overallWebSite != null && !TextUtils.isEmpty(overallWebSite.ImageDomain)) {
                                // The Wholesale record takes the Overall ImageDomain before
                                // updateWebsite runs, so the copy saved last carries that domain.
                                // requestOverallWebSite also calls updateWebsite on its own record, and
                                // this later save replaces it because updateWebsite clears the
                                // whole table first.
                                webSite.ImageDomain = overallWebSite.ImageDomain;
                                String imageUrl = overallWebSite.ImageDomain;
                                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                    imageUrl = "http://" + imageUrl;
                                }
                                if (!imageUrl.endsWith("/")) {
                                    imageUrl += "/";
                                }
                                // commit writes synchronously, so the new base is stored before
                                // initBaseUrl runs on the next line.
                                prefer.edit().putString("image_url", imageUrl).commit();
                                MyApplication.getInstance().initBaseUrl();
                            }

                            if (webSite != null) {
                                updateWebsite(webSite);
                            }

                            // Reported even when the Overall record had no ImageDomain; in that
                            // case the image base URL is simply left as it was.
                            listener.onResponse(webSite);
                        }

                        @Override
                        public void onError(String s) {
                            // An Overall failure is not fatal: the Wholesale record is still
                            // cached and delivered through onResponse, with no image base URL
                            // update.
                            if (webSite != null) {
                                updateWebsite(webSite);
                            }

                            listener.onResponse(webSite);
                        }
                    });
                } else {
                    listener.onError(webSiteResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Shared by requestWebsite and requestOverallWebSite, so whichever saves last is the single WebSite
     * row kept.
     */
    private void updateWebsite(WebSite webSite) {
        if (webSite != null) {
            try {
                db.delete(WebSite.class);
                db.save(webSite);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the Overall website block, caches it and reports it. When it runs as the second step
     * of requestWebsite, its saved row is replaced shortly after by the Wholesale record.
     */
    public void requestOverallWebSite(final MyResponseListener<WebSite> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("GroupName", "Overall");
        hm.put("ModuleKey", "Website");

        // Uses the role config method at version 2.0, not the config method that serves the
        // Wholesale blocks.
        baseOkHttpRequest("vast.core.role.config.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<WebSite> webSiteResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<WebSite>>() {
                }.getType());
                if (webSiteResponse != null && webSiteResponse.Success) {

                    updateWebsite(webSiteResponse.Content);
                    listener.onResponse(webSiteResponse.Content);
                } else {
                    listener.onError(webSiteResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Replaces the Region table with the given list. An empty list clears it and null keeps the
     * old rows. Rows are saved one at a time, so a failure midway keeps only the regions saved
     * before it.
     */
    private void updateRegionConfig(List<Region> regions) {
        if (regions != null) {
            try {
                db.delete(Region.class);
                for (Region region : regions) {
                    db.save(region);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends only the version, so this request does not scope the region list to a store or
     * supplier.
     */
    public void requestRegionConfig(final MyResponseListener<List<Region>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");

        baseOkHttpRequest("vast.core.region.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<List<Region>> regionResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Region>>>() {
                }.getType());
                if (regionResponse != null && regionResponse.Success) {

                    updateRegionConfig(regionResponse.Content);
                    listener.onResponse(regionResponse.Content);
                } else {
                    listener.onError(regionResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Same flow with ModuleKey Comment, cached as the single CommentConfig row.
     */
    public void requestCommentConfig(final MyResponseListener<CommentConfig> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Comment");

        baseOkHttpRequest("vast.core.config.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<CommentConfig> commentConfigResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<CommentConfig>>() {
                }.getType());
                if (commentConfigResponse != null && commentConfigResponse.Success) {

                    updateCommentConfig(commentConfigResponse.Content);
                    listener.onResponse(commentConfigResponse.Content);
                } else {
                    listener.onError(commentConfigResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Delete-then-save replace for CommentConfig; null keeps the existing row.
     */
    private void updateCommentConfig(CommentConfig commentConfig) {
        if (commentConfig != null) {
            try {
                db.delete(CommentConfig.class);
                db.save(commentConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the foot bar entries for the current proprietor and caches them for getLocalFootBar.
     */
    public void requestFootBar(final MyResponseListener<List<FootBar>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // FKId and FKFlag are read from the inherited proprietor getters when the request is
        // built, not when the reply arrives.
        hm.put("FKId", String.valueOf(getProprietorId()));
        hm.put("FKFlag", String.valueOf(getProprietor()));
        hm.put("FKWay", "2");

        baseOkHttpRequest("vast.theme.footbar.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<List<FootBar>> footBarResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<FootBar>>>() {
                }.getType());
                if (footBarResponse != null && footBarResponse.Success) {

                    updateFootBar(footBarResponse.Content);
                    listener.onResponse(footBarResponse.Content);
                } else {
                    listener.onError(footBarResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Reads the foot bar rows cached by updateFootBar; returns null when the read throws.
     */
    public List<FootBar> getLocalFootBar() {
        List<FootBar> footBars = null;
        try {
            footBars = db.findAll(FootBar.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return footBars;
    }


    /**
     * Replaces the FootBar table. An empty list clears it, null keeps the old rows, and a failed
     * save keeps only the rows saved before it.
     */
    private void updateFootBar(List<FootBar> footBars) {
        if (footBars != null) {
            try {
                db.delete(FootBar.class);
                for (FootBar footBar : footBars) {
                    db.save(footBar);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks for the cart count of the logged-in store, sending its token and its id as UserId.
     */
    public void requestCartCount(final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getStoreToken());
        hm.put("FKFlag", "2");
        // A supplier session scopes the count to that supplier's id; otherwise FKId is 0.
        if (Constants.IS_SUPPLIER_LOGIN) {
            hm.put("FKId", String.valueOf(getSupplierId()));
        } else {
            hm.put("FKId", "0");
        }
        hm.put("UserId", String.valueOf(getStoreId()));

        baseOkHttpRequest("vast.order.cart.count", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<Integer> cartCountResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (cartCountResponse != null && cartCountResponse.Success) {

                    // Content is a boxed Integer that Gson leaves null when the key is absent, and
                    // it is passed on as is.
                    listener.onResponse(cartCountResponse.Content);
                } else {
                    listener.onError(cartCountResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                // Unlike the configuration requests, transport errors here pass their text through
                // to the listener.
                listener.onError(result);
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Store dashboard counts, keyed by FKFlag 1 and the store id. Results are returned but not
     * cached.
     */
    public void requestStoreOrderCounts(final MyResponseListener<StoreMainCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", getStoreId() + "");

        baseOkHttpRequest("vast.store.order.counts", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<StoreMainCount> orderCountResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<StoreMainCount>>() {
                }.getType());
                if (orderCountResponse != null && orderCountResponse.Success) {

                    listener.onResponse(orderCountResponse.Content);
                } else {
                    listener.onError(orderCountResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Supplier dashboard counts, keyed by FKFlag 2, the supplier id and FKWay 2. Results are not
     * cached.
     */
    public void requestSupplierOrderCounts(final MyResponseListener<SupplierMainCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKId", getSupplierId() + "");
        hm.put("FKFlag", "2");
        hm.put("FKWay", "2");

        baseOkHttpRequest("vast.order.deal.counts", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<SupplierMainCount> mainCountResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierMainCount>>() {
                }.getType());
                if (mainCountResponse != null && mainCountResponse.Success) {

                    listener.onResponse(mainCountResponse.Content);
                } else {
                    listener.onError(mainCountResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Asks whether the supplier (FKFlag 2 plus its id) already has initial theme data, and returns
     * the SupplierInitial content without caching it.
     */
    public void requestSupplierInitial(final MyResponseListener<SupplierInitial> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", getSupplierId() + "");

        baseOkHttpRequest("vast.theme.initial.hasinitialdata", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<SupplierInitial> initialResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierInitial>>() {
                }.getType());
                if (initialResponse != null && initialResponse.Success) {

                    listener.onResponse(initialResponse.Content);
                } else {
                    listener.onError(initialResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }


    /**
     * Lists zoners with no scoping parameters. The list is returned but not cached, and transport
     * errors arrive with an empty message.
     */
    public void requestSysZoners(final MyResponseListener<List<Zoner>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");

        baseOkHttpRequest("vast.zone.zoner.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<List<Zoner>> zoneResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Zoner>>>() {
                }.getType());
                if (zoneResponse != null && zoneResponse.Success) {

                    listener.onResponse(zoneResponse.Content);
                } else {
                    listener.onError(zoneResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }


    /**
     * Resolves the proprietor bound to the base domain. The scheme and one trailing slash are
     * stripped from Constants.BASE_URL before it is sent as Domain.
     */
    public void requestProprietor(final MyResponseListener<Proprietor> listener) {
        HashMap<String, String> hm = new HashMap<>();
        String domainStr = Constants.BASE_URL;
        if (!TextUtils.isEmpty(domainStr)) {
            int startIndex = 0;
            if (domainStr.startsWith("http://")) {
                startIndex = domainStr.indexOf("http://") + "http://".length();
            } else if (domainStr.startsWith("https://")) {
                startIndex = domainStr.indexOf("https://") + "https://".length();
            }
            domainStr = domainStr.substring(startIndex, domainStr.endsWith("/") ? domainStr.length() - 1 : domainStr.length());
        }
        hm.put("v", "2.0");
        hm.put("Domain", domainStr);
        hm.put("Terminal", "h5");

        baseOkHttpRequest("vast.core.domain.getproprietordomain", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<List<Proprietor>> proprietorResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Proprietor>>>() {
                }.getType());
                if (proprietorResponse != null && proprietorResponse.Success) {
                    // Only the first proprietor in the returned list is cached, through the
                    // inherited updateProprietor, and reported.
                    Proprietor proprietor = proprietorResponse.Content.get(0);
                    updateProprietor(proprietor);
                    listener.onResponse(proprietor);
                } else {
                    listener.onError(proprietorResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Fetches the registration protocol for one kind of registration and caches it per
     * registerFlag, so getRegisterProtocol can read it later.
     */
    public void requestRegisterProtocol(final int registerFlag, final MyResponseListener<RegisterProtocol> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // registerFlag 2 scopes by zone: FKId is the zone id, FKFlag is 3 and ModuleKey is
        // SupplierSetting. Any other value scopes by proprietor: FKId is the proprietor id, FKFlag
        // is 2 and ModuleKey is StoreSetting.
        hm.put("FKId", String.valueOf(registerFlag == 2 ? getZoneId() : getProprietorId()));
        hm.put("FKFlag", String.valueOf(registerFlag == 2 ? 3 : 2));
        hm.put("GroupName", "Roles");
        hm.put("ModuleKey", registerFlag == 2 ? "SupplierSetting" : "StoreSetting");

        baseOkHttpRequest("vast.core.role.config.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<RegisterProtocol> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<RegisterProtocol>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {

                    updateRegisterProtocol(successResponse.Content, registerFlag);
                    listener.onResponse(successResponse.Content);
                } else {
                    // Falls back to a fixed message when the response is null or its Message is
                    // empty, so this branch never reports an empty error.
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) == true ? "获取注册协议失败" : successResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Keeps one cached row per registerFlag. The flag is stamped on the object, only rows with the
     * same flag are deleted, and then the new row is saved. Protocols for flag 2 and for other
     * flags therefore coexist in the table.
     */
    private void updateRegisterProtocol(RegisterProtocol registerProtocol, int registerFlag) {
        if (registerProtocol != null) {
            try {
                registerProtocol.RegisterFlag = registerFlag;
                db.delete(RegisterProtocol.class, WhereBuilder.b("RegisterFlag", "=", registerFlag));
                db.save(registerProtocol);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first cached protocol whose RegisterFlag equals registerFlag. Returns null when
     * none matches, the table is empty, or the read throws.
     */
    public RegisterProtocol getRegisterProtocol(int registerFlag) {
        try {
            // findAll loads every protocol row; the filtering by flag happens in the loop, not in
            // the query.
            List<RegisterProtocol> registerProtocols = db.findAll(RegisterProtocol.class);
            if (registerProtocols != null) {
                for (RegisterProtocol registerProtocol : registerProtocols) {
                    if (registerProtocol.RegisterFlag == registerFlag) {
                        return registerProtocol;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fetches the launch cover list and caches it for the current proprietor before reporting it.
     */
    public void requestAppCover(final MyResponseListener<List<AppCover>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");

        baseOkHttpRequest("vast.market.appcover.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                SuccessResponse<List<AppCover>> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<AppCover>>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {

                    updateAppCover(successResponse.Content);
                    listener.onResponse(successResponse.Content);
                } else {
                    listener.onError(successResponse.Message);
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Replaces only the covers of the current proprietor and proprietorid pair, so covers cached
     * for another proprietor stay in the table. Each cover's showDate and updatetime are rewritten
     * through DateUtils.dateToString4 before saving, and findNotDownloadAppCover orders by that
     * stored showDate.
     */
    private void updateAppCover(List<AppCover> appCovers) {
        if (appCovers != null) {
            try {
                db.delete(AppCover.class, WhereBuilder.b("proprietor", "=", String.valueOf(getProprietor()))
                        .and("proprietorid", "=", String.valueOf(getProprietorId())));
                for (AppCover appCover : appCovers) {
                    appCover.showDate = DateUtils.dateToString4(appCover.showDate);
                    appCover.updatetime = DateUtils.dateToString4(appCover.updatetime);
                    db.save(appCover);
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找尚未下载到本地的启动页：按 showDate 排序取第一张
     */
    public AppCover findNotDownloadAppCover() {
        AppCover appCover = null;
        try {
            // Filters to the current proprietor pair and to rows with no localUrl, then orders by
            // showDate. Returns null when no row qualifies or the query throws.
            appCover = db.selector(AppCover.class).where("proprietor", "=", String.valueOf(getProprietor()))
                    .and("proprietorid", "=", String.valueOf(getProprietorId()))
                    .and("localUrl", "=", null).orderBy("showDate").findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return appCover;
    }

    /**
     * Records a downloaded file path on the stored cover. The row is matched by its CId column
     * against the server Id within the current proprietor, and only the localUrl column is
     * written. If the cover was never cached, nothing is recorded.
     */
    private void updateAppCover(AppCover appCover, String localUrl) {
        if (appCover != null) {
            try {
                AppCover localAppCover = db.selector(AppCover.class).where("proprietor", "=", String.valueOf(getProprietor()))
                        .and("proprietorid", "=", String.valueOf(getProprietorId()))
                        .and("CId", "=", String.valueOf(appCover.Id)).findFirst();
                if (localAppCover != null) {
                    localAppCover.localUrl = localUrl;
                    db.update(localAppCover, "localUrl");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the cover image under the download directory for appName, named after the file part of
     * androidUrl, and records that path on the cached row. Because the path is derived, an
     * existing file with that name is reused without a network call.
     */
    public void downloadAppCover(final AppCover appCover, String appName, final CallBack callBack) {

        String domain = Constants.IMAGE_URL;
        String path = appCover.androidUrl;
        String fileDir = SDCardUtils.getDownFilePath(mContext) + File.separator + appName;
        String fileName = CommonUtils.getFileNameByUrl(appCover.androidUrl);
        String imagePath = fileDir + File.separator + fileName;
        // A cover that already has localUrl is skipped entirely, and callBack is not invoked at
        // all.
        if (StringUtils.isEmpty(appCover.localUrl)) {
            if (FileUtil.isFileExist(imagePath) == true) {
                updateAppCover(appCover, imagePath);
                // The size argument is 0 in this branch; only the download branch reports a real
                // size.
                callBack.onSucess(imagePath,0);
            } else {
                // The image is fetched from Constants.IMAGE_URL plus androidUrl, and the path
                // handed to onSucess is the one that gets recorded.
                baseOkHttpDownload(domain, path, fileDir, fileName, new CallBack() {
                    @Override
                    public void onError(Throwable t) {
                        callBack.onError(t);
                    }

                    @Override
                    public void onSucess(String result,long fileSize) {
                        // Once the cover row exists, the path is recorded before callBack runs, so
                        // a callback that queries findNotDownloadAppCover no longer sees this
                        // cover.
                        updateAppCover(appCover, result);
                        callBack.onSucess(result,fileSize);
                    }
                });
            }
        }
    }

    /**
     * Fetches the daily picture list from a separate host with fixed st, et and client parameters,
     * and caches it before reporting.
     */
    public void requestOneDayOnePic(final MyResponseListener<List<OneDayOnePic>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("st", "1546272000");
        hm.put("et", "1924876800");
        hm.put("client", "1");

        baseOkHttpRequest("http://pics.example/", "API/MeiTuList", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                // This reply has its own shape rather than SuccessResponse; success means a
                // non-null, non-empty list.
                OneDayOnePicResponse response = mGson.fromJson(data, new TypeToken<OneDayOnePicResponse>() {
                }.getType());
                // An empty list is reported as an error with the same fixed text used for
                // transport failures, and the cache is left untouched.
                if (response != null && response.list != null && response.list.isEmpty() == false) {

                    updateOneDayOnePic(response.list);
                    listener.onResponse(response.list);
                } else {
                    listener.onError("获取每日一图失败");
                }

            }

            @Override
            public void onError(String result) {
                listener.onError("获取每日一图失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * Replaces the whole OneDayOnePic table with the new list, not scoped to any proprietor; null
     * keeps the old rows.
     */
    private void updateOneDayOnePic(List<OneDayOnePic> oneDayOnePics) {
        if (oneDayOnePics != null) {
            try {
                db.delete(OneDayOnePic.class);
                for (OneDayOnePic oneDayOnePic : oneDayOnePics) {
                    db.save(oneDayOnePic);
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找日图和顶图都未下载到本地的每日一图：按 showDate 排序取第一张
     */
    public OneDayOnePic findFirstNoOneDayOnePic() {
        // Returns the earliest picture by showDate that has neither local path set. Returns null
        // when none qualifies or the query throws.
        OneDayOnePic oneDayOnePic = null;
        try {
            oneDayOnePic = db.selector(OneDayOnePic.class).where("localDayUrl", "=", null)
                    .and("localTopUrl", "=", null).orderBy("showDate").findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return oneDayOnePic;
    }

    /**
     * Records the day image path. The row is found by id and only localDayUrl is written, leaving
     * localTopUrl as it was.
     */
    private void updateOneDayOnePic(OneDayOnePic oneDayOnePic, String localUrl) {
        if (oneDayOnePic != null) {
            try {
                OneDayOnePic localOneDayOnePic = db.selector(OneDayOnePic.class)
                        .where("id", "=", String.valueOf(oneDayOnePic.id)).findFirst();
                if (localOneDayOnePic != null) {
                    localOneDayOnePic.localDayUrl = localUrl;
                    db.update(localOneDayOnePic, "localDayUrl");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart for the top image: writes only localTopUrl on the row found by id.
     */
    private void updateOneDayTopPic(OneDayOnePic oneDayOnePic, String localUrl) {
        if (oneDayOnePic != null) {
            try {
                OneDayOnePic localOneDayOnePic = db.selector(OneDayOnePic.class)
                        .where("id", "=", String.valueOf(oneDayOnePic.id)).findFirst();
                if (localOneDayOnePic != null) {
                    localOneDayOnePic.localTopUrl = localUrl;
                    db.update(localOneDayOnePic, "localTopUrl");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 先下载日图，完成后再下载顶图
     */
    public void downloadOneDayOnePic(final OneDayOnePic oneDayOnePic, String appName, final CallBack callBack) {

        String domain = Constants.IMAGE_URL;
        String path = oneDayOnePic.dayUrl;
        // The local path is the appName folder plus the file name taken from dayUrl; an existing
        // file there is reused.
        String fileDir = SDCardUtils.getDownFilePath(mContext) + File.separator + appName;
        String fileName = CommonUtils.getFileNameByUrl(oneDayOnePic.dayUrl);
        String imagePath = fileDir + File.separator + fileName;
        // When localDayUrl is already set, nothing happens and callBack is never called, so the
        // top image is not fetched through this entry point either. downloadOneDayTopPic is public
        // and handles that image on its own.
        if (StringUtils.isEmpty(oneDayOnePic.localDayUrl)) {
            if (FileUtil.isFileExist(imagePath) == true) {
                updateOneDayOnePic(oneDayOnePic, imagePath);
                // The day step never calls callBack on success. The caller hears success only when
                // the top image step finishes, so callBack fires at most once per run.
                downloadOneDayTopPic(oneDayOnePic, appName, callBack);
            } else {
                baseOkHttpDownload(domain, path, fileDir, fileName, new CallBack() {
                    @Override
                    public void onError(Throwable t) {
                        callBack.onError(t);
                    }

                    @Override
                    public void onSucess(String result, long fileSize) {
                        // The day path is recorded before the top step starts. If the top download
                        // then fails, the row keeps its day path and only localTopUrl stays empty.
                        updateOneDayOnePic(oneDayOnePic, result);
                        downloadOneDayTopPic(oneDayOnePic, appName, callBack);
                    }
                });
            }
        }
    }

    /**
     * Second step of the daily picture flow: stores the topurl image beside the day image, records
     * localTopUrl, and reports the final path and size to callBack.
     */
    public void downloadOneDayTopPic(final OneDayOnePic oneDayOnePic, String appName, final CallBack callBack) {

        String domain = Constants.IMAGE_URL;
        String path = oneDayOnePic.topurl;
        String fileDir = SDCardUtils.getDownFilePath(mContext) + File.separator + appName;
        String fileName = CommonUtils.getFileNameByUrl(oneDayOnePic.topurl);
        String imagePath = fileDir + File.separator + fileName;
        // Skipped, with no callback, when localTopUrl is already set.
        if (StringUtils.isEmpty(oneDayOnePic.localTopUrl)) {
            if (FileUtil.isFileExist(imagePath) == true) {
                updateOneDayTopPic(oneDayOnePic, imagePath);
                File file = new File(imagePath);
                // Here the size is the existing file's length, unlike the cover method, which
                // reports 0.
                callBack.onSucess(imagePath, file.length());
            } else {
                baseOkHttpDownload(domain, path, fileDir, fileName, new CallBack() {
                    @Override
                    public void onError(Throwable t) {
                        callBack.onError(t);
                    }

                    @Override
                    public void onSucess(String result,long fileSize) {
                        updateOneDayTopPic(oneDayOnePic, result);
                        callBack.onSucess(result,fileSize);
                    }
                });
            }
        }
    }

    /**
     * 下载文件，本地已存在时直接返回本地路径
     */
    public void downloadFile(String fileUrl, String appName, final CallBack callBack) {

        // Unlike the picture methods, keeps no db record; the local file under appName, named by
        // the URL's file name, is the only cache.
        String fileDir = SDCardUtils.getDownFilePath(mContext) + File.separator + appName;
        String fileName = CommonUtils.getFileNameByUrl(fileUrl);
        String imagePath = fileDir + File.separator + fileName;
        // Reuse is by file name only. Two URLs ending in the same name within one appName folder
        // share one local file, and the first one fetched wins.
        if (FileUtil.isFileExist(imagePath) == true) {
            File file = new File(imagePath);
            callBack.onSucess(imagePath, file.length());
        } else {
            // The URL is split into domain and path because baseOkHttpDownload takes them
            // separately.
            String domain = CommonUtils.getDomainByUrl(fileUrl);
            String path = CommonUtils.getPathByUrl(fileUrl);
            baseOkHttpDownload(domain, path, fileDir, fileName, new CallBack() {
                @Override
                public void onError(Throwable t) {
                    callBack.onError(t);
                }

                @Override
                public void onSucess(String result,long fileSize) {
                    callBack.onSucess(result,fileSize);
                }
            });
        }
    }

    /**
     * 提交访问统计
     */
    public void postPageVisitStat(final String pagekey, final String pageTitle, final String parms,
                                  final MyResponseListener<String> listener) {

        // Proprietor fields come from the inherited proprietor object when it is set and from the
        // getters otherwise, with FKWay falling back to 2. The login fields always come from the
        // getters.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("AppKey", mContext.getPackageName());
        hm.put("ApiDomain", Constants.API_URL);
        hm.put("FKFlag", String.valueOf(proprietor != null ? proprietor.FKFlag : getProprietor()));
        hm.put("FKId", String.valueOf(proprietor != null ? proprietor.FKId : getProprietorId()));
        hm.put("FKWay", String.valueOf(proprietor != null ? proprietor.FKWay : 2));
        hm.put("Proprietor", String.valueOf(proprietor != null ? proprietor.Proprietor : getProprietor()));
        hm.put("ProprietorId", String.valueOf(proprietor != null ? proprietor.ProprietorId : getProprietorId()));
        hm.put("LoginFKFlag", String.valueOf(getFkFlag()));
        hm.put("LoginFKId", String.valueOf(getFkId()));
        hm.put("LoginManagerId", String.valueOf(getManagerId()));
        hm.put("Terminal", "Android");
        hm.put("PageTitle", pageTitle);
        hm.put("PageKey", pagekey);
        hm.put("Parameter", parms);
        // ViewTime is taken when the record is built, not when the server receives it.
        hm.put("ViewTime", DateUtils.getTimeMillis());
        hm.put("Version", CommonUtils.getAppVersionName(mContext));

        baseOkHttpRequest("http://visits.example/", "uv/rec", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The raw reply is passed on unparsed.
                listener.onResponse(data);
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Posts one crash record to the crash host, carrying app identity, both base domains, the log
     * text and capture time, device details and the login identity.
     */
    public void postCrashLog(final String crashLog, final String crashTime,
                             final MyResponseListener<String> listener) {

        HashMap<String, String> hm = new HashMap<>();
        hm.put("Platform", "android");
        hm.put("AppID", "YOUR_APP_ID");
        hm.put("AppName", CommonUtils.getAppName(mContext));
        hm.put("BundleId", CommonUtils.getPackageName(mContext));
        hm.put("Version", CommonUtils.getAppVersionName(mContext));
        hm.put("BuildNumber", String.valueOf(CommonUtils.getVersionCode(mContext)));
        hm.put("ApiDomain", Constants.API_URL);
        hm.put("H5Domain", Constants.BASE_URL);
        hm.put("LogText", crashLog);
        hm.put("CaptureTime", crashTime);
        hm.put("DeviceSerial", CommonUtils.getIMEI(mContext));
        // Brand and model are joined with no separator.
        hm.put("DeviceInfo", CommonUtils.getDeviceBrand() + CommonUtils.getSystemModel());
        hm.put("Proprietor", String.valueOf(proprietor != null ? proprietor.Proprietor : getProprietor()));
        hm.put("ProprietorId", String.valueOf(proprietor != null ? proprietor.ProprietorId : getProprietorId()));
        // When not logged in, LoginRole is 0 and the account and name are empty strings, so those
        // keys are always present.
        hm.put("LoginRole", String.valueOf(isLogin() ? getLoginFlag() : 0));
        hm.put("LoginAccount", isLogin() ? getLoginAccount() : "");
        hm.put("LoginName", isLogin() ? getLoginUser() : "");
        baseOkHttpRequest("http://crashes.example/", "rec", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                listener.onResponse(data);
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    public void checkUpdate(final MyResponseListener<AppUpdateResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // Sends the installed version code as Build and the version name as Version, along with
        // the package name.
        hm.put("Build", String.valueOf(CommonUtils.getVersionCode(mContext)));
        hm.put("Version", String.valueOf(CommonUtils.getAppVersionName(mContext)));
        hm.put("Package", CommonUtils.getPackageName(mContext));

        baseOkHttpRequest("vast.annex.app.upgrade", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<AppUpdateResponse> appUpdateResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<AppUpdateResponse>>() {
                }.getType());

                if (appUpdateResponse != null && appUpdateResponse.Success) {
                    listener.onResponse(appUpdateResponse.Content);
                } else {
                    // A null response gets a fixed message; otherwise the server Message is passed
                    // on.
                    listener.onError(appUpdateResponse == null ? "版本更新失败" : appUpdateResponse.Message);
                }
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Builds a Product from a compact JSON object with short keys such as pid, gid and pname. Each
     * key is checked with has before the throwing getter, so a missing key yields 0, 0.0, an empty
     * string, or "0" for IsSingle. Text that is not a JSON object returns null. A key present with
     * an unconvertible value throws JSONException, and the Product built so far is returned with
     * the later fields unset.
     */
    public Product getproductByJson(String json) {
        Product product = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray ruleArray = null;
            if (jsonObject.has("rule")) {
                ruleArray = jsonObject.optJSONArray("rule");
            }
            JSONArray unitsArray = null;
            if (jsonObject.has("units")) {
                unitsArray = jsonObject.optJSONArray("units");
            }

            JSONArray gifts = null;
            if (jsonObject.has("gift")) {
                gifts = jsonObject.optJSONArray("gift");
            }

            JSONArray panicbuy = null;
            if (jsonObject.has("panicbuy")) {
                panicbuy = jsonObject.optJSONArray("panicbuy");
            }

            JSONArray fullcut = null;
            if (jsonObject.has("promotrule")) {
                fullcut = jsonObject.optJSONArray("promotrule");
            }

            // Created only after the arrays are read, so a parse failure before this point returns
            // null.
            product = new Product();

            // The integer getters also accept numeric strings such as "12"; any other text throws
            // and ends parsing.
            product.ProductId = jsonObject.has("pid") ? jsonObject.getInt("pid") : 0;
            product.ProductGoodsId = jsonObject.has("gid") ? jsonObject.getInt("gid") : 0;

            product.FKFlag = jsonObject.has("fkflag") ? jsonObject.getInt("fkflag") : 0;
            product.FKId = jsonObject.has("fkid") ? jsonObject.getInt("fkid") : 0;
            // fkid fills both FKId and SupplierId, so the two always match for a parsed product.
            product.SupplierId = jsonObject.has("fkid") ? jsonObject.getInt("fkid") : 0;
            product.SupplierName = jsonObject.has("fkname") ? jsonObject.getString("fkname") : "";
            product.ProductName = jsonObject.has("pname") ? jsonObject.getString("pname") : "";
            product.ProductCode = jsonObject.has("productcode") ? jsonObject.getString("productcode") : "";
            product.BarCode = jsonObject.has("barcode") ? jsonObject.getString("barcode") : "";

            product.BrandName = jsonObject.has("brandname") ? jsonObject.getString("brandname") : "";
            product.CategoryName = jsonObject.has("categoryname") ? jsonObject.getString("categoryname") : "";
            product.TypeName = jsonObject.has("typename") ? jsonObject.getString("typename") : "";

            // Quantity, stock and purchase limits are read as doubles, so fractional values such
            // as 2.5 are kept.
            product.ProductNum = jsonObject.has("quantity") ? jsonObject.getDouble("quantity") : 0.0;
            product.Unit = jsonObject.has("unit") ? jsonObject.getString("unit") : "件";
            product.Stock = jsonObject.has("stock") ? jsonObject.getDouble("stock") : 0.0;
            product.BuyLowerLimit = jsonObject.has("min") ? jsonObject.getDouble("min") : 0.0;
            product.BuyUpperLimit = jsonObject.has("max") ? jsonObject.getDouble("max") : 0.0;
            product.DiscountType = jsonObject.has("discountType") ? jsonObject.getInt("discountType") : 0;
            product.DiscountId = jsonObject.has("discountId") ? jsonObject.getInt("discountId") : 0;

            product.PriceType = jsonObject.has("priceType") ? jsonObject.getInt("priceType") : 0;
            product.SaleMode = jsonObject.has("saleMode") ? jsonObject.getInt("saleMode") : 0;
            product.ZeroStockBuy = jsonObject.has("zerostockbuy") ? jsonObject.getInt("zerostockbuy") : 0;

            product.Radix = jsonObject.has("radix") ? jsonObject.getDouble("radix") : 0.0;

            // Maps the boolean single to text: true gives "1", while false or a missing key gives
            // "0".
            product.IsSingle = jsonObject.has("single") ? jsonObject.getBoolean("single") == true ? "1" : "0" : "0";

            product.Unit = jsonObject.has("unit") ? jsonObject.getString("unit") : "";

            product.DefaultPic = jsonObject.has("pic") ? jsonObject.getString("pic") : "";

            // Each rule element is turned back into JSON text by optString and parsed by Gson into
            // PriceRules. PriceRule is set only when a rule array is present.
            if (ruleArray != null) {
                List<PriceRules> rules = new ArrayList<>();
                for (int i = 0; i < ruleArray.length(); i++) {
                    String item = ruleArray.optString(i);
                    PriceRules rule = mGson.fromJson(item, PriceRules.class);
                    if (rules != null) {
                        rules.add(rule);
                    }
                }
                product.PriceRule = rules;
            }

            // Units get the same treatment, and elements that Gson parses to null are skipped.
            if (unitsArray != null) {
                List<AuxiliaryUnit> auxiliaryUnits = new ArrayList<>();
                for (int i = 0; i < unitsArray.length(); i++) {
                    String item = unitsArray.optString(i);
                    AuxiliaryUnit auxiliaryUnit = mGson.fromJson(item, AuxiliaryUnit.class);
                    if (auxiliaryUnit != null) {
                        auxiliaryUnits.add(auxiliaryUnit);
                    }
                }
                product.AuxiliaryUnits = auxiliaryUnits;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return product;
    }
}
