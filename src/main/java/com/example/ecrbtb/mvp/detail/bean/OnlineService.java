package com.example.ecrbtb.mvp.detail.bean;

import com.google.gson.annotations.Expose;

public class OnlineService {
    //Id
    @Expose
    public int Id;

    //主客服编码
    @Expose
    public String MOnlineCode;

    //分客服编码
    @Expose
    public String POnlineCode;

    //分客服名称
    @Expose
    public String OnlineName;

    //分客服类型
    @Expose
    public String OnlineType;

    //是否执行分配 0、不分配，1、分配
    @Expose
    public int FKFlag;

    //IMAppKey
    @Expose
    public String AppKey;

    //IM密钥
    @Expose
    public String SecretKey;

    //主体 0、供应商、1、供应商下属角色、2、商务专员
    @Expose
    public int Proprietor;

    //主体编号
    @Expose
    public int ProprietorId;

    //绑定分客服
    @Expose
    public int FKId;

    //状态 0、不启用，1、启用
    @Expose
    public int Status;

    //客服描述
    @Expose
    public String Remark;

    //更新时间
    @Expose
    public String UpdTime;

}
