/*
 * Sends one upload of stored events. It puts the events from dao.loadEvents() and device info into
 * a payload, passes the payload to DPAPI.track, encrypts it with the instance's ggdRandomutil and
 * posts it with a 5-second timeout. The sent events are deleted only when the reply's status is
 * "success".
 */
package com.geetest.deepknow;

import android.util.Log;

import com.geetest.deepknow.crypto.DataCipher;
import com.geetest.deepknow.info.DeviceInfo;
import com.geetest.deepknow.storage.Label;
import com.geetest.deepknow.utils.StringCodec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class FullPageUploadTask implements Runnable {
    final DPAPI dpapi;

    FullPageUploadTask(DPAPI api) {
        dpapi = api;
    }

    @Override
    public void run() {
        JSONObject jsonevents = new JSONObject();
        try {
            // Events are copied into the payload before sending. Only these are deleted on success,
            // so events added during the upload stay stored for the next one.
            List<Label> sent = dpapi.dao.loadEvents();
            // Label.toString returns its raw text, so the list prints as a JSON array. For
            // example, texts {"a":1} and {"b":2} give [{"a":1}, {"b":2}].
            jsonevents.put("events", new JSONArray(sent.toString()));
            jsonevents.put("device", DeviceInfo.collect(dpapi.context));
            dpapi.track("event", jsonevents);

            String url = "https://api.geetest.com/pageInfo?pt=2";
            //加密
            String pagedata = DataCipher.encrypt(jsonevents.toString(), dpapi.ggdRandomutil);
            String backMsg = StringCodec.encrypt(url, pagedata, 5 * 1000);
            if (dpapi.openDebug) {
                Log.i("DPAPI", "fullpageData:" + backMsg);
            }
            // The reply must be a JSON object with a "status" field. Otherwise the exception is
            // logged below and nothing is deleted.
            JSONObject objectMsg = new JSONObject(backMsg);
            String ggdmessage = null;
            ggdmessage = objectMsg.getString("status");
            // Any other status leaves the events stored for the next run.
            if ("success".equals(ggdmessage)) {
                dpapi.dao.deleteEvents(sent);

                if (dpapi.openDebug) {
                    Log.i("DPAPI", "fullpageData:dao deleteAll");
                }
            }
        } catch (Exception e) {
            // Every failure is only logged, and this task makes no retry itself.
            Log.i("DPAPI", e.toString());
        }
    }
}
