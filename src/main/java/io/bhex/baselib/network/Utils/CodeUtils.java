/*
 * Judges BaseResponse objects by their code and optionally shows the error text and triggers the
 * login flow. An empty or "0" code means success. A failed response with the not-logged-in code
 * calls BhexSdk.NoCookieNotity, throttled to once per two seconds across all callers.
 */
package io.bhex.baselib.network.Utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.account.bean.enums.ERROR_CODE;

/**
 * 判断接口响应是否成功.
 * 成功的响应没有code(或code为"0"); 失败的响应带 code 和 msg, 例如
 * {"code":"30000","msg":"账户未登录"}.
 */
public class CodeUtils {

    /** 多个请求同时返回未登录时, 只跳转一次登录页 */
    private static final long NO_LOGIN_INTERVAL = 2000;
    /**
     * Shared by all callers and guarded by the synchronized notifyNoLogin; 0 means no notification
     * has fired yet.
     */
    private static long lastNoLoginTime = 0;

    /**
     * 只判断, 不提示.
     */
    public static boolean isSuccess(BaseResponse response) {
        // A null response always counts as failure.
        return response != null && isSuccessCode(response.getCode());
    }

    /**
     * @param showToast true时失败会提示msg, 未登录(30000)时转到登录页
     */
    public static boolean isSuccess(BaseResponse response, boolean showToast) {
        if (isSuccess(response)) {
            return true;
        }
        // With showToast false, even a not-logged-in response triggers no login flow here, unlike
        // isSuccessAutoLogin.
        if (response != null && showToast) {
            showError(response);
            if (isNoLogin(response)) {
                notifyNoLogin(CApplication.getInstance(), "");
            }
        }
        return false;
    }

    /**
     * 未登录(30000)时总是转到登录页, from为登录来源(如"login_caller_tab_account"),
     * 登录页据此决定登录后的去向.
     */
    public static boolean isSuccessAutoLogin(Context context, BaseResponse response, boolean showToast, String from) {
        if (isSuccess(response)) {
            return true;
        }
        if (response != null) {
            if (showToast) {
                showError(response);
            }
            if (isNoLogin(response)) {
                // A null context falls back to the Application, and a null from becomes "".
                notifyNoLogin(context != null ? context : CApplication.getInstance(), from == null ? "" : from);
            }
        }
        return false;
    }

    private static boolean isSuccessCode(String code) {
        // Success codes are null, "" or "0"; any other text, including "00", is a failure.
        return TextUtils.isEmpty(code) || "0".equals(code);
    }

    private static boolean isNoLogin(BaseResponse response) {
        return ERROR_CODE.NO_LOGIN.getCode().equals(response.getCode());
    }

    private static void showError(BaseResponse response) {
        String msg = response.getMsg();
        if (TextUtils.isEmpty(msg)) {
            ERROR_CODE errorCode = ERROR_CODE.findByCode(response.getCode());
            // When msg is empty, the toast shows the ERROR_CODE name for a known code, or else the
            // raw code.
            msg = errorCode != null ? errorCode.getName() : response.getCode();
        }
        ToastUtils.showShort(msg);
    }

    private static synchronized void notifyNoLogin(Context context, String from) {
        long now = SystemClock.elapsedRealtime();
        // Uses elapsedRealtime, so wall-clock changes don't affect it. Example: calls at 5000,
        // 6500 and 7100 ms fire, skip (1500 < 2000) and fire (600 after the last fire is not
        // measured; 2100 since 5000).
        if (lastNoLoginTime != 0 && now - lastNoLoginTime < NO_LOGIN_INTERVAL) {
            return;
        }
        // The time is recorded even when context is null, so a call without a context still starts
        // the throttle window.
        lastNoLoginTime = now;
        if (context != null) {
            BhexSdk.NoCookieNotity(context, from);
        }
    }
}
