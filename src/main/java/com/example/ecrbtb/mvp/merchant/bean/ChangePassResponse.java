/*
 * Carries an integer Result, a Msg text and a Token, each read by Gson.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

public class ChangePassResponse {
	@Expose
	public int Result;
	@Expose
	public String Msg;
	@Expose 
	public String Token;
}
