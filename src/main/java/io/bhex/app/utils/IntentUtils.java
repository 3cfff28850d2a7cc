package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.bhex.app.account.ui.AccountActivity;
import io.bhex.app.account.ui.AllOptionOrdersActivity;
import io.bhex.app.account.ui.AllOrdersActivity;
import io.bhex.app.account.ui.AnnounceActivity;
import io.bhex.app.account.ui.ForgetPasswdActivity;
import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.account.ui.MobileCodeListActivity;
import io.bhex.app.account.ui.OrderDetailActivity;
import io.bhex.app.account.ui.RegisterActivity;
import io.bhex.app.account.ui.TwoVerifyActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.market.ui.SearchActivity;
import io.bhex.app.safe.fingerprint.FingerActivity;
import io.bhex.baselib.core.SPEx;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.bean.OrderBean;

/**
 * 页面跳转
 */
public class IntentUtils {

    /**
     * 登录页和指纹页读取的登录来源, 决定登录成功后的去向(见LoginActivity.loginSuccess)
     */
    public static final String LOGIN_CALLER = "login_caller";

    /**
     * 委托详情页读取的委托(OrderBean)
     */
    public static final String ORDER = "order";

    // K线页随其功能进入编译, 在此之前按类名打开
    private static final String KLINE_ACTIVITY = "io.bhex.app.kline.ui.KlineActivity";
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
        Class<?> target = LoginActivity.class;
        if (SPEx.isFingerOpen() && !TextUtils.isEmpty(UserInfo.getUserId())) {
            target = FingerActivity.class;
        }
        Intent intent = new Intent(context, target);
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
        context.startActivity(new Intent(context, AllOrdersActivity.class));
    }

    /**
     * 委托详情和它的成交明细
     */
    public static void goOrderDetail(Context context, OrderBean orderBean) {
        context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra(ORDER, orderBean));
    }

    /**
     * 期权的全部委托
     */
    public static void goAllOptionOrders(Context context) {
        context.startActivity(new Intent(context, AllOptionOrdersActivity.class));
    }

    /**
     * 选择国家码, 结果(Serializable extra "mobileCode")以requestCode回到onActivityResult
     */
    public static void goMobileCodeList(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MobileCodeListActivity.class), requestCode);
    }

    /**
     * 二次验证: 结果TwoVerifyBean(extra "twoVerify")以requestCode回到onActivityResult.
     *
     * @param requestId     登录第二步的requestId; 登录后的操作为""
     * @param type          登录后的操作发送验证码的类型
     * @param isVerifyEmail 发送到邮箱(true)或手机(false)
     */
    public static void goTwoVerify(Activity activity, int requestCode, String from, String requestId, String type,
                                   boolean bindGA, boolean isBindMobile, boolean isBindEmail, boolean isVerifyEmail) {
        Intent intent = new Intent(activity, TwoVerifyActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("requestId", requestId);
        intent.putExtra("type", type);
        intent.putExtra("bindGA", bindGA);
        intent.putExtra("isBindMobile", isBindMobile);
        intent.putExtra("isBindEmail", isBindEmail);
        intent.putExtra("isVerifyEmail", isVerifyEmail);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 注册; from为登录来源(同goLogin)
     */
    public static void goRegister(Context context, String from) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(LOGIN_CALLER, from == null ? "" : from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 注册, 注册并登录后以RESULT_OK回到activity的onActivityResult
     */
    public static void goRegister(Activity activity, int requestCode, String from) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra(LOGIN_CALLER, from == null ? "" : from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 找回密码, isEmail为登录页当前的方式(邮箱或手机)
     */
    public static void goForgetPwd(Context context, boolean isEmail) {
        Intent intent = new Intent(context, ForgetPasswdActivity.class);
        intent.putExtra("isEmail", isEmail);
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
