/*
 * Lists a product's parameters as one flat multi-type list. Basic fields come first, with labels
 * from mType and values from ParameterPresenter.getParameterData. Extended fields follow, then
 * each parameter group as a header row followed by its values. The first list is built from the
 * argument product alone in initView. initData asks the presenter for the full ProductParams,
 * which arrive in getProductParams. That reply and later ProductParameterEvent posts both rebuild
 * the whole list through getParameterData and re-evaluate the empty state.
 */
package com.example.ecrbtb.mvp.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.example.ecrbtb.mvp.detail.bean.ProductParams;
import com.example.ecrbtb.mvp.detail.event.ProductParameterEvent;
import com.example.ecrbtb.mvp.detail.presenter.ParameterPresenter;
import com.example.ecrbtb.mvp.detail.view.IParameterView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情页"商品参数":基本参数,附加字段,再按分组列出参数
 */
public class ParameterFragment extends BasePageFragment implements IParameterView {

    private TextView mTvEmpty;
    private RecyclerView mRecycler;
    private ParameterPresenter mPresenter;
    private ParameterAdapter mAdapter;
    /**
     * 与 ParameterPresenter.getParameterData 的顺序一致
     */
    private String[] mType = {"品牌", "类型", "分类", "条码", "单位", "重量(kg)"};
    /**
     * Stays null until a matching getProductParams reply arrives, so early lists hold basic rows
     * only.
     */
    private ProductParams productParams;
    private Product mProduct;

    public static ParameterFragment newInstance(Product product) {
        ParameterFragment fragment = new ParameterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        if (getArguments() != null) {
            mProduct = getArguments().getParcelable("product");
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_detail_parameter;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected BasePresenter initPresenter() {
        // mPresenter has to be assigned before initView, because getParameterData calls it while
        // building the first list.
        return mPresenter = new ParameterPresenter(this);
    }

    @Override
    public Context getParameterContext() {
        return _mActivity;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empyt);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.divide_gray_color)));
        // The first adapter data holds only the basic rows derived from mProduct; extended and
        // grouped rows are added once the request returns.
        mRecycler.setAdapter(mAdapter = new ParameterAdapter(_mActivity, getParameterData()));
        showPageStatus();
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a product no request is sent and the list keeps only what the presenter derives
        // from a null product.
        if (mProduct != null) {
            mPresenter.requestParamData(mProduct);
        }
    }

    /**
     * Rebuilds the complete list on every call from the current mProduct and productParams, so
     * callers replace the adapter data rather than append to it.
     */
    private List<MultiItemEntity> getParameterData() {
        List<MultiItemEntity> dataList = new ArrayList<>();
        List<String> values = mPresenter.getParameterData(mProduct);
        // The loop stops at the shorter of the two lists: if the presenter returns 4 values, only
        // the rows 品牌, 类型, 分类 and 条码 are produced, and extra values beyond six are dropped.
        for (int i = 0; i < mType.length && i < values.size(); i++) {
            ParamValue param = new ParamValue();
            param.Name = mType[i];
            param.Value = values.get(i);
            dataList.add(param);
        }
        if (productParams != null && productParams.Extends != null) {
            // Extended fields are added as their own item objects, unchanged, between the basic
            // rows and the groups.
            dataList.addAll(productParams.Extends);
        }
        if (productParams != null && productParams.Params != null) {
            for (GroupParam groupParam : productParams.Params) {
                // A header row is added for every group, even one whose Values list is null, which
                // then shows a bare header.
                ParamGroup paramGroup = new ParamGroup();
                paramGroup.GroupName = groupParam.GroupName;
                dataList.add(paramGroup);
                if (groupParam.Values != null) {
                    dataList.addAll(groupParam.Values);
                }
            }
        }
        return dataList;
    }

    private void showPageStatus() {
        // The empty label shows only when the list has no rows at all, that is, no basic values
        // and no parameters.
        boolean hasData = mAdapter != null && mAdapter.getItemCount() > 0;
        mRecycler.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mTvEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getProductParams(ProductParams params) {
        // A reply for a different ProductId, or one arriving with no product set, is ignored so
        // stale responses cannot replace this product's list.
        if (params != null && mProduct != null && params.ProductId == mProduct.ProductId) {
            productParams = params;
            // Basic rows are regenerated as well, from whichever mProduct is current when the
            // reply lands.
            mAdapter.setNewData(getParameterData());
            showPageStatus();
        }
    }

    @Override
    public void showNetError() {
        showToast("亲,你的网络不给力哟!");
    }

    /**
     * 详情重新加载后刷新基本参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull ProductParameterEvent event) {
        // The event replaces mProduct but keeps productParams, so extended and grouped rows
        // survive the refresh.
        if (event.mProduct != null && mProduct != null && event.mProduct.ProductId == mProduct.ProductId) {
            mProduct = event.mProduct;
            // Before initView there is no adapter; the updated product is then used when the first
            // list is built.
            if (mAdapter != null) {
                mAdapter.setNewData(getParameterData());
                showPageStatus();
            }
        }
    }
}
