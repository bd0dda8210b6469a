/*
 * Declares the callbacks that an implementer supplies for a set of named actions, most taking the
 * raw String argument the caller passes. Only returnTokenFunction hands a value back to the
 * caller, and every other method returns void.
 */
package com.example.ecrbtb.mvp.merchant.listener;

public interface JsCallBackListener {
    /**
     * 返回上一页
     */
    void OnGoBackFunction();

    /**
     * 获取位置
     */
    void OnGetLocationFunction(String configId);

    /**
     * 拍照
     */
    void OnTakePhotoFunction();

    /**
     * 分享
     */
    void OnShareFunction(String info);

    /**
     * 微信支付
     */
    void OnWechatPayFunction(String info);

    /**
     * 支付宝支付
     */
    void OnOpenAlipayFunction(String info);

    /**
     * 多图选择
     */
    void OnMultiPickPhotoFunction(String configId);

    /**
     * 获取token
     */
    String returnTokenFunction();

    /**
     * Takes the id string exactly as passed in; this interface declares no format for it.
     */
    void OpenGoodsFunction(String id);

    /**
     * 开始登录
     */
    void OnStartLogin();

    /**
     * 扫一扫
     */
    void openScan(String onReceiveValue);

    /**
     * 替换标题
     */
    void setTitle(String title);

    /**
     * 设置门店名称，联系地址
     */
    void OnSetStoreName(String name);

    void OnSetAddress(String addressName);

    /**
     * 商品搜索
     */
    void productSearch(String keyword);

    /**
     * 供应商快速交易
     */
    void SpeedJoinFunction(String configId, String qct, String wyg);

    /**
     * The single String argument is passed through unchanged; its meaning is left to the
     * implementer.
     */
    void OnGetRecordTokenFunction(String s);
}
