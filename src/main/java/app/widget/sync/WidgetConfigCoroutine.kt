/*
 * Two suspend helpers: one edits the context's data store with a reminder sync block built from
 * the key and deleting flag, the other runs a config block through the payload's perform.
 */
package app.widget.sync

import androidx.datastore.preferences.core.edit

suspend fun syncReminderFlag(key: String, ctx: ContextHolder, deleting: Boolean) {
    val dataKey = DataKey(key)
    val context = ctx.context
    dataStore(context)
            .edit(
                    ReminderSyncBlock(dataKey, deleting, null)
            )
}

suspend fun saveConfigPayload(
        payload: ConfigPayload,
        transform: (Any?) -> Any?,
        formatResult: Boolean,
): Any? {
    return payload.perform(
            formatResult,
            ConfigBlock(null, payload, transform, formatResult)
    )
}
