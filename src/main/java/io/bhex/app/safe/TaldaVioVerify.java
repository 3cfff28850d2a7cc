/*
 * Wraps the captcha SDK entry point and a fixed judgement configuration behind a small facade.
 * getInstance must be called first, since it builds the SEAPI and sets the static context that
 * ignoreDPView reads. verify then starts a check whose outcome arrives only through the listener's
 * callbacks, and destroy releases the SEAPI.
 */
package io.bhex.app.safe;

import android.content.Context;
import android.view.View;

import com.geetest.deepknow.DPAPI;
import com.geetest.deepknow.bean.DPJudgementBean;
import com.geetest.sensebot.SEAPI;

public class TaldaVioVerify {

    private static TaldaVioVerify ourInstance = null;
    private static Context mContext = null;

    //实例化SDK接口类
    private final SEAPI seapi;

    // 相关业务的baseBean配置
    private final DPJudgementBean judgementBean;

    /**
     * Builds a new instance on every call instead of reusing ourInstance. It also replaces the
     * static context, so the latest caller's context wins for ignoreDPView.
     */
    public static TaldaVioVerify getInstance(Context context) {
        ourInstance = new TaldaVioVerify(context);
        mContext = context;
        return ourInstance;
    }

    private TaldaVioVerify(Context context) {

        //实例化SDK接口类
        seapi = new SEAPI(context);
        // 相关业务的baseBean配置
        judgementBean = new DPJudgementBean("YOUR_GEETEST_APP_ID", 1, null);
    }

    /**
     * 设置指定View的测试类型
     * @param view 指定的View
     * @param tag 测试类型
     */
    public void ignoreDPView(View view, String tag){
        // Uses the static context from the most recent getInstance call, not necessarily the one
        // this instance was built with.
        DPAPI.getInstance(mContext).ignoreDPView(view, tag);
    }

    /**
     * Hands the judgement bean built in the constructor and the caller's listener to the SDK.
     * Success or failure is reported only through that listener.
     */
    public void verify(DeepSEListener deepSEListener){
        seapi.onVerify(judgementBean, deepSEListener);
    }

    public void destroy(){
        seapi.destroy();
    }

}
