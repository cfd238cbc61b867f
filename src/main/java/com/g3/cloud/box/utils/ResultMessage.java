/*
 * Mutable result of one protocol call, with status, message, raw json and flag all kept as
 * strings; every field starts null and is filled only through its setter.
 */
package com.g3.cloud.box.utils;

/**
 * 协议返回结果：status（"1" 成功，"0" 失败，"-1"/"-2" 异常）、message、原始 json、flag
 */
public class ResultMessage {
    private String status;
    private String message;
    private String json;
    private String flag;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
