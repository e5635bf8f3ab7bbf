/*
 * Holds one request's outcome from HttpUtils: a code that is either a logical value (10000, 10002,
 * 10003) or an HTTP status, a message, and the response body.
 */
package com.ui;

public class HttpResult {

    // 逻辑代码(10000/10002/10003)或HTTP状态码
    private int code;
    // 消息
    private String message;
    // 返回body
    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
