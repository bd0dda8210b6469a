/*
 * Gives the launch cover screen the token and the newest day's covers through the shared
 * WelcomeBiz instance.
 */
package com.example.ecrbtb.mvp.welcome.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;

import java.util.List;

public class AppCoverPresenter implements BasePresenter {

    private WelcomeBiz mWelcomeBiz;
    private Context context;

    public AppCoverPresenter(Context context) {
        this.context = context;
        mWelcomeBiz = WelcomeBiz.getInstance(this.context);
    }

    public String getToken() {
        return mWelcomeBiz.getToken();
    }

    /**
     * 获取当天或之前启动页
     */
    public List<AppCover> getLastdayAppCover() {
        // May return null when no cover exists or the query fails, so callers must check it.
        return mWelcomeBiz.findLastdayAppCover();
    }
}
