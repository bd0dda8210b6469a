/*
 * Shows the parameter table of one group-buy product as a flat list of name-value rows and group
 * headers, or an empty-state text when the list is empty. getParameterData builds the table from
 * four basic values that GroupParamPresenter derives from the product, plus the extra fields and
 * parameter groups that arrive later through getGroupProductParams. initData asks the presenter
 * for those parameters. A GroupProductParameterEvent that carries the same product swaps in the
 * event's product and rebuilds the table; when the held product has no ProductId, a matching group
 * id is enough.
 */
package com.example.ecrbtb.mvp.group_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.group_list.presenter.GroupParamPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupParamView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团商品参数
 */
public class GroupParamFragment extends BasePageFragment implements IGroupParamView {

	@InjectView(R.id.tv_empyt) TextView mTvEmpty;
	@InjectView(R.id.recycler) RecyclerView mRecycler;
	private GroupParamPresenter mPresenter;
	private ParameterAdapter mAdapter;
	/**
	 * Labels for the first four rows, paired by index with the strings the presenter returns for
	 * the product.
	 */
	private String[] mType = {"品牌","条码","单位","重量(kg)"};
	private List<MultiItemEntity> mParamsList;
	/**
	 * Latest parameters from the presenter. It is null until they arrive, so the first table holds
	 * only the four basic rows.
	 */
	private GroupProductParams productParams;
	private GroupProduct mGroupProduct;

	/**
	 * The empty constructor leaves mGroupProduct null, and then both product checks below fail.
	 */
	public GroupParamFragment() {
	}

	@SuppressLint("ValidFragment")
	public GroupParamFragment(GroupProduct product) {
		this.mGroupProduct = product;
	}

	public static GroupParamFragment newInstance(GroupProduct product) {
		GroupParamFragment fragment = new GroupParamFragment(product);
		return fragment;
	}

	@Override
	protected int getRootView() {
		return 0;
	}

	@Override
	protected BasePresenter initPresenter() {
		return mPresenter = new GroupParamPresenter(this);
	}

	@Override
	public int getResourceId() {
		return R.layout.fragment_detail_parameter;
	}

	@Override
	public Context getGroupParamContext() {
		return _mActivity;
	}



	@Override
	protected void initView(View view) {
		super.initView(view);
		registerEventBus();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
		linearLayoutManager.setSmoothScrollbarEnabled(true);
		linearLayoutManager.setAutoMeasureEnabled(true);
		mRecycler.setLayoutManager(linearLayoutManager);
		mRecycler.setHasFixedSize(true);
		mRecycler.setNestedScrollingEnabled(false);
		mRecycler.addItemDecoration(
				new RecycleViewDivider(
						_mActivity,
						LinearLayoutManager.HORIZONTAL,
						1,
						getResources().getColor(R.color.divide_gray_color)
				));
		// getParameterData calls mPresenter, so initPresenter must have run before this line; the
		// list it returns is also kept in mParamsList.
		mRecycler.setAdapter(mAdapter = new ParameterAdapter(_mActivity,mParamsList = getParameterData()));
		showPageStatus();
	}

	@Override
	protected void initData() {
		super.initData();
		mPresenter.requestParamData(mGroupProduct);
	}

	public List<MultiItemEntity> getParameterData() {
		// Row order is the four basic rows (when the presenter returns values), then the extra
		// fields, then a header for each group followed by that group's values. For example, four
		// basic rows and one group of two values, with no extras, give seven rows.
		List<MultiItemEntity> dataList = new ArrayList<>();
		List<String> paramStrings = mPresenter.getGroupParamData(mGroupProduct);
		if (paramStrings != null && !paramStrings.isEmpty()) {
			for (int i=0 ; i < mType.length ; i++) {
				ParamValue params = new ParamValue();
				params.Name = mType[i];
				params.Value = paramStrings.get(i);
				dataList.add(params);
			}
		}
		if (productParams != null && productParams.Extends != null) {/**附加字段**/
			dataList.addAll(productParams.Extends);
		}
		if (productParams != null && productParams.Params != null) {
			for (GroupParam groupParam : productParams.Params) {
				ParamGroup paramGroup = new ParamGroup();
				paramGroup.GroupName = groupParam.GroupName;
				dataList.add(paramGroup);
				if (groupParam.Values != null) {
					for (ParamValue paramValue : groupParam.Values) {
						dataList.add(paramValue);
					}
				}
			}
		}
		return dataList;
	}

	private void showPageStatus() {
		// A missing adapter also counts as empty and shows the empty text.
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			mRecycler.setVisibility(View.VISIBLE);
			mTvEmpty.setVisibility(View.GONE);
		} else {
			mTvEmpty.setVisibility(View.VISIBLE);
			mRecycler.setVisibility(View.GONE);
		}
	}

	@Override
	public void showNetError() {
		showToast("亲,你的网络不给力哟!");
	}

	@Override
	public void getGroupProductParams(GroupProductParams productParams) {
		this.productParams = productParams;
		// The parameters are stored whatever product they belong to, but the table is rebuilt only
		// when their ProductId equals the held product's, so a reply for another product is not
		// shown.
		if (productParams != null && mGroupProduct != null && productParams.ProductId == mGroupProduct.ProductId) {
			mParamsList = getParameterData();
			mAdapter.setNewData(mParamsList);
			showPageStatus();
		}
	}

	@Subscribe(priority = 100 , threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(@NonNull GroupProductParameterEvent event) {
		// 从链接进入时只有拼团Id(ProductId为0)：按拼团Id匹配，并按真实商品重新请求参数
		boolean fromLink = mGroupProduct != null && mGroupProduct.ProductId == 0 && event.mGroupProduct != null && event.mGroupProduct.Id == mGroupProduct.Id;
		if (event.mGroupProduct != null && mGroupProduct != null && (event.mGroupProduct.ProductId ==
			mGroupProduct.ProductId || fromLink)) {
			// Taking the event's product means later ProductId checks compare against the real
			// product, so the parameters requested for it in the link case must carry that
			// ProductId to pass the check in getGroupProductParams.
			mGroupProduct = event.mGroupProduct;
			if (fromLink) mPresenter.requestParamData(mGroupProduct);
			mParamsList = getParameterData();
			mAdapter.setNewData(mParamsList);
			showPageStatus();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops event delivery and nulls the bound views once the fragment is destroyed.
		unregisterEventBus();
		ButterKnife.reset(this);
	}
}
