/*
 * Holds one grid cell: Icon is a drawable resource id and Count a badge number.
 */
package com.example.ecrbtb.mvp.merchant.bean;

public class Merchant
{
	public int Icon;
	public String Url;
	public String Name;
	public int Count;
}
