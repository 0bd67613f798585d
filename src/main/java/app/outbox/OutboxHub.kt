/*
 * Gathers several unrelated jobs behind one class, and each constructor fills its four untyped
 * fields differently. The jobs are an app-enter outbox and a click outbox driven by supplied
 * snapshot, delivery and binding functions, a startup sequence, WorkManager SystemIdInfo access, a
 * dependency sort, and small helpers for fragments, saved state and an executor. Each method casts
 * the fields to the types it needs, so an instance works only with the methods whose casts match
 * what its constructor stored; a mismatch throws ClassCastException at the cast. Both delivery
 * methods claim one due row under the database lock, settle its identity binding, reschedule it,
 * then send and record the outcome.
 */
package app.outbox

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.util.Log
import androidx.collection.SimpleArrayMap as SimpleMap
import androidx.fragment.app.Fragment as FragmentNode
import androidx.appcompat.view.SupportActionModeWrapper as ActionModeWrapper
import androidx.room.EntityInsertionAdapter as EntityInsertAdapter
import androidx.room.RoomSQLiteQuery as SqlQuery
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.SystemIdInfo as SystemIdRecord
import androidx.work.impl.model.WorkGenerationalId as WorkGenerationId
import androidx.work.impl.utils.SerialExecutorImpl as SerialExecutor
import com.belreza.nativeandroidapp.startup.attribution.AttributionGateway
import com.belreza.nativeandroidapp.startup.attribution.NoOpAttributionGateway
import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoIdentity
import app.bootstrap.BootstrapLoader
import app.quavano.ClickDeliveryResult
import app.quavano.ClickDeliverySkipped
import app.quavano.ClickEventState as ClickDeliveryStates
import app.quavano.QuavaNoDatabase
import app.quavano.QuavaNoDispatch
import app.quavano.QuavaNoEventValidator
import app.quavano.QuavaNoRecord
import app.quavano.QuavaNoStorage
import app.quavano.ProtocolUnconfirmed
import app.quavano.Rejected
import app.quavano.Retry
import app.quavano.Stored
// The merged class's names for the snapshot the senders read and the app-enter upload's outcome.
import app.quavano.QuavaNoContext as UploadOutcome
import app.delivery.UploadOutcome as AppEnterDeliveryResult
import app.delivery.AppEnterOutboxDb
import app.delivery.AppEnterRecord
import app.startup.LinePoolDefaults
import app.startup.StartupResult
import app.startup.StartupInitializer as StartupServices
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.math.max

@Suppress("UNCHECKED_CAST")
class OutboxHub {
    /**
     * Set once at construction; holds the database, Context, callback or other object that the
     * calling method casts it to.
     */
    val owner: Any?
    val context: Any?
    var store: Any? = null
    /**
     * Holds the attribution gateway for startup, or the identity-binding function for the two
     * outboxes.
     */
    var registry: Any? = null

    /**
     * Sets up initializeStartup, which reads the Context from owner, the launch Intent from
     * context, the loader from store and the gateway from registry.
     */
    constructor(context: Context, intent: Intent) {
        val loader = BootstrapLoader(29)
        val gateway = NoOpAttributionGateway()
        this.owner = context
        this.context = intent
        this.store = loader
        this.registry = gateway
    }

    /**
     * Puts the Context in context and the callback in owner, the reverse of the startup
     * constructor, with an empty wrapper list in store and an empty menu map in registry.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        this.context = context
        this.owner = callback
        this.store = ArrayList<ActionModeWrapper?>()
        this.registry = SimpleMap<Menu, Menu>()
    }

    /**
     * Wires deliverAppEnter: snapshotProvider is called again after each binding attempt, deliver
     * performs the upload, and ensureBinding is awaited when the stored identity has no claim yet.
     */
    constructor(
        outbox: AppEnterOutboxDb,
        snapshotProvider: () -> UploadOutcome,
        deliver: suspend (AppEnterEvent) -> AppEnterDeliveryResult,
        ensureBinding: suspend (QuavaNoIdentity) -> Unit,
    ) {
        this.owner = outbox
        this.context = snapshotProvider
        this.store = deliver
        this.registry = ensureBinding
    }

