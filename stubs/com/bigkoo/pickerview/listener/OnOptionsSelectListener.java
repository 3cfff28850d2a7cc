// Stand-in for Android-PickerView's OnOptionsSelectListener (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the chosen index of each wheel (0 for a wheel that is not shown) when the user confirms. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
