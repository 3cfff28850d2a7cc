/*
 * Logs the captcha SDK listener callbacks it overrides (loading dialog shown, captcha ready,
 * dialog closed, error, result) through DebugLog under one tag. It takes no other action on any of
 * them.
 */
package io.bhex.app.safe;

import com.geetest.sensebot.listener.BaseSEListener;

import io.bhex.baselib.utils.DebugLog;

/**
 * 记录SDK回调的listener
 */
public class DeepSEListener extends BaseSEListener {

    /**
     * Shared log tag, so every callback line here can be filtered together.
     */
    private static final String TAG = "DeepSEListener";

    /**
     * SDK显示loading dialog时回调
     */
    @Override
    public void onShowDialog() {
        DebugLog.i(TAG, "onShowDialog-->SDK show loading dialog！");
    }

    /**
     * 出错时回调
     * @param code 错误码
     * @param msg 错误信息
     */
    @Override
    public void onError(String code, String msg) {
        DebugLog.i(TAG, "onError-->errorCode:" + code + ", error: " + msg);
    }

    /**
     * Dialog关闭时回调
     * @param type 当前Dialog的状态信息
     */
    @Override
    public void onCloseDialog(int type) {
        // The close type is logged as a bare number; nothing here maps it to a meaning.
        DebugLog.i(TAG, "onCloseDialog-->" + type);
    }

    /**
     * 验证码dialog准备好时回调
     */
    @Override
    public void onDialogReady() {
        DebugLog.i(TAG, "onDialogReady-->SDK show captcha webview dialog! ");
    }

    /**
     * 得到测试结果
     * @param result 测试结果JSONString
     */
    @Override
    public void onResult(String result) {
        // The result string is only written to the log; nothing here parses it or passes it on.
        DebugLog.i(TAG, "onResult: " + result);
    }

}
