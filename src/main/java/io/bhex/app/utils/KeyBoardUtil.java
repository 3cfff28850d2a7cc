/*
 * Hides the soft keyboard. hideKeyboard picks a view from the activity and hands it to
 * closeKeybord, which asks the input method manager to hide input for that view's window.
 */
package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的关闭
 */
public class KeyBoardUtil {

    /**
     * Closes the soft keyboard that the given view holds.
     */
    public static void closeKeybord(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes the soft keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view still carries the activity's window token, and
            // that token is all hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        closeKeybord(view, activity);
    }
}
