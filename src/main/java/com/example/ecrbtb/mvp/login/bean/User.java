/*
 * Carries a user's id, name, token, and the web and H5 domain strings from JSON.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

public class User {

    @Expose
    public int Id;
    @Expose
    public String Domain;
    @Expose
    public String H5Domain;
    @Expose
    public String Name;
    @Expose
    public String Token;
}
