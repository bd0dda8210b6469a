/*
 * Row type for a bottom navigation menu entry. It is stored in the FootBar table through xUtils
 * column annotations, and Gson fills the fields marked @Expose from JSON. Locally built menus use
 * the keyword-and-name constructors instead.
 */
package com.example.ecrbtb.mvp.home.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "FootBar")
public class FootBar {
    @Expose
    @Column(name = "FKId")
    public int FKId;

    /**
     *  值为1的时候，表示是微页面底部导航中的图标菜单
     *  值为2的时候，表示是供应商底部导航图标菜单
     *  当微页面初始FKFlag =0的时候，必须找到Home 的一条默认导航数据，默认为Home
     *  当供应商FKFlag = 0的时候，必须找到Default 的一条默认导航数据，默认为Default
     *  Target为4，finder本地导航， TargetPage 为 Home， 点击跳转到首页
     *  Target为5，finder本地导航， TargetPage 为 Category，点击跳转分类页(Category/Index)
     *  Target为50.finder本地导航，商品detail
     */
    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;

    //TargetPage中带有的参数
    @Expose
    @Column(name = "Description")
    public String Description;

    //跳转的websiteId -- 即微页面|供应商的主键id，根据FKWay，再判断是商城的主键还是供应商的主键
    @Expose
    @Column(name = "FKWay")
    public int FKWay;


    /**
     * 关键词
     * 首页		Home
     * 分类页	Category/Index
     * 专题页 	HArticle
     * 二级分类	CategoryTwo
     * 用户		Account
     * 购物车    FastMeal/Index
     */
    @Expose
    @Column(name = "Keyword")
    public String Keyword;


    //微页面的主键Id
    @Expose
    @Column(name = "WidgetId")
    public int WidgetId;

    //导航名称
    @Expose
    @Column(name = "Name")
    public String Name;


    /**
     *   状态：0，关闭-4，商品折扣链接 5，商品
     */
    @Expose
    @Column(name = "Status")
    public int Status;

    /**
     * 是否被选中
     */
    @Expose
    @Column(name = "IsSelected")
    public boolean IsSelected;

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "BId")
    @Expose
    private String Id;



    public FootBar() {
    }

    /**
     * Builds an entry from a keyword and display name and marks it selected.
     */
    public FootBar(String keyWord, String menuName) {
        this(keyWord, menuName, true);
    }

    /**
     * All other fields keep their defaults (0, false or null), so an entry built this way has no
     * owner, target or status data.
     */
    public FootBar(String keyWord, String menuName, boolean isSelected) {
        Keyword = keyWord;
        Name = menuName;
        IsSelected = isSelected;
    }
}
