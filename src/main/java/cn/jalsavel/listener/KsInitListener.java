/*
 * Callback pair for SDK initialisation: success, or failure with a message.
 */
package cn.jalsavel.listener;

/**
 * SDK初始化监听(主线程)
 */
public interface KsInitListener {

    void onSuccess();

    void onFailure(String msg);
}
