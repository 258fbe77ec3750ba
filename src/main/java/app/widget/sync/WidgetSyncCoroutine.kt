/*
 * Fetches one stored value: the method code selects one of four flow builders over the context's
 * data store, and the first emitted value, or null if none, is written into result.
 */
package app.widget.sync

import kotlinx.coroutines.flow.firstOrNull
import kotlin.jvm.internal.Ref

// Reads the first value stored under [key], mapped by the variant chosen with [method].
suspend fun syncWidgetData(
        method: Int,
        key: String,
        ctx: ContextHolder,
        result: Ref.ObjectRef<Any?>,
) {
    val dataKey = DataKey(key)
    val context = ctx.context
    val data = dataStore(context).data
    val value =
            when (method) {
                0 -> {
                    DataEditBlock(data, dataKey, 0)
                }
                1 -> {
                    DataEditWithContextBlock(data, dataKey, ctx, 0)
                }
                2 -> {
                    DataEditBlock(data, dataKey, 1)
                }
                else -> {
                    // Codes other than 0, 1 and 2 all use variant 2.
                    DataEditBlock(data, dataKey, 2)
                }
            }.firstOrNull()
    result.element = value
}
