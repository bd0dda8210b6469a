/*
 * Base class for business objects. It loads local settings into fields, into the static Constants
 * flags and into the MyApplication singleton, then offers price and promotion text builders,
 * preference getters and setters, and a signed POST layer. Construction must run init first,
 * because every later step reads the db or prefer fields it sets. Requests go through Retrofit and
 * RxJava. Each response passes through one shared Observer, which sorts the JSON error shapes
 * before calling IDataResponse. A local cache, keyed by the current user identity, the method name
 * and the signed parameter content, can answer before the network does.
 */
package com.example.ecrbtb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.example.ecrbtb.alipay.SignUtils;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.CacheData;
import com.example.ecrbtb.mvp.category.bean.FailResponse;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.AppUpdateResponse;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.ErrorResponse;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.Region;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.SupplierManager;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.okhttp.DownLoadManager;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DBHelper;
import com.example.ecrbtb.utils.DateUtil;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 描述：此类描述的是所有业务逻辑操作基类
 */
public class BaseBiz {

    /**
     * Shared database handle from DBHelper; every lookup, save and cache call below uses it.
     */
    protected DbManager db;
    protected Gson mGson;
    protected String TAG;
    /**
     * Static, so each new instance overwrites it for all instances. The toast, header, download
     * and service calls use whichever context was set last.
     */
    protected static Context mContext;
    protected SharedPreferences prefer;
    protected CoreConfig coreConfig;
    protected ProductConfig productConfig;
    protected IntegralRule integralRule;
    protected CommentConfig commentConfig;
    protected WebSite webSite;
    protected Proprietor proprietor;
    protected Dealer dealer;
    /**
     * Order matters: init sets db and prefer, which every later step reads. The three flag steps
     * copy preferences into static Constants fields. The remaining steps load the first row of
     * each local table into fields.
     */
    public BaseBiz(Context context){
        init(context);
        initConstans();
        initCustomized();
        initMultiZoner();
        initCoreConfig();
        initProductConfig();
        initIntegralRule();
        initCommentConfig();
        initWebSite();
        initProprietor();
        initDealer();
    }

    private void init(Context context){
        db = DBHelper.getInstance();
        // Gson built this way reads and writes only fields marked @Expose. Response beans parsed
        // with mGson keep default values in any field without that annotation.
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        mContext = context;
        // The single preference file behind every getter and setter in this class. A key written
        // by one instance is visible to all of them.
        prefer = mContext.getSharedPreferences("b2b_preference",
                Context.MODE_PRIVATE);
        // Uses the runtime class, so each subclass gets its own tag.
        TAG = getClass().getSimpleName();
    }

    protected void showToast(int strRes) {
        ToastUtils.showNormalToast(mContext,strRes);
    }

    protected void showToast(CharSequence text) {
        ToastUtils.showNormalToast(mContext,text);
    }

