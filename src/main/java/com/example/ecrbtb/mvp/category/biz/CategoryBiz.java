/*
 * Fetches category trees, brands, filter options, product pages and per-product marketing data
 * (gifts, group buys, panic buys, promotions, coupons) through the inherited request helpers, and
 * mirrors categories, brands, products, price rules and cart quantities into the local xUtils
 * database. Each request method builds a string parameter map, names a service method and parses
 * the returned JSON with Gson inside an IDataResponse callback, then hands the result or an error
 * text to the caller's MyResponseListener. The save methods write fetched categories, brands and
 * products into local tables. The lookup methods read them back, for example to rebuild the
 * category tree and the three-level column list, and the update methods keep per-product cart
 * totals in step with per-goods quantities. The filter panel is assembled by conertAttributes from
 * cached price ranges, the screen response and the shared app configuration.
 */
package com.example.ecrbtb.mvp.category.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.Column0;
import com.example.ecrbtb.mvp.category.bean.Column1;
import com.example.ecrbtb.mvp.category.bean.Column2;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Shared business object for the category and product list screens; callers are expected to go
 * through getInstance so the database and Gson helpers of one instance are reused.
 */
public class CategoryBiz extends BaseBiz implements ICategoryBiz {

    /**
     * Holds the application context handed to the lazily built singleton; it is static because
     * SingletonHolder reads it while its own class is being initialized.
     */
    private static Context mContext;

    public CategoryBiz(Context context) {
        super(context);
    }

    /**
     * Stores the application context before touching SingletonHolder, so the first call that
     * reaches the holder decides which context the single instance is built with; later calls only
     * overwrite mContext and still return that same instance. A null ctx leaves the previous
     * context in place.
     */
    public static CategoryBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE the first time this class is
     * referenced, which only happens inside getInstance, after mContext has been set.
     */
    private static class SingletonHolder {
        private static CategoryBiz INSTANCE = new CategoryBiz(mContext);
    }


