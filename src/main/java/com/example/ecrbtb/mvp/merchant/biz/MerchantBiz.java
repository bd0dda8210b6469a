/*
 * Wraps the merchant-side server calls: credit account, dealer info, payment result, initiator
 * mobile, validate-code check, pay-password reset, integral rule and sync URL. Each request method
 * builds a string parameter map holding an API version "v" and identifiers read from BaseBiz, such
 * as store id, manager id and tokens. It hands that map to baseOkHttpRequest under a dotted method
 * name and gets the raw JSON back through an IDataResponse callback. The callback parses the body
 * with the shared Gson into a SuccessResponse and reports to the caller's listener through
 * onResponse or onError. One shared instance is reached through getInstance.
 */
package com.example.ecrbtb.mvp.merchant.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;
import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class MerchantBiz extends BaseBiz {


    public MerchantBiz(Context context) {
        super(context);
    }

    /**
     * Holder idiom: INSTANCE is created on the first access to SingletonHolder, which is the first
     * getInstance call, using whatever mContext holds at that moment; later context changes never
     * rebuild it.
     */
    private static class SingletonHolder {
        private static MerchantBiz INSTANCE = new MerchantBiz(mContext);
    }

    public static MerchantBiz getInstance(Context ctx) {
        // mContext is assigned before SingletonHolder is touched, so the very first call builds
        // the instance with this context; a null ctx keeps the previously stored context, and only
        // the application context is ever stored, never the Activity itself.
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return MerchantBiz.SingletonHolder.INSTANCE;
    }

    public int getMessageCount() {
        // Returns the cached unread count stored under message_count, or 0 when nothing has been
        // stored yet.
        return prefer.getInt("message_count", 0);
    }


    public void requestCreditData(final MyResponseListener<Credit> listener) {
        // Only the store id identifies the request; the parse below needs the TypeToken so Gson
        // builds Content as a Credit rather than an untyped map.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("StoreId", getStoreId() + "");
        baseOkHttpRequest("vast.credit.account.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Credit> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Credit>>() {
                }.getType());
                // A parsed body with Success false still ends in onError: its Message is
                // forwarded, or the fixed parse-error text when parsing gave null or the message
                // is blank.
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport failures pass the request layer's error text straight through to the
                // listener.
                listener.onError(error);
            }

            // onComplete is left empty in every request here, so listeners hear only onResponse or
            // onError.
            @Override
            public void onComplete(String result) {

            }
        });
    }

    public void requestDealerData(final MyResponseListener<Dealer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // The store goes in as FKFlag/FKId and the manager as UserId, authenticated with the
        // general token from getToken.
        hm.put("FKFlag", "1");
        hm.put("FKId", getStoreId() + "");
        hm.put("UserId", getManagerId() + "");
        hm.put("Token", getToken());
        baseOkHttpRequest("vast.distribution.dealer.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Dealer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Dealer>>() {

                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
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

    public void getOrderPayResult(String recordToken, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // recordToken is the only identifier sent; no store id or token accompanies it.
        hm.put("recordToken", recordToken);
        baseOkHttpRequest("vast.payment.monitor.pay", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The raw SuccessResponse class is used, so Content is untyped here.
                SuccessResponse responseData = mGson.fromJson(data,SuccessResponse.class);
                // Payment counts as done only when Success is true and Content equals the string
                // "1"; the listener then receives Message, not Content. For example, Success true
                // with Content "0" goes to onError with the server message, or with the fixed
                // order-state failure text when that message is empty.
                if (responseData != null && responseData.Success && responseData.Content.equals("1")) {
                    listener.onResponse(responseData.Message);
                } else {
                    listener.onError(responseData != null && !StringUtils.isEmpty(responseData.Message)?responseData.Message:"获取订单状态失败");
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
     * 获取发起人预留手机号码
     * @param listener
     */
    public void requestGetStoreMobile(final MyResponseListener<StoreMobile> listener){
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", getStoreId()+"");
        // Authenticates with the store token, unlike requestDealerData, which uses the manager
        // token from getToken.
        hm.put("Token", getStoreToken());
        baseOkHttpRequest("vast.account.store.get.initiator.mobile", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<StoreMobile> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<StoreMobile>>() {
                        }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "获取预留手机号码失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are replaced by the fixed fetch-failure text, so the caller
                // never sees the underlying error.
                listener.onError("获取预留手机号码失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 验证验证码
     * @param mobilePhone
     * @param verfiyCode
     * @param listener
     */
    public void verfiyValidateCode(String mobilePhone,String verfiyCode,final MyResponseListener<String> listener){
        HashMap<String, String> hm = new HashMap<>();
        // This endpoint uses API version 2.0 and sends only the phone and the code, with no store
        // id.
        hm.put("v", "2.0");
        hm.put("Mobile",mobilePhone );
        hm.put("ValidateCode", verfiyCode);
        baseOkHttpRequest("vast.join.validatecode.validate", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse successResponse = mGson.fromJson(data,
                        new TypeToken<SuccessResponse>() {
                        }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content.toString());
                } else {
                    // On failure the listener gets the text of Content, not Message; only a null
                    // parse falls back to the fixed validation-failed text.
                    listener.onError(successResponse!=null?successResponse.Content.toString():"验证失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("验证失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 重置支付密码
     * @param newpaypass
     * @param listener
     */
    public void requstResetPayPassword(String newpaypass,final MyResponseListener<String> listener){
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", getStoreId()+"");
        // 密码经 JSON 转义后写入
        hm.put("ContextString", "{\"PayPassword\":"+mGson.toJson(newpaypass)+"}");
        baseOkHttpRequest("vast.join.paypassword.update", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse successResponse = mGson.fromJson(data,
                        new TypeToken<SuccessResponse>() {
                        }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content.toString());
                } else {
                    // Same pattern as verfiyValidateCode: failure reports the Content text, with
                    // the fixed reset-failed message used only when parsing yields null.
                    listener.onError(successResponse!=null?successResponse.Content.toString():"重置支付密码失败");
                }
            }

            @Override
            public void onError(String error) {
                // The transport error text is dropped in favour of the fixed reset-failed message.
                listener.onError("重置支付密码失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取商户积分指定规则
     * @param listener
     */
    public void requestIntegralRule(final MyResponseListener<StoreIntegralRule> listener){
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // Asks for the store's rule with FKFlag 1 and FKWay 2; FirstMerchantFragment uses the
        // returned CheckinIntegral to decide whether its sign button is shown.
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("FKFlag", "1");
        hm.put("FKWay", "2");
        baseOkHttpRequest("vast.integral.integralrule.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<StoreIntegralRule> successResponse = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<StoreIntegralRule>>() {
                        }.getType());
                if (successResponse != null && successResponse.Success) {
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
     * 获取同步地址URL
     * @param listener
     */
    public void requestQctWlzUrl(final MyResponseListener<String> listener){
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // The store id is sent under the key CutomerId along with the store token; returnUrl is
        // Constants.BASE_URL followed by Webstore/Main.aspx.
        hm.put("CutomerId", String.valueOf(getStoreId()));
        hm.put("Token", getStoreToken());
        hm.put("returnUrl", Constants.BASE_URL + "Webstore/Main.aspx");
        baseOkHttpRequest("vast.sync.qct.wlzurl", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> successResponse = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<String>>() {
                        }.getType());
                if (successResponse != null && successResponse.Success) {
                    // Content is the URL string itself and is passed on unchanged.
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
}
