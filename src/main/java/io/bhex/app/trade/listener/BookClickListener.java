/*
 * Callback for a tapped order-book row: it receives the tapped view and the price string.
 */
package io.bhex.app.trade.listener;

import android.view.View;

public interface BookClickListener {
    void onItemClick(View view, final String price);
}
