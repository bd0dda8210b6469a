/*
 * Thin presenter for the merchant settings screen that hands the push-notification stop flag to
 * MerchantBiz for saving.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;

/**
 * 设置界面Presenter（商家）
 * 
 */
public class SettingPresenter implements BasePresenter {

	private MerchantBiz mMerchantBiz;
	
	public SettingPresenter(Context context){
		mMerchantBiz = MerchantBiz.getInstance(context);
	}
	
	/**
	 * 保存消息推送是否停止接收的状态
	 * 
	 * @param isStop
	 */
	public void saveJpushIsStop(boolean isStop){
		// Saving is fully delegated. Nothing is returned and no view is notified.
		mMerchantBiz.saveJpushIsStop(isStop);
	};
}
