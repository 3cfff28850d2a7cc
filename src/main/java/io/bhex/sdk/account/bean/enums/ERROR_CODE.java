/*
 * Maps server error code strings to constants that each carry a display message, such as "30000"
 * to NO_LOGIN. findByCode scans the constants in declaration order and returns null for an unknown
 * or null code.
 */
package io.bhex.sdk.account.bean.enums;

public enum ERROR_CODE {
    NO_LOGIN("30000", "30000账户未登录"), //账户未登录
    RETRY("30001", "30001 Operation failed. Please try again later."), //操作失败
    ERROR_CODE_999999("999999", "服务器异常"),
    ERROR_CODE_100002("100002", "账户不存在"),
    ;

    private String code;
    private String name;

    ERROR_CODE(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static ERROR_CODE findByCode(String code) {
        for (ERROR_CODE c : values()) {
            if (c.getCode().equals(code)) {
                return c;
            }
        }
        return null;
    }


    public String getCode() {
        return code;
    }

    /**
     * The setter changes the shared constant, so findByCode matches the new code from then on.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
