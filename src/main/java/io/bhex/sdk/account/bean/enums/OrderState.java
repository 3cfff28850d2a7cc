/*
 * Lists order states from two code sets, the letters A to D and single-character sjs codes, each
 * with a display name. findByCode scans the constants in order and returns null on no match, and
 * canRevert builds on that lookup.
 */
package io.bhex.sdk.account.bean.enums;

/**
 * 订单状态.<br/>
 * A：未成交
 * B：部分成交
 * C：全部成交
 * D：已撤销
 * sjs 对应参数
 * <p>
 * 1  正在申报
 * 2  无效
 * 3  部分已成交
 * c  全部成交
 * d  已撤销
 * o  已报入
 * p  部分成交
 * s  系统撤销
 */
public enum OrderState {
    ORDER_STATE_A("A", "未成交"),
    ORDER_STATE_B("B", "部分成交"),
    ORDER_STATE_C("C", "全部成交"),
    ORDER_STATE_D("D", "已撤销"),

    // sjs 对应状态
    ORDER_STATE_SJS_1("1", "正在申报"),
    ORDER_STATE_SJS_2("2", "无效"),
    ORDER_STATE_SJS_3("3", "部分已成交"),
    ORDER_STATE_SJS_c("c", "全部成交"),
    ORDER_STATE_SJS_d("d", "已撤销"),
    ORDER_STATE_SJS_o("o", "已报入"),
    ORDER_STATE_SJS_p("p", "部分成交"),
    ORDER_STATE_SJS_s("s", "系统撤销"),;

    private String code;
    private String name;

    OrderState(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static OrderState findByCode(String code) {
        for (OrderState c : values()) {
            if (c.getCode().equals(code)) {
                return c;
            }
        }
        return null;
    }

    /**
     * True only for A, B, o and p, the not-filled and partly-filled states; an unknown code gives
     * null, which matches none of them, so it returns false. Matching is case-sensitive, so "c"
     * and "C" are different states.
     */
    public static boolean canRevert(String code) {
        OrderState c = OrderState.findByCode(code);
        if (c == ORDER_STATE_A || c == ORDER_STATE_B || c == ORDER_STATE_SJS_o || c == ORDER_STATE_SJS_p) {
            return true;
        } else {
            return false;
        }

    }

    public String getCode() {
        return code;
    }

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
