/*
 * Opens the SQLite file "db.db" at schema version 1. On first open it creates table GGDPERSON with
 * an autoincrement _ID and a text EVENTS column.
 */
package com.geetest.deepknow.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bangcle.andJni.JniLib1542801658;

/**
 * 用于创建数据库，管理事件
 */
public class EventDatabaseHelper extends SQLiteOpenHelper {
    public EventDatabaseHelper(Context context) {

        // The version passed here decides when onUpgrade runs. Only a higher number triggers it.
        super(context, "db.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建事件数据表
        db.execSQL("CREATE TABLE GGDPERSON(_ID INTEGER PRIMARY KEY AUTOINCREMENT,EVENTS TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Forwards the database and both versions to JniLib1542801658.cV.
        JniLib1542801658.cV(this, db, oldVersion, newVersion, 29);
    }

}
