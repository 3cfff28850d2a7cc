/*
 * Static helpers that set up the Zendesk SDK and open its request-list and help-center screens.
 * initZendesk must run before initZendeskSupport, which hands the Zendesk singleton to Support.
 * Both screen methods first reset the Zendesk identity from the stored user, so tickets raised
 * there carry the current uid and device id.
 */
package io.bhex.app.utils;

import android.content.Context;

import com.zopim.android.sdk.api.ZopimChat;

import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;

import zendesk.commonui.UiConfig;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.requestlist.RequestListActivity;

public class CustomerServiceUtils {

    public static void initZendesk(Context context) {
        Zendesk.INSTANCE.init(context, "https://xxxxxx.zendesk.com",
                "xxxxxxxxxx", "xxxxxxx");
    }

    /**
     * The identity is rebuilt on every call, so a login or logout since the last screen opened is
     * picked up.
     */
    public static void setZendeskIdentify(Context context) {

        if (UserInfo.getUserInfo() != null) {
            UserInfoBean userInfoBean = UserInfo.getUserInfo();

            // Mobile and email are joined with two spaces into the single email identifier field.
            Zendesk.INSTANCE.setIdentity(new AnonymousIdentity.Builder()
                    .withNameIdentifier("Uid: " + UserInfo.getUserId() + "    deviceId:" + DevicesUtil.getDeviceID(context))
                    .withEmailIdentifier(userInfoBean.getMobile() + "  " + userInfoBean.getEmail())
                    .build());
        } else {
            // With no stored user info, the name still carries UserInfo.getUserId() and the device
            // id, while email becomes "visitor".
            Zendesk.INSTANCE.setIdentity(new AnonymousIdentity.Builder()
                    .withNameIdentifier("Uid: " + UserInfo.getUserId() + "    deviceId:" + DevicesUtil.getDeviceID(context))
                    .withEmailIdentifier("visitor")
                    .build());
        }
    }

    /**
     * Relies on Zendesk.INSTANCE having been initialized by initZendesk first.
     */
    public static void initZendeskSupport() {
        Support.INSTANCE.init(Zendesk.INSTANCE);
    }

    public static void initZendeskChat() {
        ZopimChat.init("");
    }

    public static void goSubmitOrder(Context context) {
        setZendeskIdentify(context);
        // The config comes from an unmodified builder, so the list opens with the SDK's default
        // settings.
        UiConfig submitRequestUiConfig = RequestListActivity
                .builder()
                .config();

        RequestListActivity.builder().show(context, submitRequestUiConfig);
    }

    public static void goGuide(Context context) {
        setZendeskIdentify(context);

        UiConfig articleUiConfig = HelpCenterActivity.builder()
                .config();

        // The identity set just above applies to this help-center session.
        HelpCenterActivity.builder().show(context, articleUiConfig);
    }
}
