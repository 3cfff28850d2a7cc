/*
 * A WebChromeClient that passes the page title, the loading progress and file-chooser requests to
 * one callback object supplied by the hosting screen. The callback must not be null, because every
 * method calls it without a check.
 */
package io.bhex.app.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把网页的标题、加载进度和选择文件交给页面处理
 */
public class MyWebChomeClient extends WebChromeClient {

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFilesChooserCallBack(ValueCallback<Uri[]> uploadMsg, String acceptType);

        void setWevTitle(String title);

        void setProgress(int progress);
    }

    private final OpenFileChooserCallBack callBack;

    public MyWebChomeClient(OpenFileChooserCallBack callBack) {
        this.callBack = callBack;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        callBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only the first accept type is passed on; missing params or an empty type list give "".
        String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        callBack.openFilesChooserCallBack(filePathCallback, types != null && types.length > 0 ? types[0] : "");
        // Returning true tells WebView that the request was taken, so the receiver must eventually
        // call filePathCallback, with null to cancel, or later file inputs will not open.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        callBack.setWevTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        callBack.setProgress(newProgress);
    }
}
