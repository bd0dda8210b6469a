/*
 * Maps one record both to JSON through Gson and to the local "Dealer" table through xUtils column
 * annotations. Each public field is exposed to Gson and stored in a column of its own name, except
 * Id.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 经销商Bean
 */
@Table(name="Dealer")
public class Dealer
{

	@Column(name="id",isId=true)
	private int id;
    /**
     * Kept in the DealerId column because SQLite column names ignore case, so a column named Id
     * would clash with id.
     */
    @Expose
    @Column(name = "DealerId")
    public int Id;    
    @Expose
    @Column(name = "EntityFullName")
    public String EntityFullName;   
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "ParentId")
    public int ParentId;            
    @Expose
    @Column(name = "ParentName")
    public String ParentName;       
    @Expose
    @Column(name = "ParentChain")
    public String ParentChain;      
    @Expose
    @Column(name = "Layer")
    public int Layer;
    @Expose
    @Column(name = "ShareCode")
    public String ShareCode;        
    @Expose
    @Column(name = "DrawAmount")
    public int DrawAmount;          
    @Expose
    @Column(name = "Brokerage")
    public double Brokerage;        
    @Expose
    @Column(name = "TotalBrokerage")
    public double TotalBrokerage;   
    @Expose
    @Column(name = "RuleId")
    public int RuleId;              
    @Expose
    @Column(name = "LevelName")
    public String LevelName;        
    @Expose
    @Column(name = "AddTime")
    public String AddTime;          
    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;              
    @Expose
    @Column(name = "FKId")
    public int FKId;                
    @Expose
    @Column(name = "Status")
    public int Status;               
    @Expose
    @Column(name = "Remark")
    public String Remark;       
    @Expose
    @Column(name = "Reorder")
    public int Reorder;             
    @Expose
    @Column(name = "UserId")
    public int UserId;              
    @Expose
    @Column(name = "FinalDealer")
    public int FinalDealer;
}
