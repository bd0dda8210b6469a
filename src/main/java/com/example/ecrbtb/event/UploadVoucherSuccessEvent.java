/*
 * Stores the given path in the capitalised public field VoucherPath, with no check.
 */
package com.example.ecrbtb.event;

/**
 * 上传凭证成功事件
 */

public class UploadVoucherSuccessEvent {
    public String VoucherPath;
    public UploadVoucherSuccessEvent(String voucherPath){
        VoucherPath=voucherPath;
    }

}
