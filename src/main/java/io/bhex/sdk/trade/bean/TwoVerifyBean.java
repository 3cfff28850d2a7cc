/*
 * Carries the outcome of the second verification step back to its caller as one Serializable
 * object. All four fields are strings, so auth_type holds "1", "2" or "3", not a number, and a
 * caller comparing it must compare strings. Field and accessor names keep their underscores as
 * they stand.
 */
package io.bhex.sdk.trade.bean;

import java.io.Serializable;

/**
 * 二次验证页面的结果(Intent extra "twoVerify"): 验证方式auth_type(1 手机, 2 邮箱, 3 GA)、
 * 发送验证码返回的order_id(GA时为空)、用户输入的verify_code, 以及登录第二步的request_id.
 */
public class TwoVerifyBean implements Serializable {

    private String request_id;
    private String auth_type;
    private String order_id;
    private String verify_code;

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(String auth_type) {
        this.auth_type = auth_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }
}
