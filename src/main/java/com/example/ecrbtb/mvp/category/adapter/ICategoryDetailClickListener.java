/*
 * Callbacks that CategoryDetailAdapter fires: group headers and subcategory cells pass a Category,
 * brand cells pass a Brand, and ad images pass a link.
 */
package com.example.ecrbtb.mvp.category.adapter;

import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;

/**
 * 栏目二级列表点击事件
 * 
 *
 */

public interface ICategoryDetailClickListener {

	public void startProductListActivity(Category category);

	public void startProductListActivity(Brand brand);

	public void startWebActivity(String url);

}
