/*
 * Common fields of an API response, an error code and message, both null when the server sends no
 * error; serializable along with its subclasses.
 */
package io.bhex.baselib.network.response;

import java.io.Serializable;

/**
 * 接口响应的基类. 成功时响应就是bean自身的字段, code为空;
 * 失败时服务端返回 {"code":"30000","msg":"..."}, 由CodeUtils判断.
 */
public class BaseResponse implements Serializable {

    /**
     * Kept as text, so a code like "30000" is compared as a string.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
