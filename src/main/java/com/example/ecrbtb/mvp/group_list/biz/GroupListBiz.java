/*
 * Builds group-buy requests, sends them to a remote API, and parses the JSON replies into typed
 * beans that reach callers through a MyResponseListener. Each request method fills a string map
 * with an API version, store and proprietor ids from the base class, and its own parameters. It
 * passes that map and a method name to baseOkHttpRequest or its caching variant, then unwraps a
 * Gson-parsed SuccessResponse in getResponseData. Settlement and order submission turn their input
 * into XML-like text through getCommitOrderData and composeOrderData. The remaining helpers pick a
 * tiered price by quantity and detect goods with real specs.
 */
package com.example.ecrbtb.mvp.group_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupListBiz extends BaseBiz {
	/**
	 * Static because SingletonHolder reads it while the holder class initializes. Whatever value
	 * it holds at the first access to INSTANCE is the one the shared instance is built with, and
	 * later contexts only update this field.
	 */
	private static Context mContext;
	
	/**
	 * The holder class is initialized lazily on the first getInstance call, and JVM class
	 * initialization makes that construction happen once even under concurrent calls.
	 */
	private static class SingletonHolder{
		private static GroupListBiz INSTANCE = new GroupListBiz(mContext);
	}
	
	public static GroupListBiz getInstance(Context ctx){
		if(ctx!=null){
			// Keeps the application context rather than the passed one, so the static field does
			// not hold on to an Activity or other short-lived context.
			mContext = ctx.getApplicationContext();
		}
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Public, so callers can also build separate instances outside the shared one.
	 */
	public GroupListBiz(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Requests one page of group-buy products, 20 per page, sorted by Id descending. The
	 * proprietor id is the FKId, and isLoadCache is forwarded to the caching request.
	 */
	public void requestGroupListData(boolean isLoadCache, int groupFlag, int groupStatus, int pageIndex, final MyResponseListener<PageData<GroupProduct>> listener){
		HashMap<String, String> hm = new HashMap<>();
		hm.put("v", "2.0");
		hm.put("FKFlag", "2");
		hm.put("Flag", String.valueOf(groupFlag));
		hm.put("UserId", String.valueOf(getStoreId()));
		hm.put("Status","1");
		hm.put("FKWay", "2");
		hm.put("GroupStatus", String.valueOf(groupStatus));
		hm.put("Condition", "");
		hm.put("PageIndex", String.valueOf(pageIndex));
		hm.put("PageSize", String.valueOf(20));
		hm.put("SortField", "Id");
		hm.put("SortDirect", "DESC");
		hm.put("FKId", ""+getProprietorId());
		hm.put("ZoneId", "0");
		
		baseOkHttpRequestByCache(isLoadCache, "vast.market.groupbuy.list", hm, new IDataResponse<String>() {
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}
			
			@Override
			public void onComplete(String result) {
				
			}

			@Override
			public void getResponseData(String data) {
				Type responseDataType = new TypeToken<SuccessResponse<PageData<GroupProduct>>>(){}.getType();
				SuccessResponse<PageData<GroupProduct>> groupBuyResponse = mGson.fromJson(data,responseDataType);
				// A reply not marked Success is reported with the server's Message. Otherwise only
				// its Content payload goes to the listener. The other request methods below repeat
				// this pattern.
				if(groupBuyResponse == null || !groupBuyResponse.Success){
					listener.onError(groupBuyResponse.Message);
					
				}else{
					listener.onResponse(groupBuyResponse.Content);
				}
			}
		});
	}
	
	/**
	 * Fetches one group-buy's detail without the cache. Unlike the list request, the FKId comes
	 * from the caller rather than from getProprietorId.
	 */
	public void requestGroupDetail(int groupFlag, int fkId, int groupType, int groupId, int itemId, final MyResponseListener<GroupDetailResponse> listener){

		HashMap<String, String> hm = new HashMap<>();
		hm.put("v", "2.0");
		hm.put("FKFlag", "2");
		hm.put("FKId", String.valueOf(fkId));
		hm.put("Id", String.valueOf(groupId));
		hm.put("GroupType", String.valueOf(groupType));
		hm.put("ItemId", String.valueOf(itemId));
		hm.put("Flag", String.valueOf(groupFlag));
		hm.put("UserId", String.valueOf(getStoreId()));
		
		baseOkHttpRequest("vast.market.groupbuy.detail", hm, new IDataResponse<String>() {
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}
			
			@Override
			public void onComplete(String result) {
				
			}

			@Override
			public void getResponseData(String data) {
				Type responseDataType = new TypeToken<SuccessResponse<GroupDetailResponse>>(){}.getType();
				SuccessResponse<GroupDetailResponse> storeResponse = mGson.fromJson(data,responseDataType);
				if(storeResponse == null || !storeResponse.Success){
					listener.onError(storeResponse.Message);
					
				}else{
					listener.onResponse(storeResponse.Content);
				}
			}
		});
	}
	
	/**
	 * Loads the goods belonging to one group through the caching request, which here takes no
	 * isLoadCache flag.
	 */
	public void rquestGroupGoodsData(int groupFlag, int fkId, int groupType, int groupId,final MyResponseListener<List<GroupGoods>> listener){
		HashMap<String, String> hm = new HashMap<>();
		hm.put("v", "2.0");
		hm.put("FKFlag", "2");
		hm.put("FKId", String.valueOf(fkId));
		hm.put("GroupId", String.valueOf(groupId));
		hm.put("GroupType", String.valueOf(groupType));
		hm.put("FKWay", "2");
		hm.put("Flag", String.valueOf(groupFlag));
		hm.put("UserId", String.valueOf(getStoreId()));
		
		baseOkHttpRequestByCache("vast.market.groupbuy.getgoods", hm, new IDataResponse<String>() {
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}
			
			@Override
			public void onComplete(String result) {
				
			}

			@Override
			public void getResponseData(String data) {
				Type responseDataType = new TypeToken<SuccessResponse<List<GroupGoods>>>(){}.getType();
				SuccessResponse<List<GroupGoods>> storeResponse = mGson.fromJson(data,responseDataType);
				if(storeResponse == null || !storeResponse.Success){
					listener.onError(storeResponse.Message);
					
				}else{
					listener.onResponse(storeResponse.Content);
				}
			}
		});
	}
	
	/**
	 * Asks for the store's order count in a group. UserFlag is fixed at 1, and the Content is read
	 * as an Integer.
	 */
	public void rquestGroupOrderCount(int groupFlag, int groupId, final MyResponseListener<Integer> listener){
		HashMap<String, String> hm = new HashMap<>();
		
		hm.put("v", "2.0");
		hm.put("GroupId", String.valueOf(groupId));
		hm.put("Flag", String.valueOf(groupFlag));
		hm.put("UserId", ""+getStoreId());
		hm.put("UserFlag", "1");
		baseOkHttpRequestByCache("vast.order.groupbuy.getordercount", hm, new IDataResponse<String>() {
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}
			
			@Override
			public void onComplete(String result) {
				
			}

			@Override
			public void getResponseData(String data) {
				Type responseDataType = new TypeToken<SuccessResponse<Integer>>(){}.getType();
				SuccessResponse<Integer> storeResponse = mGson.fromJson(data,responseDataType);
				if(storeResponse == null || !storeResponse.Success){
					listener.onError(storeResponse.Message);
					
				}else{
					listener.onResponse(storeResponse.Content);
				}
			}
		});
	}
	
	/**
	 * Sends the goods chosen for a group to get order info back. The product data is produced by
	 * getCommitOrderData rather than passed as separate parameters.
	 */
	public void commitGroupSettlement(int groupFlag, int groupType, int groupId, int groupItemId, int supplierId, List<GroupGoods> goodsList, final MyResponseListener<GroupOrder> listener){
		HashMap<String, String> hm = new HashMap<>();
		hm.put("v", "2.0");
		hm.put("FKId", ""+getProprietorId());
		hm.put("FKFlag", "2");
		hm.put("UserId", ""+getStoreId());
		// The XML fragment is URL-encoded first, and that encoded text is then Base64-encoded. Any
		// line breaks the encoder adds are removed so the parameter stays on one line.
		hm.put("productInfo", ""+StringUtils.getBase64String(StringUtils.getURLEncoderString(getCommitOrderData(groupFlag,groupType,groupId,groupItemId,supplierId,goodsList))).replaceAll("\n", ""));
		baseOkHttpRequest("vast.order.groupbuy.getorderinfo", hm, new IDataResponse<String>() {
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}
			
			@Override
			public void onComplete(String result) {
				
			}

			@Override
			public void getResponseData(String data) {
				Type responseDataType = new TypeToken<SuccessResponse<GroupOrder>>(){}.getType();
				SuccessResponse<GroupOrder> storeResponse = mGson.fromJson(data,responseDataType);
				if(storeResponse == null || !storeResponse.Success){
					listener.onError(storeResponse.Message);
					
				}else{
					listener.onResponse(storeResponse.Content);
				}
			}
		});
	}
	
	/**
	 * Uses API version 3.0 and sends the supplier id as FKId, unlike the group requests, which use
	 * 2.0.
	 */
	public void requestGroupProductParams(int supplierId,int productId, final MyResponseListener<GroupProductParams> listener){
		HashMap<String, String> hm = new HashMap<>();
		hm.put("v", "3.0");
		hm.put("pid", ""+productId);
		hm.put("FKId", ""+supplierId);
		hm.put("FKFlag", "2");
		
		baseOkHttpRequestByCache("vast.mall.product.relate", hm, new IDataResponse<String>() {
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}
			
			@Override
			public void onComplete(String result) {
				
			}

			@Override
			public void getResponseData(String data) {
				Type responseDataType = new TypeToken<SuccessResponse<GroupProductParams>>(){}.getType();
				SuccessResponse<GroupProductParams> responseData = mGson.fromJson(data, responseDataType);
				if(responseData == null || !responseData.Success){
					// If the server gives no message, a fixed fallback text is reported instead of
					// an empty string.
					listener.onError(TextUtils.isEmpty(responseData.Message) ? "数据解析出错":responseData.Message);
					
				}else{
					listener.onResponse(responseData.Content);
				}
			}
		});
	}
	

	
	
	/**
	 * Builds a root-less XML fragment describing a settlement. Example: goods Id 5 with
	 * GoodsNumber 2, Radix 6 and GroupStock 10, plus goods Id 7 with GoodsNumber 0, give GoodsIds
	 * "5", one Good with Quantity 12, and TotalQuantity 12. A null or empty list yields empty
	 * GoodsIds and Goods and a TotalQuantity of 0.
	 */
	public String getCommitOrderData(int groupFlag, int groupType, int groupId, int groupItemId, int supplierId, List<GroupGoods> goodsList){
		StringBuilder sb = new StringBuilder();
		sb.append("<Flag>"+groupFlag+"</Flag>");
		sb.append("<GroupType>"+groupType+"</GroupType>");
		sb.append("<GroupId>"+groupId+"</GroupId>");
		sb.append("<SupplierId>"+supplierId+"</SupplierId>");
		// GroupItemId is written only when groupFlag is 1 and groupType is 2.
		if(groupFlag == 1 && groupType == 2){
			sb.append("<GroupItemId>"+groupItemId+"</GroupItemId>");
		}
		String goodsIds = "";
		int totalQuantity = 0;
		StringBuilder goodsSB = new StringBuilder();
		if(goodsList != null && !goodsList.isEmpty()){
			for (GroupGoods item : goodsList) {
				// Goods with no chosen number or no group stock are skipped entirely. They add
				// nothing to the ids, the Good elements or the total.
				if(item.GoodsNumber >0 && item.GroupStock > 0){
					goodsIds = goodsIds + item.Id+",";
					goodsSB.append("<Good>");
					goodsSB.append("<FlagId>2</FlagId>");
					goodsSB.append("<SupplierId>"+supplierId+"</SupplierId>");
					goodsSB.append("<GroupId>"+groupId+"</GroupId>");
					goodsSB.append("<ProductId>"+item.ProductId+"</ProductId>");
					goodsSB.append("<GoodsId>"+item.Id+"</GoodsId>");
					// The quantity sent is the chosen count times the goods' Radix, and the same
					// product is added to totalQuantity.
					goodsSB.append("<Quantity>"+(item.GoodsNumber*item.Radix)+"</Quantity>");
					// A per-goods Price is sent only when groupFlag is 2.
					if(groupFlag == 2){
						goodsSB.append("<Price>"+item.SalesPrice+"</Price>");
					}
					goodsSB.append("</Good>");
					totalQuantity += item.GoodsNumber*item.Radix;
				}
				
			}
		}
		// Drops the trailing comma left by the loop, so "5,9," becomes "5,9". An empty string
		// passes through unchanged.
		sb.append("<GoodsIds>"+(goodsIds.endsWith(",")?goodsIds.substring(0,goodsIds.length()-1):goodsIds)+"</GoodsIds>");
		sb.append("<Goods>"+goodsSB.toString()+"</Goods>");
		sb.append("<TotalQuantity>"+totalQuantity+"</TotalQuantity>");
		return sb.toString();
	}
	
	/**
	 * Submits the final order. Unlike settlement, the OrderInfo XML is sent as built, without URL
	 * or Base64 encoding, and the request is authorized with the store Token.
	 */
	public void commitGroupOrderData(GroupOrderData orderData, final MyResponseListener<String> listener){
		HashMap<String, String> hm = new HashMap<>();
		hm.put("v", "3.0");
		hm.put("FKId", ""+getProprietorId());
		hm.put("FKFlag", "2");
		hm.put("Token", getStoreToken());
		hm.put("OrderInfo", composeOrderData(orderData));
		
		baseOkHttpRequest("vast.order.groupbuy.submits", hm, new IDataResponse<String>() {
			
			@Override
			public void onError(String error) {
				// Transport errors are not passed on. The caller always gets the same fixed
				// submit-failure message instead.
				listener.onError("订单信息提交失败，请稍后再试！");
				
			}
			
			@Override
			public void onComplete(String result) {
				
			}

			@Override
			public void getResponseData(String data) {
				// Parsed with the raw SuccessResponse type, so Gson leaves Content as a generic
				// LinkedTreeMap that is read below by key.
				Type responseDataType = new TypeToken<SuccessResponse>(){}.getType();
				SuccessResponse submitResponse = mGson.fromJson(data, responseDataType);
				if(submitResponse == null || !submitResponse.Success){
					listener.onError(!StringUtils.isEmpty(submitResponse.Message) ? submitResponse.Message: "订单信息提交失败，请稍后再试！");
					
				}else{
					LinkedTreeMap contetnMap = (LinkedTreeMap) submitResponse.Content;
					
					// A Result of "OK" means the map's Content is the data parameter for the
					// cashier page, and the listener receives the full URL built on
					// Constants.BASE_URL. Any other Result sends that Content's text to onError.
					if(contetnMap.get("Result").equals("OK")){
						listener.onResponse(Constants.BASE_URL+"Pay/Cashier.aspx?data="+contetnMap.get("Content"));
					}else{
						listener.onError(contetnMap.get("Content").toString());
					}
				}
			
			}
		});
	}
	
	/**
	 * Builds the complete root-wrapped order XML. AddressData and OrderGoods must be non-null.
	 * CommonInvoice is needed when InvoiceType is 1, and IncrementInvoices when it is 2. Free-text
	 * fields go through xmlText, while numeric fields are written as they are.
	 */
	public String composeOrderData(GroupOrderData orderData){
		StringBuilder sb = new StringBuilder();
		sb.append("<root>");
			sb.append("<Flag>"+orderData.Flag+"</Flag>");
			sb.append("<GroupId>"+orderData.GroupId+"</GroupId>");
			sb.append("<GroupItemId>"+orderData.GroupItemId+"</GroupItemId>");
			sb.append("<ProductId>"+orderData.ProductId+"</ProductId>");
			sb.append("<SupplierId>"+orderData.SupplierId+"</SupplierId>");
			sb.append("<AddressId>"+orderData.AddressData.Id+"</AddressId>");
			sb.append("<AddressProvince>"+xmlText(orderData.AddressData.Province)+"</AddressProvince>");
			sb.append("<IsDelivery>"+orderData.IsDelivery+"</IsDelivery>");
			sb.append("<PayTypeId>"+orderData.PayTypeId+"</PayTypeId>");
			sb.append("<PaymentId>"+orderData.PaymentId+"</PaymentId>");
			sb.append("<InvoiceId>"+orderData.InvoiceId+"</InvoiceId>");
			sb.append("<InvoiceType>"+orderData.InvoiceType+"</InvoiceType>");
			sb.append("<DeliveryId>"+orderData.DeliveryId+"</DeliveryId>");
			sb.append("<DeliveryName>"+xmlText(orderData.DeliveryName)+"</DeliveryName>");
			sb.append("<LogisticsCost>"+orderData.LogisticsCost+"</LogisticsCost>");
			sb.append("<Payables>"+orderData.Payables+"</Payables>");
			sb.append("<ProductAmount>"+orderData.ProductAmount+"</ProductAmount>");
			// A non-positive Earnest falls back to the full payable amount. Earnest 0 with
			// Payables 150.5 writes 150.5.
			sb.append("<Earnest>"+(orderData.Earnest > 0 ? orderData.Earnest : orderData.Payables)+"</Earnest>");
			sb.append("<Weight>"+orderData.TotalWeight+"</Weight>");
			sb.append("<SettleType>"+orderData.SettleType+"</SettleType>");
			sb.append("<FreeFreight>"+orderData.FreeFreight+"</FreeFreight>");
			sb.append("<Freight>"+orderData.Freight+"</Freight>");
			sb.append("<Taxes>"+orderData.Taxes+"</Taxes>");
			sb.append("<DeductionTotal>"+orderData.DeductionTotal+"</DeductionTotal>");
			sb.append("<CouponDiscount>"+orderData.CouponDiscount+"</CouponDiscount>");
			
			sb.append("<CouponDiscount>"+orderData.CouponDiscount+"</CouponDiscount>");
			// An empty or null remark is written as an empty element rather than going through
			// String.valueOf.
			sb.append("<Remark>"+xmlText(TextUtils.isEmpty(orderData.BuyRemark) ? "" : orderData.BuyRemark)+"</Remark>");
			
			sb.append("<Goods>");
				for(OrderGoods item : orderData.OrderGoods){
					sb.append("<Good>");
					// Each order goods' own Id is sent in the GroupItemId tag of its Good element.
					sb.append("<GroupItemId>"+item.Id+"</GroupItemId>");
					sb.append("<ProductId>"+item.ProductId+"</ProductId>");
					sb.append("<GoodsId>"+item.GoodsId+"</GoodsId>");
					sb.append("<Quantity>"+item.Quantity+"</Quantity>");
					sb.append("<Earnest>"+item.Earnest+"</Earnest>");
					sb.append("<GroupPrice>"+item.GroupPrice+"</GroupPrice>");
					sb.append("</Good>");
				}
			sb.append("</Goods>");
			sb.append("<Consignee>");//收货人信息
				sb.append("<Province>"+xmlText(orderData.AddressData.Province)+"</Province>");
				sb.append("<City>"+xmlText(orderData.AddressData.City)+"</City>");
				sb.append("<Area>"+xmlText(orderData.AddressData.Area)+"</Area>");
				sb.append("<Address>"+xmlText(orderData.AddressData.Address)+"</Address>");
				sb.append("<Name>"+xmlText(orderData.AddressData.Name)+"</Name>");
				sb.append("<Mobile>"+xmlText(orderData.AddressData.Mobile)+"</Mobile>");
			sb.append("</Consignee>");
			
			sb.append("<Invoice>");//发票信息
				sb.append("<InvType>"+orderData.InvoiceType+"</InvType>");
				// Only types 1 and 2 add invoice details. Any other InvoiceType yields an Invoice
				// element that holds only InvType.
				if(orderData.InvoiceType == 1){//普通发票
					sb.append("<TaxpayerType>"+xmlText(orderData.CommonInvoice.Type)+"</TaxpayerType>");
					sb.append("<InvTitle>"+xmlText(orderData.CommonInvoice.Rise)+"</InvTitle>");
					sb.append("<Code>"+xmlText(orderData.CommonInvoice.Code)+"</Code>");
					sb.append("<Content>"+xmlText(orderData.CommonInvoice.Content)+"</Content>");
				}else if(orderData.InvoiceType == 2){//增值税发票
					sb.append("<Name>"+xmlText(orderData.IncrementInvoices.Unit)+"</Name>");
					sb.append("<Code>"+xmlText(orderData.IncrementInvoices.TaxCode)+"</Code>");
					sb.append("<Address>"+xmlText(orderData.IncrementInvoices.RegisterAddress)+"</Address>");
					sb.append("<Tel>"+xmlText(orderData.IncrementInvoices.Phone)+"</Tel>");
					sb.append("<Bank>"+xmlText(orderData.IncrementInvoices.BankName)+"</Bank>");
					sb.append("<Account>"+xmlText(orderData.IncrementInvoices.BankAccount)+"</Account>");
					sb.append("<PostAddress>"+xmlText(orderData.IncrementInvoices.ExpressAddress)+"</PostAddress>");
				}
			sb.append("</Invoice>");
			
		sb.append("</root>");
		return sb.toString();
	}
	
	/**
	 * String.valueOf turns a null field into the text "null". htmlEncode then escapes markup
	 * characters such as < and &, so text fields cannot break the XML structure.
	 */
	private static String xmlText(Object value){
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	
	
	/**
	 * Returns the price tier that applies to a purchase quantity, or null for a null or empty rule
	 * list. The rules are sorted in a copy by the reverse of GroupPriceRule's own ordering, so the
	 * caller's list keeps its order. The result is the first rule in that order with num >
	 * MinQuantity - 1, and the last rule in that order when none matches. If that ordering ranks
	 * by MinQuantity, tiers 1, 10 and 50 with num 12 sort to 50, 10, 1. Since 12 > 49 fails and 12
	 * > 9 holds, tier 10 is chosen.
	 */
	public GroupPriceRule getGroupPriceRuleByNum(double num, List<GroupPriceRule> priceRules){
		GroupPriceRule minPriceRule = null;
		if(priceRules != null && !priceRules.isEmpty()){
			//降序排序
			List<GroupPriceRule> sortList = new ArrayList<GroupPriceRule>(priceRules);
			Collections.sort(sortList, Collections.reverseOrder());
			//获得商品最低档次数量
			minPriceRule = sortList.get(sortList.size() - 1);
			//取第一个起订数量不超过购买数量的档次
			for(GroupPriceRule pr : sortList){
				if(num > pr.MinQuantity - 1){	
					minPriceRule = pr;
					break;
				}
				
			}
		}
		
		return minPriceRule;
		
		
	}
	
	/**
	 * 根据团购价格列表与购买数量，获得当前购买数量的单价
	 * @param goods
	 * @return
	 */
	public double getPriceRulesData(GroupGoods goods){
		// MaxPrice is the price used when there are no rules. Otherwise the tier is looked up by
		// units times Radix, so 3 units with Radix 4 are priced at the tier matching 12.
		double goodsPrice = goods.MaxPrice;
		
	
		List<GroupPriceRule> rulesList = goods.PriceRules;
		
		GroupPriceRule minPriceRules = getGroupPriceRuleByNum(goods.GoodsNumber*goods.Radix, rulesList);
		if(minPriceRules != null){
			goodsPrice = minPriceRules.Price;
		}
		
		
		
		return goodsPrice;
	}
	
	/**
	 * 判断商品列表是否为多规格,根据规格来判断
	 * @param goodsList 团购商品列表
	 * @return
	 */
	public boolean isMultiSpec(List<GroupGoods> goodsList){
		// Returns true as soon as any goods has a spec value that is not empty and not one of the
		// placeholders "无" or "-". A null or empty list gives false.
		boolean isMultiSpec = false;
		if(goodsList != null && !goodsList.isEmpty()){
			
			for(GroupGoods item : goodsList){
				if(!StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") ){
					isMultiSpec = true;
					break;
				}
			}
		}
		
		return isMultiSpec;
	}
}
