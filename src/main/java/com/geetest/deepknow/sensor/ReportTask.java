/*
 * A Runnable that reschedules itself on the collector's handler every interval milliseconds. Each
 * run may append the two sensor names joined together to the shared values list; once the list
 * holds ten entries it builds a JSON object with keys et, t, v, sn and st, clears the list and
 * passes the JSON text to DPAPI.collectionClickData. The list persists across runs, so entries
 * build up over successive ticks.
 */
package com.geetest.deepknow.sensor;

import android.app.Activity;

import com.geetest.deepknow.DPAPI;
import com.geetest.deepknow.utils.ViewInfo;

import java.util.List;

import org.json.JSONObject;

class ReportTask implements Runnable {
    final SensorCollector collector;
    final List values;
    final Activity activity;
    final int interval;

    ReportTask(SensorCollector collector, List values, Activity activity, int interval){
        this.collector = collector;
        this.values = values;
        this.activity = activity;
        this.interval = interval;
    }

    @Override
    public void run(){
        JSONObject object = new JSONObject();
        try {
            // Both names must differ from the "$unknown" default and the shake level must lie
            // strictly outside -5 to 5: 5.1 or -5.1 adds an entry, exactly 5 does not.
            if (!"$unknown".equals(collector.sensorNameA) && !"$unknown".equals(collector.sensorNameB) && (collector.shakeLevel > 5 || collector.shakeLevel < -5)) {
                values.add(collector.sensorNameA+collector.sensorNameB);
            }
            // Each run adds at most one entry, so a list growing from empty reaches exactly ten
            // before this fires.
            if (values.size()==10) {
                object.put("et","sensorService");
                object.put("t",""+System.currentTimeMillis()+"");
                // Strips the list's brackets and spaces, turning [ab, ab] into ab,ab; spaces or
                // brackets inside the names are removed too.
                object.put("v",values.toString().replace("[","").replace("]","").replace(" ",""));

                // Clearing happens after v has captured the text, so the sent values are kept
                // while the next batch starts empty.
                values.clear();
                object.put("sn", ViewInfo.getActivityTitle(activity));
                object.put("st", ViewInfo.getActivityName(activity));
                DPAPI.getInstance(collector.context).collectionClickData(object.toString());
            }
            // The repost sits inside the try, so an exception earlier in this run, for example
            // from put or collectionClickData, skips it and the periodic loop stops.
            collector.handler.postDelayed(this,interval);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
