/*
 * Backs a supplier screen that edits an existing order. It fetches the order detail, addresses,
 * pay types and freight data through the OrderBiz and SupplierOrderListBiz singletons. Every
 * callback is rescheduled onto the Android main thread before it touches the view. Most requests
 * check MyApplication's network flag first and call showNetError instead of sending. The rest of
 * the work is local: handleOrderItemByProductList merges chosen goods into the order's item list,
 * updateOrderInfo rebuilds the order totals from those items, and confirmUpdate sends the
 * OrderInfo as it stands, so its totals match the items only if updateOrderInfo ran after the last
 * merge.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierUpdateOrderView;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SupplierUpdateOrderPresenter implements BasePresenter
{

    /**
     * Receives every result; the presenter keeps no other state, so each call's outcome exists
     * only in what it passes to this view.
     */
    private ISupplierUpdateOrderView mUpdateOrderlView;
    private SupplierOrderListBiz mSupplierOrderListBiz;
    private OrderBiz mOrderBiz;

    /**
     * Both business objects are fetched with the view's context, so the view must be able to
     * supply getUpdateOrderContext while this constructor runs.
     */
    public SupplierUpdateOrderPresenter(ISupplierUpdateOrderView iSupplierUpdateOrderView)
    {
        this.mUpdateOrderlView = iSupplierUpdateOrderView;
        mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(iSupplierUpdateOrderView.getUpdateOrderContext());
        mOrderBiz = OrderBiz.getInstance(iSupplierUpdateOrderView.getUpdateOrderContext());
    }


    // 获取订单详情数据
    public void requestOrderDetailData(String oddnumber)
    {
        // Without a network, only showNetError is called: no loading page appears and no request
        // is made.
        if (MyApplication.getInstance().isNetWork())
        {
            // The loading page is shown before the request, and the success and error paths both
            // call showNormalPage, so the screen does not stay in the loading state.
            mUpdateOrderlView.showLoadingPage();
            mSupplierOrderListBiz.requestDetailData(oddnumber, new MyResponseListener<OrderInfo>()
            {

                @Override
                public void onResponse(final OrderInfo data)
                {
                    // The listener's thread is not fixed here, so the view update is posted to the
                    // main thread through a fresh RxAndroid worker.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            mUpdateOrderlView.orderDetailSuccess(data);
                            mUpdateOrderlView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // The error text from the business layer is shown as it is, then the
                            // page returns to normal without order data.
                            mUpdateOrderlView.showMessage(error);
                            mUpdateOrderlView.showNormalPage();
                        }
                    });
                }
            });
        }
        else
        {
            mUpdateOrderlView.showNetError();
        }
    }

    // 获取收货地址列表数据
    public void getAddressList(int accountID, final boolean isShow)
    {
        // Unlike the other requests, there is no network check here, and onError is empty, so a
        // failure gives the view no callback at all.
        mOrderBiz.getAddressListData(accountID, new MyResponseListener<List<Address>>()
        {
            @Override
            public void onResponse(final List<Address> datas)
            {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // isShow is captured when the call is made and handed back unchanged, so
                        // the view can tell apart the loads it started for different purposes.
                        mUpdateOrderlView.getAddressListSuccess(datas, isShow);
                    }
                });
            }

            @Override
            public void onError(String error)
            {

            }
        });
    }

    // 提交新增收货地址数据
    public void commitAddAddress(int accountID, Address address)
    {
        if (!MyApplication.getInstance().isNetWork())
        {
            mUpdateOrderlView.showNetError();
        }
        else
        {
            // The response is passed to the view as a raw string; any parsing of it is the view's
            // job.
            mOrderBiz.commitAddAddressData(accountID, address, new MyResponseListener<String>()
            {

                @Override
                public void onResponse(final String json)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            mUpdateOrderlView.addAddressSuccess(json);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mUpdateOrderlView.showMessage(error);
                        }
                    });
                }
            });
        }
    }


    // 获取支付类型数据
    public void getPayTypes(int fksupplierid)
    {
        if (!MyApplication.getInstance().isNetWork())
        {
            mUpdateOrderlView.showNetError();
        }
        else
        {
            // Only a successful reply reaches the view; onError does nothing, so the view gets no
            // pay-type callback on failure.
            mOrderBiz.getPayTypeList(fksupplierid, new MyResponseListener<List<PayType>>()
            {
                @Override
                public void onResponse(final List<PayType> datas)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            mUpdateOrderlView.getPayTypesSuccess(datas);
                        }
                    });
                }

                @Override
                public void onError(String error)
                {

                }
            });
        }
    }


    // 处理运费
    //-------------------------------------运费处理开始-------------------------------------


    /**
     * 获取运费模式（仅供应商或区域）
     */
    public void initFreightMode()
    {
        // Freight mode is requested only when the proprietor flag equals the Supplier or Zone
        // index; for any other flag the method returns without calling the view.
        final int fkFlag = mOrderBiz.getProprietor();
        if (fkFlag == FkFlagEnum.Supplier.getIndex() || fkFlag == FkFlagEnum.Zone.getIndex())
        {
            mOrderBiz.requestFreightMode(new MyResponseListener<FreightMode>()
            {

                @Override
                public void onResponse(final FreightMode freightMode)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // The boolean tells the view whether freightMode holds a result.
                            mUpdateOrderlView.getFreightMode(true, freightMode);
                        }
                    });
                }

                @Override
                public void onError(String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // On failure the view gets false and a null mode, so it must check the
                            // flag before it reads the mode.
                            mUpdateOrderlView.getFreightMode(false, null);
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取门店免邮运费
     */
    public void getStoreFreeFreight(int fkCustomerId)
    {
        // The view is called on both paths: true with the returned value on success, false with 0
        // on error.
        mOrderBiz.requestStoreFreeFreight(fkCustomerId, new MyResponseListener<Integer>()
        {
            @Override
            public void onResponse(final Integer fkfreight)
            {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        mUpdateOrderlView.getStoreFreeFreight(true, fkfreight);
                    }
                });
            }

            @Override
            public void onError(String error)
            {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        mUpdateOrderlView.getStoreFreeFreight(false, 0);
                    }
                });
            }
        });
    }

    /**
     * 获取运费数据
     */
    public void getFreightData(OrderInfo<OrderItem> orderInfo, Address address)
    {
        if (!MyApplication.getInstance().isNetWork())
        {
            mUpdateOrderlView.showNetError();
        }
        else
        {
            // SettleType defaults to 1 when OrderBiz has no stored Supplier; otherwise the
            // supplier's own SettleType is sent.
            int settleType = 1;
            Supplier supplier = mOrderBiz.getSupplier();
            if (supplier != null)
            {
                settleType = supplier.SettleType;
            }
            // The address must be non-null, because its Province, City and Area fields are read
            // directly, and freight is computed from the order's FKId and its current item list.
            mOrderBiz.requestCalFreightData(settleType, orderInfo.FKId, address.Province, address.City, address.Area,
                    orderInfo.items, new MyResponseListener<Double>()
                    {
                        @Override
                        public void onResponse(final Double freight)
                        {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    // The freight value is handed to the view without rounding;
                                    // failures are dropped by the empty onError below.
                                    mUpdateOrderlView.getFreightSuccess(freight);
                                }
                            });
                        }

                        @Override
                        public void onError(String error)
                        {
                        }
                    });
        }
    }
    //-------------------------------------运费处理结束-------------------------------------


    // 确认修改
    public void confirmUpdate(int discountType, double discountRate, int addressId, OrderInfo<OrderItem> orderInfo)
    {
        if (MyApplication.getInstance().isNetWork())
        {
            // The loading dialog is dismissed first on both the success path and the error path,
            // before the result or the message is shown.
            mUpdateOrderlView.showLoadingDialog();
            // The order is sent as it is now, including the totals that updateOrderInfo last wrote
            // into it.
            mSupplierOrderListBiz.updateOrder(discountType, discountRate, addressId, orderInfo,
                    new MyResponseListener<String>()
            {
                @Override
                public void onResponse(final String result)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            mUpdateOrderlView.dismissLoadingDialog();
                            mUpdateOrderlView.confirmUpdateSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mUpdateOrderlView.dismissLoadingDialog();
                            mUpdateOrderlView.showMessage(error);
                        }
                    });
                }
            });
        }
        else
        {
            mUpdateOrderlView.showNetError();
        }
    }


    // 获取订单商品合计字符串
    public String getItemPayables(OrderItem orderItem)
    {
        // The line's deduction integral is Quantity times the per-unit DeductionIntegral, rounded
        // up. For example, 3 × 1.5 = 4.5 becomes 5. It is formatted with the line's Payables and
        // PayableIntegral.
        int deductionIntegral = (int)Math.ceil(Arith.mul(orderItem.Quantity, orderItem.DeductionIntegral));
        String payablesStr = mSupplierOrderListBiz.getOrderPriceRules
                (orderItem.Payables, orderItem.PayableIntegral, deductionIntegral, true);
        return payablesStr;
    }


    // 获取订单商品总价
    public String getOrderProductAmount(OrderInfo orderInfo)
    {
        // Unlike the per-line version, the order-level DeductionIntegral is passed as it is
        // stored, with no multiplication or rounding here.
        String productAmountStr = mSupplierOrderListBiz.getOrderPriceRules
                (orderInfo.ProductAmount, orderInfo.PayableIntegral, orderInfo.DeductionIntegral, true);
        return productAmountStr;
    }


    // 获取订单应付字符串
    public String getOrderAmount(OrderInfo orderInfo)
    {
        // Same formatting as the product amount, but it starts from the order's Payables instead
        // of its ProductAmount.
        String payablesStr = mSupplierOrderListBiz.getOrderPriceRules
                (orderInfo.Payables, orderInfo.PayableIntegral, orderInfo.DeductionIntegral, true);
        return payablesStr;
    }


    // 根据订单商品重新计算数量、商品金额、积分和优惠
    public void updateOrderInfo(OrderInfo<OrderItem> orderInfo)
    {
        // A null order or a null item list leaves every total as it was.
        if (orderInfo != null && orderInfo.items != null)
        {
            double finalAmount = 0;
            double finalProductAmount = 0;
            double finalDiscount = 0;
            int finalIntegral = 0;

            for (OrderItem orderItem : orderInfo.items)
            {
                // Lines with a quantity of zero or less are skipped, so items cleared to zero add
                // nothing to any total.
                if (orderItem.Quantity > 0)
                {
                    // ProductNum sums the base Quantity (AuxQty × AuxRate), while the amount sums
                    // AuxQty × AuxPrice, with each line rounded up by MoneyUtil before it is
                    // added.
                    finalAmount = finalAmount + orderItem.Quantity;
                    finalProductAmount = finalProductAmount + MoneyUtil.formatBigDecimalByRoundUp(Arith.mul(orderItem.AuxQty, orderItem.AuxPrice));
                    // Each line's integral is rounded up before it is summed. For example, AuxQty
                    // 3 × AuxSalesIntegral 0.5 = 1.5 gives 2.
                    finalIntegral = finalIntegral + (int)Math.ceil(Arith.mul(orderItem.AuxQty, orderItem.AuxSalesIntegral));
                    // The discount multiplies the per-unit QuotaDiscount by the base Quantity, not
                    // by AuxQty.
                    finalDiscount = finalDiscount + Arith.mul(orderItem.Quantity, orderItem.QuotaDiscount);
                }
            }

            // 重新计算订单值
            orderInfo.ProductNum = finalAmount;
            orderInfo.ProductAmount = finalProductAmount;
            orderInfo.PayableIntegral = finalIntegral;
            orderInfo.OrderDiscount = finalDiscount;
            // Any coupon discount is cleared on every recalculation. Payables is not touched here.
            orderInfo.CouponDiscount = 0;
        }
    }


    // 根据商品列表，处理订单商品列表
    public List<OrderItem> handleOrderItemByProductList(OrderInfo orderInfo, List<Goods> goodsList)
    {
        List<OrderItem> orderItems;

        // When the order already has items, its own list is reused and changed in place, so the
        // returned list is orderInfo.items; otherwise a new list is created that is not attached
        // to the order.
        if (orderInfo != null && orderInfo.items != null && !orderInfo.items.isEmpty())
        {
            // 获取原订单商品列表
            orderItems = orderInfo.items;
        }
        else
        {
            // 初始化订单商品列表
            orderItems = new ArrayList<>();
        }


        if (goodsList != null && !goodsList.isEmpty())
        {
            for (Goods goods : goodsList)
            {
                int position = -1;
                OrderItem newOrderItem = null;
                int index = 0;
                // An existing line matches only when both ProductId and GoodsId are equal; the
                // first match wins and its index is kept in position.
                for (OrderItem tempOrderItem : orderItems)
                {
                    if (tempOrderItem.ProductId == goods.ProductId && tempOrderItem.GoodsId == goods.Id)
                    {
                        position = index;
                        newOrderItem = tempOrderItem;
                        break;
                    }
                    index ++;
                }
                // A goods entry with no matching line becomes a new line. orderInfo must then be
                // non-null, because its Id is read for OrderId.
                if (newOrderItem == null)
                {
                    newOrderItem = new OrderItem();
                    newOrderItem.ProductId = goods.ProductId;
                    newOrderItem.GoodsId = goods.Id;


                    newOrderItem.OrderId = orderInfo.Id;
                    newOrderItem.OrderItemName = goods.ProductName;
                    newOrderItem.ProductName = goods.ProductName;
                    newOrderItem.GoodsName = goods.Name;
                    newOrderItem.GoodsCode = goods.GoodsCode;
                    newOrderItem.BarCode = goods.BarCode;
                    newOrderItem.DefaultPic = goods.DefaultPic;
                    newOrderItem.SpecValue = goods.SpecValue;
                    newOrderItem.SpecValueIds = goods.SpecValueIds;
                    newOrderItem.Price = goods.Price;
                    newOrderItem.SalePrice = goods.SalesPrice;
                    newOrderItem.SalesIntegral = goods.SalesIntegral;
                    newOrderItem.Unit = goods.Unit;


                    // The starting auxiliary quantity is the goods' MinQuantity when it is
                    // positive, otherwise 1.
                    newOrderItem.AuxQty = goods.MinQuantity > 0 ? goods.MinQuantity : 1;
                    newOrderItem.AuxPrice = goods.SalesPrice;
                    // Sales integral is carried only when IsDeduction is 0 and the goods'
                    // SalesIntegral is positive; otherwise it is 0.
                    newOrderItem.AuxSalesIntegral = (goods.IsDeduction == 0 && goods.SalesIntegral > 0 ? goods.SalesIntegral : 0);
                    newOrderItem.AuxDeductionIntegral = goods.DeductionIntegral;
                    newOrderItem.AuxRate = goods.Radix;
                    newOrderItem.AuxUnit = goods.DefaultUnit;

                    // Example: MinQuantity 0 gives AuxQty 1; with Radix 6 and SalesPrice 12.5,
                    // Quantity becomes 6 and Payables becomes 12.5.
                    newOrderItem.Quantity = Arith.mul(newOrderItem.AuxQty,newOrderItem.AuxRate);
                    newOrderItem.Payables = MoneyUtil.formatDouble(Arith.mul(newOrderItem.AuxQty,newOrderItem.AuxPrice));
                    orderItems.add(newOrderItem);
                }
                else
                {
                    // A matched line is reset from the goods only if its quantity is 0; a line
                    // that already has a quantity keeps its prices, units and amounts, and the
                    // goods data is ignored.
                    if (newOrderItem.Quantity == 0)
                    {
                        //重新定义商品基本属性
                        newOrderItem.Price = goods.Price;
                        newOrderItem.SalePrice = goods.SalesPrice;
                        newOrderItem.SalesIntegral = goods.SalesIntegral;
                        newOrderItem.Unit = goods.Unit;

                        newOrderItem.AuxQty = goods.MinQuantity > 0 ? goods.MinQuantity : 1;
                        newOrderItem.AuxPrice = goods.SalesPrice;
                        newOrderItem.AuxSalesIntegral = (goods.IsDeduction == 0 && goods.SalesIntegral > 0 ? goods.SalesIntegral : 0);
                        newOrderItem.AuxDeductionIntegral = goods.DeductionIntegral;
                        newOrderItem.AuxRate = goods.Radix;
                        newOrderItem.AuxUnit = goods.DefaultUnit;

                        newOrderItem.Quantity = Arith.mul(newOrderItem.AuxQty,newOrderItem.AuxRate);
                        newOrderItem.Payables = MoneyUtil.formatDouble(Arith.mul(newOrderItem.AuxQty,newOrderItem.AuxPrice));
                    }
                    if (position > -1)
                    {
                        // 修改订单商品列表
                        orderItems.set(position,newOrderItem);
                    }
                }
            }
        }
        return orderItems;
    }


    // 根据订单信息，获取收货地址
    public Address getAddressByOrderInfo(OrderInfo orderInfo)
    {
        // Returns null for a null order; otherwise only the name, mobile, province, city, area and
        // street address are copied from the order into a new Address.
        Address address = null;
        if (orderInfo != null)
        {
            address = new Address();
            address.Name = orderInfo.RealName;
            address.Mobile = orderInfo.Mobile;
            address.Province = orderInfo.Province;
            address.City = orderInfo.City;
            address.Area = orderInfo.Area;
            address.Address = orderInfo.Address;
        }
        return address;
    }
}
