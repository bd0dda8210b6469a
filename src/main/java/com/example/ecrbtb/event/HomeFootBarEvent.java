/*
 * Carries the footer bar list exactly as passed, stored by reference with no copy or null check.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.home.bean.FootBar;

import java.util.List;

/**
 * 主页底部导航栏事件
 */

public class HomeFootBarEvent {
    public List<FootBar> footBarList;

    public HomeFootBarEvent(List<FootBar> footBarList) {
        this.footBarList = footBarList;
    }
}
