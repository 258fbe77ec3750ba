/*
 * Tests reading and writing widget sync values through the shared preferences store. read passes a
 * method number and a key to syncWidgetData, blocks until it finishes, and returns whatever it
 * left in the ref.
 */
package app.widget.sync

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class WidgetSyncTest {
    private val holder = ContextHolder(RuntimeEnvironment.getApplication())

    private fun read(method: Int, key: String): Any? = runBlocking {
        val ref = Ref.ObjectRef<Any?>()
        syncWidgetData(method, key, holder, ref)
        ref.element
    }

    @Test
    fun storedFlagReadsBack() = runBlocking {
        syncReminderFlag("deleting", holder, true)
        // The flag written just before reads back, both true and false, so the second write
        // replaces the first.
        assertEquals(true, read(0, "deleting"))
        syncReminderFlag("deleting", holder, false)
        assertEquals(false, read(0, "deleting"))
    }

    @Test
    @Config(qualifiers = "es")
    fun readRules() = runBlocking {
        // In Spanish "." groups thousands and "," marks decimals, so method 1 reads this text as
        // 1234.5, while method 3 returns the raw text.
        dataStore(holder.context).edit { it[stringPreferencesKey("amount")] = "1.234,5" }
        syncReminderFlag("flag", holder, true)
        assertEquals(null, read(0, "missing"))
        // A Boolean value read with method 2 gives null instead of a converted value.
        assertEquals(null, read(2, "flag"))
        assertEquals(1234.5, read(1, "amount"))
        assertEquals("1.234,5", read(3, "amount"))
    }

    @Test
    fun saveConfigPayloadHandsThePayloadItsBlock() = runBlocking {
        val payload = object : ConfigPayload {
            override suspend fun perform(formatResult: Boolean, block: ConfigBlock) = listOf(formatResult, block())
        }
        // The transform returns 42 only when handed the payload itself. Formatting turns 42 into
        // "42", and saveConfigPayload returns what perform returns.
        assertEquals(listOf(true, "42"), saveConfigPayload(payload, { if (it === payload) 42 else 0 }, true))
        assertEquals(listOf(false, 42), saveConfigPayload(payload, { if (it === payload) 42 else 0 }, false))
    }
}
