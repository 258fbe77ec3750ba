/*
 * Draws the reminders home-screen widget from the widget's shared preferences. Each update reads
 * the reminder JSON and three colors once, then for every widget id builds a fresh layout, tints
 * it, fills up to five rows and points the quick-add button at the main activity. Malformed data
 * falls back to an empty list or default colors instead of throwing.
 */
package com.prisario.shard_reminders.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.RemoteViews
import com.prisario.shard_reminders.MainActivity
import com.prisario.shard_reminders.R
import es.antonborri.home_widget.HomeWidgetProvider
import org.json.JSONArray
import org.json.JSONObject

class RemindersWidgetProvider : HomeWidgetProvider() {

    /**
     * One display row; subtitle carries the scheduledAt text exactly as stored, and urgent
     * switches the row to the accent color.
     */
    data class Row(
        val title: String,
        val subtitle: String,
        val urgent: Boolean,
    )

    companion object {
        private const val KEY_BG_COLOR = "widget_bg_color"
        private const val KEY_TEXT_COLOR = "widget_text_color"
        private const val KEY_ACCENT_COLOR = "widget_accent_color"
        private const val DATA_KEY = "upcoming_reminders"
        private const val EXTRA_QUICK_ADD = "com.prisario.shard_reminders.EXTRA_QUICK_ADD"
        /**
         * Must equal the number of ids in each array in bindRows; a larger value would index past
         * their ends.
         */
        private const val MAX_ROWS = 5
        private const val DEFAULT_BG_COLOR = 0xFF000000.toInt()
        private const val DEFAULT_TEXT_COLOR = 0xFF38FF14.toInt()
        private const val DEFAULT_ACCENT_COLOR = 0xFFFF3B3B.toInt()
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) {
        val json = widgetData.getString(DATA_KEY, null)
        val items = parseItems(json)
        val bg = readColor(widgetData, KEY_BG_COLOR, DEFAULT_BG_COLOR)
        val text = readColor(widgetData, KEY_TEXT_COLOR, DEFAULT_TEXT_COLOR)
        val accent = readColor(widgetData, KEY_ACCENT_COLOR, DEFAULT_ACCENT_COLOR)

        // Every widget id receives identical content; a new RemoteViews is built per id rather
        // than shared.
        for (widgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.reminders_widget)
            applyColors(views, bg, text)
            bindRows(views, items, text, accent)
            views.setOnClickPendingIntent(R.id.widget_quick_add, quickAddPendingIntent(context))
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    private fun applyColors(views: RemoteViews, bg: Int, text: Int) {
        // The method name is invoked reflectively on the view, so the target view must have a
        // matching public method taking an int.
        views.setInt(R.id.widget_root, "setBackgroundColor", bg)
        views.setTextColor(R.id.widget_title, text)
        // Empty-state text reuses the text color at alpha 0xCC, roughly 80 percent opacity.
        views.setTextColor(R.id.widget_empty, applyAlpha(text, 0xCC))
        views.setInt(R.id.widget_quick_add, "setColorFilter", text)
    }

    private fun bindRows(
        views: RemoteViews,
        rows: List<Row>,
        normalColor: Int,
        urgentColor: Int,
    ) {
        val titleIds = intArrayOf(
            R.id.widget_row_title_0,
            R.id.widget_row_title_1,
            R.id.widget_row_title_2,
            R.id.widget_row_title_3,
            R.id.widget_row_title_4,
        )
        val subtitleIds = intArrayOf(
            R.id.widget_row_subtitle_0,
            R.id.widget_row_subtitle_1,
            R.id.widget_row_subtitle_2,
            R.id.widget_row_subtitle_3,
            R.id.widget_row_subtitle_4,
        )

        // Slots past the number of rows are set to GONE so they take no space; rows beyond five
        // are never shown.
        for (i in 0 until MAX_ROWS) {
            if (i < rows.size) {
                val row = rows[i]
                views.setViewVisibility(titleIds[i], android.view.View.VISIBLE)
                views.setViewVisibility(subtitleIds[i], android.view.View.VISIBLE)
                views.setTextViewText(titleIds[i], row.title)
                views.setTextViewText(subtitleIds[i], row.subtitle)
                val color = if (row.urgent) urgentColor else normalColor
                views.setTextColor(titleIds[i], color)
                // Subtitle keeps the title color but at alpha 0xB3, about 70 percent, so the
                // default accent 0xFFFF3B3B becomes 0xB3FF3B3B.
                views.setTextColor(subtitleIds[i], applyAlpha(color, 0xB3))
            } else {
                views.setViewVisibility(titleIds[i], android.view.View.GONE)
                views.setViewVisibility(subtitleIds[i], android.view.View.GONE)
            }
        }

        val emptyVisibility =
            if (rows.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        views.setViewVisibility(R.id.widget_empty, emptyVisibility)
    }

    private fun parseItems(raw: String?): List<Row> {
        // Null or empty input gives no rows, which makes bindRows show the empty label.
        if (raw.isNullOrEmpty()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    // Entries that are not objects, or whose title is missing or empty, are
                    // skipped rather than failing the whole list.
                    val obj = arr.optJSONObject(i) ?: continue
                    val title = obj.optString("title", "")
                    val scheduledAt = obj.optString("scheduledAt", "")
                    val urgent = obj.optBoolean("urgent", false)
                    if (title.isNotEmpty()) {
                        add(Row(title, scheduledAt, urgent))
                    }
                }
            }
        } catch (_: Exception) {
            // Reached when the text is not a valid JSON array; the widget then shows its empty
            // state.
            emptyList()
        }
    }

    private fun quickAddPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            putExtra(EXTRA_QUICK_ADD, true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Fixed request code 0 with FLAG_UPDATE_CURRENT means every widget shares one
        // PendingIntent whose extras are refreshed on each call.
        return PendingIntent.getActivity(context, 0, intent, flags)
    }

    private fun applyAlpha(color: Int, alpha: Int): Int {
        // Replaces the top byte with alpha and keeps the RGB bits: applyAlpha(0xFF38FF14, 0xCC)
        // gives 0xCC38FF14.
        return (alpha shl 24) or (color and 0x00FFFFFF)
    }

    private fun readColor(prefs: SharedPreferences, key: String, def: Int): Int {
        // Colors may be stored either as Long or as Int
        if (!prefs.contains(key)) return def
        return try {
            // getLong throws ClassCastException when the value is an Int, which sends control to
            // getInt; toInt keeps the low 32 bits, so 4278190080L (0xFF000000) becomes -16777216,
            // the same ARGB value.
            prefs.getLong(key, def.toLong()).toInt()
        } catch (_: ClassCastException) {
            try {
                prefs.getInt(key, def)
            } catch (_: ClassCastException) {
                def
            }
        }
    }
}
