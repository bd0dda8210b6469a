/*
 * Maps one launch cover to the xUtils table AppCover, which WelcomeBiz reads after the data is
 * parsed by Gson; the local image path decides whether a cover can be shown.
 */
package com.example.ecrbtb.mvp.welcome.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * <p>启动页实体
 */
@Table(name = "AppCover")
public class AppCover {
    @Column(name = "id", isId = true)
    private int id;
    @Expose
    @Column(name = "proprietor")
    public int proprietor;
    @Expose
    @Column(name = "proprietorid")
    public int proprietorid;
    @Expose
    @Column(name = "CId")
    public int Id;
    @Expose
    @Column(name = "androidUrl")
    public String androidUrl;
    @Expose
    @Column(name = "iOSUrl")
    public String iOSUrl;
    /**
     * 显示日期（到时分秒）
     */
    @Expose
    @Column(name = "showDate")
    public String showDate;
    /**
     * 备注
     */
    @Expose
    @Column(name = "remark")
    public String remark;
    /**
     * 最后修改时间
     */
    @Expose
    @Column(name = "updatetime")
    public String updatetime;
    /**
     * 广告图片本地地址
     */
    @Expose
    @Column(name = "localUrl")
    public String localUrl;
}