    /**
     * Same wiring for the click outbox used by deliverQuavaNo and applyClickResult.
     */
    constructor(
        outbox: QuavaNoDatabase,
        snapshotProvider: () -> UploadOutcome,
        deliver: suspend (QuavaNoEvent) -> ClickDeliveryResult,
        ensureBinding: suspend (QuavaNoIdentity) -> Unit,
    ) {
        this.owner = outbox
        this.context = snapshotProvider
        this.store = deliver
        this.registry = ensureBinding
    }

    /**
     * Depth-first, post-order walk over the adjacency map in context, so every dependency lands in
     * result before the items that need it; for A -> [B] and B -> [C], visiting A yields C, B, A.
     */
    fun visitDependency(
        dependency: Any?,
        result: ArrayList<Any?>,
        visiting: HashSet<Any?>,
    ) {
        // A node already placed returns at once, so a shared dependency appears only once.
        if (result.contains(dependency)) return
        // A node still on the current path means a back edge, for example A -> B -> A.
        if (visiting.contains(dependency)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(dependency)
        // A node with no entry in the map is treated as a leaf.
        val edges = (this.context as SimpleMap<Any?, ArrayList<Any?>?>).get(dependency)
        if (edges != null) {
            val size = edges.size
            for (i in 0 until size) {
                this.visitDependency(edges[i], result, visiting)
            }
        }
        // Leaving the path before adding lets a later branch reach this node again without a false
        // cycle report; that branch then stops at the first check.
        visiting.remove(dependency)
        result.add(dependency)
    }

    /**
     * Handles at most one due row per call and returns false only when no row is due; every other
     * path, rejection included, returns true. Exceptions from binding, delivery or the JSON
     * rewrite are not caught here.
     */
    suspend fun deliverAppEnter(nowMs: Long): Boolean {
        val outbox = this.owner as AppEnterOutboxDb
        // Takes the first due row; rows that cannot be read back are parked for good.
        val record: AppEnterRecord? = synchronized(outbox) {
            val db = outbox.writableDatabase
            var due: AppEnterRecord? = null
            while (true) {
                // Ordered by due time, then creation time, then id, with a limit of 1, so ties
                // resolve the same way on every pass.
                val row = db.query(
                    "app_enter_outbox",
                    arrayOf("event_id", "event_json", "attempts"),
                    "next_at_ms<=?", arrayOf(nowMs.toString()),
                    null,
                    null,
                    "next_at_ms,created_at_ms,event_id",
                    "1",
                ).use { cursor ->
                    if (cursor.moveToFirst()) {
                        Triple(cursor.getString(0), cursor.getString(1), cursor.getInt(2))
                    } else {
                        null
                    }
                } ?: break
                val (eventId, eventJson, attempts) = row
                val parsed = runCatching {
                    outbox.jsonCodec.fromJson(eventJson, AppEnterEvent::class.java)
                }.getOrNull()
                // The decoded event must carry its row's id and pass its own validity check;
                // otherwise the loop parks that row and queries again.
                if (parsed != null && parsed.eventId == eventId && parsed.valid()) {
                    due = AppEnterRecord(parsed, attempts)
                    break
                }
                outbox.reschedule(attempts, eventId, Long.MAX_VALUE)
            }
            due
        }
        // The lock is released here; everything below, including the suspend calls, runs without
        // it.
        if (record == null) return false
        var event = record.event
        var snapshot = (this.context as () -> UploadOutcome).invoke()
        // Binding is attempted only when neither the event nor the current snapshot has a claim
        // and the event could bind to the snapshot.
        if (event.identity.installClaimId == 0L && event.identity.canBindTo(snapshot.identity) &&
            snapshot.identity.installClaimId == 0L
        ) {
            // The row is pushed 5000 ms out before ensureBinding is awaited, with its attempt
            // count unchanged, and the snapshot is then read again.
            outbox.reschedule(record.attempts, event.eventId, nowMs + 5000L)
            (this.registry as suspend (QuavaNoIdentity) -> Unit).invoke(event.identity)
            snapshot = (this.context as () -> UploadOutcome).invoke()
        }
        // An event without a claim must either bind now or wait; it is never sent unclaimed.
        if (event.identity.installClaimId == 0L) {
            // An identity that cannot bind to the current snapshot is deleted rather than retried.
            if (!event.identity.canBindTo(snapshot.identity)) {
                outbox.deleteEvent(event.eventId)
                Log.i("AppEnterOutbox", "APP_ENTER_DELIVERY result=REJECTED")
                return true
            }
            // Waiting for a stable, positive claim retries after 5000 ms without counting an
            // attempt, since record.attempts is passed unchanged.
            if (!snapshot.identity.hasStableBinding() || snapshot.identity.installClaimId <= 0L) {
                outbox.reschedule(record.attempts, event.eventId, nowMs + 5000L)
                return true
            }
            // Freezing takes the snapshot identity into the event, and the stored JSON is
            // rewritten so later passes read the bound form.
            event = event.freezeWith(snapshot)
            synchronized(outbox) {
                val eventId = event.eventId
                val values = ContentValues()
                // require throws IllegalArgumentException and check throws IllegalStateException
                // unless exactly one row was updated; either exception leaves this method.
                require(event.valid() && event.identity.installClaimId > 0L)
                values.put("event_json", outbox.jsonCodec.toJson(event))
                check(outbox.writableDatabase.update("app_enter_outbox", values, "event_id=?", arrayOf(eventId)) == 1)
            }
        }
        // Runs for both already-claimed and just-frozen events: a claim that no longer matches the
        // snapshot deletes the row.
        if (!event.identity.matches(snapshot.identity)) {
            outbox.deleteEvent(event.eventId)
            Log.i("AppEnterOutbox", "APP_ENTER_DELIVERY result=REJECTED")
            return true
        }
        // Capped at 1,000,000 so the counter cannot overflow Int; a stored count of 2 becomes 3,
        // which selects a 60000 ms delay.
        val attempts = (record.attempts + 1).coerceAtMost(1000000)
        // Delay by attempt: 1 -> 5 s, 2 -> 15 s, 3 -> 60 s, 4 to 6 -> 5 min, 7 and up -> 1 h.
        val nextAtMs = nowMs + when {
            attempts <= 1 -> 5000L
            attempts == 2 -> 15000L
            attempts == 3 -> 60000L
            attempts <= 6 -> 300000L
            else -> 3600000L
        }
        // Rescheduling before the send means a crash or exception during deliver leaves the
        // attempt counted and the row on backoff.
        outbox.reschedule(attempts, event.eventId, nextAtMs)
        val result = (this.store as suspend (AppEnterEvent) -> AppEnterDeliveryResult).invoke(event)
        // Ordinal 1 leaves the row on the backoff schedule set above.
        when (result.ordinal) {
            // Ordinals 0 and 3 remove the row. Ordinal 2 waits at least 60000 ms, so at attempts 1
            // the 5000 ms delay stretches to 60000 ms.
            0 -> outbox.deleteEvent(event.eventId)
            2 -> outbox.reschedule(attempts, event.eventId, max(nextAtMs, nowMs + 60000L))
            3 -> outbox.deleteEvent(event.eventId)
        }
        Log.i("AppEnterOutbox", "APP_ENTER_DELIVERY result=" + result.name)
        return true
    }

    /**
     * Claims at most one due click row, settles its binding, sends it and records the outcome;
     * returns null when nothing was claimed.
     */
    suspend fun deliverQuavaNo(): QuavaNoDispatch? {
        val outbox = this.owner as QuavaNoDatabase
        val now = System.currentTimeMillis()
        val pick: QuavaNoRecord? = synchronized(outbox) {
            val db = outbox.writableDatabase
            // Selecting and claiming happen in one transaction under the outbox lock, so two
            // callers cannot both mark the same row SENDING.
            db.beginTransaction()
            try {
                val columns = arrayOf("event_id", "event_json", "attempts")
                // This is array concatenation: ACTIVE_STATES must supply exactly three values for
                // the three state placeholders, and the time fills next_at_ms.
                val args = QuavaNoDatabase.ACTIVE_STATES + now.toString()
                val result = db.query(
                    "click_outbox",
                    columns,
                    "state IN (?,?,?) AND next_at_ms<=?",
                    args,
                    null,
                    null,
                    "next_at_ms ASC,created_at_ms ASC,event_id ASC",
                    "1",
                ).use { cursor ->
                    var found: QuavaNoRecord? = null
                    if (cursor.moveToFirst()) {
                        val eventId = cursor.getString(0)
                        val event = runCatching {
                            outbox.serializer.fromJson(cursor.getString(1), QuavaNoEvent::class.java)
                        }.getOrNull()
                        if (event != null && event.eventId == eventId && QuavaNoEventValidator.isValidEvent(event)) {
                            found = QuavaNoRecord(event, cursor.getInt(2))
                        } else {
                            // An unreadable or mismatched row is marked TERMINAL in the same
                            // transaction, and this call then returns null even if other rows are
                            // due.
                            val values = ContentValues()
                            values.put("state", "TERMINAL")
                            values.put("reason", "LOCAL_RECORD_INVALID")
                            db.update("click_outbox", values, "event_id=?", arrayOf(eventId))
                        }
                    }
                    found
                }
                // Marking the chosen row SENDING commits the claim; applyClickResult later deletes
                // only rows still in that state.
                if (result != null) {
                    val values = ContentValues()
                    values.put("state", "SENDING")
                    db.update("click_outbox", values, "event_id=?", arrayOf(result.event.eventId))
                }
                db.setTransactionSuccessful()
                result
            } finally {
                db.endTransaction()
            }
        }
        if (pick == null) return null
        var event = pick.event
        try {
            var snapshot = (this.context as () -> UploadOutcome).invoke()
            // A frozen event must match the current identity exactly; an unfrozen one only needs
            // to be bindable. Either failure is recorded as skipped with 0 attempts.
            if (event.bindingFrozen && !event.identity.matches(snapshot.identity) ||
                !event.bindingFrozen && !event.identity.canBindTo(snapshot.identity)
            ) {
                return applyClickResult(event, ClickDeliverySkipped, 0)
            }
            if (!event.bindingFrozen) {
                // With no claim in the snapshot, ensureBinding is awaited and the snapshot re-read
                // before bindability is checked again.
                if (snapshot.identity.installClaimId <= 0L) {
                    (this.registry as suspend (QuavaNoIdentity) -> Unit).invoke(event.identity)
                    snapshot = (this.context as () -> UploadOutcome).invoke()
                    if (!event.identity.canBindTo(snapshot.identity)) {
                        return applyClickResult(event, ClickDeliverySkipped, 0)
                    }
                }
                // Only a positive, stable claim lets the event freeze; the copy takes the snapshot
                // identity and is persisted before sending.
                if (snapshot.identity.installClaimId > 0L && snapshot.identity.hasStableBinding()) {
                    // In map addition the right-hand entries win, so identity attributes override
                    // same-named event attributes, and the snapshot trace id overrides both.
                    val boundAttributes = event.attributes + QuavaNoEventValidator.identityAttributes(snapshot.identity) as Map<String, String>
                    // Only the install_trace_id entry of the snapshot attributes is carried over.
                    val traceAttributes = (snapshot.attributes as Map<String, String>).filter { it.key == "install_trace_id" }
                    event = event.copy(
                        identity = snapshot.identity,
                        attributes = boundAttributes + traceAttributes,
                        bindingFrozen = true,
                    )
                    outbox.freezeEvent(event)
                } else {
                    // Waiting for binding returns Retry early, without calling applyClickResult or
                    // counting an attempt.
                    outbox.updateState(
                        event.eventId,
                        ClickDeliveryStates.WAIT_BINDING,
                        System.currentTimeMillis() + 5000L,
                        "WAIT_BINDING",
                    )
                    return QuavaNoDispatch(event.eventId, Retry("WAIT_BINDING"))
                }
            }
            // The stored count rises before the send, so an exception in deliver still leaves the
            // attempt counted.
            outbox.incrementAttempts(event.eventId)
            val result = (this.store as suspend (QuavaNoEvent) -> ClickDeliveryResult).invoke(event)
            // pick.attempts + 1 mirrors the stored increment and is capped at 1,000,000 for the
            // backoff lookup.
            val attempts = pick.attempts + 1
            return applyClickResult(event, result, if (attempts > 1000000) 1000000 else attempts)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val nowMs = System.currentTimeMillis()
            val attempts = pick.attempts + 1
            outbox.updateState(
                event.eventId,
                ClickDeliveryStates.RETRY_WAIT,
                QuavaNoStorage.backoffMillis(if (attempts <= 1000000) attempts else 1000000) + nowMs,
                "LOCAL_OR_TRANSPORT_FAILURE",
            )
            return QuavaNoDispatch(event.eventId, Retry("LOCAL_OR_TRANSPORT_FAILURE"))
        }
    }

    /**
     * Hands the task to the WorkManager serial executor held in owner.
     */
    fun post(runnable: Runnable) {
        (this.owner as SerialExecutor).execute(runnable)
    }

    /**
     * Maps a delivery outcome onto the row's state and returns a dispatch carrying the same
     * result; a result of none of the handled kinds leaves the row unchanged.
     */
    fun applyClickResult(
        event: QuavaNoEvent,
        result: ClickDeliveryResult,
        attempts: Int,
    ): QuavaNoDispatch {
        val outbox = this.owner as QuavaNoDatabase
        // Deletion requires state SENDING; if the row has moved on, deleted is 0 and the check
        // throws IllegalStateException.
        if (result is Stored) {
            val eventId = event.eventId
            synchronized(outbox) {
                val deleted = outbox.writableDatabase.delete(
                    "click_outbox",
                    "event_id=? AND state=?",
                    arrayOf(eventId, "SENDING"),
                )
                check(deleted == 1) { "CLICK_ACK_NOT_COMMITTED" }
            }
        } else if (result !is Retry) {
            // A skipped row is blocked with next time 0 and reason IDENTITY_CHANGED.
            if (result == ClickDeliverySkipped) {
                outbox.updateState(event.eventId, ClickDeliveryStates.BLOCKED_IDENTITY, 0L, "IDENTITY_CHANGED")
            } else if (result == ProtocolUnconfirmed) {
                outbox.updateState(
                    event.eventId,
                    ClickDeliveryStates.RETRY_WAIT,
                    System.currentTimeMillis() + max(60000L, QuavaNoStorage.backoffMillis(attempts)),
                    "PROTOCOL_UNCONFIRMED",
                )
            } else if (result is Rejected) {
                // A server rejection is terminal.
                outbox.updateState(event.eventId, ClickDeliveryStates.TERMINAL, 0L, "SERVER_REJECTED")
            }
        } else {
            // A plain Retry waits the backoff for attempts and stores the reason it carries.
            outbox.updateState(
                event.eventId,
                ClickDeliveryStates.RETRY_WAIT,
                System.currentTimeMillis() + QuavaNoStorage.backoffMillis(attempts),
                result.reason,
            )
        }
        return QuavaNoDispatch(event.eventId, result)
    }

    /**
     * Returns a copy taken under the list's lock, so callers can iterate while the list changes.
     */
    fun getFragments(): List<FragmentNode> {
        val added = this.owner as ArrayList<FragmentNode>
        // The emptiness check runs without the lock; an empty list yields the shared immutable
        // empty list.
        if (added.isEmpty()) {
            return Collections.emptyList()
        }
        synchronized(added) { return ArrayList(added) }
    }

    /**
     * Looks up the row for one work spec id and generation; returns null when none exists and
     * reads only the first row otherwise.
     */
    fun getSystemIdInfo(id: WorkGenerationId): SystemIdRecord? {
        val query = SqlQuery.acquire("SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?", 2)
        val workSpecId = id.workSpecId
        // SQLite bind indexes start at 1; a null id binds NULL, which work_spec_id=? never
        // matches.
        if (workSpecId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, workSpecId)
        }
        query.bindLong(2, id.generation.toLong())
        val db = this.owner as WorkDatabase
        // Room's guard against this blocking call running inside a suspending transaction.
        db.assertNotSuspendingTransaction()
        var info: SystemIdRecord? = null
        val cursor = db.query(query, null)
        try {
            val workSpecIdIndex = cursor.getColumnIndexOrThrow("work_spec_id")
            val generationIndex = cursor.getColumnIndexOrThrow("generation")
            val systemIdIndex = cursor.getColumnIndexOrThrow("system_id")
            if (cursor.moveToFirst()) {
                val storedWorkSpecId = if (!cursor.isNull(workSpecIdIndex)) cursor.getString(workSpecIdIndex) else null
                val generation = cursor.getInt(generationIndex)
                val systemId = cursor.getInt(systemIdIndex)
                // A matched row has a non-null work_spec_id, since the query compared it by
                // equality.
                info = SystemIdRecord(storedWorkSpecId!!, generation, systemId)
            }
        } finally {
            // The cursor is closed and the query returned to the shared pool even when reading
            // throws.
            cursor.close()
            query.release()
        }
        return info
    }

