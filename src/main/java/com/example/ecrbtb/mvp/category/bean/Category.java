/*
 * Category tree node used both as Gson input and as an xUtils row. Fields with @Column are stored
 * in the Category table, while Children and PriceRange have no column and are not stored with the
 * row.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 商品分类(树形):Children 为子分类,PriceRange 为价格区间(另存于 PriceScreen 表)
 */
@Table(name = "Category")
public class Category {

    /**
     * 本地数据库主键
     */
    @Column(name = "id", isId = true)
    private int id;

    /**
     * The server's Id is stored under the column CategoryId, kept separate from the local key id.
     */
    @Column(name = "CategoryId")
    @Expose
    public int Id;
    /**
     * 父分类Id,0 为根分类
     */
    @Column(name = "ParentId")
    @Expose
    public int ParentId;
    @Column(name = "CateName")
    @Expose
    public String CateName;
    @Column(name = "CateImg")
    @Expose
    public String CateImg;
    /**
     * 商品类型Id(筛选属性用)
     */
    @Column(name = "TypeId")
    @Expose
    public int TypeId;
    @Column(name = "ChildCount")
    @Expose
    public int ChildCount;
    @Expose
    public List<Category> Children;
    @Expose
    public List<PriceScreen> PriceRange;

    public Category() {
    }
}
