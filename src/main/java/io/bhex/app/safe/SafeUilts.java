/*
 * Answers whether the app's own lock, fingerprint or gesture password, is turned on, and whether
 * the device can do a fingerprint check right now. All methods are static and read either shared
 * preferences through SPEx or the system fingerprint and keyguard services.
 */
package io.bhex.app.safe;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;

import io.bhex.baselib.core.SPEx;

/**
 * 安全验证(指纹解锁、手势密码)的状态
 */
public class SafeUilts {

    /**
     * 手势密码保存的key, 有值表示已开启手势密码
     */
    private static final String GESTURE_PWD_KEY = "gesturepwdkey";

    /**
     * 是否开启了安全验证: 指纹解锁或手势密码任一开启
     */
    public static boolean isOpenSageVerify() {
        // Fingerprint is checked first; the gesture password counts as on when its stored value is
        // not empty.
        return SPEx.isFingerOpen() || !TextUtils.isEmpty(SPEx.get(GESTURE_PWD_KEY, ""));
    }

    /**
     * 设备是否有指纹硬件(Android 6.0及以上)
     */
    public static boolean isSupportFinger(Context context) {
        if (Build.VERSION.SDK_INT < 23 || context == null) {
            return false;
        }
        try {
            // Any exception from the compat manager is treated as no support and is not passed to
            // the caller.
            return FingerprintManagerCompat.from(context).isHardwareDetected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否可以用指纹验证: 有指纹权限、有指纹硬件、设置了锁屏密码、并且录入了指纹
     */
    public static boolean isFinger(Context context) {
        if (!isSupportFinger(context)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Without a secure lock screen the check fails even when fingerprints are enrolled.
            if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
                return false;
            }
            return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }
}
