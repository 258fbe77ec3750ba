package app.widget.sync

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import java.io.File
import java.text.NumberFormat
import java.text.ParsePosition
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ContextHolder(val context: Context)

// Names a value in the store; the library's Preferences.Key constructor is internal.
class DataKey(val key: String)

private val stores = HashMap<File, DataStore<Preferences>>()

// The app's preferences store. DataStore refuses two instances on one file, so each file gets one.
fun dataStore(context: Context): DataStore<Preferences> {
    val file = File(context.filesDir, "widget_sync.preferences_pb")
    return synchronized(stores) { stores.getOrPut(file) { PreferenceDataStoreFactory.create { file } } }
}

// Keys compare by name alone, so this finds the value under [key] whatever its type.
private fun valueOf(preferences: Preferences, key: DataKey): Any? =
        preferences.asMap()[booleanPreferencesKey(key.key)]

// Stores [deleting] as a Boolean under [key]; [completion] is the slot the caller fills with null.
class ReminderSyncBlock(
        private val key: DataKey,
        private val deleting: Boolean,
        completion: Continuation<Unit>?,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[booleanPreferencesKey(key.key)] = deleting
    }
}

// The value under [key] read as Boolean (variant 0), Long (1) or String (2); another type is null.
class DataEditBlock(data: Flow<Preferences>, key: DataKey, variant: Int) :
        Flow<Any?> by data.map({
            val value = valueOf(it, key)
            when (variant) {
                0 -> value as? Boolean
                1 -> value as? Long
                else -> value as? String
            }
        })

// The value under [key] read as a Double; text is parsed in the locale of the holder's context.
class DataEditWithContextBlock(data: Flow<Preferences>, key: DataKey, holder: ContextHolder, variant: Int) :
        Flow<Any?> by data.map({
            when (val value = valueOf(it, key)) {
                is Double -> value
                is String -> NumberFormat.getInstance(holder.context.resources.configuration.locales[0])
                        .parse(value, ParsePosition(0))?.toDouble()
                else -> null
            }
        })

interface ConfigPayload {
    suspend fun perform(formatResult: Boolean, block: ConfigBlock): Any?
}

// Computes what the payload saves: transform(payload), as its text when [formatResult] is true.
class ConfigBlock(
        completion: Continuation<Any?>?,
        private val payload: ConfigPayload,
        private val transform: (Any?) -> Any?,
        private val formatResult: Boolean,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val result = transform(payload)
        return if (formatResult) result.toString() else result
    }
}
