package app.widget.sync

import androidx.datastore.preferences.core.edit

suspend fun syncReminderFlag(key: String, ctx: ContextHolder, deleting: Boolean) {
    val dataKey = DataKey(key)
    val context = ctx.context
    // Suspends until the edit is persisted; if the block throws, stored preferences stay
    // unchanged.
    dataStore(context)
            .edit(
                    ReminderSyncBlock(dataKey, deleting, null)
            )
}

suspend fun saveConfigPayload(
        isSaving: ConfigPayload,
        ctx: (Any?) -> Any?,
        formatResult: Boolean,
): Any? {
    return isSaving.perform(
            formatResult,
            ConfigBlock(null, isSaving, ctx, formatResult)
    )
}
