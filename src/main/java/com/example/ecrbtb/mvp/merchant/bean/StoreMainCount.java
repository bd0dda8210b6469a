/*
 * Holds four integer counts parsed by Gson; any count missing from the JSON stays zero.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

public class StoreMainCount {
	@Expose
	public int OrderResaleCount;
	@Expose
	public int RetreatResaleCount;
	@Expose
	public int OrderWholesaleCount;
	@Expose
	public int RetreatWholesaleCount;
}
