/*
 * Holds two Gson-parsed strings, EllipsisMobile and Mobile; either stays null when absent.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

public class StoreMobile {
	@Expose
	public String EllipsisMobile;    
	@Expose 
	public String Mobile;
}
