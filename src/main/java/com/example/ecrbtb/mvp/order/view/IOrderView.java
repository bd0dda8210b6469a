/*
 * Callbacks that the code driving the order screen calls to switch between loading, normal and
 * error states and to pass in order data. That data covers supplier orders, addresses, payment and
 * freight options, coupons, points and totals. The interface also reports commit and address-edit
 * outcomes.
 */
package com.example.ecrbtb.mvp.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

public interface IOrderView {
    //显示加载页面
    void showLoadingPage();

    //显示正常当前页面
    void showNormalPage();

    //显示网络异常页面
    void showNetError();

    //获取供应商数据
    void getSupplierOrderData(List<SupplierOrder>list);

    /**
     * Takes the error text to show for a failed response, whereas showNetError takes no message.
     */
    void showResponseError(String error);

    //获取默认地址信息
    void initDefaultAddress(Address address);

    //初始化支付方式
    void initPayMode(List<PayType> list);

    //显示加载对话框
    void showLoadingDialog();

    //获取运费信息
    void getFreightData(SupplierOrder supplierOrder, double num );

    //初始化配送方式
    void initFreightMode(boolean switchIv, FreightMode tab);

    //初始化是否需要发票
    void initIsInvice(boolean b);

    //隐藏加载对话框
    void dismissLoadingDialog();

    //获取折算积分
    void getDeductionIntegral(int pointsSde, int takeMax, double availableDiscount);

    /**
     * Lets callers obtain an Android Context from the view for framework calls.
     */
    Context getOrderContext();

    //获取可使用优惠券信息
    void getCouponsData(List<Coupon> result);

    //获取地址列表信息
    void getAddressListData(List<Address> orderAddressList, boolean isUserCouponReq);

    //获取地址信息
    void getAddressData(Address selectedAddress);

    //上传图片信息
    void uploadPictureSuccess(List<String> result);

    /**
     * The boolean flag is passed together with the store id it applies to.
     */
    void getStoreFreeFreight(boolean b, int storeId);

    //获取订单金额和积分
    void getPriceAndIntegral(double allPrice, double allFreightPrice, double couponPrice, int pointsSde, double payPrice);

    /**
     * The takeMax value is the points cap passed along with the chosen points type.
     */
    void useIntegral(int pointsType, int takeMax);

    /**
     * Counterpart of useIntegral that takes only the points type, with no cap.
     */
    void unUseIntegral(int pointsType);

    //提交成功
    void showCommitSuccess(OrderResult msg);

    //提交失败
    void showCommitError(String msg);

    //设置提交无效
    void disableCommit();

    //设置提交有效
    void enableCommit();

    /**
     * Each address callback carries only a message string.
     */
    void onSuccessModifyAddress(String msg);

    void onSuccessDeleteAddress(String msg);

    void onSuccessAddAddress(String msg);

    /**
     * Product ids and product info arrive as single strings, not lists.
     */
    void getProductIdsAndInfo(String productIds, String productInfo);
}
