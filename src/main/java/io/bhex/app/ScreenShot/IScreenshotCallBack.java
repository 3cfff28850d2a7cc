/*
 * Callback told once a system screenshot is noticed, receiving the path of the screenshot file.
 */
package io.bhex.app.ScreenShot;

/**
 * 监听到系统截图时回调, fileName 为截图文件的路径
 */
public interface IScreenshotCallBack {
    void screenshotTaken(String fileName);
}
