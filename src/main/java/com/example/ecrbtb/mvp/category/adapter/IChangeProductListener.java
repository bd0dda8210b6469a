/*
 * Lets a product list adapter ask its host about login state, prices and whether quantities may
 * change, and hand back quantity changes, add animations and navigation to the detail screens.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.view.View;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;

/**
 * 商品列表点击回调
 * 
 *
 */

public interface IChangeProductListener {

	public void showAddnimation(View view, double minOrder);

	public String getProductPrice(Product product);

	public boolean canChangeProductNum(Product product);

	public boolean isLogin();

	public void startDetailActivity(Product product);

	public void changeProductNum(Product product, PanicBuyProduct buyProduct);

	public String getProductSalePrice(Product product, double buyNum);

	public void startScantyGoods(Product product);

	// 预售商品
	public void startPreSaleDetailActivity(GroupProduct product);

	public void startGroupDetailActivity(GroupProduct product);
}
