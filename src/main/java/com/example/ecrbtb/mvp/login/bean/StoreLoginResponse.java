/*
 * Parses a store login reply: a token pair, the user name, manager and store ids, and a nested
 * Store object.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

public class StoreLoginResponse {

    @Expose
    public String Token;
    @Expose
    public String TokenKey;
    @Expose
    public String UserName;
    @Expose
    public int ManagerId;
    @Expose
    public int Initiator;
    @Expose
    public int StoreId;
    @Expose
    public Store store;

}
