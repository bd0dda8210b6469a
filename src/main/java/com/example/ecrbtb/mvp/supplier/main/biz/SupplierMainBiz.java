/*
 * Wraps the supplier-side server calls behind one shared instance from getInstance. Most request
 * methods put a "v" version and fixed flags, plus the supplier id or token from the base class,
 * into a string map and send it with a method name to baseOkHttpRequest. The raw reply is parsed
 * with Gson into a SuccessResponse, and its Success flag picks between listener.onResponse with
 * Content and listener.onError with the server Message or a fixed text. Initialising a template
 * package then starts requestAutoSaveTheme without waiting for it. hasOperatAuthority answers
 * permission checks from the authority list held by MyApplication.
 */
package com.example.ecrbtb.mvp.supplier.main.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.SupplierManager;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Uses state inherited from BaseBiz: the mGson parser, the prefer store, and the accessors for
 * supplier id, token, manager id and manager.
 */
public class SupplierMainBiz extends BaseBiz {

    public SupplierMainBiz(Context context) {
        super(context);
    }

    /**
     * A non-null ctx overwrites the static mContext on every call. The instance is built only
     * once, when SingletonHolder is first touched, so its constructor gets the mContext current at
     * that first call. A null ctx leaves mContext unchanged.
     */
    public static SupplierMainBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx;
        }
        return SupplierMainBiz.SingletonHolder.INSTANCE;
    }

    /**
     * The holder idiom lets the JVM create INSTANCE lazily and only once, on first access, without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static SupplierMainBiz INSTANCE = new SupplierMainBiz(mContext);
    }

    public int getMessageCount() {
        // 0 is passed as the default, so a count that was never stored reads as 0.
        return prefer.getInt("message_count", 0);
    }


    /**
     * 请求商户信息
     *
     * @param listener
     */
    public void requestSupplierInfo(final MyResponseListener<Supplier> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // Appending "" turns the int id into text; FKFlag is fixed at "2", as in the other
        // supplier-scoped calls.
        hm.put("FKId", getSupplierId() + "");
        hm.put("FKFlag", "2");

        baseOkHttpRequest("vast.supplier.supplier.get", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                // The TypeToken subclass keeps the generic type, so Gson builds Content as a
                // Supplier rather than a generic map.
                SuccessResponse<Supplier> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Supplier>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // Falls back to a fixed parse-error text when parsing gave no object or the
                    // server sent no Message, so the listener always gets non-empty text.
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Completion is ignored; callers learn the outcome only through onResponse or onError.
            @Override
            public void onComplete(String result) {

            }
        });
    }


    /**
     * 商户基本信息
     *
     * @param listener
     */
    public void requestSupplierBaseInfo(final MyResponseListener<SupplierBaseInfo> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // Identifies the supplier by token instead of id; appending "" turns a null token into the
        // four-letter text "null" rather than a null map value.
        hm.put("Token", getToken() + "");

        baseOkHttpRequest("vast.supplier.basic.info", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<SupplierBaseInfo> infoResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierBaseInfo>>() {
                }.getType());
                if (infoResponse != null && infoResponse.Success) {
                    // Content is the whole SupplierBaseInfo object and is passed on as parsed.
                    listener.onResponse(infoResponse.Content);
                } else {
                    listener.onError(infoResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取商户logo
     *
     * @param listener
     */
    public void requestSupplierLogo(final MyResponseListener<SupplierLogo> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKId", getSupplierId() + "");
        hm.put("FKFlag", "2");
        // Adds FKWay "2" besides the FKId and FKFlag pair used by the supplier info call.
        hm.put("FKWay", "2");

        baseOkHttpRequest("vast.core.picture.getlogo", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<SupplierLogo>> logoResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<SupplierLogo>>>() {
                }.getType());
                if (logoResponse != null && logoResponse.Success) {
                    List<SupplierLogo> logoList = logoResponse.Content;
                    // The server sends a list, but only its first entry is used; a missing or
                    // empty list still goes to onResponse, as null, so callers must handle a null
                    // logo.
                    listener.onResponse(logoList != null && !logoList.isEmpty() ? logoList.get(0) : null);
                } else {
                    listener.onError(logoResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }


    /**
     * 获取商家首页数据
     *
     * @param listener
     */
    public void requestSupplierStatistics(final MyResponseListener<SupplierStatistics> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // Unlike the base-info call, the token goes into the map as is, so a null token stays null
        // here.
        hm.put("Token", getToken());
        baseOkHttpRequest("vast.supplier.statistics.info", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<SupplierStatistics>> statisticsResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<SupplierStatistics>>>() {
                }.getType());
                if (statisticsResponse != null && statisticsResponse.Success) {
                    List<SupplierStatistics> logoList = statisticsResponse.Content;
                    // Same first-element rule as the logo call: an empty or missing list gives the
                    // listener null, not an error.
                    listener.onResponse(logoList != null && !logoList.isEmpty() ? logoList.get(0) : null);
                } else {
                    listener.onError(statisticsResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 商家主账户权限
     *
     * @param listener
     */
    public void requestSupplierManageAuthorities(final MyResponseListener<List<SupplierAuthority>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", String.valueOf(getSupplierId()));
        // Sends both the supplier id and the manager id, so the list returned is tied to that
        // manager under that supplier.
        hm.put("ManagerId", String.valueOf(getManagerId()));

        baseOkHttpRequest("vast.core.managerauthority.getauthority", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                // A first, untyped parse reads only Success and Message. The list is parsed in a
                // second pass only when Success is true, so on success the JSON is parsed twice.
                SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    SuccessResponse<List<SupplierAuthority>> authorityResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<SupplierAuthority>>>() {
                    }.getType());
                    // Each element carries a ModName and an Authority string; hasOperatAuthority
                    // later expects Authority as comma-separated codes.
                    listener.onResponse(authorityResponse.Content);
                } else {
                    listener.onError(successResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }


    /**
     * 请求商户的数据包权限
     *
     * @param listener
     */
    public void requestSupplierDataAuthorities(final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", String.valueOf(getSupplierId()));
        // Sends both the supplier id and the token; the reply is a single Integer rather than an
        // object.
        hm.put("Token", getToken());

        baseOkHttpRequest("vast.supplier.datamarket.authority", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    // Content is passed as an Integer object, so a reply with no Content reaches
                    // onResponse as null rather than 0.
                    listener.onResponse(successResponse.Content);
                } else {
                    listener.onError(successResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }



    /**
     * 请求模板分类信息
     *
     * @param listener
     */
    public void requestTemplateCategory(final MyResponseListener<List<TemplateCategory>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // Sends only v and FKFlag, with no supplier id or token, so the parameters do not depend
        // on the logged-in supplier.
        hm.put("FKFlag", "2");

        baseOkHttpRequest("vast.theme.template.tempcategory", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<TemplateCategory>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<TemplateCategory>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "获取行业分类数据失败":responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Any transport error is replaced by the same fixed text used for a failed reply
                // without Message, so the original error text is dropped.
                listener.onError("获取行业分类数据失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }


    /**
     * 请求模板数据
     *
     * @param categoryId
     * @param listener
     */
    public void requestTemplatePackage(int categoryId, final MyResponseListener<List<TemplatePackage>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKWay", "2");
        hm.put("IsInit", "true");
        // IsInit goes out as the text "true" and the category id as decimal text; for example,
        // categoryId 7 becomes "7".
        hm.put("CategoryId", String.valueOf(categoryId));

        baseOkHttpRequest("vast.theme.template.packagelist", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<TemplatePackage>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<TemplatePackage>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "获取模板数据失败":responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // As with categories, the transport error text is replaced by a fixed message.
                listener.onError("获取模板数据失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }


    /**
     * 初始化商批发商品数据
     * @param categoryId
     * @param listener
     */
    public void requestInitialProductData(int categoryId, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", String.valueOf(getSupplierId()));
        // Ties the request to the supplier by FKId and to the chosen category by CategoryId; the
        // result is the Integer Content of the reply.
        hm.put("CategoryId", String.valueOf(categoryId));

        baseOkHttpRequest("vast.theme.initial.importmalldata", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "初始化商品数据导入失败":responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // The transport error is not forwarded; the listener always gets the fixed
                // import-failure text.
                listener.onError("初始化商品数据导入失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }


    /**
     * 下载模板包
     * @param templatePackage
     * @param listener
     */
    public void requestDownloadPackageData(TemplatePackage templatePackage, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", String.valueOf(getSupplierId()));
        hm.put("FKWay", "2");
        // SiteType is always sent as "1", whatever the package's own SiteType field holds.
        hm.put("SiteType", "1");
        // templatePackage must not be null, because its Id, CategoryId and Name are read here
        // before any request. A null Name goes into the map as null.
        hm.put("RemoteId", String.valueOf(templatePackage.Id));
        hm.put("CategoryId", String.valueOf(templatePackage.CategoryId));
        hm.put("Name", templatePackage.Name);

        baseOkHttpRequest("vast.theme.template.downpackage", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "下载模板包失败":responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("下载模板包失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 初始化模板包
     * @param templateId
     * @param listener
     */
    public void requestInitialPackageData(int templateId, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", String.valueOf(getSupplierId()));
        hm.put("FKWay", "2");
        // Only the template id comes from the caller; the supplier id, flags and FKWay are fixed
        // or taken from the base class as in the download call.
        hm.put("TemplateId", String.valueOf(templateId));

        baseOkHttpRequest("vast.theme.initial.initpackage", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // The caller is told of success first, and only then is the auto-save started.
                    // Its listener ignores both outcomes, so the reported result never waits for
                    // the auto-save or depends on it.
                    listener.onResponse(responseData.Content);
                    requestAutoSaveTheme(new MyResponseListener<String>() {
                        @Override
                        public void onResponse(String data) {

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "下载模板包失败":responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("模板包导入失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }


    /**
     * 更新模板
     * @param listener
     */
    public void requestAutoSaveTheme(final MyResponseListener<String> listener) {
        // Called by requestInitialPackageData after a successful initialisation, and can also be
        // called on its own; getSupplierId is read each time it runs.
        HashMap<String, String> hm = new HashMap<>();
        // The query is Base64 of plain parameters; for a supplier id of 12 it encodes
        // "fkid=12&fkflag=2&pageid=-1". It is a page of the web site (BASE_URL), not a Route.axd
        // method. The map is empty and the callbacks discard everything.
        baseOkHttpRequest(com.example.ecrbtb.config.Constants.BASE_URL, "Theme/AutoSave.aspx?q=" + StringUtils.getBase64String("fkid=" + getSupplierId() + "&fkflag=2&pageid=-1"), hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 操作权限
     * @return
     */
    public boolean hasOperatAuthority(String modName, String authCode) {
        // A manager flagged Initiator passes every check without reading modName or authCode. A
        // null manager or a non-initiator goes through the list lookup below.
        SupplierManager manager = getSupplierManager();
        if (!(manager != null && manager.Initiator)) {
            boolean hasAuth = false;
            // A missing module name or code denies access at once, with no scan.
            if (!StringUtils.isEmpty(modName) && !StringUtils.isEmpty(authCode)) {
                // Reads the list that MyApplication holds at call time, so the answer changes once
                // that list is replaced; a null or empty list denies.
                List<SupplierAuthority> supplierAuthorities = MyApplication.getInstance().getSupplierAuthorities();
                if (supplierAuthorities != null && !supplierAuthorities.isEmpty()) {
                    for (SupplierAuthority authority:supplierAuthorities) {
                        // ModName must match exactly, including case. The loop only breaks on a
                        // match, so several entries with the same ModName are all tried.
                        if (!StringUtils.isEmpty(authority.ModName) && authority.ModName.equals(modName)) {
                            String authorities = authority.Authority;
                            if (!StringUtils.isEmpty(authorities)) {
                                // Codes are compared as whole elements, not substrings. With
                                // Authority "1,3,12", the code "12" or "3" matches but "2" does
                                // not, and " 3" with a leading space would not match "3".
                                String[] authorityArry = authorities.split(",");
                                if (Arrays.asList(authorityArry).contains(authCode)){
                                    hasAuth = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return hasAuth;
        }
        // Only a non-null manager with Initiator set reaches this line.
        return true;
    }

}
