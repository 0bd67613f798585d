/*
 * Keeps click events in a single-table SQLite outbox, each row holding the event JSON, a state
 * name, an attempt count and a due time. insertEvent adds rows as PENDING under row and byte
 * quotas. An identical resubmission is treated as a no-op and a conflicting one as an error. The
 * other writers move rows between states, freeze the JSON of an untried in-flight row, count
 * attempts, pull due times earlier and return stuck rows to retry. nextDueAtMs tells a scheduler
 * when the earliest active row falls due. Every public method is synchronized on the instance, so
 * writes from different threads are serialized.
 */
package app.quavano;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent;

import app.delivery.AppHelpers;

import java.util.Arrays;

public final class QuavaNoDatabase extends SQLiteOpenHelper implements QuavaNoStorage {
    /**
     * The order and count matter: nextDueAtMs binds exactly these three names, and shiftDueTimes
     * appends a fourth bind value after them.
     */
    public static final String[] ACTIVE_STATES = {"PENDING", "RETRY_WAIT", "WAIT_BINDING"};
    public final com.google.gson.Gson serializer = new com.google.gson.Gson();

    public QuavaNoDatabase(Context context) {
        // Schema version 1; because onUpgrade throws, raising this number without adding a
        // migration makes opening the database fail.
        super(context.getApplicationContext(), "product_click_outbox_v1.db", (SQLiteDatabase.CursorFactory) null, 1);
    }

    @Override
    public final void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // FULL sync makes each commit reach disk before returning, so a queued click survives a
        // crash at the cost of slower writes.
        db.execSQL("PRAGMA synchronous=FULL");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE click_outbox (event_id TEXT PRIMARY KEY NOT NULL,event_json TEXT NOT NULL,state TEXT NOT NULL,attempts INTEGER NOT NULL DEFAULT 0,next_at_ms INTEGER NOT NULL,created_at_ms INTEGER NOT NULL,reason TEXT NOT NULL DEFAULT '')");
        // The index leads with state, then due time, matching the filters on state plus next_at_ms
        // used by the due-time queries.
        db.execSQL("CREATE INDEX click_outbox_due ON click_outbox(state,next_at_ms,created_at_ms)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new IllegalStateException("CLICK_OUTBOX_MIGRATION_REQUIRED".toString());
    }

