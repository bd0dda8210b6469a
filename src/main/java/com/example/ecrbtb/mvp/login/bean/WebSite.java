/*
 * Stores site-wide settings as an xUtils row. It holds the site name and title; the site, H5 API,
 * image and pay domains; and flags for showing sellers and for requiring login to browse the mall.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "WebSite")
public class WebSite {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "ShowSeller")
    public boolean ShowSeller;
    @Expose
    @Column(name = "SiteName")
    public String SiteName;
    @Expose
    @Column(name = "SiteTitle")
    public String SiteTitle;
    @Expose
    @Column(name = "SiteDomain")
    public String SiteDomain;
    @Expose
    @Column(name = "H5APIDomain")
    public String H5APIDomain;
    @Expose
    @Column(name = "ImageDomain")
    public String ImageDomain;
    @Expose
    @Column(name = "PayDomain")
    public String PayDomain;
    @Expose
    @Column(name = "IsVisitMallNeedLogin")
    public boolean IsVisitMallNeedLogin;
}
