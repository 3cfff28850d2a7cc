/*
 * Central navigation helpers: each method builds an Intent for one screen, adds the extras that
 * screen reads and starts it. Most targets are referenced as classes. Recharge, withdraw, token
 * list, address, invitation, finance and some OTC screens are named by string through
 * setClassName, so this class has no compile-time link to them. Methods that take a plain Context
 * add FLAG_ACTIVITY_NEW_TASK only in some places. Login entries go through buildLoginIntent, which
 * can swap the login screen for fingerprint unlock. Flows that return a result use
 * startActivityForResult on the given Activity.
 */
package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.bhex.app.account.ui.SharePosterActivity;
import io.bhex.app.account.ui.AccountActivity;
import io.bhex.app.account.ui.AllOptionOrdersActivity;
import io.bhex.app.account.ui.AllOrdersActivity;
import io.bhex.app.account.ui.AnnounceActivity;
import io.bhex.app.account.ui.AssetDetailActivity;
import io.bhex.app.account.ui.AssetTransferActivity;
import io.bhex.app.account.ui.AuthStatusActivity;
import io.bhex.app.account.ui.AuthenticateActivity;
import io.bhex.app.account.ui.AuthenticateSubmitActivity;
import io.bhex.app.account.ui.BindEmailActivity;
import io.bhex.app.account.ui.BindGAActivity;
import io.bhex.app.account.ui.BindInfoActivity;
import io.bhex.app.account.ui.BindMobileActivity;
import io.bhex.app.account.ui.FinancePasswdActivity;
import io.bhex.app.account.ui.ForgetPasswdActivity;
import io.bhex.app.account.ui.GABindHelpActivity;
import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.account.ui.MobileCodeListActivity;
import io.bhex.app.account.ui.ModifyPasswdActivity;
import io.bhex.app.account.ui.OptionAssetDetailActivity;
import io.bhex.app.account.ui.OrderDetailActivity;
import io.bhex.app.account.ui.RegisterActivity;
import io.bhex.app.account.ui.SecurityActivity;
import io.bhex.app.account.ui.ShareProfitActivity;
import io.bhex.app.account.ui.TwoVerifyActivity;
import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.market.ui.SearchActivity;
import io.bhex.app.point.ui.BuyPointCardActivity;
import io.bhex.app.point.ui.PointCardActivity;
import io.bhex.app.point.ui.PointCardBuySuccessActivity;
import io.bhex.app.point.ui.PointCardFlowActivity;
import io.bhex.app.point.ui.PointCardListActivity;
import io.bhex.app.point.ui.PointCardRuleActivity;
import io.bhex.app.otc.ui.OtcAppealActivity;
import io.bhex.app.otc.ui.OtcDetailActivity;
import io.bhex.app.otc.ui.OtcHistoryProofActivity;
import io.bhex.app.otc.ui.OtcOrderActivity;
import io.bhex.app.otc.ui.OtcOrderListActivity;
import io.bhex.app.otc.ui.OtcUploadProofActivity;
import io.bhex.app.safe.fingerprint.FingerActivity;
import io.bhex.app.trade.ui.HistoryOptionDeliveryActivity;
import io.bhex.baselib.core.SPEx;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.data_manager.TradeDataManager;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcListResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.finance.bean.FinanceBean;
import io.bhex.sdk.point.bean.AppPointCardListResponse;
import io.bhex.sdk.point.bean.BuyPointResponse;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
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

    // 充值、提币和理财页面按类名打开: 它们随充提和理财功能进入编译
    private static final String RECHARGE_ACTIVITY = "io.bhex.app.account.ui.RechargeCoinActivity";
    /**
     * If a name here does not resolve to a manifest entry, startActivity throws
     * ActivityNotFoundException, and nothing in this class catches it.
     */
    private static final String WITHDRAW_ACTIVITY = "io.bhex.app.account.ui.WithdrawCoinActivity";
    // 充提币的币种列表和提币地址的页面按类名打开: 它们随充提功能进入编译
    private static final String TOKEN_LIST_ACTIVITY = "io.bhex.app.market.ui.TokenListActivity";
    /**
     * The token-list and address-list entries take an Activity and start it directly;
     * goCoinAddress instead goes through startByName.
     */
    private static final String COIN_ADDRESS_ACTIVITY = "io.bhex.app.account.ui.CoinAddressActivity";
    private static final String ADDRESS_LIST_ACTIVITY = "io.bhex.app.account.ui.AddressListActivity";
    private static final String ADD_COIN_ADDRESS_ACTIVITY = "io.bhex.app.account.ui.AddCoinAddressActivity";
    private static final String INVITATION_ACTIVITY = "io.bhex.app.account.ui.InvitationRewardActivity";
    /**
     * Finance screens are all launched through startByName, so callers may pass any Context.
     */
    private static final String FINANCE_LIST_ACTIVITY = "io.bhex.app.finance.ui.FinanceListActivity";
    private static final String FINANCE_PURCHASE_ACTIVITY = "io.bhex.app.finance.ui.FinancePurchaseActivity";
    private static final String FINANCE_REDEMPTION_ACTIVITY = "io.bhex.app.finance.ui.FinanceRedemptionActivity";
    private static final String FINANCE_DETAIL_ACTIVITY = "io.bhex.app.finance.ui.FinanceDetailActivity";
    private static final String FINANCE_RESULT_ACTIVITY = "io.bhex.app.finance.ui.FinanceResultActivity";
    private static final String COIN_PLUS_ORDERS_ACTIVITY = "io.bhex.app.finance.ui.CoinPlusOrdersActivity";
    /**
     * The OTC ads and settings entries also go through startByName; the other OTC screens are
     * referenced as classes.
     */
    private static final String OTC_ADS_ACTIVITY = "io.bhex.app.otc.ui.OtcAdsActivity";
    private static final String OTC_SETTINGS_ACTIVITY = "io.bhex.app.otc.ui.OtcSettingsActivity";

    /**
     * 回到主页面: 主页面之上的页面都关闭, 已有的主页面收到新的Intent(onNewIntent)
     */
    public static void goMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting from an Application or Service context requires FLAG_ACTIVITY_NEW_TASK; when
        // started from an Activity, the new screen joins that Activity's task.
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
        // The target may be FingerActivity rather than LoginActivity; buildLoginIntent decides.
        Intent intent = buildLoginIntent(context, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No result comes back; use goLoginAndDo when the caller must react to the login.
        context.startActivity(intent);
    }

    /**
     * 去登录, 登录结果以requestCode回到activity的onActivityResult
     * (来源为 "login_caller_web"、"login_caller_main" 时登录成功返回RESULT_OK)
     */
    public static void goLoginAndDo(Activity activity, String from, int requestCode) {
        // The target is chosen the same way as in goLogin, so the result may come from
        // FingerActivity instead of LoginActivity.
        activity.startActivityForResult(buildLoginIntent(activity, from), requestCode);
    }

    /**
     * 去登录(网页的桥接), 登录结果以requestCode回到activity的onActivityResult
     */
    public static void goLogin(Activity activity, int requestCode, String from) {
        // Same as goLoginAndDo, with the last two parameters in the other order.
        goLoginAndDo(activity, from, requestCode);
    }

    /**
     * 邀请海报分享, extra "posterUrl"
     */
    public static void goSharePoster(Context context, String posterUrl) {
        // Unlike goLogin, no NEW_TASK flag is added, so this method expects an Activity context.
        context.startActivity(new Intent(context, SharePosterActivity.class).putExtra("posterUrl", posterUrl));
    }

    /**
     * 开启了指纹解锁并且保存着用户时, 用指纹验证代替密码登录(FingerActivity接收同样的登录来源);
     * 否则打开登录页.
     */
    private static Intent buildLoginIntent(Context context, String from) {
        Class<?> target = LoginActivity.class;
        // Fingerprint unlock is used only when it is switched on and a user id is stored. Example:
        // fingerprint enabled but an empty stored id still leads to LoginActivity.
        if (SPEx.isFingerOpen() && !TextUtils.isEmpty(UserInfo.getUserId())) {
            target = FingerActivity.class;
        }
        Intent intent = new Intent(context, target);
        intent.putExtra(LOGIN_CALLER, from == null ? "" : from);
        // The intent is returned without flags; each caller adds NEW_TASK or uses
        // startActivityForResult, depending on its context.
        return intent;
    }

    /**
     * 币种资产详情(余额和流水), extra "asset"
     */
    public static void goAssetDetail(Activity activity, AssetListResponse.BalanceBean asset) {
        Intent intent = new Intent(activity, AssetDetailActivity.class);
        // The extra key "asset" is also used by goOptionAssetDetail and goMyAssetTokenDeposit,
        // each time with a different bean type.
        intent.putExtra("asset", asset);
        activity.startActivity(intent);
    }

    /**
     * 期权账户某币种的资产详情, extra "asset"
     */
    public static void goOptionAssetDetail(Activity activity, OptionAssetListResponse.OptionAssetBean asset) {
        Intent intent = new Intent(activity, OptionAssetDetailActivity.class);
        // This is the option-account counterpart of goAssetDetail: same key, but an
        // OptionAssetBean.
        intent.putExtra("asset", asset);
        activity.startActivity(intent);
    }

    /**
     * 币币账户和期权账户之间划转
     */
    public static void goAssetTransfer(Activity activity) {
        goAssetTransfer(activity, null);
    }

    /**
     * 划转, 先选中tokenId(extra "tokenId", 可为null)
     */
    public static void goAssetTransfer(Activity activity, String tokenId) {
        Intent intent = new Intent(activity, AssetTransferActivity.class);
        // A null tokenId is still put, so the extra exists with a null value.
        intent.putExtra("tokenId", tokenId);
        activity.startActivity(intent);
    }

    /**
     * 期权持仓的收益分享海报, extra "holdOrder"; 资产页传入的order为null
     */
    public static void goShareProfit(Context context, OptionHoldOrderResponse.OptionHoldOrderBean holdOrder, OrderBean order) {
        Intent intent = new Intent(context, ShareProfitActivity.class);
        intent.putExtra("holdOrder", holdOrder);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 充值: 币种的资产(extra "asset"), 还没有这个币种的余额时只带币种
     */
    public static void goMyAssetTokenDeposit(String tokenId, Activity activity) {
        // The BalanceBean from TradeDataManager is used when one exists; otherwise a stub bean
        // carries only the token.
        AssetListResponse.BalanceBean asset = TradeDataManager.GetInstance().getBalanceBean(tokenId);
        if (asset == null) {
            asset = new AssetListResponse.BalanceBean();
            // The id doubles as the display name, so any screen showing the name shows the id for
            // such a token.
            asset.setTokenId(tokenId);
            asset.setTokenName(tokenId);
        }
        Intent intent = new Intent().setClassName(activity, RECHARGE_ACTIVITY);
        intent.putExtra("asset", asset);
        activity.startActivity(intent);
    }

    /**
     * 提币: 币种(extra "tokenId")
     */
    public static void goMyAssetTokenWithdraw(String tokenId, Activity activity) {
        Intent intent = new Intent().setClassName(activity, WITHDRAW_ACTIVITY);
        // The withdraw screen receives only the token id, while recharge receives a balance bean.
        intent.putExtra("tokenId", tokenId);
        activity.startActivity(intent);
    }

    /**
     * 提币入口(币种列表、资产详情): 设置了资金密码并绑定了两项(邮箱和手机, 或GA和其中之一)时去提币,
     * 否则去安全页补全
     */
    public static void goWithdrawIfSecured(String tokenId, Activity activity) {
        // A null user fails every check below and is sent to the security page.
        UserInfoBean user = UserInfo.getUserInfo();
        boolean bindEmail = user != null && !TextUtils.isEmpty(user.getEmail());
        boolean bindMobile = user != null && !TextUtils.isEmpty(user.getMobile());
        // && binds tighter than ||, so the rule is: a trade password is set, and either email and
        // mobile are both bound, or GA is bound together with at least one of them. Example: trade
        // password, GA and mobile without email passes; trade password and email alone fails.
        if (user != null && user.isBindTradePwd() && ((bindEmail && bindMobile) || user.isBindGA() && (bindEmail || bindMobile))) {
            goMyAssetTokenWithdraw(tokenId, activity);
        } else {
            goCompleteWithDrawSecurityInfo(activity);
        }
    }

    /**
     * 理财产品列表
     */
    public static void goFinanceList(Context context) {
        // Goes through startByName, which adds NEW_TASK when the context is not an Activity.
        startByName(context, new Intent().setClassName(context, FINANCE_LIST_ACTIVITY));
    }

    /**
     * 理财申购, extra "productId"
     */
    public static void goFinancePurchase(Context context, String productId) {
        startByName(context, new Intent().setClassName(context, FINANCE_PURCHASE_ACTIVITY).putExtra("productId", productId));
    }

    /**
     * 理财赎回, extra "productId"
     */
    public static void goFinanceRedemption(Context context, String productId) {
        startByName(context, new Intent().setClassName(context, FINANCE_REDEMPTION_ACTIVITY).putExtra("productId", productId));
    }

    /**
     * 理财产品详情, extra "detail"(FinanceBean)
     */
    public static void goFinanceDetail(Context context, FinanceBean financeBean) {
        // The detail screen receives the whole FinanceBean rather than an id.
        startByName(context, new Intent().setClassName(context, FINANCE_DETAIL_ACTIVITY).putExtra("detail", financeBean));
    }

    /**
     * 币多多(理财)的申购、赎回记录
     */
    public static void goCoinPlusOrders(Context context) {
        startByName(context, new Intent().setClassName(context, COIN_PLUS_ORDERS_ACTIVITY));
    }

    /**
     * 申购或赎回的结果, extras "isPurchase", "rate"(七日年化, 可为空), "recordId"
     */
    public static void goFinanceResult(Context context, boolean isPurchase, String rate, String recordId) {
        // isPurchase false marks a redemption result; rate may be null.
        startByName(context, new Intent().setClassName(context, FINANCE_RESULT_ACTIVITY)
                .putExtra("isPurchase", isPurchase).putExtra("rate", rate).putExtra("recordId", recordId));
    }

    /**
     * 邀请好友: 邀请信息和奖励列表
     */
    public static void goInvitation(Context context) {
        startByName(context, new Intent().setClassName(context, INVITATION_ACTIVITY));
    }

    /**
     * 我的点卡: 点卡余额, 购买, 流水
     */
    public static void goPointCard(Context context) {
        context.startActivity(new Intent(context, PointCardActivity.class));
    }

    /**
     * 我的OTC广告: 进行中和已完成
     */
    public static void goOtcAds(Context context) {
        startByName(context, new Intent().setClassName(context, OTC_ADS_ACTIVITY));
    }

    /**
     * OTC设置: 昵称, 收款方式, 资金密码, 实名认证, 手机
     */
    public static void goOtcSettings(Context context) {
        startByName(context, new Intent().setClassName(context, OTC_SETTINGS_ACTIVITY));
    }

    /**
     * This is the only difference from a bare startActivity: the NEW_TASK flag for non-Activity
     * contexts.
     */
    private static void startByName(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 实名认证: 填写身份信息
     */
    public static void goIdentityAuth(Context context) {
        context.startActivity(new Intent(context, AuthenticateActivity.class));
    }

    /**
     * 实名认证状态
     *
     * @param verifyStatus 认证状态, 见VERIFY_STATUS
     * @param message      被拒绝的原因
     */
    public static void goAuthStatus(Context context, int verifyStatus, String message) {
        Intent intent = new Intent(context, AuthStatusActivity.class);
        // The rejection reason goes under the key verifyStatusTips, not message.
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
     * 发布OTC广告
     */
    public static void goOtcPublishAds(Context context) {
        // The class is written with its fully qualified name instead of an import, but it is still
        // a compile-time reference, unlike the setClassName targets.
        context.startActivity(new Intent(context, io.bhex.app.otc.ui.OtcPublishAdsActivity.class));
    }

    /**
     * 修改OTC广告: 已下架的广告带入发布页重新发布
     */
    public static void goOtcPublishAds(Context context, io.bhex.sdk.otc.bean.OtcAdsListResponse.AdBean ad) {
        // Same target as the overload without an ad; only the "ad" extra differs.
        Intent intent = new Intent(context, io.bhex.app.otc.ui.OtcPublishAdsActivity.class);
        intent.putExtra("ad", ad);
        context.startActivity(intent);
    }

    public static void goPayChannelList(Context context) {
        context.startActivity(new Intent(context, io.bhex.app.otc.ui.OtcPayChannelListActivity.class));
    }

    public static void goSetOtcNickName(Context context) {
        context.startActivity(new Intent(context, io.bhex.app.otc.ui.OtcSetNickNameActivity.class));
    }

    /**
     * 添加(channel为null)或修改收款方式; type 0 银行卡, 1 支付宝, 2 微信
     */
    public static void goOtcAddReceiptChannel(Context context, int type, io.bhex.sdk.otc.bean.OtcPaymentChannelBean channel) {
        Intent intent = new Intent(context, io.bhex.app.otc.ui.OtcAddReceiptChannelActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    /**
     * 币对的K线页
     */
    public static void goKline(Context context, CoinPairBean coinPairBean) {
        context.startActivity(new Intent(context, KlineActivity.class).putExtra("symbols", coinPairBean));
    }

    /**
     * 币对的K线页, 打开时显示深度图
     */
    public static void goKlineSeeDepth(Context context, CoinPairBean coinPairBean) {
        context.startActivity(new Intent(context, KlineActivity.class).putExtra("symbols", coinPairBean)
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
        // The order goes under the ORDER constant, so sender and receiver share one key.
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
        // from goes under the key "from", not LOGIN_CALLER, unlike the login and register screens.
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
        // Always opens RegisterActivity; fingerprint unlock never applies to registration.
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
        // No NEW_TASK handling is needed here, because startActivityForResult requires an
        // Activity.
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

    /**
     * 期权的历史交割
     */
    public static void goHistoryOptionDelivery(Context context) {
        context.startActivity(new Intent(context, HistoryOptionDeliveryActivity.class));
    }

    /**
     * 实名认证第二步: 带着第一步填写的身份信息上传证件照片并提交; 提交成功后以RESULT_OK回到requestCode
     *
     * @param gender 1男 2女
     * @param idType 证件类型的key
     */
    public static void goAuthV2(Activity activity, String country, String firstName, String lastName, String idType,
                                String idNumber, String gender, int requestCode) {
        // All six identity fields are passed on unchecked, exactly as step one collected them.
        Intent intent = new Intent(activity, AuthenticateSubmitActivity.class);
        intent.putExtra("country", country);
        intent.putExtra("firstName", firstName);
        intent.putExtra("lastName", lastName);
        intent.putExtra("idType", idType);
        intent.putExtra("idNumber", idNumber);
        intent.putExtra("gender", gender);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择充值(isDeposit)或提币的币种
     */
    public static void goTokenList(Activity activity, boolean isDeposit) {
        // No NEW_TASK handling is needed, because an Activity is required.
        activity.startActivity(new Intent().setClassName(activity, TOKEN_LIST_ACTIVITY).putExtra("isDeposit", isDeposit));
    }

    /**
     * 提币地址管理: 各币种保存的地址数
     */
    public static void goCoinAddress(Context context) {
        // Goes through startByName, so any Context may be passed.
        startByName(context, new Intent().setClassName(context, COIN_ADDRESS_ACTIVITY));
    }

    /**
     * 某币种保存的提币地址. from为"manage"时管理(复制、删除), 否则选中的地址
     * (Serializable extra "address")以requestCode回到onActivityResult
     */
    public static void goAddressList(Activity activity, String tokenId, String tokenName, String from, int requestCode) {
        Intent intent = new Intent().setClassName(activity, ADDRESS_LIST_ACTIVITY);
        intent.putExtra("tokenId", tokenId);
        intent.putExtra("tokenName", tokenName);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 添加提币地址; isEOS时地址要带标签
     */
    public static void goAddCoinAddress(Activity activity, String tokenId, String tokenName, String tokenFullName, String iconUrl, boolean isEOS) {
        // The icon URL goes under the key "icon", not iconUrl.
        Intent intent = new Intent().setClassName(activity, ADD_COIN_ADDRESS_ACTIVITY);
        intent.putExtra("tokenId", tokenId);
        intent.putExtra("tokenName", tokenName);
        intent.putExtra("tokenFullName", tokenFullName);
        intent.putExtra("icon", iconUrl);
        intent.putExtra("isEOS", isEOS);
        activity.startActivity(intent);
    }

    /**
     * 提币前要补全的安全设置(资金密码和两项验证方式): 安全中心
     */
    public static void goCompleteWithDrawSecurityInfo(Activity activity) {
        // Delegates to goSecurity, so changing the security screen also changes where incomplete
        // withdraw setups land.
        goSecurity(activity);
    }

    /**
     * 安全和隐私
     */
    public static void goSecurity(Context context) {
        context.startActivity(new Intent(context, SecurityActivity.class));
    }

    /**
     * 修改登录密码
     */
    public static void goUpdatePasswd(Context context) {
        context.startActivity(new Intent(context, ModifyPasswdActivity.class));
    }

    /**
     * 设置(isBindTradePwd为false)或修改资金密码
     */
    public static void goFinancePasswd(Context context, boolean isBindTradePwd) {
        Intent intent = new Intent(context, FinancePasswdActivity.class);
        intent.putExtra("isBindTradePwd", isBindTradePwd);
        context.startActivity(intent);
    }

    /**
     * 绑定谷歌认证: 先显示密钥(GABindHelpActivity), 再到绑定页
     */
    public static void goBindGAHelp(Context context) {
        context.startActivity(new Intent(context, GABindHelpActivity.class));
    }

    public static void goBindGA(Context context) {
        context.startActivity(new Intent(context, BindGAActivity.class));
    }

    public static void goBindEmail(Context context) {
        context.startActivity(new Intent(context, BindEmailActivity.class));
    }

    public static void goBindMobile(Context context) {
        context.startActivity(new Intent(context, BindMobileActivity.class));
    }

    /**
     * 已绑定的邮箱或手机
     *
     * @param type "email" 或 "mobile"
     */
    public static void goBindInfo(Context context, String type, String value) {
        Intent intent = new Intent(context, BindInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        context.startActivity(intent);
    }

    /**
     * 指纹验证(开启指纹解锁前), 结果以requestCode回到activity, 带FingerSwitcher("fingerauth")
     */
    public static void openFinger(Activity activity, int requestCode, String from) {
        Intent intent = new Intent(activity, FingerActivity.class);
        // Unlike buildLoginIntent, from is passed as it is, null included, and FingerActivity
        // opens even when fingerprint unlock is off.
        intent.putExtra(LOGIN_CALLER, from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 点卡套餐列表
     */
    public static void goPointCardBuyList(Context context) {
        context.startActivity(new Intent(context, PointCardListActivity.class));
    }

    /**
     * 购买点卡套餐, extra "pointCardType"
     */
    public static void goPointCardBuy(Context context, AppPointCardListResponse.PointCardTypeBean pointCardType) {
        context.startActivity(new Intent(context, BuyPointCardActivity.class).putExtra("pointCardType", pointCardType));
    }

    /**
     * 购买点卡成功, extra "pointResult"
     */
    public static void goPointCardBuySuccess(Context context, BuyPointResponse pointResult) {
        context.startActivity(new Intent(context, PointCardBuySuccessActivity.class).putExtra("pointResult", pointResult));
    }

    /**
     * 点卡流水: 余额流水和购买记录
     */
    public static void goPointCardBuyFlow(Context context) {
        context.startActivity(new Intent(context, PointCardFlowActivity.class));
    }

    /**
     * 点卡规则
     */
    public static void goPointCardRule(Context context) {
        context.startActivity(new Intent(context, PointCardRuleActivity.class));
    }

    /**
     * OTC广告详情: 广告和OTC配置
     */
    public static void goOtcDetail(Context context, OtcListResponse.OtcItemBean item, OtcConfigResponse config) {
        Intent intent = new Intent(context, OtcDetailActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("config", config);
        context.startActivity(intent);
    }

    /**
     * OTC订单页
     */
    public static void goOtcOrder(Context context, String orderId) {
        Intent intent = new Intent(context, OtcOrderActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * 我的OTC订单
     */
    public static void goOtcOrderList(Context context) {
        context.startActivity(new Intent(context, OtcOrderListActivity.class));
    }

    public static void goOtcUploadProof(Context context, OtcOrderInfoResponse order) {
        Intent intent = new Intent(context, OtcUploadProofActivity.class);
        // The upload-proof and history-proof screens both receive the full order response under
        // "order", while goOtcOrder and goOtcAppeal pass only the order id.
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    public static void goOtcHistoryProof(Context context, OtcOrderInfoResponse order) {
        Intent intent = new Intent(context, OtcHistoryProofActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    public static void goOtcAppeal(Context context, String orderId) {
        Intent intent = new Intent(context, OtcAppealActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }
}
