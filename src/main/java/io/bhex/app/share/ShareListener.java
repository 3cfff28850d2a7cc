/*
 * Base share callback with empty start, result and cancel hooks and a short localized toast on
 * failure; subclasses override the hooks they need.
 */
package io.bhex.app.share;

import android.content.Context;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.bhex.app.R;
import io.bhex.baselib.utils.ToastUtils;

/**
 * 分享回调: 失败时提示; 调用方重写 onResult 等
 */
public class ShareListener implements UMShareListener {

    protected final Context context;

    public ShareListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The message string is read from the held context at the time of the error.
        ToastUtils.showShort(context.getString(R.string.string_share_failed));
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
    }
}
