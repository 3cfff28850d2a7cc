/*
 * Stores the logged-in user's profile in SharedPreferences through SPEx, both as one JSON blob and
 * as separate keys for id, email, mobile, GA binding and default account id, and decides whether
 * the session counts as logged in. saveUserInfo writes both forms and clearUserInfo removes both,
 * while getUserInfo reads only the blob and the id getters read only the separate keys, so the two
 * stay in step only while those two methods are the writers. All three login checks share one
 * rule: an empty cookie token clears every stored user value, and otherwise a non-empty stored
 * user id is required, plus fingerprint authorization when fingerprint is turned on. The Context
 * and Activity variants also call BhexSdk.NoCookieNotity on every false result.
 */
package io.bhex.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.bhex.baselib.constant.AppData;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.Utils.Convert;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.data_manager.AssetUtilsManager;
import io.bhex.sdk.data_manager.NetWorkApiManager;

import java.io.Serializable;

/**
 * 用户信息.
 */
public class UserInfo {

    // 保存用户信息到SharedPreferences
    public static void saveUserInfo(UserInfoBean userInfoBean) {
        // The whole bean goes in as JSON for getUserInfo, and the fields below get their own keys
        // so getUserId, getDefaultAccountId and the login checks can read them without parsing
        // JSON.
        SPEx.set(AppData.SPKEY.USER_INFO_KEY, Convert.toJson(userInfoBean));
        SPEx.set("USER_INFO_ID", userInfoBean.getUserId());
        SPEx.set("USER_INFO_EMAIL", userInfoBean.getEmail());
        SPEx.set("USER_INFO_MOBILE", userInfoBean.getMobile());
        SPEx.set("USER_INFO_BINDGA", userInfoBean.isBindGA());
        SPEx.set("USER_INFO_ACCOUNT_ID", userInfoBean.getDefaultAccountId());
    }

    // 从SharedPreferences获取用户信息
    public static UserInfoBean getUserInfo() {
        // The empty default marks "no saved user", which is why this returns null in that case;
        // callers must check for null before use.
        String jsonString = SPEx.get(AppData.SPKEY.USER_INFO_KEY, "");

        if (!TextUtils.isEmpty(jsonString)) {
            return Convert.fromJson(jsonString, UserInfoBean.class);
        } else {
            return null;
        }
    }

    /**
     * 清除用户信息
     */
    public static void clearUserInfo() {
        // Each key written in saveUserInfo is removed here; a key added there must be added here
        // too, or it survives logout.
        SPEx.remove(AppData.SPKEY.USER_INFO_KEY);
        SPEx.remove("USER_INFO_ID");
        SPEx.remove("USER_INFO_EMAIL");
        SPEx.remove("USER_INFO_MOBILE");
        SPEx.remove("USER_INFO_BINDGA");
        SPEx.remove("USER_INFO_ACCOUNT_ID");

        // The trade instance and the cached total assets are released together with the stored
        // fields, so they cannot carry over to the next user who logs in.
        NetWorkApiManager.releaseTradeInstance();
        AssetUtilsManager.GetInstance().clearAllAsset();
    }

    /**
     * Callback that receives the outcome of a login as a boolean; it is Serializable so an
     * instance can be kept in serialized form.
     */
    public static abstract class AfterLoginInterFace implements Serializable {
        public abstract void AfterLogin(boolean isloginSuccess);
    }

    /**
     * 获取userId
     *
     * @return userId
     */
    public static String getUserId() {
        return SPEx.get("USER_INFO_ID", "");
    }

    /**
     * Like getUserId, this gives an empty string when no user has been saved.
     */
    public static String getDefaultAccountId() {
        return SPEx.get("USER_INFO_ACCOUNT_ID", "");
    }

    /**
     * 是否已经登录
     *
     * @return are we login
     */
    public static boolean isLogin() {
        boolean isFingeropen = SPEx.isFingerOpen();
        boolean isFingerAuth = SPEx.isFingerAuth();
        String cookieToken = CookieUtils.getCookieToken();
        // Without a cookie token the stored profile, trade instance and cached assets are all
        // cleared as a side effect, so merely checking isLogin can log the user out locally.
        if (TextUtils.isEmpty(cookieToken)) {
            UserInfo.clearUserInfo();
            DebugLog.i("==清除了用户信息==");
            return false;
        }
        // With fingerprint on, a stored id is not enough: for example, id present but isFingerAuth
        // false returns false.
        if (isFingeropen) {

            if (!TextUtils.isEmpty(SPEx.get("USER_INFO_ID", ""))
                    && isFingerAuth
                    ) {
                return true;
            } else {
                return false;
            }
        } else {
            return !TextUtils.isEmpty(SPEx.get("USER_INFO_ID", ""));
        }

    }

    /**
     * Same decision as isLogin(), but every false result also calls BhexSdk.NoCookieNotity with
     * the context and an empty string; the from argument is not used.
     */
    public static boolean isLogin(Context context, String from) {

        boolean isFingeropen = SPEx.isFingerOpen();
        boolean isFingerAuth = SPEx.isFingerAuth();
        String cookieToken = CookieUtils.getCookieToken();
        if (TextUtils.isEmpty(cookieToken)) {
            UserInfo.clearUserInfo();
            DebugLog.i("==清除了用户信息==");
            BhexSdk.NoCookieNotity(context, "");
            return false;
        }
        if (isFingeropen) {

            if (TextUtils.isEmpty(SPEx.get("USER_INFO_ID", ""))
                    || !isFingerAuth) {
                BhexSdk.NoCookieNotity(context, "");
                return false;
            } else {
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(SPEx.get("USER_INFO_ID", "")) ) {
                return true;
            } else {
                BhexSdk.NoCookieNotity(context, "");
                return false;
            }
        }
    }

    /**
     * Same decision again, but from and type are passed on to BhexSdk.NoCookieNotity on each false
     * result, so a true return means the caller can go ahead.
     */
    public static boolean LoginAndGoin(Activity activity, String from,int type) {

        boolean isFingeropen = SPEx.isFingerOpen();
        boolean isFingerAuth = SPEx.isFingerAuth();
        String cookieToken = CookieUtils.getCookieToken();
        if (TextUtils.isEmpty(cookieToken)) {
            UserInfo.clearUserInfo();
            DebugLog.i("==清除了用户信息==");
            BhexSdk.NoCookieNotity(activity, from,type);
            return false;
        }
        if (isFingeropen) {

            if (TextUtils.isEmpty(SPEx.get("USER_INFO_ID", ""))
                    || !isFingerAuth) {
                BhexSdk.NoCookieNotity(activity, from,type);
                return false;
            } else {
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(SPEx.get("USER_INFO_ID", "")) ) {
                return true;
            } else {
                BhexSdk.NoCookieNotity(activity, from,type);
                return false;
            }
        }
    }
}
