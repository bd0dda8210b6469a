/*
 * Reads launch covers and daily pictures from the database that BaseBiz provides, through one
 * lazily built shared instance. Covers are filtered by the current proprietor values and by a
 * showDate no later than today, while pictures are filtered by date only. Each query prints a
 * DbException and returns null instead of throwing.
 */
package com.example.ecrbtb.mvp.welcome.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.utils.DateUtil;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * <p/>
 * 欢迎页面模块逻辑
 */
public class WelcomeBiz extends BaseBiz {

    private static Context mContext;

    /**
     * The holder class loads on the first call, so the instance is built with that call's context;
     * later calls only replace the static mContext.
     */
    public static WelcomeBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {

        private static WelcomeBiz INSTANCE = new WelcomeBiz(mContext);
    }

    public WelcomeBiz(Context context) {
        super(context);
    }

    public List<AppCover> findLastdayAppCover() {
        List<AppCover> appCovers = null;
        try {
            // Descending showDate makes findFirst return the newest cover up to the end of today;
            // the comparison is on strings, so it relies on showDate starting with the date.
            AppCover lastAppCover = db.selector(AppCover.class)
                    .where("proprietor", "=", String.valueOf(getProprietor()))
                    .and("proprietorid", "=", String.valueOf(getProprietorId()))
                    .and("showDate", "<=", DateUtil.getStringDateShort() + " 23:59:59")
                    .orderBy("showDate", true)
                    .findFirst();
            // 获取该日启动页集合
            if(lastAppCover != null) {
                // The first ten characters are taken as the day; the covers of that day come back
                // with CId ascending, and ties go to the newest updatetime first.
                String lastDay = lastAppCover.showDate;
                // The range starts at midnight of the latest day found, so every cover of that
                // day is included.
                appCovers = db.selector(AppCover.class)
                        .where("proprietor", "=", String.valueOf(getProprietor()))
                        .and("proprietorid", "=", String.valueOf(getProprietorId()))
                        .and("showDate", "between",
                                new String[]{lastDay.substring(0, 10) + " 00:00:00", lastDay.substring(0, 10) + " 23:59:59"})
                        .orderBy("CId", false)
                        .orderBy("updatetime", true)
                        .findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return appCovers;
    }

    public OneDayOnePic findLastOneDayOnePic() {
        OneDayOnePic oneDayOnePic = null;
        try {
            // Here the bound is the bare getStringDateShort value with no time appended, and the
            // newest picture at or before it is returned.
            oneDayOnePic = db.selector(OneDayOnePic.class)
                    .where("showDate", "<=", DateUtil.getStringDateShort())
                    .orderBy("showDate", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return oneDayOnePic;
    }

    public List<OneDayOnePic> findAllOneDayOnePics() {
        List<OneDayOnePic> oneDayOnePics = null;
        try {
            oneDayOnePics = db.selector(OneDayOnePic.class)
                    .where("showDate", "<=", DateUtil.getStringDateShort())
                    .orderBy("showDate", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return oneDayOnePics;
    }
}
