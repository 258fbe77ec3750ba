/*
 * Robolectric tests of the reminder app, driven through shadows of the platform services. Alarms
 * are scheduled, fired and cancelled on the shadow AlarmManager. The overlay card is checked among
 * the views added to the window manager, and the home widget is inflated through the shadow
 * AppWidgetManager. Log lines are read back from the app's native log file.
 */
package com.prisario.shard_reminders

import android.app.AlarmManager
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.prisario.shard_reminders.widget.RemindersWidgetProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ShardRemindersTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    /**
     * windows.views lists the views currently added to the window manager, where the overlay card
     * lives.
     */
    private val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
    /**
     * A getter, so each access reads the log file again after the latest action.
     */
    private val log get() = NativeLog.INSTANCE.read(app)

    /**
     * single() fails when no card is showing or more than one is.
     */
    private fun card() = windows.views.single()
    private fun View.find(id: Int): View = findViewById<View>(id)!!
    private fun text(view: View, id: Int) = (view.find(id) as TextView).text.toString()

    // Adds a widget the way the host does and returns its view.
    private fun widget(): View {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget runs the provider's update with this layout, and getViewFor returns the
        // resulting view.
        return widgets.getViewFor(widgets.createWidget(RemindersWidgetProvider::class.java, R.layout.reminders_widget))
    }

    @Test
    fun startsMainActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun schedulingAnIdAgainReplacesItsAlarmAndCancelRemovesIt() {
        OverlayAlarmScheduler.INSTANCE.schedule(app, 7, 1_000_000L, "Agua", "Beber")
        OverlayAlarmScheduler.INSTANCE.schedule(app, 7, 2_000_000L, "Té", "Verde")
        // Scheduling id 7 twice leaves one alarm, carrying the second call's time and extras.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(2_000_000L, alarm.alarmClockInfo!!.triggerTime)
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals(7, intent.getIntExtra(OverlayAlarmScheduler.EXTRA_ID, -1))
        assertEquals("Té", intent.getStringExtra(OverlayAlarmScheduler.EXTRA_TITLE))
        assertEquals("Verde", intent.getStringExtra(OverlayAlarmScheduler.EXTRA_BODY))

        OverlayAlarmScheduler.INSTANCE.cancel(app, 7)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertTrue(log.contains("cancelada id=7"))
    }

    @Test
    fun firedAlarmShowsTheCardOnlyWithOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(true)
        OverlayAlarmScheduler.INSTANCE.schedule(app, 3, 1_000_000L, "Agua", "Beber")
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        // Runs the work posted to the main thread, where the card is added.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Agua", text(card(), R.id.overlay_title))
        assertEquals("Beber", text(card(), R.id.overlay_body))

        // A second card replaces the first; a missing title takes the default, a blank body hides.
        OverlayAlarmReceiver().onReceive(app, Intent().putExtra(OverlayAlarmScheduler.EXTRA_BODY, " "))
        assertEquals("Recordatorio", text(card(), R.id.overlay_title))
        assertEquals(View.GONE, card().find(R.id.overlay_body).visibility)

        ReminderOverlay.INSTANCE.hide(app)
        ShadowSettings.setCanDrawOverlays(false)
        OverlayAlarmReceiver().onReceive(app, Intent().putExtra(OverlayAlarmScheduler.EXTRA_ID, 4))
        // Without overlay permission no card is added; the log records that the regular
        // notification stays as the only notice.
        assertTrue(windows.views.isEmpty())
        assertTrue(log.contains("Sin permiso de superposición: se deja la notificación normal como único aviso (id=4)"))
    }

    @Test
    fun cardButtonsSnoozeDismissAndOpen() {
        ShadowSettings.setCanDrawOverlays(true)
        for ((button, minutes) in listOf(R.id.overlay_snooze_10 to 10, R.id.overlay_snooze_30 to 30)) {
            ReminderOverlay.INSTANCE.show(app, 5, "Agua", "")
            val before = System.currentTimeMillis()
            // Either snooze button removes the card and schedules a single new alarm.
            card().find(button).performClick()
            assertTrue(windows.views.isEmpty())
            val triggerAt = alarms.scheduledAlarms.single().alarmClockInfo!!.triggerTime
            // For 10 minutes the trigger must land 600000 to 601000 ms after before, leaving a
            // second for the test itself to run.
            assertTrue(triggerAt - before in minutes * 60_000L..minutes * 60_000L + 1_000)
        }

        ReminderOverlay.INSTANCE.show(app, 5, "Agua", "")
        card().find(R.id.overlay_dismiss).performClick()
        assertTrue(windows.views.isEmpty())

        ReminderOverlay.INSTANCE.show(app, 5, "Agua", "")
        card().find(R.id.overlay_open).performClick()
        assertTrue(windows.views.isEmpty())
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun nativeLogAppendsReadsClearsAndKeepsTheLast300LinesPast128KiB() {
        NativeLog.INSTANCE.append(app, "hola")
        assertTrue(log.endsWith("] [nativo] hola\n"))
        NativeLog.INSTANCE.clear(app)
        assertEquals("", log)

        File(app.filesDir, "native_log.txt").writeText((0 until 500).joinToString("") { "línea $it ".padEnd(300, '.') + "\n" })
        NativeLog.INSTANCE.append(app, "última")
        // The trailing newline leaves an empty last element, which is dropped.
        val lines = log.lines().dropLast(1)
        assertEquals(301, lines.size)
        assertTrue(lines.first().startsWith("línea 200 "))
        assertTrue(lines.last().endsWith("última"))
    }

    @Test
    fun widgetShowsRowsColorsAndQuickAdd() {
        // The untitled entry and the bare number get no row. Of the seven titled entries, only the
        // first five show.
        val json = """[{"title":"A","scheduledAt":"10:00","urgent":true},{"scheduledAt":"sin título"},3,""" +
                (1..6).joinToString(",") { """{"title":"R$it","scheduledAt":"s$it"}""" } + "]"
        app.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).edit()
                .putString("upcoming_reminders", json)
                .putLong("widget_text_color", 0xFF0000FFL)
                .putInt("widget_accent_color", 0xFF00FF00.toInt())
                .commit()
        val view = widget()
        fun row(i: Int) = view.find(intArrayOf(R.id.widget_row_title_0, R.id.widget_row_title_1,
                R.id.widget_row_title_2, R.id.widget_row_title_3, R.id.widget_row_title_4)[i]) as TextView

        assertEquals(listOf("A", "R1", "R2", "R3", "R4"), (0..4).map { row(it).text.toString() })
        assertEquals("10:00", text(view, R.id.widget_row_subtitle_0))
        assertEquals(0xFF00FF00.toInt(), row(0).currentTextColor)
        assertEquals(0xFF0000FF.toInt(), row(1).currentTextColor)
        assertEquals(View.GONE, view.find(R.id.widget_empty).visibility)

        view.find(R.id.widget_quick_add).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The quick-add button opens MainActivity with the quick-add extra set to true.
        assertTrue(started.getBooleanExtra("com.prisario.shard_reminders.EXTRA_QUICK_ADD", false))
    }

    @Test
    fun widgetShowsTheEmptyTextForNoOrBadJson() {
        // Putting null removes the key, so this covers both a missing value and JSON that does not
        // parse.
        for (json in listOf(null, "{no es json")) {
            app.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).edit()
                    .putString("upcoming_reminders", json).commit()
            val view = widget()
            assertEquals(View.VISIBLE, view.find(R.id.widget_empty).visibility)
            assertEquals(View.GONE, view.find(R.id.widget_row_title_0).visibility)
        }
    }
}
