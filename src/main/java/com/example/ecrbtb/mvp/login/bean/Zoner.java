/*
 * Carries a zone's id, code and name, plus its PC and H5 URL strings, from JSON.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

public class Zoner {

    @Expose
    public String PC_Url;
    @Expose
    public String H5_Url;
    @Expose
    public String Code;
    @Expose
    public String Name;
    @Expose
    public int Id;
}