    /**
     * findFirst gives the first row or null when the table is empty, and that null is also pushed
     * to MyApplication. On DbException neither step runs, so the field keeps its earlier value.
     */
    public CoreConfig initCoreConfig(){
        try {
            coreConfig = db.findFirst(CoreConfig.class);
            MyApplication.getInstance().setCoreConfig(coreConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return coreConfig;
    }

    public ProductConfig initProductConfig(){
        try {
            productConfig = db.findFirst(ProductConfig.class);
            MyApplication.getInstance().setProductConfig(productConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return productConfig;
    }

    public IntegralRule initIntegralRule(){
        try {
            integralRule = db.findFirst(IntegralRule.class);
            MyApplication.getInstance().setIntegralRule(integralRule);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return integralRule;
    }

    public CommentConfig initCommentConfig(){
        try {
            commentConfig = db.findFirst(CommentConfig.class);
            MyApplication.getInstance().setCommentConfig(commentConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return commentConfig;
    }

    public WebSite initWebSite(){
        try {
            webSite = db.findFirst(WebSite.class);
            MyApplication.getInstance().setWebSite(webSite);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return webSite;
    }

    /**
     * Unlike the config loaders above, this one and initDealer only fill the field and do not
     * publish to MyApplication.
     */
    public Proprietor initProprietor(){
        try {
            proprietor = db.findFirst(Proprietor.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return proprietor;
    }

    public Dealer initDealer(){
        try {
            dealer = db.findFirst(Dealer.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dealer;
    }

    /**
     * The key spelling must match saveCustomizedFlag. A missing key yields false.
     */
    public void initCustomized(){
        boolean flag = prefer.getBoolean("cutomized_flag", false);
        Constants.IS_CUSTOMIZED = flag;
    }

    public void initMultiZoner(){
        boolean flag = prefer.getBoolean("multizoner_flag", false);
        Constants.IS_MULTIZONER = flag;
    }

    public void initConstans() {
        // Only the supplier's fk_flag means supplier login. A missing flag defaults to the store's.
        if (getFkFlag() == FkFlagEnum.Supplier.getIndex()) {
            Constants.IS_SUPPLIER_LOGIN = true;
        } else {
            Constants.IS_SUPPLIER_LOGIN = false;
        }
    }

    /**
     * Keeps at most one row: every stored Proprietor is deleted before the new one is saved. A
     * null argument leaves the table untouched. If save throws after the delete, the delete stays
     * and the table is left empty.
     */
    public void updateProprietor(Proprietor proprietor){
        if (proprietor != null) {
            try {
                db.delete(Proprietor.class);
                db.save(proprietor);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns active children of codeId, meaning rows whose Status equals "1". The result is null
     * on DbException, so callers must handle null.
     */
    public List<Region> findRegionConfig(String codeId) {
        List<Region> configs = null;
        try {
           configs = db.selector(Region.class).where("ParentId", "=", codeId).and("Status", "=", "1").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return configs;
    }

    /**
     * 获取被忽略的版本
     * @return
     */
    public String getIgnoredVersion() {
        // An empty string means no version has been ignored yet.
        return prefer.getString("ignored_version", "");
    }

    /**
     * 设置被忽略的版本
     * @param code
     */
    public void setIgnoredVersion(String code) {
        // commit() writes synchronously; its boolean result is dropped.
        prefer.edit().putString("ignored_version", code).commit();
    }

    /**
     * 删除忽略的版本
     */
    public void removeIgnoredVersion() {
        prefer.edit().remove("ignored_version").commit();
    }

    /**
     * 获取是否第一次启动
     * @return
     */
    public boolean getIsFirstStart() {
        // Defaults to true, so a fresh install reads as a first start until setIsFirstStart(false)
        // is stored.
        return prefer.getBoolean("first_start", true);
    }

    /**
     * 设置是否第一次启动
     * @param isFirstStart
     */
    public void setIsFirstStart(boolean isFirstStart) {
        prefer.edit().putBoolean("first_start", isFirstStart).commit();
    }

    /**
     * 获取商品规则
     * @param supplierId
     * @param productId
     * @param goodsId
     * @return
     */
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        // All three ids must match. The result stays null if the query throws.
        List<PriceRules> priceRules = null;
        try {
            priceRules = db.selector(PriceRules.class).where("supplierId", "=", supplierId)
                    .and("ProductId", "=", productId).and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return priceRules;
    }

    /**
     * 按数量计算商品展示价格（数量不大于0时按1计算）
     */
    public String handlerProductPrice(Product product, double productNum) {
        double num = 1;
        if (productNum > 0) {
            num = productNum;
        }
        String priceStr = "";
        if (product.PriceType >= 0) {
            double priceMoney = product.SalesPrice * num;
            // Integral is rounded up after multiplying. Example: SalesIntegral 3 times 2.5 gives
            // 7.5, which becomes 8.
            int priceIntegral = (int) Math.ceil(Arith.mul(product.SalesIntegral, num));
            // IsDeduction 1 shows the money price with a deductible amount. Any other value picks
            // the text from SaleMode.
            if(product.IsDeduction == 1){
                priceStr = getRulesByDeduction(priceMoney, priceIntegral);
            }else {
                priceStr = getRulesBySaleMode(product.SaleMode, priceMoney, priceIntegral);
            }
        } else {
            priceStr = "¥" + MoneyUtil.convertMoneyFormat(product.Price * num);
        }
        return priceStr;
    }

    public String getRulesByDeduction(double priceMoney, int priceIntegral) {
        // The deductible money is priceIntegral times DeductRate, and it is appended only when
        // integralRule was loaded and the product is positive. Example: 100 times 0.01 appends a
        // formatted 1.0.
        return "¥" + MoneyUtil.convertMoneyFormat(priceMoney) + (integralRule != null && priceIntegral * integralRule.DeductRate > 0 ? " 可抵¥" + MoneyUtil.convertMoneyFormat(priceIntegral * integralRule.DeductRate) : "");
    }

    /**
     * Unlike getRulesByDeduction, this uses no rate. It shows the integral count itself, and only
     * when that count is positive.
     */
    public String getDeductionPrice(double priceMoney, int priceIntegral) {
        return "¥" + MoneyUtil.convertMoneyFormat(priceMoney) + (priceIntegral > 0 ? "，可用" + priceIntegral + "积分抵扣" : "");
    }

    /**
     * 根据用户选择产品的数量 取得对应的规则
     * @param productNum
     * @param priceRules
     * @return
     */
    public PriceRules getPriceRulesByNum(double productNum,List<PriceRules> priceRules){
        PriceRules priceRule = null;
        if (priceRules == null || priceRules.isEmpty()) {
            return priceRule;
        }
        // Sorting a copy leaves the caller's list order unchanged.
        List<PriceRules> tempRules = new ArrayList<>(priceRules);
        Collections.sort(tempRules, Collections.reverseOrder());

        // The fallback is the last element after the reverse sort. It is returned when no rule's
        // threshold is reached, for example when productNum is 0 and every MinQuantity is at least
        // 1.
        PriceRules priceRuleFirst = tempRules.get(tempRules.size() - 1);
        priceRule = priceRuleFirst;
        for (PriceRules rule : tempRules){
            // productNum > MinQuantity - 1 accepts fractional counts just under the minimum.
            // Example: with the copy ordered so MinQuantity runs 50, 10, 1, a count of 12 fails
            // 49, passes 9 and picks the 10 rule. A count of 9.5 also passes 9.
            if(productNum > rule.MinQuantity - 1){
                priceRule = rule;
                break;
            }
        }
        return priceRule;
    }

    /**
     * 根据应收款金额获取对应的满减或者打折规则
     * @param discount
     * @param computedSumPrice
     * @return
     */
    public PromotLadder getPromotLadderByDiscountValue(Discount discount, double computedSumPrice) {
        // A null discount, a missing ladder or an empty ladder all give null.
        if (discount == null || discount.PromotLadder == null || discount.PromotLadder.isEmpty() ) {
            return null;
        }
        // 判断优惠计算类型
        if (discount.DiscountCalcType == 1) {
            // Calculation type 1 ignores the amount and always uses the first ladder step as
            // stored.
            return discount.PromotLadder.get(0);
        } else {
            List<PromotLadder> tempRules = new ArrayList<>(discount.PromotLadder);
            // The steps are walked in reverse natural order. The first step whose MinimumValue the
            // amount reaches is returned, and null is returned when the amount is below every
            // step.
            Collections.sort(tempRules, Collections.reverseOrder());

            for (PromotLadder rule : tempRules){
                if(computedSumPrice >= rule.MinimumValue){
                    return rule;
                }
            }
        }
        return null;
    }

    /**
     * 根据应收款金额获取下一级满减或者打折规则
     * @param discount
     * @param computedSumPrice
     * @return
     */
    public PromotLadder getNextPromotLadderByDiscountValue(Discount discount, double computedSumPrice) {
        if (discount == null || discount.PromotLadder == null || discount.PromotLadder.isEmpty()) {
            return null;
        }
        // 判断优惠计算类型
        if (discount.DiscountCalcType == 1) {
            return discount.PromotLadder.get(0);
        } else {
            List<PromotLadder> tempRules = new ArrayList<>(discount.PromotLadder);
            // Natural order here, the opposite of getPromotLadderByDiscountValue. Example with
            // minimums 100 and 200: an amount of 150 returns 200, an amount of 50 returns 100, and
            // an amount of 250 reaches the last step, which is returned anyway.
            Collections.sort(tempRules);

            int index = 0;
            for (PromotLadder rule : tempRules) {
                if (computedSumPrice < rule.MinimumValue) {
                    return rule;
                } else if(index == tempRules.size() - 1) {
                    return rule;
                } else {
                    index ++;
                }
            }
        }
        return null;
    }

    /**
     * 根据商品ID获取限时抢购数据
     * @param panicBuyGoodsList
     * @param goodsId
     * @return
     */
    public PanicBuyGoods getPanicBuyGoods(List<PanicBuyGoods> panicBuyGoodsList, int goodsId) {
        // Null is also returned when no element matches. With duplicate GoodsId values the first
        // one in the list wins.
        if (panicBuyGoodsList == null || goodsId <= 0) {
            return null;
        }
        for (PanicBuyGoods panicBuyGoods : panicBuyGoodsList) {
            if (panicBuyGoods.GoodsId == goodsId) {
                return panicBuyGoods;
            }
        }
        return null;
    }

    /**
     * Mode 1 shows integral only. Mode 2 shows money plus integral, the integral only when
     * positive. Any other mode shows money only.
     */
    public String getRulesBySaleMode(int saleMode, double priceMoney, int priceIntegral) {
        String priceStr;
        switch (saleMode) {
            case 1:
                priceStr = priceIntegral + "积分";
                break;
            case 2:
                priceStr = "¥" + MoneyUtil.convertMoneyFormat(priceMoney) + (priceIntegral > 0 ? " + " + priceIntegral + "积分" : "");
                break;
            default:
                priceStr = "¥" + MoneyUtil.convertMoneyFormat(priceMoney);
                break;
        }
        return priceStr;
    }

    /**
     * When money and integral are both zero or less, this shows the money text. A positive
     * integral with zero money shows integral only. It differs from getPriceRulesByPriceDigits
     * only in the money formatter used.
     */
    public String getPriceRules(double priceMoney, int priceIntegral) {
        String priceStr;
        if (priceMoney > 0 && priceIntegral > 0) {
            priceStr = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(priceMoney) + " + " + priceIntegral + "积分";
        } else if (priceIntegral > 0) {
            priceStr = priceIntegral + "积分";
        } else {
            priceStr = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(priceMoney);
        }
        return priceStr;
    }

    public String getPriceRulesByPriceDigits(double priceMoney, int priceIntegral) {
        String priceStr;
        if (priceMoney > 0 && priceIntegral > 0) {
            priceStr = "¥" + MoneyUtil.convertMoneyFormat(priceMoney) + " + " + priceIntegral + "积分";
        } else if (priceIntegral > 0) {
            priceStr = priceIntegral + "积分";
        } else {
            priceStr = "¥" + MoneyUtil.convertMoneyFormat(priceMoney);
        }
        return priceStr;
    }

    /**
     * When isDeduction is false, the deductible integral is charged as payable integral. When
     * true, it is left out of the payable part and listed after it. Example: integral 10 and
     * deductible 5 give 15 payable when false, and 10 plus a suffix naming 5 when true.
     */
    public String getOrderPriceRules(double payablesFee, int integral, int deductibleIntegral, boolean isDeduction) {
        int payIntegral = integral + (isDeduction ? 0 : deductibleIntegral);
        String payPriceStr;
        if (payablesFee > 0 && payIntegral > 0) {
            payPriceStr = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(payablesFee) + " + " + payIntegral + "积分";
        } else if (payIntegral > 0) {
            payPriceStr = payIntegral + "积分";
        } else {
            payPriceStr = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(payablesFee);
        }
        if(deductibleIntegral > 0 && isDeduction){
            payPriceStr += " 抵扣" + deductibleIntegral +"积分";
        }
        return payPriceStr;
    }

    /**
     * Same rules as getOrderPriceRules but formatted with convertMoneyFormat. A zero or negative
     * fee with no integral gives the fixed zero-money text rather than formatting the value.
     */
    public String getOrderPriceRulesByPriceDigits(double payablesFee, int integral, int deductibleIntegral, boolean isDeduction) {
        int payIntegral = integral + (isDeduction ? 0 : deductibleIntegral);
        String payPriceStr;
        if (payablesFee > 0 && payIntegral > 0) {
            payPriceStr = "¥" + MoneyUtil.convertMoneyFormat(payablesFee) + " + " + payIntegral + "积分";
        } else if (payIntegral > 0) {
            payPriceStr = payIntegral + "积分";
        } else {
            if (payablesFee > 0) {
                payPriceStr = "¥" + MoneyUtil.convertMoneyFormat(payablesFee);
            } else {
                payPriceStr = "¥0.00";
            }
        }
        if(deductibleIntegral > 0 && isDeduction){
            payPriceStr += " 抵扣" + deductibleIntegral +"积分";
        }
        return payPriceStr;
    }

    /**
     * Both limits positive gives a range, and only an upper limit gives "≤". Otherwise a lower
     * limit of zero or more gives "≥", so 0 and 0 shows "≥0". Only a negative lower limit with no
     * positive upper limit reaches the unlimited text.
     */
    public String getBuyLimitRules(double buyLowerLimit, double buyUpperLimit, String unit) {
        String buyLimitStr;
        if (buyLowerLimit > 0 && buyUpperLimit > 0) {
            buyLimitStr = "最少" + MoneyUtil.convertQuantityFormat(buyLowerLimit) + unit + "，最多" + MoneyUtil.convertQuantityFormat(buyUpperLimit) + unit;
        } else if (buyUpperLimit > 0) {
            buyLimitStr = "≤" + MoneyUtil.convertQuantityFormat(buyUpperLimit) + unit;
        } else if (buyLowerLimit >= 0) {
            buyLimitStr = "≥" + MoneyUtil.convertQuantityFormat(buyLowerLimit) + unit;
        } else {
            buyLimitStr = "不限";
        }
        return buyLimitStr;
    }

    /**
     * Types 1 and 4 share one label, 2 and 5 share another, and every other value gets the generic
     * label.
     */
    public String getDiscountName(int discountType) {
        String discountName;
        switch (discountType) {
            case 1:
            case 4:
                discountName = "满减";
                break;
            case 2:
            case 5:
                discountName = "打折";
                break;
            default:
                discountName = "优惠";
                break;
        }
        return discountName;
    }

    // SharedPreferences 键 token
    public String getToken() {
        return prefer.getString("token", "");
    }

    /**
     * 判断用户是否登录
     *
     * @return
     */
    public boolean isLogin() {
        // Login state is just a non-empty stored token; it is not checked against the server.
        return !TextUtils.isEmpty(prefer.getString("token", ""));
    }

    // SharedPreferences获取店铺ID
    public int getStoreId() {
        // Zero is returned when no store id is saved. getStore then queries for StoreId 0.
        return prefer.getInt("store_id", 0);
    }

    public String getStoreName() {
        return prefer.getString("store_name", "");
    }

    public String getStoreToken() {
        return prefer.getString("store_token", "");
    }

    public int getLevelId() {
        return prefer.getInt("level_id", 0);
    }

    /**
     * 供应商ID
     *
     * @return
     */
    public int getSupplierId() {
        return prefer.getInt("supplier_id", 0);
    }


    /**
     * 供应商名字
     *
     * @return
     */
    public String getSupplierName() {
        return prefer.getString("supplier_name", "");
    }

    // SharedPreferences 获取ManagerId
    public int getManagerId() {
        return prefer.getInt("manager_id", 0);
    }

    /** SharedPreferences 获取ManagerName */
    public String getManagerName() {
        return prefer.getString("manager_name", "");
    }

    /** SharedPreferences 获取LoginFlag */
    public int getLoginFlag() {
        // Unlike the other int keys, which default to 0, this one defaults to 1.
        return prefer.getInt("login_flag", 1);
    }

    /** SharedPreferences 获取LoginAccount */
    public String getLoginAccount() {
        return prefer.getString("login_account", "");
    }

    /** SharedPreferences 获取LoginUser */
    public String getLoginUser() {
        return prefer.getString("login_user", "");
    }

    public boolean getJpushIsStop() {
        return prefer.getBoolean("jpush_isstop", false);
    }

    public void saveJpushIsStop(boolean isStop) {
        prefer.edit().putBoolean("jpush_isstop", isStop).commit();
    }

    /**
     * 保存是否客户化
     */
    public void saveCustomizedFlag(boolean flag) {
        prefer.edit().putBoolean("cutomized_flag", flag).commit();
    }

    /**
     * 保存是否多区域
     */
    public void saveMultiZonerFlag(boolean flag) {
        prefer.edit().putBoolean("multizoner_flag", flag).commit();
    }

    /** 保存购物车数量 */
    public void saveShoppingCartNum(int cartNum) {
        prefer.edit().putInt("cart_num", cartNum).commit();
    }

    /** 获取购物车数量 */
    public int getShoppingCartNum() {
        return prefer.getInt("cart_num", 0);
    }

    /** 保存区域ID */
    public void saveZoneId(int zoneId) {
        prefer.edit().putInt("zone_id", zoneId).commit();
    }

    /** 获取区域ID */
    public int getZoneId() {
        return prefer.getInt("zone_id", 0);
    }

    /** 保存经营主体 */
    public void saveProprietor(int proprietor) {
        prefer.edit().putInt("proprietor", proprietor).commit();
    }

    /** 获取经营主体 */
    public int getProprietor() {
        return prefer.getInt("proprietor", 0);
    }

    /** 保存所属经营主体ID */
    public void saveProprietorId(int proprietorId) {
        prefer.edit().putInt("proprietor_id", proprietorId).commit();
    }

    /** 获取经营主体ID */
    public int getProprietorId() {
        return prefer.getInt("proprietor_id", 0);
    }


    /**
     * 保存用户是服务商 还是 买家
     */
    public void saveFkFlag(int fkFlag) {
        prefer.edit().putInt("fk_flag", fkFlag).commit();
    }

    /**
     * 获取用户是服务商 还是 买家
     */
    public int getFkFlag() {
        // The default matches the non-supplier case in initConstans.
        return prefer.getInt("fk_flag", FkFlagEnum.Store.getIndex());
    }

    /**
     * 存储用户ID
     * @param fkId
     */
    public void saveFkId(int fkId) {
        prefer.edit().putInt("fk_id", fkId).commit();
    }

    /**
     * 获取用户ID
     */
    public int getFkId() {
        return prefer.getInt("fk_id", 0);
    }


    /** 保存 优惠卷赠送 的 商品ID */
    public void saveCouponGiftId(int couponGiftId) {
        prefer.edit().putInt("coupon_gift_id", couponGiftId).commit();
    }

    /** 获取 优惠卷赠送 的 商品ID */
    public int getCouponGiftId() {
        return prefer.getInt("coupon_gift_id", 0);
    }

    /** 保存 优惠卷赠送 的 数量 */
    public void saveCouponGiftCount(int couponGiftCount) {
        prefer.edit().putInt("coupon_gift_count", couponGiftCount).commit();
    }

    /** 获取 优惠卷赠送 的 数量 */
    public int getCouponGiftCount() {
        return prefer.getInt("coupon_gift_count", 0);
    }

    /**
     * 判断业务模式 是否是 单一业务模式（为空或为 "1"）
     */
    public boolean isSingle(String businessType) {
        // Null, the empty string and "1" all count as single mode. Any other value, including
        // whitespace, does not.
        return TextUtils.isEmpty(businessType) || businessType.equals("1") ;
    }


    /**
     * Matches the manager_id preference. The result is null when no row matches or the query
     * throws. getSupplierManager uses the same key against a different table.
     */
    public StoreManager getStoreManager() {
        StoreManager manager;
        try {
            manager = db.selector(StoreManager.class).where("ManagerId", "=", getManagerId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            manager = null;
        }
        return manager;
    }

    public Store getStore() {
        Store store;
        try {
            store = db.selector(Store.class).where("StoreId", "=", getStoreId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            store = null;
        }
        return store;
    }

    public Supplier getSupplier() {
        Supplier supplier;
        try {
            supplier = db.selector(Supplier.class).where("SupplierId", "=", getSupplierId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            supplier = null;
        }
        return supplier;
    }

    public SupplierManager getSupplierManager() {
        SupplierManager manager;
        try {
            manager = db.selector(SupplierManager.class).where("ManagerId", "=", getManagerId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            manager = null;
        }
        return manager;
    }


    /**
     * 查看对应的表是否存在
     *
     * @param tabeName
     * @return
     */
    public boolean tableIsExist(String tabeName) {
        // A null or empty name gives false without querying.
        boolean result = false;
        if (TextUtils.isEmpty(tabeName)) {
            return false;
        }
        try {
            // 转义单引号，避免表名拼接进 SQL 时被注入
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='"
                    + tabeName.trim().replace("'", "''") + "' ";
            // Any exception from the query or the cursor also gives false.
            Cursor cursor = db.execQuery(sql);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    // -----------------------------------------------------------------------------------
    //                                  缓存
    // -----------------------------------------------------------------------------------
    /**
     * HTTP 接口请求返回结果 缓存到 本地
     * @param cacheName  要缓存的 JAVA 方法名
     * @param cacheParam 要缓存的 JAVA 方法的请求参数
     * @param cacheData  请求返回的数据
     */
    public void saveCacheData(String cacheName, String cacheParam, String cacheData) {
        // findCacheData only sees rows inside its time window. If no recent row exists, a new bean
        // is built, stamped with the current fk_flag and fk_id.
        CacheData cacheDataBean = findCacheData(cacheName, cacheParam);
        if(cacheDataBean == null){
            cacheDataBean = new CacheData();
            cacheDataBean.FKFlag = getFkFlag();
            cacheDataBean.FKId = getFkId();
            cacheDataBean.CacheName = cacheName;
            cacheDataBean.CacheParam = cacheParam;
        }
        // Content and time are refreshed in both cases, and replace writes the bean whether it was
        // found or new.
        cacheDataBean.CacheData = cacheData;
        cacheDataBean.CacheTime = DateUtil.getStringDate();
        try {
            db.replace(cacheDataBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 查找缓存过的 HTTP 接口请求返回结果
     * @param cacheName  要查询的 JAVA 方法名
     * @param cacheParam 要查询的 JAVA 方法的请求参数
     */
    public CacheData findCacheData(String cacheName, String cacheParam) {
        CacheData cacheData = null;
        try {
            // Rows are scoped to the logged-in identity, so another user's cache is never
            // returned. CacheTime is compared as text between DateUtil.getPreTime(now, -30) and
            // now, which relies on getStringDate producing text that sorts in time order. orderBy
            // with true returns the newest match first.
            cacheData = db.selector(CacheData.class).where("FKFlag", "=", getFkFlag()).and("FKId", "=", getFkId())
                    .and("CacheName", "=", cacheName).and("CacheParam", "=", cacheParam)
                    .and("CacheTime", "between", new String[]{DateUtil.getPreTime(DateUtil.getStringDate(),-30),DateUtil.getStringDate()})
                    .orderBy("CacheTime",true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cacheData;
    }

    // -----------------------------------------------------------------------------------
    //                                  Retrofit HTTP
    // -----------------------------------------------------------------------------------
    /** 以 POST 形式请求 HTTP 接口，并 缓存加载（先加载本地缓存，再加载服务端数据） */
    protected void baseOkHttpRequestByCache(String method, Map<String, String> parame, final IDataResponse listener) {
        // The cache key is taken from the caller's params before getRequestParams adds the
        // timestamp and sign. Taken afterwards, the key would change on every call and never hit.
        final String cacheParam = SignUtils.getAppSignContent(parame);
        CacheData cacheData = findCacheData(method, cacheParam);
        if(cacheData != null && !StringUtils.isEmpty(cacheData.CacheData)){
            // The listener may get getResponseData twice: first with cached text, then with fresh
            // server text.
            listener.getResponseData(cacheData.CacheData);
        }
        baseOkHttpRequest(method, parame, new IDataResponse<String>() {
            @Override
            public void getResponseData(String showData) {
                // Fresh data is cached before it is forwarded, so a listener that starts another
                // request already sees it. onComplete is swallowed below, so callers get only data
                // or error.
                saveCacheData(method, cacheParam, showData);
                listener.getResponseData(showData);
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String msg) {
                // 不向外层回调 complete
            }
        });
    }

    /** 以 POST 形式请求 HTTP 接口，isLoadCache 为 true 且有本地缓存时只返回缓存，否则请求服务端并缓存 */
    protected void baseOkHttpRequestByCache(boolean isLoadCache, String method, Map<String, String> parame, final IDataResponse listener) {
        final String cacheParam = SignUtils.getAppSignContent(parame);
        // When isLoadCache is true and a cached row exists, only the cache answers and no request
        // is made. Otherwise the flow is the network-and-save path used by the overload above.
        if(isLoadCache){
            CacheData cacheData = findCacheData(method, cacheParam);
            if(cacheData != null && !StringUtils.isEmpty(cacheData.CacheData)){
                listener.getResponseData(cacheData.CacheData);
                return;
            }
        }
        baseOkHttpRequest(method, parame, new IDataResponse<String>() {
            @Override
            public void getResponseData(String showData) {
                saveCacheData(method, cacheParam, showData);
                listener.getResponseData(showData);
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String msg) {
                // 不向外层回调 complete
            }
        });
    }


    private Observer createPostSubscriber(final String method, final IDataResponse listener) {
        Observer responseBodyObserver = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // Error shapes are checked in a fixed order: a nested error_response object, then a
            // top-level ErrMsg, then a top-level msg, then Success false with a Message. A
            // successful payload that carries a top-level msg key is therefore reported as an
            // error. Example: {"Success":false,"Message":"m","Code":"4004"} goes to
            // handleErrorResponse.
            @Override
            public void onNext(ResponseBody responseBody) {
                String resultJson;
                try {
                    resultJson = responseBody.string();
                    Log.d("HttpPostResponse/" + method, resultJson);
                    if(!StringUtils.isEmpty(resultJson)){
                        try {
                            JSONObject resultJsonObject = new JSONObject(resultJson);
                            if (resultJsonObject.has("error_response")) {
                                FailResponse failResponse = mGson.fromJson(resultJsonObject.optString("error_response"), FailResponse.class);
                                listener.onError(failResponse.msg);
                            } else if (resultJsonObject.has("ErrMsg")) {
                                ErrorResponse errorResponse = mGson.fromJson(resultJson, ErrorResponse.class);
                                listener.onError(errorResponse.ErrMsg);
                            } else if (resultJsonObject.has("msg")) {
                                FailResponse failResponse = mGson.fromJson(resultJson, FailResponse.class);
                                listener.onError(failResponse.msg);
                            } else if (resultJsonObject.has("Success") && resultJsonObject.has("Message")  && !resultJsonObject.optBoolean("Success")) {
                                handleErrorResponse(resultJson, listener);
                            } else {
                                listener.getResponseData(resultJson);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.getResponseData(resultJson);
                        }
                    } else{
                        // An empty body is reported as an error, not as empty data.
                        listener.onError("暂无数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("HttpPostResponse/" + method, e != null && e.getMessage() != null ? e.getMessage() : "获取数据失败");
                    listener.onError("获取数据失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("HttpPostResponse/" + method, (e != null) ? e.toString() : "获取数据失败");
                listener.onError("获取数据失败");
            }

            @Override
            public void onComplete() {
                // Under RxJava rules this runs after onNext and never after onError. The listener
                // can therefore see an error from onNext and then a completion as well.
                listener.onComplete("获取数据成功");
            }
        };
        return responseBodyObserver;
    }

    /**
     * 组装公共请求参数并签名
     */
    protected Map<String, String> getRequestParams(String method, Map<String, String> params) {
        // When params is non-null, the caller's own map is filled in and returned. A reused map
        // keeps these common entries afterwards.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("Proprietor", String.valueOf(getProprietor()));
        params.put("ProprietorId", String.valueOf(getProprietorId()));
        params.put("method", method);
        params.put("format", "Json");
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", DateUtils.getTimeStamp());
        // 签名
        params.put("sign", SignUtils.getAppSign(params, "YOUR_APP_SECRET"));
        return params;
    }

    /**
     * Retrofit请求头
     */
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ECR-APP", "android");
        headerMap.put("Platform", "Android");
        headerMap.put("Build", String.valueOf(CommonUtils.getVersionCode(mContext)));
        headerMap.put("Version", String.valueOf(CommonUtils.getAppVersionName(mContext)));
        headerMap.put("Package", CommonUtils.getPackageName(mContext));
        // URL-encoded because OkHttp rejects non-ASCII characters in header values.
        headerMap.put("AppName", StringUtils.getURLEncoderString(CommonUtils.getAppName(mContext)));
        return headerMap;
    }

    /** 以 POST 形式请求 HTTP 接口 */
    protected void baseOkHttpRequest(String method, Map<String, String> parame, final IDataResponse listener) {
        // Every request goes to one route, with the API named by the method parameter. The log
        // line runs after getRequestParams, so a non-null map is printed with the common and sign
        // entries included.
        RetrofitClient.getInstance(mContext).createBaseApi().postByRx("Route.axd", getRequestHeaders(), getRequestParams(method, parame), createPostSubscriber(method, listener));
        Log.d("HttpPostParams/" + method, String.valueOf(parame));
    }

    /** 以 POST 形式请求 HTTP 接口 */
    protected void baseOkHttpRequest(String baseUrl, String method, Map<String, String> parame, final IDataResponse listener) {
        // With a custom base URL, method is the path and params are sent as given, with no common
        // entries and no sign. parame must not be null, because the log line calls toString on it.
        RetrofitClient.getInstance(mContext, baseUrl).createBaseApi().postByRx(method, getRequestHeaders(), parame, createPostSubscriber(method, listener));
        Log.d("HttpPostParams/" + method, parame.toString());
    }

    /** 以 POST 形式请求 HTTP 接口，并传递 JSON */
    protected void baseOkHttpRequest(String baseUrl, String method, String jsonStr, final IDataResponse listener) {
        // The same classifying Observer is used, so JSON endpoints follow the same error rules as
        // form posts.
        RetrofitClient.getInstance(mContext, baseUrl).createBaseApi().postByRx(method, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr), createPostSubscriber(method, listener));
        Log.d("HttpPostParams/" + method, jsonStr);
    }

    /** 上传单个文件 */
    protected void baseOkHttpUpload(String method, MultipartBody.Part filePart, final IDataResponse listener) {
        // Upload responses also go through createPostSubscriber, so listeners get the same error
        // sorting.
        RetrofitClient.getInstance(mContext).createBaseApi().uploadFileByRx(method, filePart, createPostSubscriber(method, listener));
        Log.d("HttpUpload", method + "/" + filePart.toString());
    }

    /** 上传文件集合 */
    protected void baseOkHttpUploads(String method, Map<String, RequestBody> bodyMap, final IDataResponse listener) {
        RetrofitClient.getInstance(mContext).createBaseApi().uploadFilesByRx(method, bodyMap, createPostSubscriber(method, listener));
        Log.d("HttpUploads", method + "/" + bodyMap.toString());
    }

    /** 下载文件到指定目录 */
    protected void baseOkHttpDownload(String baseUrl, String method, final String destFileDir, final String destFileName, final CallBack callBack) {
        // Errors and completion go to callBack through createDownloadSubscriber, not to an
        // IDataResponse.
        RetrofitClient.getInstance(mContext, baseUrl).createBaseApi().downloadByRx(method, createDownloadSubscriber(destFileDir, destFileName, callBack));
        Log.d("HttpDownload", method);
    }

    private Observer createDownloadSubscriber(final String destFileDir, final String destFileName, final CallBack callBack) {
        Observer responseBodyObserver = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Without a callback the body is not written to disk at all.
                if(callBack != null){
                    DownLoadManager.getInstance(callBack).writeResponseBodyToDisk(mContext, destFileDir, destFileName, responseBody);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(callBack != null){
                    callBack.onError(e);
                }
            }

            @Override
            public void onComplete() {
                if(callBack != null){
                    callBack.onCompleted();
                }
            }
        };
        return responseBodyObserver;
    }

    public void handleErrorResponse(String resultJson, IDataResponse listener) {
        // The base response is parsed once to read Code. A null result or an empty Code sends
        // nothing to the listener, which then only sees onComplete.
        SuccessResponse errorResponse = mGson.fromJson(resultJson, SuccessResponse.class);
        if (errorResponse != null && !StringUtils.isEmpty(errorResponse.Code)) {
            switch (errorResponse.Code) {
                case "4004":
                    // Code 4004 reports the error and also starts the logout service.
                    listener.onError("您的登录已过期，请重新登录");
                    UserLoginService.startActionUserLogout(mContext);
                    break;
                case "99999":
                    SuccessResponse<AppUpdateResponse> successResponse =
                            mGson.fromJson(resultJson, new TypeToken<SuccessResponse<AppUpdateResponse>>(){}.getType());
                    // The listener hears of code 99999 only when Success is false and Content is
                    // present, and only then is the update service started.
                    if (!successResponse.Success) {
                        if (successResponse.Content != null) {
                            listener.onError(successResponse.Message);
                            UpdateService.startUpdateService(mContext, successResponse.Content);
                        }
                    }
                    break;
                default:
                    // Any other code forwards the server's Message as the error text.
                    listener.onError(errorResponse.Message);
                    break;
            }
        }
    }

}
