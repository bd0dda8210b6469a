/*
 * Result of a service evaluation: the server's reply record, or a display message.
 */
package cn.jalsavel.callback;

import cn.jalsavel.model.ModelDialogRecord;

/**
 * 服务评价回调(主线程)
 */
public interface SdkServiceEvaluateCallback {

    /**
     * @param result 服务端对评价的回复记录
     */
    void onSuccess(ModelDialogRecord result);

    void onFailure(String msg);
}
