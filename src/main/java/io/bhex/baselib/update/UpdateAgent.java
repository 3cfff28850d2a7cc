/*
 * Drives the app-update flow through static state. update() or updateForce() stores the context,
 * sets the force flag in UpdateConfig and checks Wi-Fi, then sends the version request wrapped in
 * an UpdateResponseWrapper, which may open the update dialog. downLoad() hands the APK to the
 * system DownloadManager under the update folder, names it by its MD5 and remembers the download
 * id and MD5 in SP. startInstall() opens a package with the installer, and ignored() records an
 * MD5 so that later non-forced checks skip that version.
 */
package io.bhex.baselib.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;

import io.bhex.baselib.R;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.params.IParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.MD5Utils;
import io.bhex.baselib.utils.NetworkUtils;
import io.bhex.baselib.utils.SP;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * App Update拦截器：用于拦截请求，和控制跳转
 */

public class UpdateAgent {

    /**
     * Held weakly so a stored Activity can still be collected. getUpdateInfo and getUpdateFileDir
     * read it, so update() or updateForce() must have run first.
     */
    private static WeakReference<Context> context;
    private static UpdateReturnListener updateListener;

    public static final String UPGRADE_FOLDER = "/update";
    public static final String DOWNLOAD_ID = "download_id";
    public static final String DOWNLOAD_MD5 = "download_md5";

    /**
     * 强制检查更新
     */
    public static <T extends UpdateResponseIntf> void updateForce(Context context, IParams params, Class<T> cls, @NonNull ResponseListener<T> listener) {
        UpdateAgent.context = new WeakReference<Context>(context);
        UpdateConfig.setUpdateForce(true);
        // A forced check never proceeds without Wi-Fi: it reports onNoWifi and returns whatever
        // the Wi-Fi-only setting is.
        if (!NetworkUtils.isWifiConnected(context)) {
            if (updateListener != null) {
                updateListener.onNoWifi();
            }
            return;
        }
        getUpdateInfo(params, cls, listener);
    }

    /**
     * 常规检查更新
     */
    public static <T extends UpdateResponseIntf> void update(Context context, IParams params, Class<T> cls, @NonNull ResponseListener<T> listener) {
        UpdateAgent.context = new WeakReference<Context>(context);
        UpdateConfig.setUpdateForce(false);
        if (!NetworkUtils.isWifiConnected(context)) {
            if (updateListener != null) {
                updateListener.onNoWifi();
            }
            // Without Wi-Fi a normal check still reports onNoWifi, but it stops only when the
            // Wi-Fi-only setting is on.
            if (UpdateConfig.isUpdateOnlyOnWifi()) {
                return;
            }
        }
        getUpdateInfo(params, cls, listener);
    }


    private static <T extends UpdateResponseIntf> void getUpdateInfo(IParams params, Class<T> cls, ResponseListener<T> listener) {
        // If the context has been collected since it was stored, the request is skipped and no
        // listener is called.
        if (context == null || context.get() == null) return;

        HttpUtils.getInstance().request(params, cls, new UpdateResponseWrapper<T>(context.get(), listener, updateListener));
    }

    /**
     * 忽略本次升级
     */
    public static void ignored(Context context, UpdateResponseIntf versionData) {
        UpdateConfig.saveIgnoredMd5(context, versionData.getFileMd5());
    }

    /**
     * UpdateReturnListener设置
     */
    public static void setOnUpdateReturnListener(UpdateReturnListener listener) {
        updateListener = listener;
    }

    public static UpdateReturnListener getOnUpdateReturnListener() {
        return updateListener;
    }

    /**
     * 开始安装升级包
     */
    public static void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 获取App下载文件夹
     */
    public static File getUpdateFileDir() {
        // The path is external storage, then the package name, then the update folder, and the
        // directory is created when missing.
        File dir = new File(Environment.getExternalStorageDirectory()
                + File.separator + context.get().getPackageName() + UPGRADE_FOLDER);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 系统自动下载文件系统
     */
    public static void downLoad(final Context ctx, UpdateResponseIntf versionData) {
        if (versionData == null || versionData.getFileUrl() == null) {
            return;
        }

        File dir = getUpdateFileDir();
        // The file is named by the expected MD5, so an earlier download of the same version is
        // found again. If its computed MD5 matches, it is installed instead of downloaded.
        File installFile = new File(dir, versionData.getFileMd5() + ".apk");
        if (installFile.exists()) {
            if (MD5Utils.getFileMD5(installFile).equals(versionData.getFileMd5())) {
                startInstall(ctx, installFile);
                return;
            } else {
                if (!installFile.delete()) {
                    installFile.deleteOnExit();
                }
            }
        }

        // Every other file in the folder is removed before queuing, so only one package is kept. A
        // file that cannot be deleted now is marked for deletion at exit.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.delete()) {
                    f.deleteOnExit();
                }
            }
        }

        DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(versionData.getFileUrl()));
        request.setTitle(ctx.getResources().getString(R.string.app_name));
        request.setDescription("正在下载更新...                                        ");
        request.setDestinationUri(Uri.fromFile(installFile));
        // The system download waits for Wi-Fi even when the check itself ran on mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(false);

        // Removes the previously queued download whose id was saved, where -1 is the default when
        // none is stored. Any failure here is only logged.
        try {
            downloadManager.remove(SP.get(DOWNLOAD_ID, -1L));
        } catch (Exception e) {
            DebugLog.e(e);
        }
        long id = downloadManager.enqueue(request);
        SP.set(DOWNLOAD_ID, id);
        SP.set(DOWNLOAD_MD5, versionData.getFileMd5());
    }
}
