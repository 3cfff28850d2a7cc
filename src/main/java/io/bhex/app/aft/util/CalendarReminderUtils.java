/*
 * Finds the first calendar the provider returns and inserts an event there, with the alarm flag
 * and the device time zone. It then attaches a reminder to the new event's id. Each step that
 * fails returns false; true comes only when the reminder row is inserted.
 */
package io.bhex.app.aft.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 在系统日历的第一个账户里加一个事件, 并在开始前 intervalMinute 分钟提醒
 */
public class CalendarReminderUtils {

    public static boolean addCalendarEvent(Context context, String title, String description, long fromMills, long toMills, int intervalMinute) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return false;
        }
        long calendarId;
        try {
            // With no calendar row nothing is inserted; the finally closes the cursor on both
            // paths.
            if (!cursor.moveToFirst()) {
                return false;
            }
            calendarId = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, fromMills);
        event.put(CalendarContract.Events.DTEND, toMills);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // Events need a time zone, and the device default is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the returned URI, e.g. a URI ending in
        // /42 gives 42.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        // Minutes before the event start, e.g. 15 alerts a quarter hour before fromMills.
        reminder.put(CalendarContract.Reminders.MINUTES, intervalMinute);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }
}
