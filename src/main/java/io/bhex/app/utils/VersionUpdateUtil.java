/*
 * Asks the server whether a newer app version exists and, when one does and has a download URL,
 * shows an update dialog whose confirm button opens that URL. checkVersionUpdate picks between a
 * silent mode and a reporting mode: with isHint true nothing is shown when the app is current, and
 * with isHint false a toast says so. A forced update makes the dialog non-cancelable and disables
 * its cancel button.
 */
package io.bhex.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.view.VersionUpdateDialog;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.bean.UpdateResponse;
import io.bhex.sdk.utils.UtilsApi;

/**
 * 版本更新
 */
public class VersionUpdateUtil {

    private static void showForceUpdateDialog(final Context context,final String url, String content, boolean needForceUpdate) {
        final VersionUpdateDialog builder = new VersionUpdateDialog(context);
        builder.setTitle(context.getString(R.string.string_version_find_new));
        builder.setMessage(content);
        // Only a forced update blocks back-press and outside taps; otherwise the dialog keeps its
        // default cancel behaviour.
        if (needForceUpdate) {
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
        }
        builder.setPositiveButton(context.getString(R.string.string_version_update), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download URL with whatever app handles VIEW for it; the dialog is
                // closed afterwards only if it is still showing and the update is not forced.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                context.startActivity(intent);
                if (!needForceUpdate && builder.isShowing()){
                    builder.dismiss();
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.string_version_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.isShowing()){
                    builder.dismiss();
                }
            }
        });
        // A forced update leaves only the update button active, and the dialog also stays open
        // after that button is pressed.
        if (!needForceUpdate) {
            builder.setNegativeButtonEnable(true);
        } else {
            builder.setNegativeButtonEnable(false);
        }
        builder.show();
    }

    /**
     * 检查版本
     * @param context
     * @param isHint
     */
    public static void checkVersionUpdate(final Context context, final boolean isHint) {
        UtilsApi.RequestCheckVersionUpdate(context, new SimpleResponseListener<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse updateResponse) {
                super.onSuccess(updateResponse);
                // A response that fails the CodeUtils check is ignored in both modes, with no
                // dialog and no toast.
                if (CodeUtils.isSuccess(updateResponse,false)) {
                    String url = updateResponse.downloadUrl;
                    String content = updateResponse.newFeatures;
                    boolean needForceUpdate = updateResponse.needForceUpdate;
                    // Both branches show the same dialog and differ only in whether the no-update
                    // case is reported. An update flagged without a URL therefore counts as no
                    // update.
                    if (isHint) {
                        if (updateResponse.needUpdate && !TextUtils.isEmpty(url)) {
                            showForceUpdateDialog(context, url, content,needForceUpdate);
                        }
                    } else {
                        if (updateResponse.needUpdate && !TextUtils.isEmpty(url)) {
                            showForceUpdateDialog(context, url, content,needForceUpdate);
                        } else {
                            ToastUtils.showLong(context, context.getString(R.string.string_version_new));
                        }
                    }
                }
            }
        });
    }



    public void downloadLatestVersion(String url) {

    }
}
