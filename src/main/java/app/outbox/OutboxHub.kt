package app.outbox

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase
import com.belreza.nativeandroidapp.startup.attribution.AttributionGateway
import com.belreza.nativeandroidapp.startup.attribution.NoOpAttributionGateway
import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoIdentity
import app.accessibility.AccessibilityAction
import app.actionmode.ActionModeWrapper
import app.actionmode.CompatActionMode
import app.actionmode.CompatActionModeCallback
import app.bootstrap.BootstrapLoader
import app.quavano.ClickDeliveryResult
import app.quavano.ClickDeliverySkipped
import app.quavano.ClickDeliveryStates
import app.quavano.QuavaNoContext
import app.quavano.QuavaNoDatabase
import app.quavano.QuavaNoDispatch
import app.quavano.QuavaNoRecord
import app.quavano.QuavaNoStorage
import app.quavano.ProtocolUnconfirmed
import app.quavano.Rejected
import app.quavano.Retry
import app.quavano.Stored
import app.delivery.UploadOutcome
import app.collection.IndexedMap
import app.collection.LongMap
import app.collection.SimpleMap
import app.delivery.AppEnterDeliveryResult
import app.delivery.AppEnterOutboxDb
import app.delivery.AppEnterRecord
import app.emoji.EmojiRasterizer
import app.emoji.MetadataNode
import app.flatbuffer.EmojiMetadataList
import app.fragment.FragmentNode
import app.fragment.FragmentRetainer
import app.fragment.FragmentStateHolder
import app.mainthread.MainThreadExecutor
import app.menu.CompatMenu
import app.menu.MenuItemWrapper
import app.menu.MenuWrapper
import app.menuitem.CompatMenuItem
import app.pager.PageScrollCommand
import app.pager.PagerDataObserver
import app.pager.PagerRecyclerView
import app.pool.ObjectPool
import app.room.SqlQuery
import app.runtime.ViewCompat2
import app.serial.SerialExecutor
import app.startup.LinePoolDefaults
import app.startup.StartupResult
import app.startup.StartupServices
import app.stats.StatsHolder
import app.trackers.NetworkTracker
import app.trackers.ReceiverTracker
import app.util.CloseHelper
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.asCoroutineDispatcher

@Suppress("UNCHECKED_CAST")
class OutboxHub : CompatActionModeCallback {
    val owner: Any?
    val context: Any?
    var store: Any? = null
    var registry: Any? = null

    constructor(kind: Int) {
        when (kind) {
            6 -> {
                owner = StatsHolder.shared
                context = Any()
                store = ArrayList<Any?>()
                registry = AtomicBoolean(false)
            }
            7 -> {
                owner = ArrayList<FragmentNode>()
                context = HashMap<String, FragmentStateHolder?>()
                store = HashMap<String, Bundle>()
            }
            12 -> {
                owner = IndexedMap<Any?, Any?>()
                context = SparseArray<Any?>()
                store = LongMap<Any?>()
                registry = IndexedMap<Any?, Any?>()
            }
            else -> {
                owner = ObjectPool<Any?>(10)
                context = SimpleMap<Any?, ArrayList<Any?>?>()
                store = ArrayList<Any?>()
                registry = HashSet<Any?>()
            }
        }
    }

    constructor(context: Context, taskExecutor: OutboxHub) {
        owner = ReceiverTracker(context.applicationContext, taskExecutor, 0)
        this.context = ReceiverTracker(context.applicationContext, taskExecutor, 1)
        store = NetworkTracker(context.applicationContext, taskExecutor)
        registry = ReceiverTracker(context.applicationContext, taskExecutor, 2)
    }

    constructor(context: Context, intent: Intent) {
        val loader = BootstrapLoader(29)
        val gateway = NoOpAttributionGateway()
        this.owner = context
        this.context = intent
        this.store = loader
        this.registry = gateway
    }

    constructor(context: Context, callback: ActionMode.Callback) {
        this.context = context
        this.owner = callback
        this.store = ArrayList<ActionModeWrapper?>()
        this.registry = SimpleMap<Menu, Menu>()
    }

