package com.prisario.shard_reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receptor de la alarma del overlay. Cuando salta, fija la tarjeta encima de
 * la pantalla. Si el permiso de superposición no está, no hace nada aquí:
 * queda la notificación normal como único aviso.
 */
public final class OverlayAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to -1 when the extra is missing. That value is still logged and passed on as
        // the id.
        int id = intent.getIntExtra(OverlayAlarmScheduler.EXTRA_ID, -1);
        String title =
                intent.getStringExtra(OverlayAlarmScheduler.EXTRA_TITLE);
        if (title == null) title = "Recordatorio";
        String body = intent.getStringExtra(OverlayAlarmScheduler.EXTRA_BODY);
        if (body == null) body = "";

        NativeLog.INSTANCE.append(context, "Receptor de overlay disparado id=" + id);

        // The card's click handlers keep this context after onReceive returns, so the application
        // context is used instead of the receiver's.
        Context appCtx = context.getApplicationContext();
        ReminderOverlay overlay = ReminderOverlay.INSTANCE;
        if (overlay.canShow(appCtx)) {
            overlay.show(appCtx, id, title, body);
        } else {
            NativeLog.INSTANCE.append(appCtx,
                    "Sin permiso de superposición: se deja la notificación normal como único aviso (id=" + id + ")");
        }
    }
}
