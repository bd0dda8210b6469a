/*
 * Reports a clicked column as a Category, together with the isbrand flag.
 */
package com.example.ecrbtb.mvp.category.adapter;

import com.example.ecrbtb.mvp.category.bean.Category;

/**
 * 栏目点击回调
 * 
 *
 */

public interface IOnClickColumnListener {
	public void onClickColumnListener(Category category,boolean isbrand);

}
