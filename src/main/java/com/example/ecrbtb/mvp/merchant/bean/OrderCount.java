package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/** 订单各阶段数量 */
public class OrderCount {

	//待审核数量
	@Expose
	public int WaitAuditCount ;
	//待打印数量
	@Expose
	public int PrintCount;
	//待发货数量
	@Expose
	public int SendCount;
	//已审核数量
	@Expose
	public int AuditCount;
	//未付款数量
	@Expose
	public int NotPayCount;
	//完成数量
	@Expose
	public int FishCount;
	//取消数量
	@Expose
	public int CancelCount;
	
	//待出账的数量
	@Expose
	public int AccountedCount;
   //全部数量
	@Expose
   public int AllCount;
  //已支付数量
	@Expose
   public int PayedCount;
  //成功数量
	@Expose
   public int SuccessCount;
  //失败数量
	@Expose
   public int FailCount ;
  //待评论数量
	@Expose
   public int WaitCommentCount ;
  //终结数量
	@Expose
   public int EndCount ;
   //全部订单数量
	@Expose
   public int AllOrderCount;
   //退款数量
	@Expose
   public int RefundCount ;
   //部分支付数量
	@Expose
   public int PartialPayCount ;
   //未终结数量
	@Expose
   public int NotEndCount ;
   //支付数量
	@Expose
   public int PayCount ;
   //未支付数量
	@Expose
   public int NotPayCount1;
	/**
	 * Second unpaid count with no label; kept separate from NotPayCount and NotPayCount1.
	 */
	@Expose
	public int NotPayCount2;
	/**
	 * Field name as given by the server.
	 */
	@Expose
   public int QXZCount;
   //小票数量
	@Expose
   public int ReceiptCount;
	//待提交数量
	@Expose
	public int SubmitCount;
	//待收货数量(退换货)
	@Expose
	public int WaitCount;
}
