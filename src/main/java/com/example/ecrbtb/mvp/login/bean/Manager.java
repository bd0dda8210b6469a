/*
 * Stores a signed-in manager's id, user name, token and token key as an xUtils row. StoreManager
 * and SupplierManager extend it with their own ids.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Manager")
public class Manager {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "ManagerId")
    public int ManagerId;
    @Expose
    @Column(name = "UserName")
    public String UserName;
    @Expose
    @Column(name = "Token")
    public String Token;
    @Expose
    @Column(name = "TokenKey")
    public String TokenKey;
}
