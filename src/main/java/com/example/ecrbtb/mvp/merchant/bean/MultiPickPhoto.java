/*
 * Carries a callBack string, hasCount and maxCount integers and a configId string, all read by
 * Gson.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

public class MultiPickPhoto {
	@Expose
	public String callBack;
	@Expose
	public int hasCount;
	@Expose
	public int maxCount;
	@Expose
	public String configId;
}
