package com.geetest.deepknow;

import android.util.Log;

import com.geetest.deepknow.crypto.DataCipher;
import com.geetest.deepknow.info.DeviceInfo;
import com.geetest.deepknow.utils.StringCodec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads every stored event with device data. Stored events are deleted only after a success
 * status comes back.
 */
class FullPageUploadTask implements Runnable {
    final DPAPI dpapi;

    FullPageUploadTask(DPAPI api) {
        dpapi = api;
    }

    @Override
    public void run() {
        JSONObject jsonevents = new JSONObject();
        try {
            // Events are copied into the payload before sending. Events added during the upload
            // stay stored, but the clear below also removes them.
            jsonevents.put("events", new JSONArray(dpapi.dao.loadEvents().toString()));
            jsonevents.put("device", DeviceInfo.collect(dpapi.context));
            dpapi.track("event", jsonevents);

            String url = "https://api.geetest.com/pageInfo?pt=2";
            //加密
            String pagedata = DataCipher.encrypt(jsonevents.toString(), dpapi.ggdRandomutil);
            String backMsg = StringCodec.encrypt(url, pagedata, 5 * 1000);
            if (dpapi.openDebug) {
                Log.i("DPAPI", "fullpageData:" + backMsg);
            }
            JSONObject objectMsg = new JSONObject(backMsg);
            String ggdmessage = null;
            // getString throws if status is missing. The catch then logs it and keeps the events
            // for a later attempt.
            ggdmessage = objectMsg.getString("status");
            if ("success".equals(ggdmessage)) {
                dpapi.dao.clearEvents();

                if (dpapi.openDebug) {
                    Log.i("DPAPI", "fullpageData:dao deleteAll");
                }
            }
        } catch (Exception e) {
            Log.i("DPAPI", e.toString());
        }
    }
}
