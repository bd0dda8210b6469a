/*
 * Stored row in the Proprietor table. It holds a proprietor's id, directory, domains and virtual
 * directory, plus the FKFlag, FKId and FKWay values also found on FootBar. Gson fills the fields
 * marked @Expose.
 */
package com.example.ecrbtb.mvp.home.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Proprietor")
public class Proprietor {
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;

    @Expose
    @Column(name = "ProprietorDir")
    public String ProprietorDir;

    @Expose
    @Column(name = "ProprietorDomain")
    public String ProprietorDomain;

    @Expose
    @Column(name = "Domain")
    private String Domain;// "localhost:1080/sp1",

    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;

    @Expose
    @Column(name = "VirtualDir")
    public String VirtualDir;// "/sp1/v1718070815/",

    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;

    @Expose
    @Column(name = "FKId")
    public int FKId;

    @Expose
    @Column(name = "FKWay")
    public int FKWay;

    @Column(name = "id", isId = true)
    private int id;
}