    /**
     * Loads the whole category tree (all layers from the root), replaces the local category and
     * price range tables with it, and then passes the list on; with isLoadCache the inherited
     * helper may answer from its cache.
     */
    @Override
    public void requestCategoryTree(boolean isLoadCache, final MyResponseListener<List<Category>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");//接口版本号
        hm.put("parentId", "0");//根分类父节点Id
        hm.put("layer", "0");//展示层级 0为全部层级，1为前两层级，2为展示前三层级
        // A supplier login asks for that supplier's own categories (FKFlag 2 with the supplier
        // id); any other login asks for the platform tree with both owner values set to 0.
        if (Constants.IS_SUPPLIER_LOGIN) {
            hm.put("FKId", String.valueOf(getSupplierId()));
            hm.put("FKFlag", "2");
        } else {
            hm.put("FKId", "0");
            hm.put("FKFlag", "0");
        }

        baseOkHttpRequestByCache(isLoadCache, "vast.mall.category.tree", hm, new IDataResponse<String>() {
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void getResponseData(String data) {
                // PriceRange may arrive as null or as an empty string; both are rewritten to an
                // empty JSON array so Gson can bind the field as a list. Null data becomes an
                // empty string, which Gson parses to null, so that case falls through to the error
                // branch with the generic parse message.
                String s = (data != null) ? data.replace("\"PriceRange\":null", "\"PriceRange\":[]") : "";
                String s1 = (s != null) ? s.replace("\"PriceRange\":\"\"", "\"PriceRange\":[]") : "";
                SuccessResponse<List<Category>> responseData = mGson.fromJson(s1, new TypeToken<SuccessResponse<List<Category>>>() {
                }.getType());
                // The tree is stored before the listener runs, so a listener that reads the
                // database sees the fresh rows.
                if (responseData != null && responseData.Success) {
                    saveCategoryData(responseData.Content);
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Fetches the root-level category selection list (parentid is always sent as 0) and returns it
     * without writing anything to the database.
     */
    @Override
    public void requestCategoryChoose(boolean isLoadCache, int parentId, final MyResponseListener<List<Category>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");//接口版本号
        hm.put("parentid", "0");//根分类父节点Id

        baseOkHttpRequestByCache(isLoadCache, "vast.mall.category.choose", hm, new IDataResponse<String>() {
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Category>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Category>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 保存 列表 分类数据 则先删除之前的
     */
    public void saveCategoryData(List<Category> categories) {
        // Deleting both whole tables first makes the stored tree an exact copy of the latest
        // response: categories or price ranges dropped on the server do not linger. An empty or
        // null list therefore leaves both tables empty.
        try {
            db.delete(Category.class);
            db.delete(PriceScreen.class);
            if (categories != null && !categories.isEmpty()) {
                saveCategoryTree(categories);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存分类的树形结构
     */
    public void saveCategoryTree(List<Category> categories) {

        // Walks the tree depth first, saving each category, then its price ranges, then its
        // children. Each recursive call has its own try/catch, so a database failure inside one
        // child list ends only that list and the parent loop carries on with the next sibling.
        try {
            if (categories != null && !categories.isEmpty()) {
                for (Category category : categories) {
                    // Entries with id 0 are skipped together with their whole subtree, because the
                    // continue also bypasses the recursive call below.
                    if (category.Id == 0) {
                        continue;
                    }
                    // Removing rows with the same id before saving means that, if an id appears
                    // twice in the tree, the copy saved last is the one kept, along with its price
                    // ranges.
                    db.delete(Category.class, WhereBuilder.b("CategoryId", "=", category.Id));
                    db.delete(PriceScreen.class, WhereBuilder.b("CategoryId", "=", category.Id));

                    db.save(category);
                    if (category.PriceRange != null) {
                        for (PriceScreen priceScreen : category.PriceRange) {
                            // Price ranges are linked to their category only through this
                            // CategoryId, which getCategoryTreeData and findByCategoryId later use
                            // to read them back.
                            priceScreen.CategoryId = category.Id;
                            db.save(priceScreen);
                        }
                    }

                    if (category.Children != null) {//子分类
                        // Children are saved after their parent, so parents are always written
                        // before their descendants.
                        saveCategoryTree(category.Children);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据父节点查询分类数据
     */
    public List<Category> getCategoryTreeData(Category parent) {

        List<Category> mLists = null;
        try {
            // A null parent stands for the root and selects rows whose ParentId is 0; otherwise
            // the children of parent.Id are selected.
            mLists = db.selector(Category.class).where("ParentId", "=", (parent != null) ? parent.Id : 0).findAll();
            if (mLists != null) {
                for (Category category : mLists) {
                    // Each child is passed in as the parent of the next call, which attaches that
                    // child's own Children and PriceRange, so one call on null rebuilds the whole
                    // stored tree. The return value of the inner call is not needed because it is
                    // already attached to the child.
                    getCategoryTreeData(category);
                }
                if (parent != null) {
                    parent.Children = mLists;
                }
                if (parent != null) {
                    // Only a non-null parent receives a PriceRange, so root-level categories get
                    // theirs when they act as the parent in the recursive call above.
                    parent.PriceRange = db.selector(PriceScreen.class).where("CategoryId", "=", (parent != null) ? parent.Id : 0).findAll();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mLists;
    }

    /**
     * Flattens the category tree into the three-level expandable item list: Column0 for top
     * categories, Column1 under them and Column2 under those; anything deeper is not shown. Two
     * top categories, for example, give three entries: the default entry plus two Column0 items.
     */
    public List<MultiItemEntity> getMultiItems(String defaultName, List<Category> mLists) {

        List<MultiItemEntity> datas = new ArrayList<>();
        // An empty or null tree returns an empty list, without even the default entry.
        if (mLists == null) {
            return datas;
        }
        if (mLists.isEmpty()) {
            return datas;
        }

        // Synthetic first entry with id 0, an empty Category and the caller's label, placed ahead
        // of the real categories.
        Column0 c0 = new Column0();
        c0.id = 0;
        c0.category = new Category();
        c0.name = defaultName;
        datas.add(c0);
        //0级
        if (mLists != null && !mLists.isEmpty()) {
            for (Category category : mLists) {
                Column0 c01 = new Column0();
                c01.id = category.Id;
                c01.category = category;
                c01.name = category.CateName;
                //0级
                if (category.Children != null && category.Children.size() > 0) {
                    for (Category cate1 : category.Children) {
                        Column1 c1 = new Column1();
                        c1.id = cate1.Id;
                        c1.category = cate1;
                        c1.name = cate1.CateName;
                        //1级
                        if (cate1.Children != null && cate1.Children.size() > 0) {
                            // isChild is set only when a second-level category has third-level
                            // children, so Column1 entries without children are marked as leaves.
                            c1.isChild = true;
                            for (Category cate2 : cate1.Children) {
                                Column2 c2 = new Column2();
                                c2.id = cate2.Id;
                                c2.category = cate2;
                                c2.name = cate2.CateName;

                                c1.addSubItem(c2);
                            }
                        }
                        // Sub-items are attached after their own children are filled, so each
                        // Column1 already carries its Column2 items when it is added.
                        c01.addSubItem(c1);
                    }
                }

                datas.add(c01);
            }
        }

        return datas;
    }


    /**
     * 查询单个分类
     */
    public Category findByCategoryId(int categoryId) {
        Category category = null;
        try {
            // Returns the first stored row with that id and attaches its price ranges; Children
            // are not loaded here. Any database failure yields null, the same result as a missing
            // category.
            category = db.selector(Category.class).where("CategoryId", "=", categoryId).findFirst();
            if (category != null) {
                category.PriceRange = db.selector(PriceScreen.class).where("CategoryId", "=", categoryId).findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
            category = null;
        }
        return category;
    }

    @Override
    public void requestCategoryDetail(int cId, final MyResponseListener<CategoryDetail> listener) {
        HashMap<String, String> hm = new HashMap<>();

        hm.put("v", "3.0");//接口版本号
        hm.put("CategoryId", String.valueOf(cId));//分类Id
        // Category detail is always fetched live; no cache flag is passed and nothing is stored.
        baseOkHttpRequest("vast.mall.category.getcatedetails", hm, new IDataResponse<String>() {

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<CategoryDetail>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<CategoryDetail>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    CategoryDetail categoryDetail = null;
                    // The server wraps the detail in a list; only the first element is used, and
                    // an empty or missing list passes null to onResponse instead of an error.
                    if (responseData.Content != null && !responseData.Content.isEmpty()) {
                        categoryDetail = responseData.Content.get(0);
                    }
                    listener.onResponse(categoryDetail);
                } else {
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }


    @Override
    public void requestBrandsDate(final MyResponseListener<List<Brand>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");//接口版本号
        // Brands are filtered by the current owner id and owner type from BaseBiz, and the whole
        // list is then stored locally.
        hm.put("FKId", String.valueOf(getProprietorId()));//品牌列表是根据所有者过滤的
        hm.put("FKFlag", String.valueOf(getProprietor()));//品牌列表是根据所有者过滤的

        baseOkHttpRequest("vast.mall.brand.getbrandlist", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Brand>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Brand>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {

                    // Saving before notifying means getAllBrandData and findByBrandId already
                    // reflect this response when the listener runs.
                    saveBrandData(responseData.Content);

                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData.Message);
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
     * 得到所有的品牌
     */
    public List<Brand> getAllBrandData() {
        // Returns every stored brand; a database failure returns null, not an empty list.
        List<Brand> mLists = null;
        try {
            mLists = db.selector(Brand.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mLists;
    }

    /**
     * Looks up a brand by the BrandId column; null when absent or when the query fails.
     */
    public Brand findByBrandId(int uid) {
        Brand brand = null;
        try {
            brand = db.selector(Brand.class).where("BrandId", "=", uid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return brand;
    }

    public void saveBrandData(List<Brand> brands) {
        try {
            // Clears the brand table first, so the stored brands always match the latest response
            // exactly.
            db.delete(Brand.class);
            if (brands != null && !brands.isEmpty()) {
                for (Brand brand : brands) {
                    if (brand.Id == 0) {
                        continue;
                    }
                    // Unlike the category save, duplicate ids keep the first copy: once a brand id
                    // is stored, later entries with the same id are not saved. Entries with id 0
                    // are skipped.
                    if (findByBrandId(brand.Id) == null) {
                        db.save(brand);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestScreentDate(boolean isLoadCache, int tId, final MyResponseListener<ScreentResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");//接口版本号
        hm.put("tid", String.valueOf(tId));//分类Id
        hm.put("Token", getStoreToken());//token
        // Fetches the filter options (brands and attributes) for category tId, sending the store
        // token; the result is usually passed to conertAttributes.
        baseOkHttpRequestByCache(isLoadCache, "vast.mall.category.screen", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<ScreentResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ScreentResponse>>() {
                }.getType());
                if (responseData != null && responseData.Success) {

                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData.Message);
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
     * Requests one product page of 20 items with every filter encoded into the parameter map. Only
     * a live response (isLoadCache false) is written into the local product table, so answers
     * taken from the cache do not overwrite stored cart quantities.
     */
    @Override
    public void requestProductData(boolean isLoadCache, int storeId, int sId, int cId, int ruleId, int tagId, int pageIndex, String searchKey, String minPrice, String maxPrice, List<Candidate> candidates, List<Attribute> attrList
            , boolean isShowNoStock, String orderBy, boolean isASC, final MyResponseListener<PageData<Product>> listener) {
        // Joins the selected brand ids with commas and no trailing comma: ids 3 and 7 become
        // "3,7". An empty or null list sends an empty string.
        StringBuffer brandsBuffer = new StringBuffer("");
        if (candidates != null && !candidates.isEmpty()) {
            int i = 0;
            for (Candidate candidate : candidates) {
                brandsBuffer.append(candidate.Id);
                if (i < candidates.size() - 1) {
                    brandsBuffer.append(",");
                }
                i++;
            }
        }

        StringBuffer attrsBuffer = new StringBuffer("");
        if (attrList != null && !attrList.isEmpty()) {
            int i = 0;
            for (Attribute attribute : attrList) {
                // Each attribute filter becomes "Id|Candidate|AttrName", joined by commas; an
                // attribute with Id 5, Candidate "Red" and AttrName "Color" gives "5|Red|Color".
                attrsBuffer.append(attribute.Id + "|" + attribute.Candidate + "|" + attribute.AttrName);
                if (i < attrList.size() - 1) {
                    attrsBuffer.append(",");
                }
                i++;
            }
        }

        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");//接口版本号
        // The product owner is always sent as a supplier (FKFlag 2) with sId as its id, whatever
        // the login type.
        hm.put("FKFlag", "2");//商品所属用户(FKFlag=2,FKId=供应商Id)
        hm.put("FKId", String.valueOf(sId));//商品所属用户(FKFlag=2,FKId=供应商Id)
        hm.put("brandId", brandsBuffer.toString());//品牌Id
        hm.put("ruleId", String.valueOf(ruleId));//价格区间Id
        hm.put("extattrs", attrsBuffer.toString());//格式为AttrsId|filterRange|AttrName,其中 attrsid为属性Id,filterRange为过滤条件值,AttrName为属性名称。
        hm.put("Keywords", searchKey);//检索关键字(商品编号、商品名称、商品简称)
        hm.put("PageIndex", String.valueOf(pageIndex));//当前页
        hm.put("PageSize", String.valueOf(20));//每页条数
        hm.put("SortField", orderBy);//排序字段（Sales=销量排序、Exposure=浏览量排序、Collect=热度排序、Price=价格排序）默认为时间排序
        hm.put("SortDirect", isASC ? "ASC" : "DESC");//排序方式(ASC=正序，DESC=倒序)
        hm.put("IsProduct", "1");//商品属性(1=商品、0=配件)
        hm.put("Status", "1");//商品状态(1=上架销售,0=下架，2=预售)
        hm.put("ShowNoStock", isShowNoStock ? "1" : "0");//是否显示无库存的商品(1=显示,0=不显示)
        // A cId of 0 or less omits the category filter entirely, so products of all categories are
        // listed.
        if (cId > 0) {
            hm.put("cid", String.valueOf(cId));//商品分类Id
        }

        // UserId is only sent for a logged-in user; a storeId of 0 falls back to the logged-in
        // store's id.
        if (isLogin()) {
            hm.put("UserId", (storeId == 0 ? "" + getStoreId() : "" + storeId));
        }

        StringBuffer conditionBuffer = new StringBuffer();
        // The price bounds share one tag as "min,max", with a missing side left blank: min "10"
        // and no max give "<minprice>10,</minprice>". A tagId of 5 then appends
        // "<TagId>5</TagId>".
        if (!StringUtils.isEmpty(minPrice) || !StringUtils.isEmpty(maxPrice)) {
            conditionBuffer.append("<minprice>" + ((StringUtils.isEmpty(minPrice)) ? "" : minPrice) + "," + ((StringUtils.isEmpty(maxPrice)) ? "" : maxPrice) + "</minprice>");
        }
        if (tagId > 0) {
            conditionBuffer.append("<TagId>" + tagId + "</TagId>");
        }
        // Condition is only sent when at least one price bound or a positive tag id was given.
        if (!StringUtils.isEmpty(conditionBuffer.toString())) {
            hm.put("Condition", conditionBuffer.toString());
        }

        baseOkHttpRequestByCache(isLoadCache, "vast.mall.product.page", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {

                SuccessResponse<PageData<Product>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<PageData<Product>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (!isLoadCache) {
                        saveProductData(responseData.Content.Data);
                    }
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

    /**
     * 请求缺货手机验证码
     */
    public void requestScantyMobileCode(String mobilePhone, final MyResponseListener<String> listener) {
        // Asks the server to send a verification code to the given phone for a stock-out
        // registration; on success the server's Message text is what reaches onResponse.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        hm.put("Mobile", mobilePhone);

        baseOkHttpRequest("vast.mall.scanty.mobilecode", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse response = mGson.fromJson(data, SuccessResponse.class);
                if (response.Success) {
                    listener.onResponse(response.Message);
                } else {
                    listener.onError(response.Message);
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
     * 提交缺货登记
     */
    public void requestGoodsScanty(Product product, String mobilePhone, String mobileCode, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");//接口版本号
        // Registers the user's phone to be told when this product is back in stock, using the code
        // sent by requestScantyMobileCode. Owner values come from the product itself and ToFKId is
        // the current store.
        hm.put("FKWay", "2");//FKFlag=1:自有商品；FKFlag=2:平台商品；FKWay有值时，FKId,ToFKId,COId无需赋值
        hm.put("FKFlag", "" + product.FKFlag);//商品所有者标记(0：平台；1：供应商；2：分销商)
        hm.put("FKId", "" + product.FKId);//商品所有者Id（所属用户的Id）
        hm.put("ToFKId", "" + getStoreId());//用户Id
        hm.put("Token", getToken());//Token信息用于用户认证
        hm.put("ProductId", "" + product.ProductId);//商品Id
        hm.put("GoodsId", "" + product.GoodsId);//商品的货品Id(规格id)
        hm.put("BrandId", "" + product.BrandId);//品牌Id
        hm.put("ProductName", product.ProductName);//商品名称
        hm.put("Mobile", mobilePhone);//接收缺货消息的手机号码
        hm.put("MobileCode", mobileCode);//验证码

        baseOkHttpRequest("vast.mall.goods.scanty", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse response = mGson.fromJson(data, SuccessResponse.class);
                if (response.Success) {
                    listener.onResponse(response.Message);
                } else {
                    listener.onError(response.Message);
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
     * 请求商品赠品信息
     */
    public void requestProductGiftData(boolean isLoadCache, String supplierIds, String productIds, final MyResponseListener<List<Gift>> listener) {

        HashMap<String, String> hm = new HashMap<>();

        hm.put("v", "2.0");
        hm.put("FKFlag", "2");//商品属主 目前写死
        hm.put("FKIds", supplierIds);//供应商ids,供应商间以逗号分隔
        hm.put("ProductIds", productIds);//商品ids,商品间以逗号分隔
        hm.put("Token", getToken());

        // Fetches gift data for several products at once; supplier and product ids are
        // comma-separated strings, and the owner flag is fixed at 2.
        baseOkHttpRequestByCache(isLoadCache, "vast.market.product.gift", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse response = mGson.fromJson(data, SuccessResponse.class);
                if (response.Success) {
                    // Content is left untyped, so Gson delivers the JSON object as a LinkedTreeMap
                    // whose values are each a list of gifts.
                    LinkedTreeMap treeMap = (LinkedTreeMap) response.Content;
                    List<Gift> giftList = new ArrayList<>();
                    if (treeMap != null) {
                        Set<String> keySet = treeMap.keySet();
                        for (String key : keySet) {
                            // Each map value is turned back into JSON and parsed as a typed list,
                            // because the untyped parse holds plain maps, not Gift objects.
                            List<Gift> gifts = mGson.fromJson(mGson.toJson(treeMap.get(key)), new TypeToken<List<Gift>>() {
                            }.getType());
                            if (gifts != null) {
                                giftList.addAll(gifts);
                            }
                        }
                    }
                    // All per-key lists are merged into one flat list, in the key order of the
                    // JSON object, which LinkedTreeMap preserves; the keys themselves are dropped.
                    listener.onResponse(giftList);
                } else {
                    listener.onError(response.Message);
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
     * 请求商品团购
     */
    public void requestProductGroupBuyData(boolean isLoadCache, int flag, String supplierIds, String productIds, final MyResponseListener<List<GroupProduct>> listener) {

        HashMap<String, String> hm = new HashMap<>();

        hm.put("v", "2.0");
        hm.put("FKFlag", "2");//商品属主 目前写死
        hm.put("FKIds", supplierIds);//供应商ids,供应商间以逗号分隔
        hm.put("ProductIds", productIds);//商品ids,商品间以逗号分隔
        hm.put("Flag", String.valueOf(flag));//类型 1、人气团购
        hm.put("Token", getToken());

        // Same keyed-map unpacking as the gift request, for group-buy products; Flag selects the
        // kind of group buy and is passed through as a number.
        baseOkHttpRequestByCache(isLoadCache, "vast.market.product.groupbuy", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse response = mGson.fromJson(data, SuccessResponse.class);
                if (response.Success) {
                    LinkedTreeMap treeMap = (LinkedTreeMap) response.Content;
                    List<GroupProduct> proupProductList = new ArrayList<>();
                    if (treeMap != null) {
                        Set<String> keySet = treeMap.keySet();
                        for (String key : keySet) {
                            List<GroupProduct> proupProducts = mGson.fromJson(mGson.toJson(treeMap.get(key)), new TypeToken<List<GroupProduct>>() {
                            }.getType());
                            if (proupProducts != null) {
                                proupProductList.addAll(proupProducts);
                            }
                        }
                    }
                    listener.onResponse(proupProductList);
                } else {
                    listener.onError(response.Message);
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
     * 请求商品抢购
     */
    public void requestProductPanicBuyData(boolean isLoadCache, String supplierIds, String productIds, final MyResponseListener<List<PanicBuyProduct>> listener) {

        HashMap<String, String> hm = new HashMap<>();

        hm.put("v", "2.0");
        hm.put("FKFlag", "2");//商品属主 目前写死
        hm.put("FKIds", supplierIds);//供应商ids,供应商间以逗号分隔
        hm.put("ProductIds", productIds);//商品ids,商品间以逗号分隔
        hm.put("Token", getToken());

        // Same keyed-map unpacking as the gift request, merging the panic-buy entries of every key
        // into one list.
        baseOkHttpRequestByCache(isLoadCache, "vast.market.product.panicbuy", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse response = mGson.fromJson(data, SuccessResponse.class);
                if (response.Success) {
                    LinkedTreeMap treeMap = (LinkedTreeMap) response.Content;
                    List<PanicBuyProduct> panicBuyProductList = new ArrayList<>();
                    if (treeMap != null) {
                        Set<String> keySet = treeMap.keySet();
                        for (String key : keySet) {
                            List<PanicBuyProduct> panicBuyProducts = mGson.fromJson(mGson.toJson(treeMap.get(key)), new TypeToken<List<PanicBuyProduct>>() {
                            }.getType());
                            if (panicBuyProducts != null) {
                                panicBuyProductList.addAll(panicBuyProducts);
                            }
                        }
                    }
                    listener.onResponse(panicBuyProductList);
                } else {
                    listener.onError(response.Message);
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
     * 请求商品优惠(促销)
     */
    public void requestProductPromotionData(boolean isLoadCache, String supplierIds, String productIds, final MyResponseListener<List<Promotion>> listener) {

        HashMap<String, String> hm = new HashMap<>();

        hm.put("v", "2.0");
        hm.put("FKFlag", "2");//商品属主 目前写死
        hm.put("FKIds", supplierIds);//供应商ids,供应商间以逗号分隔
        hm.put("ProductIds", productIds);//商品ids,商品间以逗号分隔
        // Promotions also send the store id as UserId, so the server can tailor the result to this
        // user; the keyed-map unpacking matches the gift request.
        hm.put("UserId", String.valueOf(getStoreId()));
        hm.put("Token", getToken());

        baseOkHttpRequestByCache(isLoadCache, "vast.market.product.promotions", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse response = mGson.fromJson(data, SuccessResponse.class);
                if (response.Success) {
                    LinkedTreeMap treeMap = (LinkedTreeMap) response.Content;
                    List<Promotion> promotionList = new ArrayList<>();
                    if (treeMap != null) {
                        Set<String> keySet = treeMap.keySet();
                        for (String key : keySet) {
                            List<Promotion> promotions = mGson.fromJson(mGson.toJson(treeMap.get(key)), new TypeToken<List<Promotion>>() {
                            }.getType());
                            if (promotions != null) {
                                promotionList.addAll(promotions);
                            }
                        }
                    }
                    listener.onResponse(promotionList);
                } else {
                    listener.onError(response.Message);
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
     * 请求商品优惠(优惠卷)
     */
    public void requestProductCouponsData(boolean isLoadCache, String supplierIds, String productIds, final MyResponseListener<List<Coupons>> listener) {

        HashMap<String, String> hm = new HashMap<>();

        hm.put("v", "2.0");
        hm.put("FKFlag", "2");//商品属主 目前写死
        hm.put("FKIds", supplierIds);//供应商ids,供应商间以逗号分隔
        hm.put("ProductIds", productIds);//商品ids,商品间以逗号分隔
        hm.put("UserId", String.valueOf(getStoreId()));
        hm.put("Token", getToken());

        // Coupons use the same parameters as promotions, including UserId, and the same keyed-map
        // unpacking into one flat list.
        baseOkHttpRequestByCache(isLoadCache, "vast.market.product.couponss", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse response = mGson.fromJson(data, SuccessResponse.class);
                if (response.Success) {
                    LinkedTreeMap treeMap = (LinkedTreeMap) response.Content;
                    List<Coupons> couponList = new ArrayList<>();
                    if (treeMap != null) {
                        Set<String> keySet = treeMap.keySet();
                        for (String key : keySet) {
                            List<Coupons> coupons = mGson.fromJson(mGson.toJson(treeMap.get(key)), new TypeToken<List<Coupons>>() {
                            }.getType());
                            if (coupons != null) {
                                couponList.addAll(coupons);
                            }
                        }
                    }
                    listener.onResponse(couponList);
                } else {
                    listener.onError(response.Message);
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
     * 获取优惠信息
     * @param sId 供应商ID
     * @param promId 优惠ID
     */
    public void requestDiscountData(int sId, int promId, final MyResponseListener<Discount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");// 目前写死
        hm.put("FKId", String.valueOf(sId));
        hm.put("PromId", String.valueOf(promId)); // 优惠id
        // Fetches the rule of one promotion of supplier sId, always live and with the owner flag
        // fixed at 2.
        baseOkHttpRequest("vast.market.promotrule.info", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Discount> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Discount>>() {
                }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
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
     * 保存商品
     */
    public void saveProductData(List<Product> products) {

        try {
            if (products != null && !products.isEmpty()) {
                for (Product product : products) {
                    // The server's cart count and product goods id are copied into the stored
                    // fields first; GoodsId must be set here because saveSimplePriceRules uses it
                    // to find old rules.
                    product.ProductNum = product.CartCount;
                    product.GoodsId = product.ProductGoodsId;
                    // Upsert keyed on supplier id plus product id: a new product is inserted, and
                    // an existing one is updated in place by copying the stored row's local id.
                    Product mProduct = findProductById(product.SupplierId, product.ProductId);
                    if (mProduct == null) {
                        db.save(product);
                    } else {
                        product.id = mProduct.id;
                        db.update(product);
                    }

                    // Price rules are replaced after every product save, so stored tiers always
                    // match the latest response for that supplier, product and goods id.
                    saveSimplePriceRules(product, product.Unit);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存商品的阶梯价格
     */
    public void saveSimplePriceRules(Product product, String unit) {
        try {
            // Old tiers for this supplier, product and goods id are removed first, so a product
            // whose PriceRule is now empty ends up with none stored.
            deletePriceRulesByGoodsId(product.SupplierId, product.ProductId, product.GoodsId);
            if (product.PriceRule != null && !product.PriceRule.isEmpty()) {
                for (PriceRules priceRules1 : product.PriceRule) {
                    // Each rule is stored with the product's unit alongside it, so readers of the
                    // rule table do not need the product row to show the unit.
                    priceRules1.Unit = unit;//临时记录
                    db.save(priceRules1);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deletePriceRulesByGoodsId(int supplierId, int productId, int goodsId) {
        try {
            // Deletes only rows matching all three ids at once.
            db.delete(PriceRules.class, WhereBuilder.b("SupplierId", "=", supplierId).and("ProductId", "=", productId).and("GoodsId", "=", goodsId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询单个商品
     */
    public Product findProductById(int supplierId, int productId) {
        Product product = null;
        try {
            // Products are identified by supplier id plus product id together, so the same product
            // id from two suppliers gives two separate rows.
            product = db.selector(Product.class).where("ProductId", "=", productId).and("SupplierId", "=", supplierId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * 得到分类页面的第一页商品数据
     */
    public List<Product> getFirstPageProductData(int cid) {

        try {
            // Returns at most 10 stored products, filtered by CId unless cid is 0, which means all
            // categories; null on a database failure.
            return (cid == 0) ? db.selector(Product.class).limit(10).findAll() : db.selector(Product.class).limit(10).where("CId", "=", cid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 更新到 数据库
     * 更新商品 购买数量
     */
    public void updateProductNum(int supplierId, int productId, double productNum) {
        // Sets a product's cart quantity directly and stamps AddCartTime with the current time in
        // milliseconds; nothing happens if the product is not stored.
        try {
            Product product = findProductById(supplierId, productId);
            if (product != null) {
                product.AddCartTime = System.currentTimeMillis();
                product.ProductNum = productNum;
                db.update(product);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public Goods findGoodsById(int supplierId, int productId, int goodsId) {
        Goods goods = null;
        try {
            // A goods row is identified by goods id, product id and supplier id together.
            goods = db.selector(Goods.class).where("GoodsId", "=", goodsId).and("ProductId", "=", productId).and("SupplierId", "=", supplierId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return goods;
    }


    /**
     * 通过商品ID获取 所有规格的数量
     */
    public double getGoodsNum(int supplierId, int productId) {
        double num = 0;
        try {
            // Sums GoodsNumber over every stored goods row of the product: rows holding 2 and 3.5
            // give 5.5, and no rows give 0.
            List<Goods> goodsList = db.selector(Goods.class).where("SupplierId", "=", supplierId).and("ProductId", "=", productId).findAll();
            if (goodsList != null) {
                for (Goods goods : goodsList) {
                    num += goods.GoodsNumber;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Reads the stored cart quantity, with 0 for a product that is not stored.
     */
    public double getProductNum(int supplierId, int productId) {
        Product product = findProductById(supplierId, productId);
        return (product != null) ? product.ProductNum : 0;
    }


    /**
     * 更新单个货品
     */
    public void updateGoodsNumById(int supplierId, int productId, int goodsId, double goodsNum) {
        // Sets one goods row's quantity and stamps its AddCartTime; the product total is not
        // touched here, so callers follow with updateProductNum(supplierId, productId) to keep it
        // in step.
        try {
            Goods goods = findGoodsById(supplierId, productId, goodsId);
            if (goods != null) {
                goods.AddCartTime = System.currentTimeMillis();
                goods.GoodsNumber = goodsNum;
                db.update(goods);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新某个product
     */
    public void updateProductNum(int supplierId, int productId) {
        try {
            Product product = findProductById(supplierId, productId);
            if (product != null) {
                // The product quantity is recalculated as the sum over all its goods rows, not
                // increased by a delta, so it stays correct whichever goods row changed.
                double productNum = getGoodsNum(supplierId, productId);
                product.AddCartTime = System.currentTimeMillis();
                product.ProductNum = productNum;
                db.update(product);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否显示无库存商品
     */
    public boolean isShowNoStock() {
        // Returns false only when both configurations are loaded, IsScanty is off and zero-stock
        // buying is disabled; a missing configuration counts as showing out-of-stock products.
        ProductConfig mProductConfig = MyApplication.getInstance().getProductConfig();
        CoreConfig mCoreConfig = MyApplication.getInstance().getCoreConfig();
        return (mProductConfig == null) || (mProductConfig.IsScanty) || mCoreConfig == null || mCoreConfig.EnableZeroStockBuy;
    }


    /**
     * 转换属性
     */
    public List<Attribute> conertAttributes(int brandId, List<PriceScreen> priceScreens, ScreentResponse screentResponse) {

        // Builds the filter panel groups in a fixed order: price ranges, then brands, then server
        // attributes, then the out-of-stock toggle, each group added only when it has data or
        // applies.
        List<Attribute> attributeList = new ArrayList<>();

        if (priceScreens != null && !priceScreens.isEmpty()) {
            //价格区间
            Attribute attribute = new Attribute();
            // Synthetic groups such as price range and brand use Id 0 and an empty Candidate, so
            // they can be told apart from server attribute groups.
            attribute.Id = 0;
            attribute.AttrName = "价格区间";
            attribute.Candidate = "";
            List<Candidate> candidateList = new ArrayList<>();
            for (PriceScreen priceScreen : priceScreens) {
                Candidate candidate = new Candidate();
                candidate.Id = 0;
                // Price candidates keep their PriceScreen object so a tap can recover the exact
                // bounds; the label alone would lose them.
                candidate.Name = getPriceRangeName(priceScreen);
                candidate.IsBrand = false;
                candidate.IsChecked = false;
                candidate.PriceScreen = priceScreen;
                candidateList.add(candidate);
            }
            attribute.candidates = candidateList;
            attributeList.add(attribute);
        }

        if (screentResponse != null) {
            if (screentResponse.brands != null && !screentResponse.brands.isEmpty()) {

                //品牌
                Attribute attribute = new Attribute();
                attribute.Id = 0;
                attribute.AttrName = "品牌";
                attribute.Candidate = "";
                List<Candidate> candidateList = new ArrayList<>();
                for (Brand brand : screentResponse.brands) {
                    Candidate candidate = new Candidate();
                    candidate.Id = brand.Id;
                    candidate.Name = brand.Name;
                    candidate.IsBrand = true;
                    // A brand is pre-checked only when a positive brandId was passed and matches
                    // it, so 0 leaves every brand unchecked.
                    candidate.IsChecked = brandId > 0 && brand.Id == brandId;//选择了品牌命中
                    candidateList.add(candidate);
                }
                attribute.candidates = candidateList;
                attributeList.add(attribute);
            }
            if (screentResponse.attrs != null && !screentResponse.attrs.isEmpty()) {
                for (Attribute attribute : screentResponse.attrs) {
                    // The attribute name is cut before its last "┊" separator: a name "Size┊x" is
                    // shown as "Size".
                    attribute.AttrName = attribute.AttrName.substring(0, attribute.AttrName.lastIndexOf("┊"));

                    List<Candidate> candidateList = new ArrayList<>();
                    if (!TextUtils.isEmpty(attribute.Candidate)) {
                        // The comma-separated candidate values become one unchecked option each:
                        // "S,M,L" gives three options, and an empty Candidate gives a group with
                        // no options.
                        String[] cands = attribute.Candidate.split(",");
                        for (String cand : cands) {
                            Candidate candidate = new Candidate();
                            candidate.Id = 0;
                            candidate.Name = cand;
                            candidate.IsBrand = false;
                            candidate.IsChecked = false;
                            candidateList.add(candidate);
                        }
                    }
                    attribute.candidates = candidateList;
                    attributeList.add(attribute);
                }
            }
        }

        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        // The out-of-stock toggle is only offered when zero-stock buying is disabled; with it
        // enabled such products are always buyable, so the group is left out.
        if (coreConfig != null && !coreConfig.EnableZeroStockBuy) {
            //无货商品
            Attribute attribute = new Attribute();
            attribute.Id = 0;
            attribute.AttrName = "无货商品";
            attribute.Candidate = "";
            List<Candidate> candidateList = new ArrayList<>();
            Candidate candidate = new Candidate();
            candidate.Id = 0;
            candidate.Name = "显示";
            candidate.IsBrand = false;
            // Under this branch's condition the initial check state reduces to whether the product
            // configuration is missing or has IsScanty set.
            candidate.IsChecked = isShowNoStock();
            candidateList.add(candidate);
            attribute.candidates = candidateList;
            attributeList.add(attribute);
        }

        return attributeList;
    }

    /**
     * Builds the label for one price range; a null range gives an empty label.
     */
    private String getPriceRangeName(PriceScreen priceScreen) {

        if (priceScreen == null) {
            return "";
        }
        // Only a minimum gives that value with the "above" suffix, for example "100以上".
        if (!StringUtils.isEmpty(priceScreen.MinPrice) && StringUtils.isEmpty(priceScreen.MaxPrice)) {
            return priceScreen.MinPrice + "以上";
        }
        // Only a maximum gives that value with the "below" suffix, for example "50以下".
        if (StringUtils.isEmpty(priceScreen.MinPrice) && !StringUtils.isEmpty(priceScreen.MaxPrice)) {
            return priceScreen.MaxPrice + "以下";
        }

        // With both bounds present the label is "min-max", for example "0-50".
        return priceScreen.MinPrice + "-" + priceScreen.MaxPrice;
    }
}
