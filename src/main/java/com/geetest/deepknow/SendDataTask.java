/*
 * Calls DPAPI.ggdSendData and then reschedules itself on the instance's handler after
 * sendDataTimeOut milliseconds.
 */
package com.geetest.deepknow;

class SendDataTask implements Runnable {
    final DPAPI dpapi;

    SendDataTask(DPAPI dppi) {
        dpapi = dppi;
    }

    @Override
    public void run() {
        dpapi.ggdSendData();
        // The delay counts from the end of each run, and nothing in this class ends the loop.
        dpapi.mhandler.postDelayed(this, dpapi.sendDataTimeOut);
    }
}
