/*
 * Builds a new map from each order system message code to its localized text, read through the
 * given context on every call.
 */
package io.bhex.app.otc.utils;

import android.content.Context;

import io.bhex.app.R;

import java.util.HashMap;

/**
 * 订单系统消息的代码与文字: 代码的末位0是给买方的, 1是给卖方的; %amount%换成数量和币种
 */
public class OtcSysMsgRes {

    public static HashMap<Integer, String> initMsgRes(Context context) {
        HashMap<Integer, String> res = new HashMap<>();
        res.put(1010, context.getString(R.string.string_otc_sys_msg_1010));
        res.put(1011, context.getString(R.string.string_otc_sys_msg_1011));
        res.put(1020, context.getString(R.string.string_otc_sys_msg_1020));
        res.put(1021, context.getString(R.string.string_otc_sys_msg_1021));
        res.put(1030, context.getString(R.string.string_otc_sys_msg_1030));
        // Codes 1031 and 1051 map to the same strings as 1030 and 1050, so both parties see one
        // text for those events.
        res.put(1031, context.getString(R.string.string_otc_sys_msg_1030));
        res.put(1040, context.getString(R.string.string_otc_sys_msg_1040));
        res.put(1041, context.getString(R.string.string_otc_sys_msg_1041));
        res.put(1050, context.getString(R.string.string_otc_sys_msg_1050));
        res.put(1051, context.getString(R.string.string_otc_sys_msg_1050));
        return res;
    }
}
