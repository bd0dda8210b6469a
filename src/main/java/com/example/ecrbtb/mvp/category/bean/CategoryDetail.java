/*
 * Category detail payload read by Gson: recommended and regular categories, one advertisement
 * image and link, and the brand section.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 分类详情的数据
 */

public class CategoryDetail {

    @Expose
    public List<Category> RecommCate;
    @Expose
    public List<Category> Category;
    @Expose
    public String AdvertisingImg; // 广告图
    @Expose
    public String AdvertisingLink; // 广告链接
    @Expose
    public List<Brand> Brand; // 品牌专区
}