    constructor(typeface: Typeface, metadataList: EmojiMetadataList) {
        registry = typeface
        owner = metadataList
        store = MetadataNode(1024)
        // Length of the flatbuffer vector in field slot 6 of the metadata list.
        val listOffset = metadataList.offset(6)
        val listLength: Int
        if (listOffset != 0) {
            val vectorPos = listOffset + metadataList.position
            // A flatbuffer vector field holds a relative offset to the vector, and the vector
            // starts with its int32 element count. An absent field (offset 0) counts as empty.
            val lengthPos = (metadataList.buffer as ByteBuffer).getInt(vectorPos) + vectorPos
            listLength = (metadataList.buffer as ByteBuffer).getInt(lengthPos)
        } else {
            listLength = 0
        }
        context = CharArray(listLength * 2)
        val countOffset = metadataList.offset(6)
        val count: Int
        if (countOffset != 0) {
            val vectorPos = countOffset + metadataList.position
            val lengthPos = (metadataList.buffer as ByteBuffer).getInt(vectorPos) + vectorPos
            count = (metadataList.buffer as ByteBuffer).getInt(lengthPos)
        } else {
            count = 0
        }
        for (index in 0 until count) {
            val rasterizer = EmojiRasterizer(this, index)
            val item = rasterizer.metadataItem()
            val idOffset = item.offset(4)
            // If the field in slot 4 is absent, the code point is taken as 0.
            val codepoint = if (idOffset != 0) (item.buffer as ByteBuffer).getInt(idOffset + item.position) else 0
            // Character.toChars throws IllegalArgumentException for a value that is not a valid
            // code point.
            Character.toChars(codepoint, context as CharArray, index * 2)
            CloseHelper.checkArgument("invalid metadata codepoint length", rasterizer.codepointsLength() > 0)
            // This is the inclusive index of the last code point. The check above guarantees it is
            // at least 0.
            val end = rasterizer.codepointsLength() - 1
            (store as MetadataNode).put(rasterizer, 0, end)
        }
    }

    constructor(viewPager2: ViewPager2) {
        this.registry = viewPager2
        this.owner = PageScrollCommand(this, 0)
        this.context = PageScrollCommand(this, 1)
    }

    constructor(db: WorkDatabase) {
        owner = db
        context = EntityInsertAdapter(db, 2)
        store = SharedStatement(db, 0)
        registry = SharedStatement(db, 1)
    }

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
     * The dispatcher wraps the same SerialExecutor used by post, so coroutine tasks and posted
     * runnables share one serial queue.
     */
    constructor(service: ExecutorService) {
        store = Handler(Looper.getMainLooper())
        registry = MainThreadExecutor(this)
        owner = SerialExecutor(service)
        context = (owner as SerialExecutor).asCoroutineDispatcher()
    }

