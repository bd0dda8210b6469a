/*
 * Gives the daily picture screen the token and the stored daily pictures through the shared
 * WelcomeBiz instance; each getter passes straight through.
 */
package com.example.ecrbtb.mvp.welcome.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;

import java.util.List;

/**
 * <p/>
 * 每日一图 presenter 控制层
 */
public class OneDayOnePicPresenter implements BasePresenter {

    private WelcomeBiz mWelcomeBiz;
    private Context context;

    public OneDayOnePicPresenter(Context context) {
        this.context = context;
        mWelcomeBiz = WelcomeBiz.getInstance(this.context);
    }

    public String getToken() {
        return mWelcomeBiz.getToken();
    }

    public OneDayOnePic getLastOneDayOnePic() {
        return mWelcomeBiz.findLastOneDayOnePic();
    }

    /**
     * Newest first, limited to pictures dated up to today; null if the query fails.
     */
    public List<OneDayOnePic> getAllOneDayOnePics() {
        return mWelcomeBiz.findAllOneDayOnePics();
    }

}
