/*
 * Called by NewCategoryAdapter only when the user picks a column other than the current one.
 */
package com.example.ecrbtb.mvp.category.adapter;

import com.example.ecrbtb.mvp.category.bean.NewColumn;

/**
 * 栏目一级列表点击事件
 * 
 */

public interface ICategoryItemClickListener {
	public void onItemClickListener(NewColumn category);

}
