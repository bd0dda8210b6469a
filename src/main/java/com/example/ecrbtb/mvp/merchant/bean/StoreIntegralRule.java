/*
 * Holds Gson-parsed rule values: a list of integers plus three rates as doubles; the list stays
 * null if absent from the JSON.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class StoreIntegralRule {
	@Expose
	public List<Integer> CheckinIntegral;  //每日签到积分
	@Expose
	public double BuyIntegralRate;		 	   //采购获取积分比例
	@Expose
	public double SaleIntegralRate;  	   //销售获取积分比例  
	@Expose
	public double DeductRate;   		   //抵扣积分比例 
}
