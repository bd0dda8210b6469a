package cn.jalsavel.kssdk.callback;

/**
 * 功能：客服SDK配置文件初始化回调接口类
 */
public interface OnConfigInitCallback {

    /**配置文件初始化成功*/
    void onSuccess();

    /**配置文件初始化失败*/
    void onFailure(String msg);
}
