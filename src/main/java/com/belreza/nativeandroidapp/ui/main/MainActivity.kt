/*
 * MainActivity builds a bottom tab bar from the bootstrap tab config and drives a ViewPager2 whose
 * page positions match the indexes of activePageSpecs. onCreate sets up the tabs first, because
 * the adapter, click listeners, selection updates and the game icon animation all read
 * activePageSpecs, a lateinit list. Page changes and tab clicks stay in sync: a click moves the
 * pager, and the page callback records selectedTab and marks the matching tab selected. On a fresh
 * launch a loading overlay is shown while the first screen preloads. On each later resume the
 * selected tab's content is reloaded and the tab set is refreshed, with recommendInFlight keeping
 * these refreshes from overlapping.
 */
package com.belreza.nativeandroidapp.ui.main

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.anim.AnimatedDrawableCompat
import app.home2.BootstrapTabRefresher
import app.home2.FirstScreenPreloader
import app.home2.PageFactory
import app.home2.PageFragmentAdapter
import app.home2.PageSpec
import app.content.ContentRepository
import app.delivery.AppEnterDelivery
import app.delivery.EntryLaunch
import app.startup.StartupInitializer
import com.belreza.nativeandroidapp.R
import com.belreza.nativeandroidapp.databinding.ActivityMainBinding
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfig
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapTabConfig
import kotlinx.coroutines.launch

