/*
 * A single callback that reports whether a page handled a key-up event itself.
 */
package io.bhex.app.main.ui;

import android.view.KeyEvent;

/**
 * 主页面上可见的Fragment先处理按键, 返回true表示已消费
 */
public interface KeyEventHandler {

    boolean onKeyUp(int keyCode, KeyEvent event);
}
