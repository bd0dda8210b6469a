/*
 * Fetches the data a product-detail screen needs from remote endpoints and keeps the local product
 * and cart tables in step with it. Each request method fills a string map of parameters and passes
 * it, with an endpoint name, to a request helper inherited from BaseBiz. The raw body comes back
 * through an IDataResponse callback. Most callbacks decode the body with Gson into SuccessResponse
 * and hand Content, or an error message, to the caller's MyResponseListener. The detail request
 * instead walks the JSON by hand, builds a Product and writes it to the database before handing it
 * on; callers share one instance through getInstance.
 */
package com.example.ecrbtb.mvp.detail.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ProductVideo;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.detail.bean.OnlineService;
import com.example.ecrbtb.mvp.detail.bean.ProductComments;
import com.example.ecrbtb.mvp.detail.bean.ProductParams;
import com.example.ecrbtb.mvp.detail.bean.SupplierComments;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 商品详情逻辑处理
 */
public class DetailBiz extends BaseBiz {

    /**
     * Public, so callers can also build their own instance besides the shared one; the context
     * goes straight to BaseBiz.
     */
    public DetailBiz(Context mContext) {
        super(mContext);
    }

    /**
     * Static slot that SingletonHolder reads when it is first loaded; getInstance writes it before
     * touching the holder so that the construction sees the application context.
     */
    private static Context mContext;
    /**
     * Holder idiom: the JVM loads this nested class, and so runs the DetailBiz constructor, only
     * on the first access to INSTANCE, and class initialisation runs that creation once even when
     * several threads call getInstance together.
     */
    private static class SingletonHolder {
        private static DetailBiz INSTANCE = new DetailBiz(mContext);
    }

    /**
     * Keeps the application context rather than the caller's, so an Activity passed in is not held
     * statically. The instance is built during the first call, so only the context stored by then
     * reaches the constructor. A first call with null leaves mContext at its initial null for that
     * construction; later contexts replace mContext but do not rebuild the instance.
     */
    public static DetailBiz getInstance(Context ctx) {
        if (ctx != null) {
            DetailBiz.mContext = ctx.getApplicationContext();
        }
        /**不管传过来几次都是第一次传过来的值*/
        return DetailBiz.SingletonHolder.INSTANCE;
    }

