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

/**
 * The library members that R8 merged into OutboxHub, each on its library's private or package-private internals:
 * the fragment store (FragmentStateManager, Fragment.mAdded), appcompat's SupportActionModeWrapper.CallbackWrapper
 * (the wrapper's mWrappedObject), emoji2's MetadataRepo, ViewPager2's page accessibility provider, WorkManager's
 * trackers, task executor and SystemIdInfo DAO adapters. Its app members are in OutboxHub.kt.
 */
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
