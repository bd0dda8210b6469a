/*
 * Decides what the welcome screen shows next by combining login state from UserBiz with the covers
 * and daily pictures stored through WelcomeBiz. The check methods only read stored state and
 * return booleans. The other methods pass through to UserBiz, and updateCustomizedFlag and
 * exitLogin add a rule on top.
 */
package com.example.ecrbtb.mvp.welcome.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.example.ecrbtb.utils.AssetsReader;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 欢迎页面控制器
 */
public class WelcomePresenter implements BasePresenter {

    private UserBiz mUserBiz;
    private WelcomeBiz mWelcomeBiz;
    private Context context;

    public WelcomePresenter(Context context) {
        this.context = context;
        mUserBiz = UserBiz.getInstance(this.context);
        mWelcomeBiz = WelcomeBiz.getInstance(this.context);
    }

    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    public int getZoneId() {
        return mUserBiz.getZoneId();
    }

    public Proprietor getProprietor() {
        return mUserBiz.initProprietor();
    }

    public WebSite getWebSite() {
        return mUserBiz.initWebSite();
    }

    public boolean getJpushIsStop() {
        return mUserBiz.getJpushIsStop();
    }

    public boolean getIsFirstStart() {
        return mUserBiz.getIsFirstStart();
    }

    public void setIsFirstStart(boolean b) {
        mUserBiz.setIsFirstStart(b);
    }

    /**
     * Saves true only for Proprietor 2 with a positive ProprietorId: 2 and 15 gives true, while 2
     * and 0 gives false. The flag is saved before initCustomized runs, and a null proprietor
     * changes nothing.
     */
    public void updateCustomizedFlag(Proprietor proprietor) {
        if (null != proprietor) {
            boolean b = proprietor != null && proprietor.Proprietor == 2 && proprietor.ProprietorId > 0;
            mUserBiz.saveCustomizedFlag(b);
            mUserBiz.initCustomized();
        }
    }

    public void exitLogin() {
        // The static Constants.IS_SUPPLIER_LOGIN flag picks which kind of login is ended.
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
    }

    /**
     * <p>检测是否需要显示引导页
     *
     * @return true为需要显示
     */
    public boolean checkIsGuide() {
        // A null array from AssetsReader is treated the same as an empty folder.
        String[] guideImgs = AssetsReader.getAssetsFiles(context, "guide_images");
        // 首次启动 且存在引导图时 返回 true
        return getIsFirstStart() && guideImgs != null && guideImgs.length > 0;
    }

    /**
     * <p>检测启动页是否可用（至少有一张可用）
     *
     * @return true为可用
     */
    public boolean checkAppCover() {
        List<AppCover> todayAppCovers = new ArrayList<>();
        // Covers of the newest stored day count only if they have a local image path; a null or
        // empty list, or covers that all lack localUrl, gives false.
        List<AppCover> lastdayAppCovers = mWelcomeBiz.findLastdayAppCover();
        if (lastdayAppCovers != null && !lastdayAppCovers.isEmpty()) {
            for (AppCover appCover : lastdayAppCovers) {
                if (null != appCover && !StringUtils.isEmpty(appCover.localUrl)) {
                    todayAppCovers.add(appCover);
                }
            }
        }
        return todayAppCovers != null && !todayAppCovers.isEmpty();
    }

    public boolean checkOneDayOnePic() {
        OneDayOnePic pic = mWelcomeBiz.findLastOneDayOnePic();
        // Only the day image's local path is checked; localTopUrl is not required.
        return null != pic && !StringUtils.isEmpty(pic.localDayUrl);
    }

}
