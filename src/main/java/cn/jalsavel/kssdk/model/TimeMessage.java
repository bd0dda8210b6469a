package cn.jalsavel.kssdk.model;

/**
 * 功能：客服SDK消息类(时间)
 */
public class TimeMessage extends BaseMessage{

    /**
     * 默认构造函数
     */
    public TimeMessage() {
        // Content type "text"; no add time is set here.
        setMessageType(TYPE_TIME);
        setContentType("text");
    }

    /**
     *构造函数
     * @param content 文本内容
     */
    public TimeMessage(String content) {
        this();
        setContent(content);
    }
}
