/*
 * Reports whether the active network is connected, querying the connectivity service through the
 * application context.
 */
package io.bhex.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkStatus {

    /**
     * 当前是否有已连接的网络. 读不到网络状态(没有权限等)时返回false.
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Any exception thrown while looking up the service or reading the active network is
            // swallowed and the check answers false.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
