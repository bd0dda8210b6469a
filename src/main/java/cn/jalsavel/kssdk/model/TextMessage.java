package cn.jalsavel.kssdk.model;

import cn.jalsavel.util.StringUtil;

/**
 * 功能：客服SDK消息类(文字)
 */
public class TextMessage extends BaseMessage{

    /**
     * 默认构造函数
     */
    public TextMessage() {
        // A text message is one the visitor sends.
        setMessageType(TYPE_SEND);
        setContentType("text");
        // The timestamp is fixed at construction, not when the message is sent.
        setAddTime(StringUtil.getCurrentDate());
    }

    /**
     *构造函数
     * @param content 文本内容
     */
    public TextMessage(String content) {
        this();
        setContent(content);
    }
}
