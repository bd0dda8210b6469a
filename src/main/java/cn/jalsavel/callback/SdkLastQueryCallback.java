/*
 * Two-outcome result of the query; a failure carries a display message.
 */
package cn.jalsavel.callback;

/**
 * 查询最后会话及聊天记录回调(主线程)，成功时记录已存入本地库
 */
public interface SdkLastQueryCallback {

    void onSuccess();

    void onFailure(String msg);
}
