/*
 * Describes one file attached to an order, with its URL and type; OrderInfo lists these in
 * attachmentTable.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class Attachment {

    @Expose
    public int Id;
    @Expose
    public String TYPE;
    @Expose
    public String FKName;
    @Expose
    public int OrderId;
    @Expose
    public String Url;
    @Expose
    public String ADDTIME;
}
