/*
 * Adds a store id and an int Initiator to the Manager fields, and is saved in its own StoreManager
 * table.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "StoreManager")
public class StoreManager extends Manager {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "StoreId")
    public int StoreId;
    @Expose
    @Column(name = "Initiator")
    public int Initiator;
}
