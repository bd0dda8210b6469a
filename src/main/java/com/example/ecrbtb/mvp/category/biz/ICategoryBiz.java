/*
 * Declares the asynchronous category operations: category choice lists, the category tree,
 * category detail, brands, paged product search and screening data. None of them returns a value.
 * Each one delivers its result or an error message through the MyResponseListener passed as its
 * last argument.
 */
package com.example.ecrbtb.mvp.category.biz;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;

import java.util.List;

public interface ICategoryBiz {

    void requestCategoryChoose(boolean isTag, int typeId, MyResponseListener<List<Category>> responseListener);

    void requestCategoryTree(boolean isTag, MyResponseListener<List<Category>> responseListener);

    void requestCategoryDetail(int typeId, MyResponseListener<CategoryDetail> responseListener);

    void requestBrandsDate(MyResponseListener<List<Brand>> responseListener);

    /**
     * Positional arguments, sixteen in all with the listener. Many share the types int, String or
     * boolean, so a caller that swaps two of them still compiles.
     */
    void requestProductData(boolean isTag, int pageSize, int pageIndex, int typeId, int brandId, int filterMode, int sort, String keyWords, String priceStart, String priceEnd, List<Candidate> candidateList,
                            List<Attribute> attributeList, boolean isHiddenZeroStock, String orderType, boolean isasc, MyResponseListener<PageData<Product>> responseListener);

    void requestScreentDate(boolean isTag, int typeId, MyResponseListener<ScreentResponse> responseListener);
}
