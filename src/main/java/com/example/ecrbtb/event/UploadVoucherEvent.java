/*
 * Holds nothing, unlike UploadVoucherSuccessEvent, which carries a voucher path.
 */
package com.example.ecrbtb.event;

/**
 * 上传凭证事件
 */

public class UploadVoucherEvent {
    public UploadVoucherEvent(){

    }
}
