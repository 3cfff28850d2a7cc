/*
 * Decides whether the user has enough second-factor bindings and, when not, shows an action sheet
 * that leads to the matching binding screen. The user counts as covered when Google Authenticator
 * is bound, or when both email and mobile are bound. The first method fetches user info from the
 * server and saves it before deciding. The other two decide from a bean the caller already holds:
 * one only returns a boolean, the other shows the same sheet. VerifyListener receives false when
 * the sheet was shown and true when nothing is missing.
 */
package io.bhex.app.utils;

import android.content.Context;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class VerifyUtil {

  /***
   * 查询是否需要2fa
   */
  public static void is2FA(final Context context, VerifyListener listener){
    // When the response fails the CodeUtils check, this method neither saves the info nor calls
    // the listener, so a caller waiting on the callback gets nothing from here.
    LoginApi.GetUserInfo(new SimpleResponseListener<UserInfoBean>(){
      @Override
      public void onSuccess(UserInfoBean userInfoBean) {
        super.onSuccess(userInfoBean);
        if (CodeUtils.isSuccess(userInfoBean,true)){
          //保存用户信息Info
          UserInfo.saveUserInfo(userInfoBean);
          boolean isbindGA = userInfoBean.isBindGA();
          boolean isBindEmail = !TextUtils.isEmpty(userInfoBean.getEmail());
          boolean isBindMobile = !TextUtils.isEmpty(userInfoBean.getMobile());
          List<String> items = new ArrayList<>();
          // With GA unbound, a missing email is checked before a missing mobile. For example, GA
          // false, email set and mobile empty skips this branch and offers GA plus SMS. When GA is
          // bound, the list stays empty whatever email and mobile hold.
          if (!(isbindGA || isBindEmail)) {
            items.add(context.getResources().getString(R.string.string_auth_ga));
            items.add(context.getResources().getString(R.string.string_auth_email));
          } else if (!(isbindGA || isBindMobile)) {
            items.add(context.getResources().getString(R.string.string_auth_ga));
            items.add(context.getResources().getString(R.string.string_auth_msm));
          }
          String[] betItems = items.toArray(new String[items.size()]);
          if (betItems != null && betItems.length > 0) {
            //弹出弹框
            String title = context.getResources().getString(R.string.string_2fa_alert_title);
            AlertView alertView = new AlertView(title, null, context.getResources().getString(R.string.string_cancel), null,
                    betItems, context, AlertView.Style.ActionSheet, new OnItemClickListener() {
              @Override
              public void onItemClick(Object o, int position) {
                if (position == -1) {
                  return;
                } else if (position == 0) {
                  IntentUtils.goBindGAHelp(context);
                } else {
                  if (!isBindEmail) {
                    IntentUtils.goBindEmail(context);
                  } else {
                    IntentUtils.goBindMobile(context);
                  }
                }
              }
            });
            alertView.show();
            // The listener is called right after show, not after the user picks an item, so false
            // only says the sheet was shown, not what the user chose.
            if (listener != null) {
              listener.on2FAVerify(false);
            }
          } else {
            if (listener != null) {
              listener.on2FAVerify(true);
            }
          }

        }
      }
    });
  }



  /***
   * 查询是否需要2fa
   */
  public static boolean is2FA(final Context context, UserInfoBean userInfoBean){
      // Applies the same rule without any UI or listener: it returns false exactly where the other
      // overloads would show the sheet, and true otherwise.
      boolean isbindGA = userInfoBean.isBindGA();
      boolean isBindEmail = !TextUtils.isEmpty(userInfoBean.getEmail());
      boolean isBindMobile = !TextUtils.isEmpty(userInfoBean.getMobile());
      List<String> items = new ArrayList<>();
      if (!(isbindGA || isBindEmail)) {
        return false;
      } else if (!(isbindGA || isBindMobile)) {
        return false;
      } else {
        return true;
      }
  }


  /***
   * 查询是否需要2fa
   */
  public static void is2FA(final Context context, UserInfoBean userInfoBean, VerifyListener listener){
    // Uses the same sheet and listener contract as the network overload, but works from the given
    // bean synchronously and does not save user info.
    boolean isbindGA = userInfoBean.isBindGA();
    boolean isBindEmail = !TextUtils.isEmpty(userInfoBean.getEmail());
    boolean isBindMobile = !TextUtils.isEmpty(userInfoBean.getMobile());
    List<String> items = new ArrayList<>();
    if (!(isbindGA || isBindEmail)) {
      items.add(context.getResources().getString(R.string.string_auth_ga));
      items.add(context.getResources().getString(R.string.string_auth_email));
    } else if (!(isbindGA || isBindMobile)) {
      items.add(context.getResources().getString(R.string.string_auth_ga));
      items.add(context.getResources().getString(R.string.string_auth_msm));
    }
    String[] betItems = items.toArray(new String[items.size()]);
    if (betItems != null && betItems.length > 0) {
      //弹出弹框
      String title = context.getResources().getString(R.string.string_2fa_alert_title);
      AlertView alertView = new AlertView(title, null, context.getResources().getString(R.string.string_cancel), null,
              betItems, context, AlertView.Style.ActionSheet, new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
          if (position == -1) {
            return;
          } else if (position == 0) {
            IntentUtils.goBindGAHelp(context);
          } else {
            if (!isBindEmail) {
              IntentUtils.goBindEmail(context);
            } else {
              IntentUtils.goBindMobile(context);
            }
          }
        }
      });
      alertView.show();
      if (listener != null) {
        listener.on2FAVerify(false);
      }
    } else {
      if (listener != null) {
        listener.on2FAVerify(true);
      }
    }
  }



  /**
   * Callback for the sheet-showing overloads. It is invoked once per check that reaches the
   * decision, right after the sheet is shown or skipped.
   */
  public interface VerifyListener{
    /***
     * false 前往验证
     * true 显示下一步
     * @param isVerify
     */
    public void on2FAVerify(boolean isVerify);
  }
}
