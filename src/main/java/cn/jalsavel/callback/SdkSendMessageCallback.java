/*
 * Result of sending text or uploading a file: the filled-in record fields, or a display message.
 */
package cn.jalsavel.callback;

import java.util.Map;

/**
 * 发送消息、上传文件回调(主线程)
 */
public interface SdkSendMessageCallback {

    /**
     * @param result 已发送的消息：recId、recContent、addTime、localId(上传时另有 url)
     */
    void onSuccess(Map result);

    void onFailure(String msg);
}
