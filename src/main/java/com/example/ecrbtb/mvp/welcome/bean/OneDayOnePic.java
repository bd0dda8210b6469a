/*
 * Holds one daily picture in two forms: as parsed from JSON through the col_type, col_adddate,
 * dayurl and topurl keys, and as a row of the OneDayOnePic table that WelcomeBiz queries by
 * showDate.
 */
package com.example.ecrbtb.mvp.welcome.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * <p/>
 * 每日一图数据实体类
 */
@Table(name = "OneDayOnePic")
public class OneDayOnePic {
    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @SerializedName("col_type")
    @Column(name = "imageType")
    public String imageType;
    /**
     * 上传日期
     */
    @Expose
    @SerializedName("col_adddate")
    @Column(name = "showDate")
    public String showDate;

    @Expose
    @SerializedName("dayurl")
    @Column(name = "dayUrl")
    public String dayUrl;
    @Expose
    @SerializedName("topurl")
    @Column(name = "topurl")
    public String topurl;

    /**
     * Path of the downloaded day image; WelcomePresenter treats a picture as usable only when this
     * is non-empty.
     */
    @Column(name = "localDayUrl")
    public String localDayUrl;
    @Column(name = "localTopUrl")
    public String localTopUrl;
}
