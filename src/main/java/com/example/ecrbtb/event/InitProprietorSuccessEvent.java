/*
 * Pairs a success flag with proprietor data, with the flag first. The proprietor is stored as
 * passed, whatever the flag.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.home.bean.Proprietor;

/**
 * 初始化系统业主信息事件
 */

public class InitProprietorSuccessEvent {
    public Proprietor proprietor;
    public boolean isSuccess;

    public InitProprietorSuccessEvent(boolean isSuccess, Proprietor proprietor) {
        this.isSuccess = isSuccess;
        this.proprietor = proprietor;
    }
}
