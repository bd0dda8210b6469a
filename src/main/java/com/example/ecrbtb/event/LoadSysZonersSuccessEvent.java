/*
 * Pairs a success flag with the zoner list. The list is kept by reference, with no null or
 * emptiness check for either outcome.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.Zoner;

import java.util.List;

/**
 * 加载区域列表成功事件
 */

public class LoadSysZonersSuccessEvent {
    public boolean isSuccess;
    public List<Zoner> zoners;

    public LoadSysZonersSuccessEvent(boolean isSuccess, List<Zoner> zoners) {
        this.isSuccess = isSuccess;
        this.zoners = zoners;
    }
}
