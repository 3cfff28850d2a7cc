/*
 * Listens for hardware sensor events and exposes state that ReportTask reads on each tick. The
 * constructor scans the device's sensor list to note whether a gyroscope and an accelerometer
 * exist; shakeLevel and the two sensor names are package-private so ReportTask can test them, and
 * handler is the queue ReportTask reposts itself on. The handler is built with the no-argument
 * constructor, so it binds to the Looper of the thread creating this object, and that thread must
 * have one or construction throws. Instance lookup, starting, reporting and the listener callbacks
 * pass through JniLib1542801658.
 */
package com.geetest.deepknow.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.bangcle.andJni.JniLib1542801658;

import java.util.List;

//传感器收集器
public class SensorCollector implements SensorEventListener {

    //单例模式
    private static volatile SensorCollector instance = null;
    //上下文
    final Context context;
    //传感器管理器
    private final SensorManager sensorManager;
    //判断陀螺传感器
    private boolean hasGyroscope;
    //判断加速度传感器
    private boolean hasAccelerometer;

    //传感器存储数组
    private final float[] sensorValues = new float[3];

    //handler 用于延时回调上报任务
    final Handler handler = new Handler();

    /**
     * Holds the periodic task once it is created; it stays null until then.
     */
    private Runnable reportTask;

    /**
     * Flags only ever turn true inside the loop, so one matching sensor of a type is enough; an
     * empty sensor list leaves both false.
     */
    private SensorCollector(Context context){
        hasGyroscope = false;
        hasAccelerometer = false;
        this.context = context;
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (int i = 0; i < sensors.size(); i++) {
            if (sensors.get(i).getType() == Sensor.TYPE_GYROSCOPE) {
                hasGyroscope = true;
            }
            if (sensors.get(i).getType() == Sensor.TYPE_ACCELEROMETER){
                hasAccelerometer = true;
            }
        }
    }

    public static SensorCollector getInstance(Context context){
        return (SensorCollector) JniLib1542801658.cL(context, 34);
    }

    public void start() {
        JniLib1542801658.cV(this, 30);
    }

    public void startReporting(int interval, Activity activity){
        JniLib1542801658.cV(this, interval, activity, 31);
    }

    //存储加速度并集中上报
    float shakeLevel = 0;
    // 传感器名称
    String sensorNameA = "$unknown";
    /**
     * Both names start as "$unknown", which ReportTask treats as not yet known and skips.
     */
    String sensorNameB = "$unknown";


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        JniLib1542801658.cV(this, sensor, i, 32);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        JniLib1542801658.cV(this, event, 33);
    }

    private float shakeThreshold;
}
