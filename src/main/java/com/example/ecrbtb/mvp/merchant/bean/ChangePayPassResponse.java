/*
 * Carries an integer Result and a Desc text, both read by Gson.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

public class ChangePayPassResponse {
	@Expose
	public int Result;
	@Expose
	public String Desc;
}
