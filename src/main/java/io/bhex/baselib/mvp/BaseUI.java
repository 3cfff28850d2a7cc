/*
 * View contract: show or dismiss a progress dialog and report liveness.
 */
package io.bhex.baselib.mvp;

public interface BaseUI {

    void showProgressDialog( final String msg_title, final String msg);

    void dismissProgressDialog( );

    boolean isAlive();
}
