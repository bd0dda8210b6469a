package com.example.ecrbtb.server;

/**
 * Stand-in for the shop server, which can't be had: a refused call. It is answered as
 * {"Code":code,"Format":"json","Success":false,"Message":message[,"Content":content]}.
 * Codes the app treats specially (BaseBiz.handleErrorResponse): "4004" login expired (the app logs
 * out), "99999" update required (Content = AppUpdateResponse). Any other code shows Message.
 */
public class Fail extends Exception {
    /** 登录已过期: the app logs out. */
    public static final String EXPIRED = "4004";
    /** 需要更新: Content carries the AppUpdateResponse. */
    public static final String UPDATE = "99999";
    /** A refused request: wrong input, wrong password, unknown record. */
    public static final String REFUSED = "1";
    /** A missing or malformed common field, a bad sign. */
    public static final String BAD_REQUEST = "400";
    /** No handler for the method. */
    public static final String NO_METHOD = "404";

    public final String code;
    public final Object content;

    public Fail(String code, String message) {
        this(code, message, null);
    }

    public Fail(String code, String message, Object content) {
        super(message);
        this.code = code;
        this.content = content;
    }

    /** A refusal with code REFUSED. */
    public static Fail refused(String message) {
        return new Fail(REFUSED, message);
    }
}