/**
 * Main activity hosting the dynamic bottom tab bar and the ViewPager2 pages.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * NO_VALUE is the fallback tab index when nothing was saved, so the first tab is shown.
         */
        private const val NO_VALUE = 0
        
        /**
         * Loads content for a specific tab.
         */
        internal suspend fun loadTabContent(activity: MainActivity, tab: String): List<Any?> {
            // "movie" and "earn" join two sections in the order written. Any other key, including
            // "home", returns an empty list without calling the repository.
            return when (tab) {
                "movie" -> activity.contentRepository.loadSection("movie.grid", 200) + activity.contentRepository.loadSection("movie.recommend_app", 60)

                "live" -> activity.contentRepository.loadSection("live.list", 60)

                "game" -> activity.contentRepository.loadSection("game.grid", 60)

                "appoint" -> activity.contentRepository.loadSection("appoint.list", 60)

                "shop" -> activity.contentRepository.loadSection("shop.list", 60)

                "earn" -> activity.contentRepository.loadSection("earn.grid", 60) + activity.contentRepository.loadSection("earn.recommend_app", 60)

                else -> emptyList()
            }
        }

        /**
         * Enabled tabs from the config, in their configured order.
         */
        @JvmStatic
        fun filterEnabledTabs(cfg: BootstrapConfig): List<BootstrapTabConfig> =
            cfg.tabConfig.filter { it.enabled }.sortedWith(compareBy<BootstrapTabConfig> { it.sort }.thenBy { it.key })
    }

    /**
     * Set by setupDynamicTabs to the config's tabVersion, or to an empty string when no config is
     * available.
     */
    internal var tabVersion: String = ""

    internal lateinit var binding: ActivityMainBinding
    /**
     * Each activity instance has its own repository, which the companion's loadTabContent reaches
     * through the activity argument.
     */
    internal val contentRepository = ContentRepository()
    private var animatorGame: ObjectAnimator? = null
    /**
     * Holds the current pager position. It is written by the page callback and by the initial
     * restore, saved in onSaveInstanceState, and used to choose which tab to reload on resume.
     */
    internal var selectedTab: Int = 0

    /**
     * Lets only one resume refresh coroutine run at a time. It is cleared in that coroutine's
     * finally block.
     */
    internal var recommendInFlight: Boolean = false
    /**
     * Reading this before setupDynamicTabs has run throws. activeTabKeys is the one accessor that
     * checks whether it is initialized.
     */
    lateinit var activePageSpecs: List<PageSpec>
    /**
     * This fixed catalog supplies the fallback order and the fallback tab (its first entry). Views
     * are reached through lambdas because binding is assigned only in onCreate. The "earn" key
     * uses the lottery views and the lottery factory.
     */
    private val tabSpecs: List<PageSpec> = listOf(
        PageSpec(
            "home",
            { binding.tabHome },
            { binding.tvHome },
            PageFactory.homeFactory
        ),
        PageSpec(
            "movie",
            { binding.tabMovie },
            { binding.tvMovie },
            PageFactory.movieFactory
        ),
        PageSpec(
            "live",
            { binding.tabLive },
            { binding.tvLive },
            PageFactory.liveFactory
        ),
        PageSpec(
            "game",
            { binding.tabGame },
            { binding.tvGame },
            PageFactory.gameFactory
        ),
        PageSpec(
            "appoint",
            { binding.tabAppoint },
            { binding.tvAppoint },
            PageFactory.productListFactory
        ),
        PageSpec(
            "earn",
            { binding.tabLottery },
            { binding.tvLottery },
            PageFactory.lotteryFactory
        ),
        PageSpec(
            "shop",
            { binding.tabShop },
            { binding.tvShop },
            PageFactory.shopFactory
        )
    )

    /**
     * Returns the keys of the active tabs, or an empty list before the tabs are set up.
     */
    fun activeTabKeys(): List<String> =
        if (::activePageSpecs.isInitialized) activePageSpecs.map { it.key } else emptyList()

    /**
     * An explicit cfg wins. Otherwise the cached config is read only when StartupInitializer has
     * finished, and if neither is available the tab bar falls back to home alone.
     */
    internal fun setupDynamicTabs(cfg: BootstrapConfig? = null) {
        val resolvedCfg = cfg ?: if (StartupInitializer.initialized) {
            StartupInitializer.bootstrapConfigStore.readCached()
        } else {
            null
        }

        val enabledTabs = resolvedCfg?.let { filterEnabledTabs(it) } ?: emptyList()
        val effectiveVersion = resolvedCfg?.tabVersion ?: ""
        tabVersion = effectiveVersion
        val enabledTabConfigByKey: Map<String, BootstrapTabConfig> = enabledTabs.associateBy { it.key }
        val keys = enabledTabs.map { it.key }
        // If the config enables no tabs, or no config exists, only "home" is kept.
        val effectiveKeys = if (keys.isEmpty()) listOf("home") else keys
        val enabledKeys = effectiveKeys.toSet()

        val rawSpecs = tabSpecs.filter { it.key in enabledKeys }
        // Specs are ordered by their remote sort value, and ties are broken by catalog position.
        // For example, config tabs shop (sort 1), movie (sort 2) and news give shop, then movie;
        // news has no spec and is dropped. If none of the keys match a spec, the first catalog
        // spec is used.
        val enabledSpecs = rawSpecs
            .sortedWith(
                compareBy<PageSpec> { enabledTabConfigByKey[it.key]?.sort ?: Int.MAX_VALUE }
                    .thenBy { tabSpecs.indexOf(it) }
            )
            .ifEmpty { listOf(tabSpecs.first()) }

        Log.i("DynamicTabs", "pageSpecs=${tabSpecs.map { it.key }}")
        Log.i("DynamicTabs", "final_enabled_tabs=${enabledTabs.map { it.key }} has_shop=${enabledTabs.any { it.key == "shop" }} has_game=${enabledTabs.any { it.key == "game" }} has_earn=${enabledTabs.any { it.key == "earn" }}")
        Log.i("DynamicTabs", "remote enabled tabs=${enabledTabs.map { it.key }}")
        Log.i("DynamicTabs", "enabledSpecs=${enabledSpecs.map { it.key }}")
        Log.i("DynamicTabs", "activePageSpecs=${enabledSpecs.map { it.key }}")
        Log.i("DynamicTabs", "setupDynamicTabs tab_version=$tabVersion tab_hash=${resolvedCfg?.tabConfigHash ?: ""}")

        // Collapse all tabs while rebuilding the active set
        tabSpecs.forEach { spec ->
            spec.tabView().visibility = View.GONE
            // Selection state and click handlers are cleared on every tab, so hidden tabs keep no
            // stale index. setupTabClickListeners attaches fresh handlers only to the active tabs.
            spec.tabView().isSelected = false
            spec.tabView().setOnClickListener(null)
            (spec.tabView().layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.width = 0
                // Zero width together with zero weight takes the tab out of the LinearLayout's
                // space sharing.
                lp.weight = 0f
                spec.tabView().layoutParams = lp
            }
        }

        // Rebuild tab bar from scratch, preserving remote enabled/order
        binding.bottomTabBar.removeAllViews()

        enabledSpecs.forEach { spec ->
            val cfg = enabledTabConfigByKey[spec.key]
            // The remote title replaces the label only when the config has an entry for this key.
            // The fallback home tab keeps its layout text.
            if (cfg != null) spec.titleView().text = cfg.title
            spec.tabView().visibility = View.VISIBLE
            (spec.tabView().layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.width = 0
                // Every visible tab gets weight 1, so active tabs split the bar width equally.
                lp.weight = 1f
                spec.tabView().layoutParams = lp
            }
            binding.bottomTabBar.addView(spec.tabView())
        }

        // Update active pages
        activePageSpecs = enabledSpecs
        Log.i("DynamicTabs", "tabShop=${if (binding.tabShop.visibility == View.VISIBLE) "visible" else "gone"} tabGame=${if (binding.tabGame.visibility == View.VISIBLE) "visible" else "gone"} tabEarn=${if (binding.tabLottery.visibility == View.VISIBLE) "visible" else "gone"}")
    }

    /**
     * The animation runs only while "game" is an active tab. Otherwise any running scale animator
     * is cancelled and dropped.
     */
    internal fun updateGameAnimation() {
        val specs = activePageSpecs
        val hasGame = specs.any { it.key == "game" }
        if (!hasGame) {
            animatorGame?.cancel()
            animatorGame = null
            return
        }

        binding.ivTabGame.setImageResource(R.drawable.ic_tab_game_fire)

        // On API 28 and later, an animated image drawable runs its own animation, and the method
        // returns before the scale animator is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val d = binding.ivTabGame.drawable
            if (d is AnimatedImageDrawable) {
                AnimatedDrawableCompat.prepare(d)
                d.start()
                return
            }
        }

        // Fallback for older devices
        animatorGame?.cancel()
        // Fallback pulse: the icon scales 1 to 1.12 and back over 1200 ms and repeats forever. The
        // old animator is cancelled first so calls do not stack animators.
        animatorGame = ObjectAnimator.ofPropertyValuesHolder(
            binding.ivTabGame,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.12f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.12f, 1f)
        ).apply {
            duration = 1200
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * Each listener captures its own index and jumps to that page without smooth scrolling.
     * onPageSelected then updates selectedTab and the highlight.
     */
    internal fun setupTabClickListeners() {
        val specs = activePageSpecs
        specs.forEachIndexed { index, spec ->
            spec.tabView().setOnClickListener {
                binding.viewPager.setCurrentItem(index, false)
            }
        }
    }

    /**
     * Marks only the tab at selectedIndex as selected. An out-of-range index leaves every tab
     * deselected.
     */
    internal fun updateTabSelection(selectedIndex: Int) {
        val specs = activePageSpecs
        specs.forEachIndexed { index, spec ->
            val isSelected = index == selectedIndex
            spec.tabView().isSelected = isSelected
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entry event is sent only on a fresh creation after startup has finished. trySend
        // does not suspend, so a full channel is logged rather than waited on.
        if (savedInstanceState == null && StartupInitializer.initialized) {
            val ingressAt = System.currentTimeMillis()
            val capture = AppEnterDelivery.delivery
            if (capture == null) {
                Log.e("AppEnterOutbox", "APP_ENTER_CAPTURE_NOT_INITIALIZED")
            } else if (capture.visibleRect.trySend(EntryLaunch("main", ingressAt)).isFailure) {
                Log.e("AppEnterOutbox", "APP_ENTER_CAPTURE_CAPACITY_EXCEEDED")
            }
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val window = window
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }

        // This must run before the adapter, the listeners and the selection code, because they all
        // read activePageSpecs.
        setupDynamicTabs()

        binding.viewPager.adapter = PageFragmentAdapter(this, this)

        // Keeps one page on each side of the current one alive.
        binding.viewPager.offscreenPageLimit = 1

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectedTab = position
                updateTabSelection(position)
            }
        })

        setupTabClickListeners()

        // The original padding is captured once, so repeated inset dispatches recompute it instead
        // of adding up. With 16 px base padding and a 48 px bar, the padding stays 64 px on every
        // dispatch.
        val bottomPadding = binding.root.paddingBottom
        // Keep the original bottom padding and add the system bar inset to it
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding + systemBars.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)

        updateGameAnimation()
        val restored = savedInstanceState?.getInt("key_current_tab_index", NO_VALUE) ?: NO_VALUE
        // The saved index is clamped to the current tab count: a saved 5 with three tabs becomes
        // 2. lastIndex is at least 0, because setupDynamicTabs never leaves the list empty.
        val initialTab = ((restored).coerceIn(0, activePageSpecs.lastIndex)).also { selectedTab = it }
        binding.viewPager.setCurrentItem(initialTab, false)
        // Called directly, so the highlight is correct even when setCurrentItem does not fire
        // onPageSelected.
        updateTabSelection(selectedTab)

        // A restored instance skips the overlay and the preload.
        if (savedInstanceState == null) {
            binding.firstLaunchLoadingOverlay.visibility = View.VISIBLE
            lifecycleScope.launch {
                // Preloads the home first screen, hides the overlay, then preloads the other tabs.
                FirstScreenPreloader(this@MainActivity).invoke()
            }
        } else {
            binding.firstLaunchLoadingOverlay.visibility = View.GONE
        }
    }

    private var resumedOnce = false

    override fun onResume() {
        super.onResume()
        // The first resume follows onCreate and is skipped. Refreshing happens only when the
        // activity returns to the foreground later.
        if (!resumedOnce) {
            resumedOnce = true
            return
        }

        // Skipped before startup finishes, and while a previous refresh is still running.
        if (!StartupInitializer.initialized || recommendInFlight) return
        recommendInFlight = true

        lifecycleScope.launch {
            try {
                // getOrNull covers a selectedTab that is past the list after the tabs changed. The
                // loaded list is not used here.
                activeTabKeys().getOrNull(selectedTab)?.let { loadTabContent(this@MainActivity, it) }
                // Fetches the bootstrap again and rebuilds the tabs when they changed.
                BootstrapTabRefresher(this@MainActivity).invoke()
            } finally {
                // Cleared even if loading throws or the coroutine is cancelled, so later resumes
                // can refresh again.
                recommendInFlight = false
            }
        }
    }

    override fun onDestroy() {
        // The fallback animator repeats forever, so it is cancelled together with the activity.
        animatorGame?.cancel()
        animatorGame = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same key that onCreate reads back when restoring.
        outState.putInt("key_current_tab_index", selectedTab)
        super.onSaveInstanceState(outState)
    }
}
