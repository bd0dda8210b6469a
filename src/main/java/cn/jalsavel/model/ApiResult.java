/*
 * Parsed server reply: a code, a message, and an object payload in result or an array payload in
 * resultList.
 */
package cn.jalsavel.model;

import java.util.List;
import java.util.Map;

/**
 * 服务端返回 {statusCode, msg, result}；statusCode 8 为成功，result 为对象时放 result，为数组时放 resultList
 */
public class ApiResult {

    /** 成功状态码 */
    public static final int SUCCESS = 8;

    /**
     * Starts at -1, so isSuccess stays false until setCode stores 8.
     */
    private int code = -1;
    private String msg;
    private Map result;
    private List resultList;

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map getResult() {
        return result;
    }

    public void setResult(Map result) {
        this.result = result;
    }

    public List getResultList() {
        return resultList;
    }

    public void setResultList(List resultList) {
        this.resultList = resultList;
    }
}
