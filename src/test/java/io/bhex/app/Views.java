/*
 * Searches a view tree depth-first, in child order, for a TextView whose whole text equals the
 * given string.
 */
package io.bhex.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds views on a shown screen, for the screen tests.
 */
public class Views {

    /** The first TextView under root (root itself included) whose text is text, or null. */
    public static View find(View root, String text) {
        // The match is exact and case-sensitive, invisible views are matched too, and a null text
        // argument throws here.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