    /**
     * Inserts through the adapter in context within a transaction; if insert throws,
     * endTransaction runs without success and the insert rolls back.
     */
    fun insertSystemIdInfo(info: SystemIdRecord) {
        val db = this.owner as WorkDatabase
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            (this.context as EntityInsertAdapter<SystemIdRecord>).insert(info)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Runs the startup steps in order, each wrapped so that a failure only adds a message with the
     * exception's simple class name to errors and the next step still runs; only a failed service
     * initialization stops early.
     */
    fun initializeStartup(): StartupResult {
        val errors = ArrayList<String>()
        runCatching {
            StartupServices.INSTANCE.initialize(this.owner as Context, this.registry as AttributionGateway)
        }.exceptionOrNull()?.let { error ->
            errors.add("\u670d\u52a1\u521d\u59cb\u5316\u5931\u8d25: type=" + error.javaClass.simpleName)
        }
        // If the services did not come up, the result reports no replacement and falls back to the
        // first entry and the size of the default line pool.
        if (!StartupServices.initialized) {
            val defaults = LinePoolDefaults.defaultLinePool
            return StartupResult(false, defaults.first(), defaults.size, false, errors)
        }
        // Failures here and in launch priming are logged as warnings as well as collected.
        runCatching {
            StartupServices.attributionGateway.initialize((this.owner as Context).applicationContext)
        }.exceptionOrNull()?.let { error ->
            errors.add("\u5f52\u56e0\u7f51\u5173\u521d\u59cb\u5316\u5931\u8d25: type=" + error.javaClass.simpleName)
            Log.w(
                "StartupCoordinator",
                "\u5f52\u56e0\u7f51\u5173\u521d\u59cb\u5316\u5931\u8d25: type=" + error.javaClass.simpleName,
            )
        }
        // The launch Intent held in context is passed for priming.
        runCatching {
            StartupServices.attributionManager.primeFromLaunch(
                (this.owner as Context).applicationContext,
                this.context as Intent,
            )
        }.exceptionOrNull()?.let { error ->
            errors.add("\u542f\u52a8\u5f52\u56e0\u53c2\u6570\u9884\u5904\u7406\u5931\u8d25: type=" + error.javaClass.simpleName)
            Log.w(
                "StartupCoordinator",
                "\u542f\u52a8\u5f52\u56e0\u53c2\u6570\u9884\u5904\u7406\u5931\u8d25: type=" + error.javaClass.simpleName,
            )
        }
        // True only when the bootstrap produced lines and the pool was swapped in.
        val poolReplaced = runCatching {
            // Loader warnings are kept even when lines are present.
            val update = (this.store as BootstrapLoader).load((this.owner as Context).applicationContext)
            errors.addAll(update.warnings)
            // An empty pool adds a message and leaves the current pool in place.
            if (!update.linePool.isEmpty()) {
                StartupServices.lineManager.updatePool(update.linePool, update.preferredIndex, update.expiresAt)
                true
            } else {
                errors.add("\u542f\u52a8 bootstrap \u5931\u8d25\u4e14\u65e0\u53ef\u7528\u771f\u5b9e\u7f13\u5b58")
                false
            }
        }.onFailure { error ->
            errors.add("\u542f\u52a8\u7ebf\u8def\u6c60\u66ff\u6362\u5931\u8d25: type=" + error.javaClass.simpleName)
            Log.w(
                "StartupCoordinator",
                "\u542f\u52a8\u7ebf\u8def\u6c60\u66ff\u6362\u5931\u8d25: type=" + error.javaClass.simpleName,
            )
        }.getOrDefault(false)
        // Read after all steps, so the base URL and size show whatever pool is in effect, replaced
        // or not; poolReplaced fills both flag arguments.
        val snapshot = StartupServices.lineRepository.loadState()
        return StartupResult(poolReplaced, snapshot.currentBaseUrl, snapshot.linePool.size, poolReplaced, errors)
    }

    /**
     * A null value deletes the key; either way the previous bundle for that key, or null, is
     * returned.
     */
    fun putSavedState(key: String, value: Bundle?): Bundle? {
        val savedStates = this.store as HashMap<String, Bundle>
        return if (value != null) savedStates.put(key, value) else savedStates.remove(key)
    }

}
