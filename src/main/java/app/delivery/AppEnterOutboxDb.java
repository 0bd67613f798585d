/*
 * Persists app-enter events as JSON in a SQLite outbox table keyed by event id, with an attempt
 * count and a next-due time per row. enqueue validates, size-checks and inserts an event in one
 * transaction, and it tolerates a matching repeat of an event already stored. A delivery loop then
 * uses nextDueAt to find the earliest due row, reschedule to push a row back after a failed
 * attempt, rescheduleDue to pull waiting rows forward, and deleteEvent to remove a row. Each of
 * these five data methods is synchronized on this helper, so calls from different threads run one
 * at a time.
 */
package app.delivery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent;

import java.util.Map;

public final class AppEnterOutboxDb extends SQLiteOpenHelper {
    /**
     * The same codec writes event_json and reads a stored row back in enqueue to compare it with
     * the incoming event.
     */
    public final com.google.gson.Gson jsonCodec = new com.google.gson.Gson();

    public AppEnterOutboxDb(Context context) {
        // The database is version 1, and onUpgrade throws rather than migrating, so raising this
        // number makes opening an existing file fail.
        super(context.getApplicationContext(), "android_app_enter_outbox_v1.db", null, 1);
    }

    public final synchronized void enqueue(AppEnterEvent event) {
        if (!event.valid()) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        String eventJson = this.jsonCodec.toJson(event);
        app.runtime.Intrinsics.checkNotNull(eventJson);
        // The limit is counted in UTF-8 bytes, not characters, so JSON containing non-ASCII text
        // can exceed 32768 bytes with fewer characters.
        byte[] bytes = eventJson.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int length = bytes.length;
        // An oversized event is refused before the database is opened for writing.
        if (length > 32768) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // The lookup, capacity check and insert share one transaction. Any exception skips
        // setTransactionSuccessful, so endTransaction rolls back everything done here.
        writableDatabase.beginTransaction();
        try {
            AppEnterEvent stored;
            Cursor cursor = writableDatabase.query("app_enter_outbox", new String[]{"event_json"}, "event_id=?",
                    new String[]{event.getEventId()}, null, null, null, "1");
            try {
                // A stored row that Gson cannot parse throws; the cursor is closed and the
                // exception propagates, aborting the transaction.
                stored = cursor.moveToFirst() ? (AppEnterEvent) this.jsonCodec.fromJson(cursor.getString(0), AppEnterEvent.class) : null;
            } catch (Throwable error) {
                kotlin.io.CloseableKt.closeFinally(cursor, error);
                throw error;
            }
            kotlin.io.CloseableKt.closeFinally(cursor, null);
            if (stored != null) {
                // An event with this id is already stored: accept only an identical copy, or one
                // without an install claim that matches the stored event and repeats its attributes.
                boolean matches = false;
                // A stored event that fails valid() never matches, so the enqueue ends in a
                // conflict.
                if (stored.valid()) {
                    if (stored.equals(event)) {
                        matches = true;
                    } else if (event.getIdentity().getInstallClaimId() == 0L
                            && stored.getIdentity().getInstallClaimId() > 0L
                            && event.getIdentity().canBindTo(stored.getIdentity())
                            && app.runtime.Intrinsics.areEqual(stored.getEntryPage(), event.getEntryPage())
                            && stored.getOccurredAtMs() == event.getOccurredAtMs()) {
                        matches = true;
                        // Every attribute of the new event must appear with the same value in the
                        // stored event, and the stored event may have extra ones. New {a=1}
                        // against stored {a=1,b=2} matches; new {a=1,c=3} does not.
                        Map<String, String> attributes = event.getAttributes();
                        for (Map.Entry<String, String> entry : attributes.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (!app.runtime.Intrinsics.areEqual(stored.getAttributes().get(key), value)) {
                                matches = false;
                                break;
                            }
                        }
                    }
                }
                if (!matches) {
                    throw new IllegalStateException("APP_ENTER_EVENT_STORAGE_CONFLICT".toString());
                }
            } else {
                // The CAST to BLOB makes LENGTH count bytes, so stored sizes are measured in the
                // same units as the new event's length.
                Cursor totals = writableDatabase.rawQuery("SELECT COUNT(*),COALESCE(SUM(LENGTH(CAST(event_json AS BLOB))),0) FROM app_enter_outbox",
                        null);
                // With 16,777,000 bytes already stored, a 300-byte event is refused because
                // 16,777,300 is more than 16,777,216, even when the row count is under 4096.
                try {
                    // The outbox holds at most 4096 events and 16 MiB of JSON.
                    if (!totals.moveToFirst() || totals.getInt(0) >= 4096
                            || totals.getLong(1) + length > 16777216L) {
                        throw new IllegalStateException("APP_ENTER_OUTBOX_FULL".toString());
                    }
                } catch (Throwable error) {
                    kotlin.io.CloseableKt.closeFinally(totals, error);
                    throw error;
                }
                kotlin.io.CloseableKt.closeFinally(totals, null);
                ContentValues values = new ContentValues();
                values.put("event_id", event.getEventId());
                values.put("event_json", eventJson);
                values.put("attempts", Integer.valueOf(0));
                // A new row starts with zero attempts and is due at the event's occurrence time,
                // which is also recorded as created_at_ms.
                values.put("next_at_ms", Long.valueOf(event.getOccurredAtMs()));
                values.put("created_at_ms", Long.valueOf(event.getOccurredAtMs()));
                writableDatabase.insertOrThrow("app_enter_outbox", null, values);
            }
            // This point is reached after a fresh insert or after an accepted duplicate, which
            // writes nothing.
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Moves every row scheduled later than nowMs forward to nowMs, and rows already due keep their
     * earlier time. At nowMs=1000, rows at 500, 5000 and Long.MAX_VALUE end at 500, 1000 and
     * Long.MAX_VALUE.
     */
    public final synchronized void rescheduleDue(long nowMs) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("next_at_ms", Long.valueOf(nowMs));
        // Rows parked at Long.MAX_VALUE are left alone.
        writableDatabase.update("app_enter_outbox", values, "next_at_ms>? AND next_at_ms<?",
                new String[]{String.valueOf(nowMs), "9223372036854775807"});
    }

    /**
     * Deleting an id that is not present changes nothing.
     */
    public final synchronized void deleteEvent(String eventId) {
        getWritableDatabase().delete("app_enter_outbox", "event_id=?", new String[]{eventId});
    }

    /**
     * Returns the earliest next_at_ms among rows not parked at Long.MAX_VALUE, or null when there
     * are none. MIN over no rows yields a single NULL value, which the isNull branch turns into
     * null.
     */
    public final synchronized Long nextDueAt() {
        Long nextAt;
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT MIN(next_at_ms) FROM app_enter_outbox WHERE next_at_ms<?", new String[]{"9223372036854775807"});
        try {
            Cursor cursor = rawQuery;
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    nextAt = null;
                } else {
                    nextAt = Long.valueOf(cursor.getLong(0));
                }
            } else {
                nextAt = null;
            }
        } catch (Throwable error) {
            kotlin.io.CloseableKt.closeFinally(rawQuery, error);
            throw error;
        }
        kotlin.io.CloseableKt.closeFinally(rawQuery, null);
        return nextAt;
    }

    /**
     * Sets a row's attempt count and due time. Passing Long.MAX_VALUE parks the row so that
     * nextDueAt and rescheduleDue skip it. The method throws unless exactly one row changed, for
     * example when the event was already deleted.
     */
    public final synchronized void reschedule(int attempts, String eventId, long nextAtMs) {
        ContentValues values = new ContentValues();
        values.put("attempts", Integer.valueOf(attempts));
        values.put("next_at_ms", Long.valueOf(nextAtMs));
        if (getWritableDatabase().update("app_enter_outbox", values, "event_id=?", new String[]{eventId}) != 1) {
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    @Override
    public final void onConfigure(SQLiteDatabase database) {
        super.onConfigure(database);
        // FULL synchronous mode makes SQLite sync to storage at each commit, so committed outbox
        // rows are written out before the commit completes.
        database.execSQL("PRAGMA synchronous=FULL");
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // event_id is the primary key, so a second row with the same id cannot be inserted;
        // enqueue looks the id up before inserting.
        database.execSQL("CREATE TABLE app_enter_outbox (event_id TEXT PRIMARY KEY NOT NULL,event_json TEXT NOT NULL,attempts INTEGER NOT NULL,next_at_ms INTEGER NOT NULL,created_at_ms INTEGER NOT NULL)");
        database.execSQL("CREATE INDEX app_enter_outbox_due ON app_enter_outbox(next_at_ms,created_at_ms)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        throw new IllegalStateException("APP_ENTER_OUTBOX_MIGRATION_REQUIRED".toString());
    }
}
