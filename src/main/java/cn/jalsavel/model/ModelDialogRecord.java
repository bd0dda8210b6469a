/*
 * Serializable row of the dialog record table, holding one message between a visitor and a
 * customer-service agent. All fields use wrapper or String types, so any of them reads as null
 * when it was never set. recType holds the numeric kind listed above. Being Serializable lets a
 * record be passed as a broadcast extra through KSUtil.sendBroadcast.
 */
package cn.jalsavel.model;

import java.io.Serializable;

/**
 * 聊天记录(表 dialogRecord)。recType：1 访客发送，2 客服消息，3 通知，4 评价邀请
 */
public class ModelDialogRecord implements Serializable {

    private Long recId;//对话编号
    private String visitorId;//访客编号
    private Integer compId;//企业编号
    private Integer customerId;//客服编号
    private String senderName;//发送者
    /**
     * Integer rather than int, so an unset type reads as null, not 0, and cannot be mistaken for a
     * real kind.
     */
    private Integer recType;//记录类型
    private String recContent;//内容
    private String addTime;//时间
    /**
     * A String id kept apart from the Long recId; nothing in this class links the two.
     */
    private String localId;//本地编号

    public Long getRecId() {
        return recId;
    }

    public void setRecId(Long recId) {
        this.recId = recId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public Integer getCompId() {
        return compId;
    }

    public void setCompId(Integer compId) {
        this.compId = compId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getRecType() {
        return recType;
    }

    public void setRecType(Integer recType) {
        this.recType = recType;
    }

    public String getRecContent() {
        return recContent;
    }

    public void setRecContent(String recContent) {
        this.recContent = recContent;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }
}
