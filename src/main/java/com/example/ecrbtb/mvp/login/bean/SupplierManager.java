/*
 * Adds a supplier id and a boolean Initiator to the Manager fields; StoreManager keeps Initiator
 * as an int instead.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SupplierManager")
public class SupplierManager extends Manager {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "SupplierId")
    public int SupplierId;
    @Expose
    @Column(name = "Initiator")
    public boolean Initiator;
}
