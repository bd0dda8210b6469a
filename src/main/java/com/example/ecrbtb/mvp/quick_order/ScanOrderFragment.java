/*
 * Handles ordering by barcode. A code typed into the field or delivered by a scan event is sent to
 * ScanOrderPresenter, which looks up matching products and answers through
 * requestScanProductSuccess, which opens the product screen. Tapping the scan icon posts
 * RequestScanBarCodeEvent, and the resulting code comes back through the ScanResultEvent
 * subscriber, which fills the field and runs the same lookup. EventBus registration starts in
 * initView and ends in onDestroyView, together with clearing the injected views.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RequestScanBarCodeEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.quick_order.presenter.ScanOrderPresenter;
import com.example.ecrbtb.mvp.quick_order.view.IScanOrderView;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**  
 * 扫码订货
 */
public class ScanOrderFragment extends BasePageFragment implements IScanOrderView
{
	/**
	 * Created in initPresenter and used for every barcode lookup.
	 */
	private ScanOrderPresenter mPresenter;
	@InjectView(R.id.et_scan)
	EditText mEtScanSearch;
	@InjectView(R.id.iv_scan_clear)
	ImageView mScanClear;
	@InjectView(R.id.btn_scan_confirm)
	Button mScanConfirm;
	
	public static ScanOrderFragment newInstance() {
		Bundle args = new Bundle();
		ScanOrderFragment fragment = new ScanOrderFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		registerEventBus();
		// The keyboard's send or search action, or an Enter key, counts as pressing confirm, so
		// every lookup goes through the same click path.
		mEtScanSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH ||
						((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					//处理事件
					mScanConfirm.performClick();
					return true;
				}
				return false;
			}
		});
		
		postPageVisit("Scan", "扫码");
	}
	
	@Override
	protected int getRootView() {
		return R.id.fl_root;
	}
	
	@Override
	protected BasePresenter initPresenter() {
		mPresenter = new ScanOrderPresenter(this);
		return mPresenter;
	}
	
	@Override
	public int getResourceId() {
		return R.layout.fragment_quick_order_scan;
	}
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	public void onDestroyView() {
		// After reset the injected views are null, and unregistering means no scan event reaches
		// the subscriber afterwards.
		super.onDestroyView();
		ButterKnife.reset(this);
		unregisterEventBus();
	}
	
	@OnClick({R.id.iv_scan, R.id.btn_scan_confirm})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_scan:
				EventBus.getDefault().post(new RequestScanBarCodeEvent());
				break;
			case R.id.btn_scan_confirm:
				// The code is trimmed, so a field holding only spaces counts as empty and is
				// rejected in requestProductByBarCode.
				String barCode = mEtScanSearch.getText().toString().trim();
				requestProductByBarCode(barCode);
				break;
		}
	}
	
	private void requestProductByBarCode(String barCode) {
		if (TextUtils.isEmpty(barCode)) {
			showMessage("请输入或扫描条码");
		} else {
			mPresenter.getProductByBarCode(barCode);
		}
	}
	
	/**
	 * Runs on the main thread because it writes into the text field. Priority 1 delivers it before
	 * lower-priority subscribers in the same thread mode.
	 */
	@Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(@NonNull ScanResultEvent pEventCenter) {
		// An empty scan result is ignored, leaving the field unchanged.
		if (!StringUtils.isEmpty(pEventCenter.code)) {
			mEtScanSearch.setText(pEventCenter.code);
			// Puts the cursor after the inserted code.
			mEtScanSearch.setSelection(mEtScanSearch.getText().length());
			requestProductByBarCode(pEventCenter.code);
		}
	}
	
	//下面是接口回调部分
	
	@Override
	public Context getScanOrderContext() {
		return _mActivity;
	}
	
	@Override
	public void showNetErrorToast() {
		showToast("亲,你的网络不给力哟!");
	}
	
	@Override
	public void showMessage(String message) {
		showToast(message);
	}
	
	@Override
	public void showLoadingDialog() {
		showSweetAlertDialog("数据加载中...");
	}
	
	@Override
	public void dismissLoadingDialog() {
		dismissSweetAlertDialog();
	}
	
	@Override
	public void requestScanProductSuccess(List<Product> products) {
		if (products != null && !products.isEmpty()) {
			// Only the first product is shown; an empty or null list does nothing.
			Product product = products.get(0);
			// The price type defaults to 0 and is replaced by that of the first Goods_2 entry when
			// there is one.
			product.PriceType = 0;
			if (product.Goods_2 != null && !product.Goods_2.isEmpty()) {
				product.PriceType = product.Goods_2.get(0).PriceType;
			}
			// A product without a barcode takes the code currently in the field.
			if (StringUtils.isEmpty(product.BarCode)) {
				product.BarCode = mEtScanSearch.getText().toString().trim();
			}
			// Goods_2 is cleared before the product is serialized to JSON for the next screen.
			product.Goods_2 = null;
			Intent intent;
			// A supplier login opens GenGoodsActivity; otherwise GoodsActivity opens.
			if (Constants.IS_SUPPLIER_LOGIN) {
				intent = new Intent(_mActivity, GenGoodsActivity.class);
			} else {
				intent = new Intent(_mActivity, GoodsActivity.class);
			}
			intent.putExtra("pid", product.ProductId);
			intent.putExtra("product_data", new Gson().toJson(product));
			intent.putExtra("scan_flag", true);
			startActivityWithAnimation(intent);
			// Replaces the enter transition with a slide in from the bottom.
			_mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
		}
	}
}