    /**
     * A fragment that is already added throws IllegalStateException. The membership check runs
     * outside the lock.
     */
    fun addFragment(fragment: FragmentNode) {
        val added = this.owner as ArrayList<FragmentNode>
        if (added.contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized(added) { added.add(fragment) }
        fragment.added = true
    }

    /**
     * Menu wrappers are cached per platform menu, so create and prepare pass the same wrapper to
     * the callback.
     */
    override fun createActionMode(mode: CompatActionMode, menu: CompatMenu): Boolean {
        val actionModeWrapper = this.getActionModeWrapper(mode)
        val menus = this.registry as SimpleMap<Menu, Menu>
        var menuWrapper: Menu? = menus.get(menu)
        if (menuWrapper == null) {
            menuWrapper = MenuWrapper(this.context as Context, menu)
            menus.put(menu, menuWrapper)
        }
        return (this.owner as ActionMode.Callback).onCreateActionMode(actionModeWrapper, menuWrapper)
    }

    /**
     * This is a depth-first topological sort. Dependencies are appended before their dependents.
     * For example, A→B→C yields [C, B, A]. visiting holds the current path only, so reaching a
     * node already on it means a cycle.
     */
    fun visitDependency(
        dependency: Any?,
        result: ArrayList<Any?>,
        visiting: HashSet<Any?>,
    ) {
        // A node that is already finished is skipped, so shared dependencies appear once.
        if (result.contains(dependency)) return
        if (visiting.contains(dependency)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(dependency)
        val edges = (this.context as SimpleMap<Any?, ArrayList<Any?>?>).get(dependency)
        if (edges != null) {
            val size = edges.size
            for (i in 0 until size) {
                this.visitDependency(edges[i], result, visiting)
            }
        }
        visiting.remove(dependency)
        result.add(dependency)
    }

    /**
     * Returns false only when no row is due. Every other path handles one row and returns true.
     */
    suspend fun deliverAppEnter(nowMs: Long): Boolean {
        val outbox = this.owner as AppEnterOutboxDb
        // Takes the first due row; rows that cannot be read back are parked for good.
        val record: AppEnterRecord? = synchronized(outbox) {
            val db = outbox.writableDatabase
            var due: AppEnterRecord? = null
            while (true) {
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
                    outbox.serializer.decode(eventJson, AppEnterEvent::class.java)
                }.getOrNull()
                if (parsed != null && parsed.eventId == eventId && parsed.valid()) {
                    due = AppEnterRecord(parsed, attempts)
                    break
                }
                // Long.MAX_VALUE keeps the row out of the next_at_ms<=? filter for good, so the
                // next query moves past it and the loop ends. Its attempts count is left
                // unchanged.
                outbox.reschedule(attempts, eventId, Long.MAX_VALUE)
            }
            due
        }
        if (record == null) return false
        var event = record.event
        var snapshot = (this.context as () -> UploadOutcome).invoke()
        // The event and the snapshot both lack a claim but are compatible. The row is deferred 5 s
        // before ensureBinding runs, so a failed or cancelled binding call does not leave it due
        // at once. The snapshot is then read again.
        if (event.identity.installClaimId == 0L && event.identity.canBindTo(snapshot.identity) &&
            snapshot.identity.installClaimId == 0L
        ) {
            outbox.reschedule(record.attempts, event.eventId, nowMs + 5000L)
            (this.registry as suspend (QuavaNoIdentity) -> Unit).invoke(event.identity)
            snapshot = (this.context as () -> UploadOutcome).invoke()
        }
        // An unbound event is deleted if it can't bind to the snapshot. It waits 5 s if the
        // binding is not yet stable. Otherwise it is frozen with the snapshot and its stored JSON
        // is rewritten.
        if (event.identity.installClaimId == 0L) {
            if (!event.identity.canBindTo(snapshot.identity)) {
                outbox.deleteEvent(event.eventId)
                Log.i("AppEnterOutbox", "APP_ENTER_DELIVERY result=REJECTED")
                return true
            }
            if (!snapshot.identity.hasStableBinding() || snapshot.identity.installClaimId <= 0L) {
                outbox.reschedule(record.attempts, event.eventId, nowMs + 5000L)
                return true
            }
            event = event.freezeWith(snapshot)
            synchronized(outbox) {
                val eventId = event.eventId
                val values = ContentValues()
                require(event.valid() && event.identity.installClaimId > 0L)
                values.put("event_json", outbox.serializer.encode(event))
                // check throws IllegalStateException unless exactly one row was updated, for
                // example when the row was deleted meanwhile.
                check(outbox.writableDatabase.update("app_enter_outbox", values, "event_id=?", arrayOf(eventId)) == 1)
            }
        }
        // This also covers events that were already bound. A stored identity that no longer
        // matches the snapshot is dropped, not retried.
        if (!event.identity.matches(snapshot.identity)) {
            outbox.deleteEvent(event.eventId)
            Log.i("AppEnterOutbox", "APP_ENTER_DELIVERY result=REJECTED")
            return true
        }
        // The attempts count is capped at 1,000,000. The backoff is 5 s for attempt 1, 15 s for 2,
        // 60 s for 3, 5 min for 4 to 6, then 1 h. For example, stored attempts 3 becomes 4, so the
        // row is due again at nowMs + 300000.
        val attempts = (record.attempts + 1).coerceAtMost(1000000)
        val nextAtMs = nowMs + when {
            attempts <= 1 -> 5000L
            attempts == 2 -> 15000L
            attempts == 3 -> 60000L
            attempts <= 6 -> 300000L
            else -> 3600000L
        }
        // The row is pushed out before the delivery call. If delivery throws or the process dies,
        // the row is not due again until nextAtMs.
        outbox.reschedule(attempts, event.eventId, nextAtMs)
        val result = (this.store as suspend (AppEnterEvent) -> AppEnterDeliveryResult).invoke(event)
        // Ordinal 1 leaves the row on the backoff schedule set above.
        when (result.ordinal) {
            0 -> outbox.deleteEvent(event.eventId)
            // Ordinal 2 waits at least 60 s. For example, on attempt 1 nextAtMs is now + 5000, and
            // max raises it to now + 60000.
            2 -> outbox.reschedule(attempts, event.eventId, max(nextAtMs, nowMs + 60000L))
            3 -> outbox.deleteEvent(event.eventId)
        }
        Log.i("AppEnterOutbox", "APP_ENTER_DELIVERY result=" + result.name)
        return true
    }

    /**
     * Returns null when nothing is due or the head row was unreadable. Otherwise it returns the
     * outcome recorded for the picked event.
     */
    suspend fun deliverQuavaNo(): QuavaNoDispatch? {
        val outbox = this.owner as QuavaNoDatabase
        val now = QuavaNoContext.nowMillis()
        val pick: QuavaNoRecord? = synchronized(outbox) {
            val db = outbox.writableDatabase
            // Picking the row and marking it SENDING share one transaction, so two callers cannot
            // claim the same row.
            db.beginTransaction()
            try {
                val columns = arrayOf("event_id", "event_json", "attempts")
                // ACTIVE_STATES must supply exactly three values to fill state IN (?,?,?). The
                // time is the fourth argument.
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
                            outbox.serializer.decode(cursor.getString(1), QuavaNoEvent::class.java)
                        }.getOrNull()
                        if (event != null && event.eventId == eventId && QuavaNoEvent.isValidEvent(event)) {
                            found = QuavaNoRecord(event, cursor.getInt(2))
                        } else {
                            val values = ContentValues()
                            values.put("state", "TERMINAL")
                            values.put("reason", "LOCAL_RECORD_INVALID")
                            db.update("click_outbox", values, "event_id=?", arrayOf(eventId))
                        }
                    }
                    found
                }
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
            // A frozen event must still match the current identity. An unfrozen one must still be
            // able to bind to it. Either failure marks the row BLOCKED_IDENTITY.
            if (event.bindingFrozen && !event.identity.matches(snapshot.identity) ||
                !event.bindingFrozen && !event.identity.canBindTo(snapshot.identity)
            ) {
                return applyClickResult(event, ClickDeliverySkipped, 0)
            }
            if (!event.bindingFrozen) {
                if (snapshot.identity.installClaimId <= 0L) {
                    (this.registry as suspend (QuavaNoIdentity) -> Unit).invoke(event.identity)
                    snapshot = (this.context as () -> UploadOutcome).invoke()
                    if (!event.identity.canBindTo(snapshot.identity)) {
                        return applyClickResult(event, ClickDeliverySkipped, 0)
                    }
                }
                if (snapshot.identity.installClaimId > 0L && snapshot.identity.hasStableBinding()) {
                    // On a key clash, the identity attributes override the event's own. Only
                    // install_trace_id is copied from the snapshot's attributes.
                    val boundAttributes = event.attributes + QuavaNoEvent.identityAttributes(snapshot.identity)
                    val traceAttributes = snapshot.attributes.filter { it.key == "install_trace_id" }
                    event = event.copy(
                        identity = snapshot.identity,
                        attributes = boundAttributes + traceAttributes,
                        bindingFrozen = true,
                    )
                    outbox.updateEvent(event)
                } else {
                    // The row leaves SENDING and is retried in 5 s, until the binding becomes
                    // stable.
                    outbox.updateState(
                        event.eventId,
                        ClickDeliveryStates.WAIT_BINDING,
                        QuavaNoContext.nowMillis() + 5000L,
                        "WAIT_BINDING",
                    )
                    return QuavaNoDispatch(event.eventId, Retry("WAIT_BINDING"))
                }
            }
            outbox.beginAttempt(event.eventId)
            val result = (this.store as suspend (QuavaNoEvent) -> ClickDeliveryResult).invoke(event)
            val attempts = pick.attempts + 1
            return applyClickResult(event, result, if (attempts > 1000000) 1000000 else attempts)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val nowMs = QuavaNoContext.nowMillis()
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

    override fun actionItemClicked(mode: CompatActionMode, item: MenuItem): Boolean {
        val actionModeWrapper = this.getActionModeWrapper(mode)
        val menuItem = MenuItemWrapper(this.context as Context, item as CompatMenuItem)
        return (this.owner as ActionMode.Callback).onActionItemClicked(actionModeWrapper, menuItem)
    }

    override fun prepareActionMode(mode: CompatActionMode, menu: Menu): Boolean {
        val actionModeWrapper = this.getActionModeWrapper(mode)
        val menus = this.registry as SimpleMap<Menu, Menu>
        var menuWrapper: Menu? = menus.get(menu)
        if (menuWrapper == null) {
            menuWrapper = MenuWrapper(this.context as Context, menu as CompatMenu)
            menus.put(menu, menuWrapper)
        }
        return (this.owner as ActionMode.Callback).onPrepareActionMode(actionModeWrapper, menuWrapper)
    }

    fun post(runnable: Runnable) {
        (this.owner as SerialExecutor).execute(runnable)
    }

    override fun destroyActionMode(mode: CompatActionMode) {
        val actionModeWrapper = this.getActionModeWrapper(mode)
        (this.owner as ActionMode.Callback).onDestroyActionMode(actionModeWrapper)
    }

    fun findFragmentByTag(who: String): FragmentNode? {
        val holder = (this.context as HashMap<String, FragmentStateHolder?>)[who]
        if (holder != null) {
            return holder.fragment
        }
        return null
    }

    /**
     * The search is depth-first through each active fragment's child manager. The first match
     * wins.
     */
    fun findFragmentInHierarchy(who: String): FragmentNode? {
        for (holder in (this.context as HashMap<String, FragmentStateHolder?>).values) {
            if (holder != null) {
                val fragment = holder.fragment
                val found = if (who == fragment.who) {
                    fragment
                } else {
                    fragment.childManager.store.findFragmentInHierarchy(who)
                }
                if (found != null) return found
            }
        }
        return null
    }

    fun applyClickResult(
        event: QuavaNoEvent,
        result: ClickDeliveryResult,
        attempts: Int,
    ): QuavaNoDispatch {
        val outbox = this.owner as QuavaNoDatabase
        if (result is Stored) {
            val eventId = event.eventId
            synchronized(outbox) {
                // The row is removed only while it is still SENDING. If its state changed during
                // delivery, nothing is deleted and the check throws.
                val deleted = outbox.writableDatabase.delete(
                    "click_outbox",
                    "event_id=? AND state=?",
                    arrayOf(eventId, "SENDING"),
                )
                check(deleted == 1) { "CLICK_ACK_NOT_COMMITTED" }
            }
        } else if (result !is Retry) {
            // Only Stored, Retry, Skipped, ProtocolUnconfirmed and Rejected change the row. Any
            // other result leaves it as it is.
            if (result == ClickDeliverySkipped) {
                outbox.updateState(event.eventId, ClickDeliveryStates.BLOCKED_IDENTITY, 0L, "IDENTITY_CHANGED")
            } else if (result == ProtocolUnconfirmed) {
                // An unconfirmed protocol result waits at least 60 s, even when the normal backoff
                // for attempts is shorter.
                outbox.updateState(
                    event.eventId,
                    ClickDeliveryStates.RETRY_WAIT,
                    QuavaNoContext.nowMillis() + max(60000L, QuavaNoStorage.backoffMillis(attempts)),
                    "PROTOCOL_UNCONFIRMED",
                )
            } else if (result is Rejected) {
                outbox.updateState(event.eventId, ClickDeliveryStates.TERMINAL, 0L, "SERVER_REJECTED")
            }
        } else {
            outbox.updateState(
                event.eventId,
                ClickDeliveryStates.RETRY_WAIT,
                QuavaNoContext.nowMillis() + QuavaNoStorage.backoffMillis(attempts),
                result.reason,
            )
        }
        return QuavaNoDispatch(event.eventId, result)
    }

    /**
     * Wrappers are matched by identity and added on first use. Nothing here ever removes one.
     */
    fun getActionModeWrapper(mode: CompatActionMode): ActionModeWrapper {
        val wrappers = this.store as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        for (i in 0 until size) {
            val existing = wrappers[i]
            if (existing != null && existing.wrapped === mode) return existing
        }
        val wrapper = ActionModeWrapper(this.context as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    fun getActiveFragments(): ArrayList<FragmentStateHolder> {
        val activeFragments = ArrayList<FragmentStateHolder>()
        for (holder in (this.context as HashMap<String, FragmentStateHolder?>).values) {
            if (holder != null) activeFragments.add(holder)
        }
        return activeFragments
    }

    fun getFragmentOrNulls(): ArrayList<FragmentNode?> {
        val result = ArrayList<FragmentNode?>()
        for (holder in (this.context as HashMap<String, FragmentStateHolder?>).values) {
            result.add(holder?.fragment)
        }
        return result
    }

    /**
     * Callers get a copy, or the shared immutable empty list, never the live list.
     */
    fun getFragments(): List<FragmentNode> {
        val added = this.owner as ArrayList<FragmentNode>
        if (added.isEmpty()) {
            return Collections.emptyList()
        }
        synchronized(added) { return ArrayList(added) }
    }

    fun getSystemIdInfo(id: WorkGenerationId): SystemIdRecord? {
        // Bind indexes are 1-based. The query and the cursor are released in finally, even when a
        // column lookup throws.
        val query = SqlQuery.acquire(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?")
        val workSpecId = id.workSpecId
        if (workSpecId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, workSpecId)
        }
        query.bindLong(2, id.generation.toLong())
        val db = this.owner as WorkDatabase
        db.assertNotSuspendingTransaction()
        var info: SystemIdRecord? = null
        val cursor = db.query(query, null)
        try {
            val workSpecIdIndex = cursor.getColumnIndexOrThrow("work_spec_id")
            val generationIndex = cursor.getColumnIndexOrThrow("generation")
            val systemIdIndex = cursor.getColumnIndexOrThrow("system_id")
            // Only the first row is read. With no row, the result is null.
            if (cursor.moveToFirst()) {
                val storedWorkSpecId = if (!cursor.isNull(workSpecIdIndex)) cursor.getString(workSpecIdIndex) else null
                val generation = cursor.getInt(generationIndex)
                val systemId = cursor.getInt(systemIdIndex)
                info = SystemIdRecord(storedWorkSpecId, generation, systemId)
            }
        } finally {
            cursor.close()
            query.release()
        }
        return info
    }

    fun insertSystemIdInfo(info: SystemIdRecord) {
        val db = this.owner as WorkDatabase
        db.assertNotSuspendingTransaction()
        // The insert runs in its own transaction and is rolled back if the adapter throws.
        db.beginTransaction()
        try {
            (this.context as EntityInsertAdapter).insert(info)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun makeActive(holder: FragmentStateHolder) {
        val fragment = holder.fragment
        val who = fragment.who
        val activeFragments = this.context as HashMap<String, FragmentStateHolder?>
        // An existing non-null holder is never replaced.
        if (activeFragments[who] != null) return
        activeFragments[fragment.who] = holder
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    fun makeInactive(holder: FragmentStateHolder) {
        val fragment = holder.fragment
        // A retained fragment is removed from the retainer even if it was not in the active set.
        if (fragment.retainInstance) {
            (this.registry as FragmentRetainer).removeRetained(fragment)
        }
        val activeFragments = this.context as HashMap<String, FragmentStateHolder?>
        // A different holder registered under the same who is left alone.
        if (activeFragments[fragment.who] !== holder) return
        // The key is kept with a null value. getFragmentOrNulls still reports that slot as null.
        if (activeFragments.put(fragment.who, null) == null) return
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    fun setupAccessibility(recyclerView: PagerRecyclerView) {
        // The inner list is hidden from accessibility, so the pager itself exposes the page
        // actions. AUTO is promoted to YES so services see it.
        recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        this.store = PagerDataObserver(1, this)
        val viewPager2 = this.registry as ViewPager2
        if (viewPager2.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            viewPager2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        }
    }

    fun initializeStartup(): StartupResult {
        val errors = ArrayList<String>()
        // Each startup step runs in its own runCatching. A failure records only the exception's
        // class name in errors, and later steps still run.
        runCatching {
            StartupServices.initialize(this.owner as Context, this.registry as AttributionGateway)
        }.exceptionOrNull()?.let { error ->
            errors.add("\u670d\u52a1\u521d\u59cb\u5316\u5931\u8d25: type=" + error.javaClass.simpleName)
        }
        // Without initialized services, the result falls back to the default line pool: its first
        // line and its size.
        if (!StartupServices.initialized) {
            val defaults = LinePoolDefaults.lines
            return StartupResult(false, defaults.first(), defaults.size, false, errors)
        }
        runCatching {
            StartupServices.attributionGateway.initialize((this.owner as Context).applicationContext)
        }.exceptionOrNull()?.let { error ->
            errors.add("\u5f52\u56e0\u7f51\u5173\u521d\u59cb\u5316\u5931\u8d25: type=" + error.javaClass.simpleName)
            Log.w(
                "StartupCoordinator",
                "\u5f52\u56e0\u7f51\u5173\u521d\u59cb\u5316\u5931\u8d25: type=" + error.javaClass.simpleName,
            )
        }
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
            val update = (this.store as BootstrapLoader).load((this.owner as Context).applicationContext)
            errors.addAll(update.errors)
            if (!update.lines.isEmpty()) {
                StartupServices.lineManager.replacePool(update.lines, update.source, update.version)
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
        val snapshot = StartupServices.lineRepository.snapshot()
        // Both flags carry poolReplaced. The line and the count come from the repository whatever
        // the bootstrap did.
        return StartupResult(poolReplaced, snapshot.currentLine, snapshot.lines.size, poolReplaced, errors)
    }

    /**
     * A null value removes the key. Either way, the previous bundle is returned.
     */
    fun putSavedState(key: String, value: Bundle?): Bundle? {
        val savedStates = this.store as HashMap<String, Bundle>
        return if (value != null) savedStates.put(key, value) else savedStates.remove(key)
    }

    fun updateAccessibilityActions() {
        var backwardActionId = android.R.id.accessibilityActionPageLeft
        val viewPager2 = this.registry as ViewPager2
        ViewCompat2.removeAccessibilityAction(viewPager2, android.R.id.accessibilityActionPageLeft)
        ViewCompat2.notifyAccessibilityStateChanged(viewPager2, 0)
        ViewCompat2.removeAccessibilityAction(viewPager2, android.R.id.accessibilityActionPageRight)
        ViewCompat2.notifyAccessibilityStateChanged(viewPager2, 0)
        ViewCompat2.removeAccessibilityAction(viewPager2, android.R.id.accessibilityActionPageUp)
        ViewCompat2.notifyAccessibilityStateChanged(viewPager2, 0)
        ViewCompat2.removeAccessibilityAction(viewPager2, android.R.id.accessibilityActionPageDown)
        ViewCompat2.notifyAccessibilityStateChanged(viewPager2, 0)
        // All four page actions are cleared first. None is re-added when there is no adapter, the
        // adapter is empty, or user input is disabled.
        val adapter = viewPager2.getAdapter() ?: return
        val adapterCount = adapter.getItemCount()
        if (adapterCount == 0) return
        if (!viewPager2.isUserInputEnabled()) return
        val backwardCommand = this.context as PageScrollCommand
        val forwardCommand = this.owner as PageScrollCommand
        if (viewPager2.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
            // 1 is View.LAYOUT_DIRECTION_RTL. In RTL, page-left moves forward and page-right moves
            // back.
            val isRtl = viewPager2.mLayoutManager.getLayoutDirection() == 1
            val forwardActionId =
                if (isRtl) android.R.id.accessibilityActionPageLeft else android.R.id.accessibilityActionPageRight
            if (isRtl) {
                backwardActionId = android.R.id.accessibilityActionPageRight
            }
            // Only the actions valid for the current position are added. For example, with 3 items
            // at item 0, only forward is offered.
            if (viewPager2.getCurrentItem() < adapterCount - 1) {
                ViewCompat2.setAccessibilityAction(viewPager2, AccessibilityAction(forwardActionId), forwardCommand)
            }
            if (viewPager2.getCurrentItem() > 0) {
                ViewCompat2.setAccessibilityAction(viewPager2, AccessibilityAction(backwardActionId), backwardCommand)
            }
        } else {
            if (viewPager2.getCurrentItem() < adapterCount - 1) {
                ViewCompat2.setAccessibilityAction(
                    viewPager2,
                    AccessibilityAction(android.R.id.accessibilityActionPageDown),
                    forwardCommand,
                )
            }
            if (viewPager2.getCurrentItem() > 0) {
                ViewCompat2.setAccessibilityAction(
                    viewPager2,
                    AccessibilityAction(android.R.id.accessibilityActionPageUp),
                    backwardCommand,
                )
            }
        }
    }
}
