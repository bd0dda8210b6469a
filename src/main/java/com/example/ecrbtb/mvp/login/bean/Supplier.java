/*
 * Stores one supplier as an xUtils row built from JSON. The row holds its profile, address parts,
 * audit state, validity period, styling folders and settlement type.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Supplier")
public class Supplier {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "Province")
    public String Province;
    @Expose
    @Column(name = "City")
    public String City;
    @Expose
    @Column(name = "Area")
    public String Area;
    @Expose
    @Column(name = "Code")
    public String Code;
    @Expose
    @Column(name = "Address")
    public String Address;
    @Expose
    @Column(name = "Industry")
    public String Industry;
    /**
     * Certified is a String while Status and Passed are ints; the class does not check their
     * values.
     */
    @Expose
    @Column(name = "Certified")
    public String Certified;
    @Expose
    @Column(name = "Status")
    public int Status;
    @Expose
    @Column(name = "Keyword")
    public String Keyword;
    /**
     * BeginTime, ExpireTime and the other time fields are kept as raw strings; nothing here parses
     * or compares them.
     */
    @Expose
    @Column(name = "BeginTime")
    public String BeginTime;
    @Expose
    @Column(name = "ExpireTime")
    public String ExpireTime;
    @Expose
    @Column(name = "Reason")
    public String Reason;
    @Expose
    @Column(name = "Remark")
    public String Remark;
    @Expose
    @Column(name = "AuditTime")
    public String AuditTime;
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;
    @Expose
    @Column(name = "SN")
    public String SN;
    /**
     * The Java field is Id, which is also the JSON key Gson matches, but the database column is
     * SupplierId, so queries must use the column name.
     */
    @Expose
    @Column(name = "SupplierId")
    public int Id;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "LevelId")
    public int LevelId;
    @Expose
    @Column(name = "ZoneId")
    public int ZoneId;
    @Expose
    @Column(name = "Logo")
    public String Logo;
    @Expose
    @Column(name = "AddTime")
    public String AddTime;
    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;
    @Expose
    @Column(name = "Passed")
    public int Passed;
    @Expose
    @Column(name = "StyleDirectory")
    public String StyleDirectory;
    @Expose
    @Column(name = "LayoutDirectory")
    public String LayoutDirectory;
    @Expose
    @Column(name = "Intro")
    public String Intro;
    @Expose
    @Column(name = "UpTime")
    public String UpTime;
    @Expose
    @Column(name = "SettleType")
    public int SettleType;

}
