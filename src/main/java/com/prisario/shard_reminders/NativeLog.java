/*
 * Appends timestamped diagnostic lines to a private text file in the app's files directory and
 * mirrors each message to Logcat. Once the file passes the size cap, it is trimmed just before the
 * next write. The scheduler, receiver and overlay classes all share the single INSTANCE. read
 * returns the whole file as text, and clear deletes it so the next append starts a fresh file.
 */
package com.prisario.shard_reminders;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * Diagnóstico de los recordatorios nativos. Se vuelca a `native_log.txt` del
 * almacenamiento interno de la app y además se escribe en Logcat bajo el tag
 * `ShardReminders`.
 */
public final class NativeLog {
    private static final String FILE_NAME = "native_log.txt";
    private static final int MAX_BYTES = 128 * 1024; // tope para no crecer sin fin
    private static final String TAG = "ShardReminders";
    public static final NativeLog INSTANCE = new NativeLog();

    private NativeLog() {
    }

    public final synchronized void append(Context context, String message) {
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(new Date());
            File file = new File(context.getFilesDir(), FILE_NAME);
            // Trimming runs before the new entry is appended, so the file can sit slightly above
            // MAX_BYTES until the next write. When no file exists yet this step is skipped and
            // appendText creates the file.
            if (file.exists() && file.length() > MAX_BYTES) {
                // Conserva sólo las últimas entradas.
                List<String> lines = FilesKt.readLines(file, Charsets.UTF_8);
                // Keeps only the newest 300 lines: with 1000 lines, subList(700, 1000) survives;
                // with 300 or fewer, every line is rewritten unchanged.
                List<String> kept = lines.size() > 300 ? lines.subList(lines.size() - 300, lines.size()) : lines;
                FilesKt.writeText(file, String.join("\n", kept).concat("\n"), Charsets.UTF_8);
            }
            // Any I/O failure here or in the trim lands in the catch below and is reported only to
            // Logcat, so callers never see an exception.
            FilesKt.appendText(file, "[" + time + "] [nativo] " + message + "\n", Charsets.UTF_8);
            Log.d(TAG, message);
        } catch (Exception e) {
            Log.e(TAG, "No se pudo escribir el log: " + e.getMessage());
        }
    }

    public final String read(Context context) {
        try {
            File file = new File(context.getFilesDir(), FILE_NAME);
            // Returns an empty string when nothing has been logged yet; a read failure comes back
            // as a message string instead of an exception.
            return !file.exists() ? "" : FilesKt.readText(file, Charsets.UTF_8);
        } catch (Exception e) {
            return "No se pudo leer el log nativo: " + e.getMessage();
        }
    }

    public final void clear(Context context) {
        try {
            // The boolean result of delete is ignored, so clearing when no file exists simply does
            // nothing.
            new File(context.getFilesDir(), FILE_NAME).delete();
        } catch (Exception e) {
        }
    }
}
