/*
 * Maps comment settings from JSON onto the CommentConfig table through xUtils. The private id is
 * the row key and has no @Expose, so a Gson that requires that annotation leaves it out.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CommentConfig")
public class CommentConfig {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "CommentVerfiyCode")
    public boolean CommentVerfiyCode;
    @Expose
    @Column(name = "CommentPermission")
    public int CommentPermission;
    @Expose
    @Column(name = "CommentInfoPageSize")
    public int CommentInfoPageSize;
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;
    @Expose
    @Column(name = "OpenComment")
    public boolean OpenComment;
}
