package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.bhex.app.account.ui.AccountActivity;
import io.bhex.app.account.ui.AnnounceActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.market.ui.SearchActivity;
import io.bhex.baselib.core.SPEx;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * 页面跳转
 */
public class IntentUtils {

    /**
     * 登录页和指纹页读取的登录来源, 决定登录成功后的去向(见LoginActivity.loginSuccess)
     */
    public static final String LOGIN_CALLER = "login_caller";

    // 登录页和指纹页按类名打开: 它们随账户和安全功能进入编译
    private static final String LOGIN_ACTIVITY = "io.bhex.app.account.ui.LoginActivity";
    private static final String FINGER_ACTIVITY = "io.bhex.app.safe.fingerprint.FingerActivity";
    // K线页和委托页随各自的功能进入编译, 在此之前按类名打开
    private static final String KLINE_ACTIVITY = "io.bhex.app.kline.ui.KlineActivity";
    private static final String ALL_ORDERS_ACTIVITY = "io.bhex.app.account.ui.AllOrdersActivity";
    private static final String ALL_OPTION_ORDERS_ACTIVITY = "io.bhex.app.account.ui.AllOptionOrdersActivity";
    // 注册页按类名打开: 它随登录功能进入编译
    private static final String REGISTER_ACTIVITY = "io.bhex.app.account.ui.RegisterActivity";

    // 实名认证的页面按类名打开: 它们随实名认证功能进入编译
    private static final String AUTHENTICATE_ACTIVITY = "io.bhex.app.account.ui.AuthenticateActivity";
    private static final String AUTH_STATUS_ACTIVITY = "io.bhex.app.account.ui.AuthStatusActivity";

    /**
     * 回到主页面: 主页面之上的页面都关闭, 已有的主页面收到新的Intent(onNewIntent)
     */
    public static void goMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 去登录
     *
     * @param from 登录来源, 如 "login_caller_trade"; null按""处理
     */
    public static void goLogin(Context context, String from) {
        Intent intent = buildLoginIntent(context, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 去登录, 登录结果以requestCode回到activity的onActivityResult
     * (来源为 "login_caller_web"、"login_caller_main" 时登录成功返回RESULT_OK)
     */
    public static void goLoginAndDo(Activity activity, String from, int requestCode) {
        activity.startActivityForResult(buildLoginIntent(activity, from), requestCode);
    }

    /**
     * 开启了指纹解锁并且保存着用户时, 用指纹验证代替密码登录(FingerActivity接收同样的登录来源);
     * 否则打开登录页.
     */
    private static Intent buildLoginIntent(Context context, String from) {
        String target = LOGIN_ACTIVITY;
        if (SPEx.isFingerOpen() && !TextUtils.isEmpty(UserInfo.getUserId())) {
            target = FINGER_ACTIVITY;
        }
        Intent intent = new Intent().setClassName(context, target);
        intent.putExtra(LOGIN_CALLER, from == null ? "" : from);
        return intent;
    }

    /**
     * 实名认证: 填写身份信息
     */
    public static void goIdentityAuth(Context context) {
        context.startActivity(new Intent().setClassName(context, AUTHENTICATE_ACTIVITY));
    }

    /**
     * 实名认证状态
     *
     * @param verifyStatus 认证状态, 见VERIFY_STATUS
     * @param message      被拒绝的原因
     */
    public static void goAuthStatus(Context context, int verifyStatus, String message) {
        Intent intent = new Intent().setClassName(context, AUTH_STATUS_ACTIVITY);
        intent.putExtra("verifyStatus", verifyStatus);
        intent.putExtra("verifyStatusTips", message);
        context.startActivity(intent);
    }

    /**
     * 搜索交易对
     */
    public static void goSearch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    /**
     * 币对的K线页
     */
    public static void goKline(Context context, CoinPairBean coinPairBean) {
        context.startActivity(new Intent().setClassName(context, KLINE_ACTIVITY).putExtra("symbols", coinPairBean));
    }

    /**
     * 币对的K线页, 打开时显示深度图
     */
    public static void goKlineSeeDepth(Context context, CoinPairBean coinPairBean) {
        context.startActivity(new Intent().setClassName(context, KLINE_ACTIVITY).putExtra("symbols", coinPairBean)
                .putExtra("intent_depthview", true));
    }

    /**
     * 币币的全部委托
     */
    public static void goAllOrders(Context context) {
        context.startActivity(new Intent().setClassName(context, ALL_ORDERS_ACTIVITY));
    }

    /**
     * 期权的全部委托
     */
    public static void goAllOptionOrders(Context context) {
        context.startActivity(new Intent().setClassName(context, ALL_OPTION_ORDERS_ACTIVITY));
    }

    /**
     * 去注册
     *
     * @param from 登录来源, 注册后登录时带给登录页; null按""处理
     */
    public static void goRegister(Context context, String from) {
        Intent intent = new Intent().setClassName(context, REGISTER_ACTIVITY);
        intent.putExtra(LOGIN_CALLER, from == null ? "" : from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 账户页
     */
    public static void goAccount(Context context) {
        context.startActivity(new Intent(context, AccountActivity.class));
    }

    /**
     * 公告列表
     */
    public static void goAnnouncements(Context context) {
        context.startActivity(new Intent(context, AnnounceActivity.class));
    }
}
