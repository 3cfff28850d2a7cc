// Stand-in for Zopim's ZopimChat (chat SDK, not served): only the members this app calls; it
// starts no chat connection.
package com.zopim.android.sdk.api;

public final class ZopimChat {

    private ZopimChat() {
    }

    /**
     * Zopim sets up its chat here; the key is ignored here.
     */
    public static void init(String accountKey) {
    }
}
