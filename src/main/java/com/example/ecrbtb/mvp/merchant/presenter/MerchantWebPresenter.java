/*
 * Supports a merchant web page by relaying session data and request headers from the MerchantBiz
 * singleton. It queries an order pay result and posts it to the main thread. It also builds the
 * JSON strings handed back to the page: a location payload and a multi-photo payload. The
 * multi-photo payload pairs the configId from a parsed MultiPickPhoto with Base64 image data.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.view.IMerchantWebView;
import com.example.ecrbtb.utils.BitmapAndStringUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantWebPresenter implements BasePresenter {
    private IMerchantWebView merchantWebView;
    private MerchantBiz mMerchantBiz;

    public MerchantWebPresenter(IMerchantWebView merchantWebView){
        this.merchantWebView = merchantWebView;
        mMerchantBiz = MerchantBiz.getInstance(merchantWebView.getMerchantWebContext());
    }

    public Map<String, String> getRequestHeaders(){
        return mMerchantBiz.getRequestHeaders();
    }

    public int getStoreId(){
        return mMerchantBiz.getStoreId();
    }

    public String getStoreToken(){
        return mMerchantBiz.getStoreToken();
    }

    public String getToken(){
        return mMerchantBiz.getToken();
    }

    public Supplier getSupplierById(){
        return mMerchantBiz.getSupplier();
    }

    public boolean isLogin(){
        return mMerchantBiz.isLogin();
    }

    /**
     * The recordToken is passed through unchanged. Success and failure reach separate view
     * callbacks, each carrying the string from MerchantBiz.
     */
    public void getOrderPayResult(String recordToken){
        mMerchantBiz.getOrderPayResult(recordToken, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String str) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (merchantWebView != null){
                            merchantWebView.getOrderPayResultSuccess(str);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (merchantWebView != null){
                            merchantWebView.getOrderPayResultFaild(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parses the page's JSON into a MultiPickPhoto with a fresh Gson. getMultiPhotoJson later
     * reads its configId.
     */
    public MultiPickPhoto getMultiPickPhotoByJson(String json){
        return new Gson().fromJson(json, MultiPickPhoto.class);
    }

    /**
     * 获取到定位信息后，反馈给前端
     */
    public String getLocJson(AMapLocation aMapLocation){
        // Builds three keys from the location: marsLat and marsLon as numbers, and address as a
        // string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("marsLat", aMapLocation.getLatitude());
            jsonObject.put("marsLon", aMapLocation.getLongitude());
            jsonObject.put("address", aMapLocation.getAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 多选拍照后，需要回调给前端图片信息
     */
    public String getMultiPhotoJson(MultiPickPhoto multiPickPhoto, List<String> imgList){
        // Each path is converted to Base64, and paths whose Base64 is empty are skipped. The imgs
        // array can therefore be shorter than imgList, or empty.
        List<String> list = new ArrayList<>();
        for (String path : imgList) {
            String base64 = BitmapAndStringUtils.imgToBase64(path);
            if (!StringUtils.isEmpty(base64)){
                // The character class removes whitespace, tabs, newlines and also asterisks from
                // the Base64 text before the data-URI prefix is added.
                base64 = "data:image/png;base64,"+base64.replaceAll("[\\s*\t\n\r]", "");
                // Each entry is wrapped in double quotes here because the final JSON is assembled
                // by string concatenation rather than by a JSON library.
                base64 = "\""+base64+"\"";
                list.add(base64);
            }
        }

        // Assembles {"id":"<configId>","imgs":[...]} by hand, passing the quoted entries and ','
        // to StringUtils.listToString to fill the array. With configId 7 and one image, the result
        // is {"id":"7","imgs":["data:image/png;base64,..."]}.
        return "{\""
                +"id"
                +"\":\""
                +multiPickPhoto.configId
                +"\",\""
                +"imgs"
                +"\":["
                +StringUtils.listToString(list, ',')
                +"]}";
    }
}
