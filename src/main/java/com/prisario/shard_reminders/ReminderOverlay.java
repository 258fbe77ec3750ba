/*
 * Draws a reminder card as a system overlay window near the top of the screen and wires its
 * buttons to snooze, dismiss or open the app. show re-checks the overlay permission, removes any
 * card still held in the static currentView, fills the inflated layout and adds it through
 * WindowManager. hide removes whatever currentView holds and clears it. Snoozing hides the card
 * and re-arms the same reminder id through OverlayAlarmScheduler, so the card comes back later via
 * OverlayAlarmReceiver. Outcomes and failures are written to NativeLog instead of being thrown.
 */
package com.prisario.shard_reminders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.text.StringsKt;

/**
 * Tarjeta de recordatorio fijada encima de la pantalla con SYSTEM_ALERT_WINDOW
 * (TYPE_APPLICATION_OVERLAY).
 *
 * Hay un solo overlay a la vez: si vence otro recordatorio mientras el
 * anterior sigue visible, se reemplaza.
 */
public final class ReminderOverlay {

    /**
     * The card currently attached to WindowManager, or null when none is; it is static because
     * both the button listeners and the next show must find it to remove it.
     */
    private static View currentView;
    public static final ReminderOverlay INSTANCE = new ReminderOverlay();

    public boolean canShow(Context context) {
        return Settings.canDrawOverlays(context);
    }

    @SuppressLint("InflateParams")
    public void show(Context context, int reminderId, String title, String body) {
        // Checked again here so a caller that skips canShow still falls back to the plain
        // notification instead of failing in addView.
        if (!canShow(context)) {
            NativeLog.INSTANCE.append(context,
                    "Overlay NO mostrado (falta permiso 'Mostrar sobre otras apps'). Se usa la notificación normal como respaldo.");
            return;
        }
        // Removing the previous card first keeps the single-card rule: a second reminder firing
        // while one is visible replaces it.
        hide(context);

        try {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Inflated with no parent, so its size and position come entirely from the
            // LayoutParams passed to addView; the lint suppression covers this.
            View view = LayoutInflater.from(context).inflate(R.layout.overlay_reminder, null);

            ((TextView) view.findViewById(R.id.overlay_title)).setText(title);
            TextView bodyText = view.findViewById(R.id.overlay_body);
            // A blank body, whitespace only included, hides the body row instead of showing an
            // empty line.
            if (StringsKt.isBlank(body)) {
                bodyText.setVisibility(View.GONE);
            } else {
                bodyText.setText(body);
            }

            // Each snooze button captures this reminder's id, title and body so the re-armed alarm
            // shows the same card again.
            view.findViewById(R.id.overlay_snooze_10).setOnClickListener(v ->
                    snooze(context, reminderId, title, body, 10));
            view.findViewById(R.id.overlay_snooze_30).setOnClickListener(v ->
                    snooze(context, reminderId, title, body, 30));
            view.findViewById(R.id.overlay_dismiss).setOnClickListener(v -> {
                NativeLog.INSTANCE.append(context,
                        "Overlay descartado (id=" + reminderId + ")");
                hide(context);
            });
            // The card is hidden before launching. FLAG_ACTIVITY_NEW_TASK is needed because
            // OverlayAlarmReceiver passes the application context, not an Activity. A null launch
            // intent just skips the launch.
            view.findViewById(R.id.overlay_open).setOnClickListener(v -> {
                hide(context);
                Intent launch =
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                }
            });

            // TYPE_APPLICATION_OVERLAY exists only from Android O (API 26); older releases fall
            // back to TYPE_PHONE.
            int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayType,
                    // NOT_TOUCH_MODAL: los toques fuera de la tarjeta pasan a lo
                    // que haya debajo.
                    // SHOW_WHEN_LOCKED: se ve aunque la pantalla esté bloqueada.
                    // TURN_SCREEN_ON: enciende la pantalla al aparecer.
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            params.y = 64; // deja 64px de respiro desde arriba

            windowManager.addView(view, params);
            // currentView is set only after addView succeeds; if adding throws, it stays null from
            // the earlier hide, so hide never tries to remove a view that was never attached.
            currentView = view;
            NativeLog.INSTANCE.append(context,
                    "Overlay MOSTRADO (id=" + reminderId + ", título='" + title + "')");
        } catch (Exception e) {
            NativeLog.INSTANCE.append(context,
                    "Error al mostrar overlay: " + e.getMessage());
        }
    }

    /**
     * currentView is cleared even when removeView throws, so a stale reference cannot break the
     * next show.
     */
    public void hide(Context context) {
        if (currentView == null) return;
        try {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(currentView);
        } catch (Exception e) {
            NativeLog.INSTANCE.append(context,
                    "Error al quitar overlay: " + e.getMessage());
        }
        currentView = null;
    }

    private void snooze(Context context, int reminderId, String title, String body, int minutes) {
        hide(context);
        // The multiplication is done in long: 10 minutes gives 600000 ms and 30 gives 1800000 ms,
        // added to the current wall-clock time.
        long triggerAt = System.currentTimeMillis() + minutes * 60_000L;
        OverlayAlarmScheduler.INSTANCE.schedule(
                context, reminderId, triggerAt, title, body);
        NativeLog.INSTANCE.append(context,
                "Overlay pospuesto " + minutes + " min (id=" + reminderId + ")");
    }

    private ReminderOverlay() {
    }
}
