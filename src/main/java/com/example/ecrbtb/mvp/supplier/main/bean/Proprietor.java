/*
 * Holds one proprietor record as public fields that Gson fills from JSON by matching each field
 * name exactly, including the field named like the class itself.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

public class Proprietor {
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public String ProprietorDir;
    @Expose
    public String VirtualDir;
    @Expose
    public String Domain;
    @Expose
    public String ProprietorDomain;
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public int FKWay;
}
