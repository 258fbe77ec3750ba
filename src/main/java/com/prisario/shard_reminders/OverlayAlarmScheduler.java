/*
 * Arms and cancels alarm-clock alarms that later broadcast to OverlayAlarmReceiver with the
 * reminder id, title and body. schedule and cancel both build the broadcast through pendingIntent,
 * using the reminder id as the request code. That shared request code is what lets a later call
 * for the same id replace or remove an earlier alarm. Scheduling outcomes and errors go to
 * NativeLog rather than to the caller.
 */
package com.prisario.shard_reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Programa las alarmas de overlay con setAlarmClock.
 */
public final class OverlayAlarmScheduler {

    /**
     * Extra keys shared with OverlayAlarmReceiver, which reads them back when the alarm fires.
     */
    public static final String EXTRA_ID = "reminder_id";
    public static final String EXTRA_TITLE = "reminder_title";
    public static final String EXTRA_BODY = "reminder_body";
    public static final OverlayAlarmScheduler INSTANCE = new OverlayAlarmScheduler();

    private PendingIntent pendingIntent(
            Context context, int id, String title, String body) {
        Intent intent = new Intent(context, OverlayAlarmReceiver.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_BODY, body);
        // Intent equality ignores extras, so different ids give separate alarms while the same id
        // maps to one PendingIntent. FLAG_UPDATE_CURRENT swaps in the newest title and body, and
        // FLAG_IMMUTABLE prevents them from being modified when the intent is sent.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void schedule(
            Context context, int id, long triggerAtMillis, String title, String body) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = pendingIntent(context, id, title, body);
        try {
            // AlarmClockInfo necesita un PendingIntent con el que abrir la app
            // al tocar el icono del despertador del sistema.
            PendingIntent show = PendingIntent.getActivity(context, id,
                    new Intent(context, MainActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager.AlarmClockInfo info =
                    new AlarmManager.AlarmClockInfo(triggerAtMillis, show);
            // Because the PendingIntent for a given id is reused, scheduling the same id again
            // replaces the earlier alarm instead of adding a second one, which snooze in
            // ReminderOverlay relies on.
            alarmManager.setAlarmClock(info, pending);
            // The trigger time is formatted in the device's default time zone, only for the log
            // entry.
            String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(new Date(triggerAtMillis));
            NativeLog.INSTANCE.append(context,
                    "Alarma de overlay programada id=" + id + " para " + fecha + " ('" + title + "')");
        } catch (Exception e) {
            NativeLog.INSTANCE.append(context,
                    "Error programando alarma de overlay id=" + id + ": " + e.getMessage());
        }
    }

    public final void cancel(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Para cancelar basta con el mismo id: los extras no importan.
        PendingIntent pending = pendingIntent(context, id, "", "");
        alarmManager.cancel(pending);
        NativeLog.INSTANCE.append(context, "Alarma de overlay cancelada id=" + id);
    }

    private OverlayAlarmScheduler() {
    }
}
