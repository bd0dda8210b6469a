/*
 * Plain data holder for one chat item in the customer-service SDK. It holds an int messageType,
 * meant to be one of the TYPE_* constants, plus content type, time and content strings. Nothing
 * here checks that messageType matches a constant or that the strings are set, so fields start as
 * 0 or null.
 */
package cn.jalsavel.kssdk.model;

/**
 * 功能：客服SDK消息基类
 */
public class BaseMessage {

    /** 消息类型：发送(访客) */
    public static final int TYPE_SEND = 0;
    /** 消息类型：接收(客服) */
    public static final int TYPE_RECEIVE = 1;
    /** 消息类型：通知 */
    public static final int TYPE_NOTICE = 2;
    /** 消息类型：时间 */
    public static final int TYPE_TIME = 3;

    private int messageType;//消息类型
    private String contentType;//内容类型 text、evaluate
    private String addTime;//时间
    private String content;//内容

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