    public final synchronized void insertEvent(QuavaNoEvent event) {
        if (!QuavaNoEventValidator.isValidEvent(event)) {
            throw new IllegalArgumentException("INVALID_CLICK_EVENT".toString());
        }
        // The size check counts UTF-8 bytes of the JSON, not characters; a 40,000-character ASCII
        // payload is 40,000 bytes and is rejected before the database is touched.
        String eventJson = this.serializer.toJson(event);
        byte[] bytes = eventJson.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int eventBytes = bytes.length;
        if (eventBytes > 32768) {
            throw new IllegalArgumentException("CLICK_EVENT_STORAGE_LIMIT".toString());
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            boolean duplicate = false;
            Cursor cursor = db.query("click_outbox", new String[]{"event_json"}, "event_id=?", new String[]{event.getEventId()}, null, null, null, "1");
            Throwable cursorError = null;
            try {
                if (cursor.moveToFirst()) {
                    Object decoded;
                    try {
                        decoded = this.serializer.fromJson(cursor.getString(0), QuavaNoEvent.class);
                    } catch (Throwable th) {
                        decoded = kotlin.ResultKt.createFailure(th);
                    }
                    // An unreadable stored event counts as missing.
                    QuavaNoEvent existing = (QuavaNoEvent) (decoded instanceof kotlin.Result.Failure ? null : decoded);
                    // For an id already stored, the merge check decides whether the new event
                    // matches; a mismatch throws, and the transaction ends without success, so
                    // nothing changes.
                    if (!AppHelpers.shouldMergeClickEvent(event, existing)) {
                        throw new IllegalStateException("CLICK_EVENT_STORAGE_CONFLICT".toString());
                    }
                    duplicate = true;
                }
            } catch (Throwable th) {
                cursorError = th;
                throw th;
            } finally {
                kotlin.io.CloseableKt.closeFinally(cursor, cursorError);
            }
            // A matching duplicate commits with no write, leaving the existing row's state and
            // attempts as they were, which makes repeated inserts idempotent.
            if (duplicate) {
                db.setTransactionSuccessful();
                return;
            }
            // Rows in every state count, including terminal ones; casting to BLOB makes LENGTH
            // return bytes, matching how eventBytes was measured.
            Cursor tally = db.rawQuery("SELECT COUNT(*),COALESCE(SUM(LENGTH(CAST(event_json AS BLOB))),0) FROM click_outbox", null);
            Throwable tallyError = null;
            try {
                if (!tally.moveToFirst()) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                // With 4,095 rows the insert proceeds, but at 4,096 it is refused; with 16,777,000
                // bytes stored, a 300-byte event gives 16,777,300, over 16,777,216, so it is
                // refused too.
                if (tally.getLong(0) >= 4096L || tally.getLong(1) + eventBytes > 16777216L) {
                    throw new IllegalStateException("CLICK_OUTBOX_FULL".toString());
                }
            } catch (Throwable th) {
                tallyError = th;
                throw th;
            } finally {
                kotlin.io.CloseableKt.closeFinally(tally, tallyError);
            }
            ContentValues values = new ContentValues();
            values.put("event_id", event.getEventId());
            values.put("event_json", eventJson);
            values.put("state", "PENDING");
            values.put("attempts", (Integer) 0);
            // Due time and creation time both start at the client event time, so an event stamped
            // in the past is due at once.
            values.put("next_at_ms", Long.valueOf(event.getClientEventAtMs()));
            values.put("created_at_ms", Long.valueOf(event.getClientEventAtMs()));
            if (db.insertOrThrow("click_outbox", null, values) == -1L) {
                throw new IllegalStateException("CLICK_OUTBOX_NOT_COMMITTED".toString());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final synchronized void freezeEvent(QuavaNoEvent event) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("event_json", this.serializer.toJson(event));
        // Only a row that is SENDING with zero attempts may have its JSON rewritten; any other
        // match count, including a missing id, throws.
        if (db.update("click_outbox", values, "event_id=? AND state=? AND attempts=0", new String[]{event.getEventId(), "SENDING"}) != 1) {
            throw new IllegalStateException("CLICK_BINDING_FREEZE_CONFLICT".toString());
        }
    }

    /**
     * Callers can move a row from any state to any state except SENDING or PENDING; the reason is
     * cut to 64 characters, and an unknown id throws because no row is updated.
     */
    public final synchronized void updateState(String eventId, ClickEventState state, long nextAtMs, String reason) {
        if (state == ClickEventState.SENDING) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        if (state == ClickEventState.PENDING) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", state.name());
        values.put("next_at_ms", Long.valueOf(nextAtMs));
        values.put("reason", kotlin.text.StringsKt.take(reason, 64));
        if (db.update("click_outbox", values, "event_id=?", new String[]{eventId}) != 1) {
            throw new IllegalStateException("CLICK_STATE_NOT_PERSISTED".toString());
        }
    }

    public final synchronized void incrementAttempts(String eventId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Only a SENDING row is counted, and the count stops at 1,000,000; the changes() read
            // runs inside the same transaction and confirms exactly one row was hit before commit.
            db.execSQL("UPDATE click_outbox SET attempts=MIN(attempts+1,1000000) WHERE event_id=? AND state=?", new String[]{eventId, "SENDING"});
            Cursor rawQuery = db.rawQuery("SELECT changes()", null);
            Throwable cursorError = null;
            try {
                if (!rawQuery.moveToFirst() || rawQuery.getInt(0) != 1) {
                    throw new IllegalStateException("CLICK_ATTEMPT_NOT_PERSISTED".toString());
                }
            } catch (Throwable th) {
                cursorError = th;
                throw th;
            } finally {
                kotlin.io.CloseableKt.closeFinally(rawQuery, cursorError);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Pulls due times of waiting events that lie after the given time back to it. */
    public final synchronized void shiftDueTimes(long delta) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("next_at_ms", Long.valueOf(delta));
        String[] strArr = ACTIVE_STATES;
        String valueOf = String.valueOf(delta);
        // Copying to length four leaves a free last slot for the threshold; with 5,000, a waiting
        // row due at 9,000 becomes 5,000 and one due at 3,000 is untouched.
        Object[] copyOf = Arrays.copyOf(strArr, 4);
        copyOf[3] = valueOf;
        db.update("click_outbox", values, "state IN (?,?,?) AND next_at_ms>?", (String[]) copyOf);
    }

    public final synchronized Long nextDueAtMs() {
        // MIN over no matching rows yields SQL NULL, so the method returns null when nothing is
        // active.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MIN(next_at_ms) FROM click_outbox WHERE state IN (?,?,?)", ACTIVE_STATES);
        Long nextDue;
        Throwable cursorError = null;
        try {
            nextDue = cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
        } catch (Throwable th) {
            cursorError = th;
            throw th;
        } finally {
            kotlin.io.CloseableKt.closeFinally(cursor, cursorError);
        }
        return nextDue;
    }

    /** Moves events left in flight or blocked by protocol back to retry. */
    public final synchronized void recoverInFlight(long nowMs) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", "RETRY_WAIT");
        values.put("next_at_ms", Long.valueOf(nowMs));
        values.put("reason", "PROCESS_RECOVERY");
        // Recovered rows become due at nowMs, and their attempt count is kept.
        db.update("click_outbox", values, "state IN (?,?)", new String[]{"SENDING", "BLOCKED_PROTOCOL"});
    }
}