    /**
     * 请求商品详情数据
     * @param storeId
     * @param productId
     * @param goodsId
     * @param listener
     */
    public void requestDetailData(int storeId, int productId, int goodsId,
                                  final MyResponseListener<Product> listener) {
        // Parameters for the cached product-get call: FKId carries the storeId argument, FKFlag is
        // 2, pid and gid carry the product and goods ids, and fields is a fixed comma-separated
        // list of names sent with the request.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        hm.put("FKId", storeId + "");
        hm.put("FKFlag", "2");
        hm.put("pid", productId + "");
        hm.put("gid", goodsId + "");
        hm.put("isup", "true");
        hm.put("fields", "fkid,fkname,selfoperate,pid,productname,productcode,barcode,brandname,categoryname,typename,unit,weight,intro,shelved,status,stock,sells,salemode,price,minprice,maxprice,minintegral,maxintegral,isdeduction,deductrate,pricetype,purchasepower,showstandintro,headintro,footintro,zerostockbuy,BuyLowerLimit,BuyUpperLimit,Guarantee,Vicetitle");
        // Of the read requests in this class, only this one and the gift list send the store
        // token, and this one sends it under the capitalised key Token.
        hm.put("Token", getStoreToken());
        baseOkHttpRequestByCache("vast.mall.product.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Decoded against the raw SuccessResponse class only to read Success and Message.
                // Content is not taken from this object, because the same body is parsed again
                // with org.json below.
                SuccessResponse<Product> responseData = mGson.fromJson(data, SuccessResponse.class);
                if (responseData != null && responseData.Success) {
                    try {
                        // Any JSONException raised while walking the body ends in the catch at the
                        // bottom, which reports a parse error. Examples are a getInt on a
                        // non-numeric value or a picture entry with neither path key.
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject contentObject = null;
                        if (jsonObject.has("Content")) {
                            contentObject = jsonObject.optJSONObject("Content");
                        }
                        if (contentObject == null) {
                            contentObject = new JSONObject();
                        }
                        JSONArray mainArray = null;
                        // If the body has no "Content" object, an empty object is used, so
                        // "main" is absent and no data is reported.
                        if (contentObject.has("main")) {
                            mainArray = contentObject.optJSONArray("main");
                        }
                        // pics, auxiliaryunits and productVideo are read once, outside the loop,
                        // so every Product built from main gets the same pictures, video and
                        // units.
                        JSONArray picsArray = null;
                        if (contentObject.has("pics")) {
                            picsArray = contentObject.optJSONArray("pics");
                        }
                        JSONArray intropics = null;
                        if (contentObject.has("intropics")) {
                            intropics = contentObject.optJSONArray("intropics");
                        }
                        JSONArray auxiliaryunits = null;
                        if (contentObject.has("auxiliaryunits")) {
                            auxiliaryunits = contentObject.optJSONArray("auxiliaryunits");
                        }
                        // Stays null when the key is absent; the emptiness check inside the loop
                        // then skips building a video list.
                        String productVideo = null;
                        if (contentObject.has("productVideo")) {
                            productVideo = contentObject.optString("productVideo");
                        }
                        // An absent or empty main array is reported as no data. Otherwise each
                        // element becomes its own Product and its own onResponse call, so a main
                        // array with three entries notifies the listener three times.
                        if (mainArray == null || mainArray.length() == 0) {
                            listener.onError("暂无数据");
                        } else {
                            for (int i = 0; i < mainArray.length(); i++) {
                                JSONObject mainObject = mainArray.optJSONObject(i);
                                Product product = new Product();
                                // Each field falls back to a default when its key is missing: 0
                                // for numbers, an empty string for text, false for IsFavourite and
                                // 件 for Unit. org.json matches keys case-sensitively, so
                                // ShowStandIntro, Shelved, Status, ZeroStockBuy and the other
                                // capitalised keys must arrive spelled exactly this way.
                                product.Id = mainObject.has("id") ?
                                        mainObject.getInt("id") : 0;
                                product.ProductId = mainObject.has("pid") ?
                                        mainObject.getInt("pid") : 0;
                                product.SupplierId = mainObject.has("fkid") ?
                                        mainObject.getInt("fkid") : 0;
                                product.SupplierName = mainObject.has("fkname") ?
                                        mainObject.getString("fkname") : "";
                                product.ProductName = mainObject.has("productname") ?
                                        mainObject.getString("productname") : "";
                                product.ProductCode = mainObject.has("productcode") ?
                                        mainObject.getString("productcode") : "";
                                product.BarCode = mainObject.has("barcode") ?
                                        mainObject.getString("barcode") : "";
                                product.BrandName = mainObject.has("brandname") ?
                                        mainObject.getString("brandname") : "";
                                product.CategoryName = mainObject.has("categoryname") ?
                                        mainObject.getString("categoryname") : "";
                                product.TypeName = mainObject.has("typename") ?
                                        mainObject.getString("typename") : "";
                                product.Unit = mainObject.has("unit") ?
                                        mainObject.getString("unit") : "件";
                                product.ShowStandIntro = mainObject.has("ShowStandIntro") ?
                                        mainObject.getInt("ShowStandIntro") : 0;
                                product.HeadIntro = mainObject.has("HeadIntro") ?
                                        mainObject.getString("HeadIntro") : "";
                                product.FootIntro = mainObject.has("FootIntro") ?
                                        mainObject.getString("FootIntro") : "";
                                product.Intro = mainObject.has("intro") ?
                                        mainObject.getString("intro") : "";
                                product.Shelved = mainObject.has("Shelved") ?
                                        mainObject.getInt("Shelved") : 0;
                                product.Status = mainObject.has("Status") ?
                                        mainObject.getInt("Status") : 0;
                                product.Stock = mainObject.has("stock") ?
                                        mainObject.getDouble("stock") : 0;
                                product.VirtualStock = mainObject.has("virtualstock") ?
                                        mainObject.getDouble("virtualstock") : 0;
                                product.StockText = mainObject.has("stocktext") ?
                                        mainObject.getString("stocktext") : "";
                                product.Sells = mainObject.has("sells") ?
                                        mainObject.getDouble("sells") : 0;
                                // The value set here is replaced further down by the string-based
                                // parse of the same key, and that parse decides the final Price.
                                product.Price = mainObject.has("price") ?
                                        mainObject.optDouble("price", 0) : 0;
                                product.MinPrice = mainObject.has("minprice") ?
                                        mainObject.getDouble("minprice") : 0;
                                product.MaxPrice = mainObject.has("maxprice") ?
                                        mainObject.getDouble("maxprice") : 0;
                                product.MinIntegral = mainObject.has("minintegral") ?
                                        mainObject.getInt("minintegral") : 0;
                                product.MaxIntegral = mainObject.has("maxintegral") ?
                                        mainObject.getInt("maxintegral") : 0;
                                product.SaleMode = mainObject.has("salemode") ?
                                        mainObject.getInt("salemode") : 0;
                                product.Deductrate = mainObject.has("deductrate") ?
                                        (float)mainObject.getDouble("deductrate") : 0;
                                product.PriceType = mainObject.has("pricetype") ?
                                        mainObject.getInt("pricetype") : 0;
                                product.IsFavourite = mainObject.has("IsFavourite") ?
                                        mainObject.getBoolean("IsFavourite") : false;
                                // The JSON key is spelled FavouriteId while the Product field is
                                // FavoriteId. This field and IsFavourite are later copied to the
                                // stored row.
                                product.FavoriteId = mainObject.has("FavouriteId") ?
                                        mainObject.getInt("FavouriteId") : 0;
                                product.SelfOperate = mainObject.has("selfoperate") ?
                                        mainObject.getInt("selfoperate") : 0;
                                product.ZeroStockBuy = mainObject.has("ZeroStockBuy") ?
                                        mainObject.getInt("ZeroStockBuy") : 0;
                                product.BuyLowerLimit = mainObject.has("BuyLowerLimit") ?
                                        mainObject.getDouble("BuyLowerLimit") : 0;
                                product.BuyUpperLimit = mainObject.has("BuyUpperLimit") ?
                                        mainObject.getDouble("BuyUpperLimit") : 0;
                                product.Guarantee = mainObject.has("Guarantee") ?
                                        mainObject.getString("Guarantee") : "";
                                product.Vicetitle = mainObject.has("Vicetitle") ?
                                        mainObject.getString("Vicetitle") : "";
                                // Price is read as text so that an empty value or the literal text
                                // null gives 0.00 instead of a JSONException. For example "12.50"
                                // gives 12.5 and null gives 0.0; org.json turns a JSON null into
                                // the string null for getString.
                                double minPrice = 0.00;
                                if (mainObject.has("price")) {
                                    String price = mainObject.getString("price");
                                    if (!StringUtils.isEmpty(price) && !TextUtils.equals(price, "null")) {
                                        minPrice = Double.parseDouble(price);
                                    }
                                }
                                product.Price = minPrice;
                                // Weight uses the same text-guarded parse: a missing key, an empty
                                // value or null gives 0.00, and "1.5" gives 1.5.
                                double weight = 0.00;
                                if (mainObject.has("weight")) {
                                    String weightStr = mainObject.getString("weight");
                                    if (!StringUtils.isEmpty(weightStr) && !TextUtils.equals(weightStr, "null")) {
                                        weight = Double.parseDouble(weightStr);
                                    }
                                }
                                //重量
                                product.Weight = weight;
                                // The deduction flag is also read as text and parsed as an
                                // integer, so either a numeric 1 or the string "1" becomes 1. A
                                // missing, empty or null value leaves 0.
                                int isdeduction = 0;
                                if (mainObject.has("isdeduction")) {
                                    String deduction = mainObject.getString("isdeduction");
                                    if (!TextUtils.isEmpty(deduction) && !deduction.equals("null")) {
                                        isdeduction = Integer.parseInt(deduction);
                                    }
                                }
                                product.IsDeduction = isdeduction;
                                //0:不能购买 1:可以购买
                                int isPurchase = 1;
                                // Starting from 1 means a product whose purchasepower is missing,
                                // empty or null is treated as purchasable.
                                if (mainObject.has("purchasepower")) {
                                    String purchase = mainObject.getString("purchasepower");
                                    if (!TextUtils.isEmpty(purchase) && !purchase.equals("null")) {
                                        isPurchase = Integer.parseInt(purchase);
                                    }
                                }
                                // Any non-zero value counts as purchasable, not only 1: 2 gives
                                // true and 0 gives false.
                                product.IsPurchase = (isPurchase != 0);

                                //产品图片
                                if (picsArray != null) {
                                    // Joins the image paths into one comma-separated string,
                                    // taking VirtualPath when an entry has it and pic otherwise.
                                    // No comma follows the last entry, so entries {VirtualPath:
                                    // a.jpg} and {pic: b.jpg} give "a.jpg,b.jpg". An empty pics
                                    // array yields an empty string, while a missing one leaves
                                    // Pics unset.
                                    StringBuffer sb = new StringBuffer();
                                    for (int k = 0; k < picsArray.length(); k++) {
                                        JSONObject picObj = picsArray.optJSONObject(k);
                                        if (picObj.has("VirtualPath")) {
                                            sb.append(picObj.getString("VirtualPath") + (k == picsArray.length() - 1 ? "" : ","));
                                        } else {
                                            sb.append(picObj.getString("pic") + (k == picsArray.length() - 1 ? "" : ","));
                                        }
                                    }
                                    product.Pics = sb.toString();
                                }
                                // The video arrives as one JSON object in string form. It is kept
                                // only when its Id is above zero, so an object with Id 0 gives an
                                // empty list rather than no list. When the string is empty,
                                // ProductVideos is left as it was on the new Product.
                                if (!StringUtils.isEmpty(productVideo)) {
                                    /**视频信息*/
                                    List<ProductVideo> productVideos = new ArrayList<>();
                                    ProductVideo productVideo1 = mGson.fromJson(productVideo, ProductVideo.class);
                                    if (productVideo1 != null && productVideo1.Id > 0) {
                                        productVideos.add(productVideo1);
                                    }
                                    product.ProductVideos = productVideos;
                                }
                                //辅助单位
                                if (auxiliaryunits != null) {
                                    // Each unit is decoded by Gson from the string form of its
                                    // array element. Null results are dropped, so the list can be
                                    // shorter than the array, and an empty array gives an empty
                                    // list.
                                    List<AuxiliaryUnit> auxiliaryUnits = new ArrayList<>();
                                    for (int m = 0; m < auxiliaryunits.length(); m++) {
                                        AuxiliaryUnit auxiliaryUnit = mGson.fromJson(auxiliaryunits.optString(m), AuxiliaryUnit.class);
                                        if (auxiliaryUnit != null) {
                                            auxiliaryUnits.add(auxiliaryUnit);
                                        }
                                    }
                                    product.AuxiliaryUnits = auxiliaryUnits;
                                }
                                //向数据库中更新数据
                                try {
                                    // The lookup uses the productId and storeId passed to this
                                    // method, not the pid and fkid parsed from the body. When a
                                    // row exists, only the sixteen detail columns named in update
                                    // are written, so its other stored columns, such as name and
                                    // price, keep their old values. When no row exists, the whole
                                    // new Product is saved.
                                    Product mProduct = findProductById(productId, storeId);
                                    if (mProduct != null) {
                                        mProduct.BrandName = product.BrandName;
                                        mProduct.BarCode = product.BarCode;
                                        mProduct.CategoryName = product.CategoryName;
                                        mProduct.TypeName = product.TypeName;
                                        mProduct.Weight = product.Weight;
                                        mProduct.ShowStandIntro = product.ShowStandIntro;
                                        mProduct.HeadIntro = product.HeadIntro;
                                        mProduct.FootIntro = product.FootIntro;
                                        mProduct.Intro = product.Intro;
                                        mProduct.Pics = product.Pics;
                                        mProduct.Stock = product.Stock;
                                        mProduct.IsFavourite = product.IsFavourite;
                                        mProduct.FavoriteId = product.FavoriteId;
                                        mProduct.ZeroStockBuy = product.ZeroStockBuy;
                                        mProduct.BuyLowerLimit = product.BuyLowerLimit;
                                        mProduct.BuyUpperLimit = product.BuyUpperLimit;
                                        db.update(mProduct,
                                                "BrandName",
                                                "BarCode",
                                                "CategoryName",
                                                "TypeName",
                                                "Weight",
                                                "ShowStandIntro",
                                                "HeadIntro",
                                                "FootIntro",
                                                "Intro",
                                                "Pics",
                                                "Stock",
                                                "IsFavourite",
                                                "FavoriteId",
                                                "ZeroStockBuy",
                                                "BuyLowerLimit",
                                                "BuyUpperLimit");
                                    } else {
                                        db.save(product);
                                    }
                                } catch (DbException e) {
                                    // A database failure is only logged; the listener still
                                    // receives the parsed product on the next step.
                                    e.printStackTrace();
                                }
                                // The listener gets the freshly parsed product, not the stored
                                // row. Values kept only in the database therefore do not appear in
                                // this result.
                                listener.onResponse(product);
                            }
                        }
                    } catch (JSONException e) {
                        // If the exception comes after earlier entries of main were already
                        // delivered, the listener sees those products followed by this error.
                        e.printStackTrace();
                        listener.onError("数据解析出错");
                    }
                } else {
                    // A failed response reports the server's Message when there is one. A body
                    // Gson could not decode (a null result) or a blank Message falls back to the
                    // generic parse-error text.
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Errors raised by the request helper itself are forwarded to the listener
                // unchanged.
                listener.onError(error);
            }

            // Nothing is done on completion; every outcome reaches the listener through
            // getResponseData or onError.
            @Override
            public void onComplete(String error) {

            }
        });
    }

    /**
     * 请求商品参数数据
     * @param storeId
     * @param productId
     * @param listener
     */
    public void requestParamData(int storeId, int productId, final MyResponseListener<ProductParams> listener) {
        // Same store and product parameters as the detail call, but without a token, goods id or
        // field list.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        hm.put("FKId", storeId + "");
        hm.put("FKFlag", "2");
        hm.put("pid", productId + "");
        baseOkHttpRequestByCache("vast.mall.product.relate", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The TypeToken keeps the generic type so that Gson fills Content as
                // ProductParams. Content is passed on whenever Success is true, even if it is
                // null.
                SuccessResponse<ProductParams> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<ProductParams>>(){}.getType());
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
            public void onComplete(String error) {

            }
        });
    }

    /**
     * 获取限时抢购购买详情
     * @param fkid
     * @param discountId
     * @param listener
     */
    public void requestPanicBuyDetail(int fkid,
                                      int discountId,
                                      final MyResponseListener<List<PanicBuyProduct>> listener) {
        // The flash-sale call uses version 2.0, a lower-case fkid key and a DiscountId rather than
        // a product id to pick the sale.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("fkid", fkid + "");
        hm.put("DiscountId", discountId + "");
        baseOkHttpRequestByCache("vast.market.panicbuy.detail", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Content is decoded as a list of PanicBuyProduct; an empty list counts as a
                // normal response and goes to onResponse.
                SuccessResponse<List<PanicBuyProduct>> responseData = mGson.fromJson(
                        data, new TypeToken<SuccessResponse<List<PanicBuyProduct>>>(){}.getType()
                );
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
            public void onComplete(String error) {

            }
        });
    }

    /**
     * 请求赠品数据
     * @param storeId
     * @param productId
     * @param listener
     */
    public void requestGiftsData(int storeId, int productId, final MyResponseListener<List<Gift>> listener) {
        // Gift list request; it sends the store token under the lower-case key token, unlike the
        // Token key of the detail call.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        hm.put("FKId", storeId + "");
        hm.put("FKFlag", "2");
        hm.put("pid", productId + "");
        hm.put("token", getStoreToken());
        baseOkHttpRequestByCache("vast.mall.gifts.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Decoded as a Gift list. Any Success response, including one with no gifts, is
                // delivered through onResponse.
                SuccessResponse<List<Gift>> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<List<Gift>>>(){}.getType());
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
            public void onComplete(String error) {

            }
        });
    }

    /**
     * 请求优惠券数据
     * @param storeId
     * @param productId
     * @param listener
     */
    public void requestCouponsData(int storeId, int productId, final MyResponseListener<List<Coupon>> listener) {
        // fkId is getStoreId() when isLogin() is true and 0 otherwise, while formFKId carries the
        // storeId argument. For example, a logged-out user viewing store 12 sends fkId 0 and
        // formFKId 12. fkFlag is 1 here, whereas the other calls send 2, and levelId comes from
        // getLevelId.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("productId", String.valueOf(productId));
        hm.put("fkId", isLogin() ? String.valueOf(getStoreId()) : "0");
        hm.put("fkFlag", "1");
        hm.put("levelId", String.valueOf(getLevelId()));
        hm.put("formFKId", String.valueOf(storeId));
        baseOkHttpRequestByCache("vast.market.product.coupons", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Content becomes a list of Coupon; a false Success or an undecodable body goes to
                // onError with the server message or the fallback text.
                SuccessResponse<List<Coupon>> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<List<Coupon>>>(){}.getType());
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
            public void onComplete(String error) {

            }
        });
    }

    /**
     * 请求猜你喜欢数据
     * @param storeId
     * @param productId
     * @param listener
     */
    public void requestLikeData(int storeId, int productId, final MyResponseListener<List<Product>> listener) {
        // topNum is fixed at 2 and fields is sent as an empty string. FKId carries the storeId
        // argument while storeId carries getStoreId(), so the two values can differ.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        hm.put("FKId", storeId + "");
        hm.put("FKFlag", "2");
        hm.put("topNum", "2");
        hm.put("pid", productId + "");
        hm.put("storeId", getStoreId() + "");
        hm.put("fields", "");
        baseOkHttpRequestByCache("vast.mall.product.listbyrandom", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The list is decoded straight into Product objects by Gson, without the manual
                // parsing or database write used for the detail response.
                SuccessResponse<List<Product>> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<List<Product>>>(){}.getType());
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
            public void onComplete(String error) {

            }
        });
    }

    /**
     * Returns the first stored Product that matches both ids. It returns null when none matches or
     * when the query throws, since the DbException is only logged. requestDetailData uses the
     * result to choose between update and save.
     */
    public Product findProductById(int productId, int supplierId) {
        Product result = null;
        try {
            result = db.selector(Product.class).where("ProductId", "=", productId)
                    .and("SupplierId", "=", supplierId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 单独修改商品购物车数据
     * @param productId
     * @param supplierId
     * @param productNum
     */
    public void updateSingleProductGoodsNum(int productId, int supplierId, double productNum) {
        // Only an existing cart row for this supplier and product is changed, and only its
        // GoodsNumber column. When no row matches, nothing is inserted; when several match, the
        // first one found is changed. A DbException is logged and swallowed, so the caller cannot
        // tell whether the write happened.
        try {
            Goods goods = db.selector(Goods.class).where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId).findFirst();
            if (goods != null) {
                goods.GoodsNumber = productNum;
                db.update(goods, "GoodsNumber");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求在线客服接口
     * @param supplierId
     * @param listener
     */
    public void requestOnlineService(int supplierId, final MyResponseListener<List<OnlineService>> listener) {
        // Looked up by supplier alone with FKFlag 2; no product id or token is sent.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKId", String.valueOf(supplierId));
        hm.put("FKFlag", "2");
        baseOkHttpRequestByCache("vast.annex.online.getonlineservice", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Content is decoded as a list of OnlineService entries and passed on as is,
                // including an empty list.
                SuccessResponse<List<OnlineService>> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<List<OnlineService>>>(){}.getType());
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
            public void onComplete(String error) {

            }
        });
    }

    /**
     * 请求商品评价
     * @param supplierId
     * @param productId
     * @param listener
     */
    public void requestProductComments(int supplierId, int productId, final MyResponseListener<ProductComments> listener) {
        // Comments are selected by supplier and product, with no paging or token parameters.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKId", String.valueOf(supplierId));
        hm.put("FKFlag", "2");
        hm.put("pid", String.valueOf(productId));
        baseOkHttpRequestByCache("vast.mall.comments.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Content is decoded as one ProductComments object, not a list.
                SuccessResponse<ProductComments> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<ProductComments>>(){}.getType());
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
            public void onComplete(String error) {

            }
        });
    }

    /**
     * 店铺评分
     * @param supplierId
     */
    public void requestSupplierComments(int supplierId, final MyResponseListener<SupplierComments> listener) {
        // Store scores are requested by FKId alone; only a listener is needed besides the supplier
        // id.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKId", String.valueOf(supplierId));
        hm.put("FKFlag", "2");
        baseOkHttpRequestByCache("vast.supplier.comments.score", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Decoded as a single SupplierComments object; failure handling matches the other
                // read calls.
                SuccessResponse<SupplierComments> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<SupplierComments>>(){}.getType());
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
            public void onComplete(String error) {

            }
        });
    }

    /**
     * 收藏
     * @param storeId
     * @param productId
     */
    public void requestCollection(int storeId, int productId, final MyResponseListener<String> listener) {
        // Adding a favourite goes through baseOkHttpRequest rather than the ByCache helper used by
        // the read calls. It sends the store token together with the product id.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        hm.put("FKId", storeId + "");
        hm.put("FKFlag", "2");
        hm.put("token", getStoreToken());
        hm.put("ProductId", productId + "");
        baseOkHttpRequest("vast.mall.favorite.add", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Content is typed as a plain String and handed to the listener without further
                // parsing.
                SuccessResponse<String> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<String>>(){}.getType());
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
            public void onComplete(String error) {

            }
        });
    }

    /**
     * 取消收藏
     * @param storeId
     * @param favouriteId
     * @param listener
     */
    public void requestCancelCollection(int storeId, int favouriteId, final MyResponseListener<String> listener) {
        // Removal is keyed by the favourite record's id, sent as id, rather than by the product id
        // used when adding.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        hm.put("FKId", storeId + "");
        hm.put("FKFlag", "2");
        hm.put("token", getStoreToken());
        hm.put("id", favouriteId + "");
        baseOkHttpRequest("vast.mall.favorite.del", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Same handling as adding: Content as a String on success, otherwise the server
                // message or the fallback text.
                SuccessResponse<String> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<String>>(){}.getType());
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
            public void onComplete(String error) {

            }
        });
    }

}
