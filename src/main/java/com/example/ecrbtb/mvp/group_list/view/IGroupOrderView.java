package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.PayType;

import java.util.List;

/**
 * Callbacks for the group-buy order confirmation screen: addresses, freight, payment types,
 * invoicing and commit state.
 */
public interface IGroupOrderView {
    /**
     * 获取页面上下文
     * @return 上下文
     */
    Context getGroupOrderContext();

    /**
     * 显示网络错误
     */
    void showNetError();

    /**
     * 显示加载对话框
     */
    void showLoadingDialog();

    /**
     * 关闭加载对话框
     */
    void dismissLoadingDialog();


    /**
     * 显示数据错误信息
     * @param message
     */
    void showResponseError(String message);

    /**
     * 获取地址列表信息
     * @param data
     * @param isLastPage
     */
    void getAddressListData(List<Address> data, boolean isLastPage);



    /**
     * 成功添加地址
     * @param message
     */
    void onSuccessAddAddress(String message);

    /**
     * 成功修改地址
     * @param message
     */
    void onSuccessModifyAddress(String message);

    /**
     * 成功删除地址
     * @param message
     */
    void onSuccessDeleteAddress(String message);

    /**
     * 获取运费
     * @param data
     * @param fee
     */
    void getFreightData(int data, double fee);

    /**
     * 初始化默认地址
     * @param defaultAddress
     */
    void initDefaultAddress(Address defaultAddress);

    /**
     * 获取地址
     * @param defaultAddress
     */
    void getAddressData(Address defaultAddress);



    /**
     * 初始化运费模板
     * @param isFreightData
     * @param fmData
     */
    void initFreightMode(boolean isFreightData, FreightMode fmData);

    /**
     * 初始化支付类型
     * @param data
     */
    void initPayMode(List<PayType> data);

    /**
     * 提交成功
     * @param msg
     */
    void showCommitSuccess(String msg);

    /**
     * 提交失败
     * @param msg
     */
    void showCommitError(String msg);

    /**
     * 启用提交按钮
     */
    void enableCommit();

    /**
     * 禁用提交按钮
     */
    void disableCommit();

    /**
     * 是否免邮
     * @param freeFreight
     * @param freeFreightTotal
     */
    void getStoreFreeFreight(boolean freeFreight, int freeFreightTotal);

    /**
     * 初始化是否开票
     * @param IsInvoice
     */
    void initIsInvice(boolean IsInvoice);
}
