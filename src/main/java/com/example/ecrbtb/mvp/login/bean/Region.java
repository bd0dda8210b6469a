/*
 * Stores one region entry as an xUtils row, with its name, layer, sort order and parent.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Region")
public class Region {

    /**
     * Unlike the other tables here, the exposed JSON Id is itself the primary key, while ParentId
     * is kept as a String.
     */
    @Column(name = "Id", isId = true)
    @Expose
    public int Id;

    @Expose
    @Column(name = "Status")
    public int Status;
    @Expose
    @Column(name = "ParentId")
    public String ParentId;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "Layer")
    public int Layer;
    @Expose
    @Column(name = "OrderId")
    public int OrderId;
    @Expose
    @Column(name = "CodeId")
    public String CodeId;
}
