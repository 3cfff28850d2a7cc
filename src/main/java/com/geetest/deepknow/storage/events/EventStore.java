/*
 * Keeps collected event labels in the local table GGDPERSON through EventDatabaseHelper.
 * loadEvents turns each row into a Label pairing its EVENTS text with its _ID, and deleteEvents
 * removes rows by those ids, so ids must come from a prior load. Adding, counting, clearing and
 * closing pass through JniLib1542801658. The database field is reassigned on each load or delete
 * and is not closed by those methods.
 */
package com.geetest.deepknow.storage.events;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bangcle.andJni.JniLib1542801658;
import com.geetest.deepknow.storage.EventDatabaseHelper;
import com.geetest.deepknow.storage.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores collected event labels in a local database
 */
public class EventStore {
    private final EventDatabaseHelper dbHelper;
    /**
     * Replaced by whichever readable or writable handle the latest call opened.
     */
    private SQLiteDatabase database;

    public EventStore(Context context) {
        this.dbHelper = new EventDatabaseHelper(context);
    }

    /**
     * Load all stored event labels from database
     */
    public List<Label> loadEvents() {
        // Errors are swallowed: the method returns the rows read before the failure, possibly
        // none, and the cursor is still closed in finally.
        List<Label> events = new ArrayList<>();
        Cursor cursor = null;

        try {
            database = dbHelper.getReadableDatabase();
            // All null arguments select every column and every row in the database's default
            // order.
            cursor = database.query("GGDPERSON", null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                // getColumnIndex returns -1 when a column is missing, and reading index -1 throws,
                // which the catch turns into a partial list.
                int dbId = cursor.getInt(cursor.getColumnIndex("_ID"));
                String events_in_label = cursor.getString(cursor.getColumnIndex("EVENTS"));
                events.add(new Label(events_in_label, dbId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    public void addEvent(Label event) {
        JniLib1542801658.cV(this, event, 25);
    }

    public int count() {
        return JniLib1542801658.cI(this, 26);
    }

    /** Deletes these events, by their row ids; events stored after they were loaded stay. */
    public void deleteEvents(List<Label> events) {
        // Unlike loadEvents, failures here are not caught and reach the caller. Each row is
        // deleted by a separate statement with no transaction, so a failure midway leaves earlier
        // deletions in place; an empty list still opens the database but deletes nothing.
        database = dbHelper.getWritableDatabase();
        for (Label event : events) {
            // A Label whose code is 7 becomes the argument "7" for _ID = ?, deleting at most that
            // one row.
            database.delete("GGDPERSON", "_ID = ?", new String[]{String.valueOf(event.getCode())});
        }
    }

    public void clearEvents() {
        JniLib1542801658.cV(this, 27);
    }

    public void close() {
        JniLib1542801658.cV(this, 28);
    }
}
