/*
 * Holds a record parsed by Gson, with amounts as doubles, a rate as a float, period lengths and
 * ids as ints, and every date or time as a raw string that is not parsed here. Fields missing from
 * the JSON keep Java defaults: zero for numbers and null for strings.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

public class Credit
{
   @Expose 
   public  double  	CreditMoney;	  //授信总额
   @Expose
   public  double   TotalConsume;	  //累计消费	     	    
   @Expose 
   public  double   Arrears;		  //当期欠款
   @Expose
   public  String  	LastConsumeTime;      
   @Expose
   public  String   LastRepayDate;	  //上期还款日    	
   @Expose
   public  String  	PreviousBillDate;     
   @Expose
   public  String   NextBillDate;		  //下期应还款日   
   @Expose
   public  float    AccrualRate;          
   @Expose
   public  int  	BillPeriod;           
   @Expose
   public  String   BillPeriodUtil;      
   @Expose
   public  int  	RepayPeriod;   
   @Expose 
   public  String   Account;       
   @Expose
   public  String   Currency;            
   @Expose
   public  String   AddTime;              
   @Expose
   public  int     	Id;           
   @Expose
   public  double   EnbBalance;
   @Expose
   public  int    	Status;
   @Expose
   public  int    	FKFlag;
   @Expose 
   public  int      FKId;             
}
