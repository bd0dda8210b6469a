/*
 * Lets a filter adapter report checked changes and read getDefaultIsShowNoStock from its host.
 */
package com.example.ecrbtb.mvp.category.adapter;

/**
 * 筛选条件回调
 * 
 *
 */

public interface IScreentAdapterListener {

	public void onChangeCheckedListener(boolean checked);

	public boolean getDefaultIsShowNoStock();
}
