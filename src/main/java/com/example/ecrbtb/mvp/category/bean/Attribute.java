/*
 * Filter attribute whose exposed fields are parsed by Gson. The candidates list has no @Expose and
 * is filled locally.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 筛选属性:Candidate 为逗号分隔的候选值(选中的筛选条件中只有一个值)
 */
public class Attribute {
    @Expose
    public int Id;
    @Expose
    public String AttrName;
    @Expose
    public String Candidate;
    /**
     * 本地:候选值列表
     */
    public List<Candidate> candidates;

    public Attribute() {
    }
}
