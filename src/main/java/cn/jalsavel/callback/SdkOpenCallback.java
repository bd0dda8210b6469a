/*
 * Two-outcome result of opening a dialog; a failure carries a display message.
 */
package cn.jalsavel.callback;

/**
 * 开启对话回调(主线程)
 */
public interface SdkOpenCallback {

    void onSuccess();

    void onFailure(String msg);
}
