/*
 * Builds and runs the home screen. onCreateView inflates and binds the layout, and onViewCreated
 * wires the product grid, banner pager, swipe refresh and tab events before starting the first
 * load. Every load goes through loadHome, which takes a new number from loadGeneration and passes
 * it, with the refresh flag, to HomeDataLoaderKt.loadHome in the view lifecycle scope. The banner
 * advances every three seconds from a main-looper handler and pauses while touched. During a touch
 * it also stops an enclosing ViewPager2 from swiping. onDestroyView undoes all of this and drops
 * the binding.
 */
package app.home;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import app.content.ContentRepository;
import app.pages.PageStateController;
import app.product.ProductClickNavigator;
import app.refresh.RefreshListener;
import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.databinding.FragmentHomeBinding;
import com.belreza.nativeandroidapp.databinding.IncludePageMarqueeBinding;
import com.belreza.nativeandroidapp.model.Product;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;




import app.product.MarqueeUtil;









import android.os.Handler;
import android.view.MotionEvent;
import app.product.IdHolder;
import kotlinx.coroutines.flow.FlowCollector;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

public final class HomeFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists; the checkNotNull calls fail fast on any read outside that window.
     */
    public FragmentHomeBinding binding;
    public HomeAdapter productAdapter;
    public HomeAdapter bannerAdapter;
    public PageStateController pageState;
    public int bannerPage;
    public final ContentRepository loader = new ContentRepository();
    /**
     * Its targetId is raised by each loadHome call and by onDestroyView, and the value taken at
     * launch travels with the load. For example, the first load gets 1 and a later tab-event load
     * gets 2; destroying the view then moves it to 3, so neither earlier number equals the current
     * one.
     */
    public final IdHolder loadGeneration = new IdHolder();
    /**
     * Bound to the main looper, so every auto-scroll step touches views on the UI thread.
     */
    public final Handler bannerAutoScrollHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each step, so a single post keeps the banner moving until its callbacks
     * are removed. The null check ends the loop if the view is already gone when it fires.
     */
    public final Runnable bannerAutoScroll = new Runnable() {
        @Override
        public void run() {
            // Advances the banner one page and comes back after the auto-scroll period.
            if (binding == null) {
                return;
            }
            ViewPager2 pager = binding.homeBannerPager;
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            bannerAutoScrollHandler.postDelayed(this, 3000L);
        }
    };

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("view", view);
        // Both adapters send a tapped product to openDetail; 1 is the mode of the adapter put on
        // the product grid and 0 that of the one put on the banner pager.
        productAdapter = new HomeAdapter(1, product -> { openDetail((Product) product); return Unit.INSTANCE; });
        bannerAdapter = new HomeAdapter(0, product -> { openDetail((Product) product); return Unit.INSTANCE; });
        ContentRepository repository = MarqueeUtil.dispatcher;
        FragmentHomeBinding viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ConstraintLayout root = (ConstraintLayout) viewBinding.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", root);
        // The marquee is tied to the view lifecycle owner, not the fragment's own lifecycle.
        MarqueeUtil.startMarquee(root, getViewLifecycleOwner());
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ConstraintLayout pageRoot = (ConstraintLayout) viewBinding.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", pageRoot);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        LinearLayout contentLayout = (LinearLayout) viewBinding.contentLayout;
        Intrinsics.checkNotNullExpressionValue("contentLayout", contentLayout);
        // Retrying from the error state repeats a full, non-refresh load.
        kotlin.jvm.functions.Function0<Unit> retry = () -> { loadHome(false); return Unit.INSTANCE; };
        // Must exist before loadHome(false) further down, which calls pageState.reset() and throws
        // if it is still unset.
        pageState = new PageStateController(pageRoot, contentLayout, retry);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        requireContext();
        // Two-column grid for the product list.
        GridLayoutManager manager = new GridLayoutManager(requireContext(), 2);
        ((RecyclerView) viewBinding.rvProducts).setLayoutManager(manager);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        HomeAdapter products = productAdapter;
        if (products == null) {
            Intrinsics.throwUninitializedPropertyAccessException("productAdapter");
            throw null;
        }
        ((RecyclerView) viewBinding.rvProducts).setAdapter(products);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ((RecyclerView) viewBinding.rvProducts).setNestedScrollingEnabled(false);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ((RecyclerView) viewBinding.rvProducts).setVerticalScrollBarEnabled(false);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        HomeAdapter banners = bannerAdapter;
        if (banners == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bannerAdapter");
            throw null;
        }
        ((ViewPager2) viewBinding.homeBannerPager).setAdapter(banners);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setBackgroundResource(2131165310);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setClipToOutline(true);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setClipChildren(true);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setOffscreenPageLimit(1);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        // ViewPager2 holds its pages in an inner RecyclerView at child 0. When that list is found,
        // padding no longer clips its children, overscroll is turned off (mode 2 means never), and
        // children are clipped.
        View firstChild = ((ViewPager2) viewBinding.homeBannerPager).getChildAt(0);
        RecyclerView bannerList;
        if (firstChild instanceof RecyclerView) {
            bannerList = (RecyclerView) firstChild;
        } else {
            bannerList = null;
        }
        if (bannerList != null) {
            bannerList.setClipToPadding(false);
            bannerList.setClipChildren(true);
            bannerList.setOverScrollMode(2);
        }
        // Returns false so the pager still handles the event and scrolls normally. Auto-scroll is
        // rescheduled only with at least two banners, so a single banner never moves. The callback
        // is removed first so repeated UP or CANCEL events never queue two loops.
        View.OnTouchListener touchListener = (v, event) -> {
            // While a finger is on the banner, auto-scroll stops and the tab pager does not swipe.
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                bannerAutoScrollHandler.removeCallbacks(bannerAutoScroll);
                setParentPagerInputEnabled(v, false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setParentPagerInputEnabled(v, true);
                bannerAutoScrollHandler.removeCallbacks(bannerAutoScroll);
                if (bannerAdapter != null && bannerAdapter.items.size() > 1) {
                    bannerAutoScrollHandler.postDelayed(bannerAutoScroll, 3000L);
                }
            }
            return false;
        };
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setOnTouchListener(touchListener);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        // The same listener also goes on the inner RecyclerView, which is the view that receives
        // touches over the pages.
        View innerChild = ((ViewPager2) viewBinding.homeBannerPager).getChildAt(0);
        View innerList;
        if (innerChild instanceof RecyclerView) {
            innerList = (RecyclerView) innerChild;
        } else {
            innerList = null;
        }
        if (innerList != null) {
            innerList.setOnTouchListener(touchListener);
        }
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        // Runs later from the pager's message queue, so the binding check skips it if the view was
        // destroyed before it ran.
        Runnable bannerTask = () -> {
            if (binding != null) {
                updateBannerHeight();
            }
        };
        ((ViewPager2) viewBinding.homeBannerPager).post(bannerTask);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        RefreshListener refreshListener = new RefreshListener(6, this);
        ((SwipeRefreshLayout) viewBinding.swipeRefresh).setOnRefreshListener(refreshListener);
        // The first load is a full one, so every section starts hidden.
        loadHome(false);
        viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        String title = getString(2131755174);
        ((TextView) viewBinding.tvTitle).setText(title);
        // Collected in the view lifecycle scope, so collection stops when the view is destroyed.
        // Each event loads with refresh set to true, which leaves the sections already on screen
        // visible.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ContentRepository.tabEvents.collect((FlowCollector<String>) (event, c) -> {
            // A changed tab config reloads the home sections.
            loadHome(true);
            return Unit.INSTANCE;
        }, continuation));
    }

    // Each call starts a new load generation; a non-refresh load hides the content first.
    public final void loadHome(boolean refresh) {
        // Increments first and keeps the new value, so each launch carries its own number; for
        // example, targetId 4 becomes 5 and 5 is passed on.
        long generation = loadGeneration.targetId += 1L;
        if (!refresh) {
            FragmentHomeBinding viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View stateOverlay = (FrameLayout) viewBinding.stateOverlay;
            Intrinsics.checkNotNullExpressionValue("stateOverlay", stateOverlay);
            // 8 is View.GONE, so each hidden view also gives up its layout space.
            stateOverlay.setVisibility(8);
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View loadingPanel = (ProgressBar) viewBinding.loadingPanel;
            Intrinsics.checkNotNullExpressionValue("loadingPanel", loadingPanel);
            loadingPanel.setVisibility(8);
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View tvState = (TextView) viewBinding.tvState;
            Intrinsics.checkNotNullExpressionValue("tvState", tvState);
            tvState.setVisibility(8);
            PageStateController state = this.pageState;
            // Throws through throwUninitializedPropertyAccessException if onViewCreated has not
            // yet created the controller.
            if (state == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageState");
                throw null;
            }
            state.reset();
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View rvProducts = (RecyclerView) viewBinding.rvProducts;
            Intrinsics.checkNotNullExpressionValue("rvProducts", rvProducts);
            rvProducts.setVisibility(8);
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View homeBannerPager = (ViewPager2) viewBinding.homeBannerPager;
            Intrinsics.checkNotNullExpressionValue("homeBannerPager", homeBannerPager);
            homeBannerPager.setVisibility(8);
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View homeGrid = (GridLayout) viewBinding.homeGrid;
            Intrinsics.checkNotNullExpressionValue("homeGrid", homeGrid);
            homeGrid.setVisibility(8);
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View recommendSkeletonRow = (LinearLayout) viewBinding.recommendSkeletonRow;
            Intrinsics.checkNotNullExpressionValue("recommendSkeletonRow", recommendSkeletonRow);
            recommendSkeletonRow.setVisibility(8);
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View tvRecommendAppTitle = (TextView) viewBinding.tvRecommendAppTitle;
            Intrinsics.checkNotNullExpressionValue("tvRecommendAppTitle", tvRecommendAppTitle);
            tvRecommendAppTitle.setVisibility(8);
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View tvHomeCityTitle = (TextView) viewBinding.tvHomeCityTitle;
            Intrinsics.checkNotNullExpressionValue("tvHomeCityTitle", tvHomeCityTitle);
            tvHomeCityTitle.setVisibility(8);
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            View homeCityRow = (LinearLayout) viewBinding.homeCityRow;
            Intrinsics.checkNotNullExpressionValue("homeCityRow", homeCityRow);
            homeCityRow.setVisibility(8);
        }
        // getViewLifecycleOwner throws when there is no view, so loadHome may only be called
        // between onCreateView and onDestroyView; a full load would already fail on the binding
        // check before this point.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> HomeDataLoaderKt.loadHome(this, generation, refresh, continuation));
    }

    // Toggles swiping on the first enclosing ViewPager2 that is not the banner pager.
    public final void setParentPagerInputEnabled(View view, boolean enabled) {
        // Walks up the parent chain, treating parents that are not Views as null. If no other
        // ViewPager2 encloses the view, nothing changes.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            View parentView;
            if (parent instanceof View) {
                parentView = (View) parent;
            } else {
                parentView = null;
            }
            if (parentView instanceof ViewPager2) {
                FragmentHomeBinding viewBinding = binding;
                Intrinsics.checkNotNull(viewBinding);
                // The banner pager is skipped because it is itself a parent when the view is its
                // inner list; the first other ViewPager2 is toggled and the walk stops.
                if (parentView != (ViewPager2) viewBinding.homeBannerPager) {
                    ((ViewPager2) parentView).setUserInputEnabled(enabled);
                    return;
                }
            }
        }
    }

    /**
     * Forces the banner pager to a fixed height from a dimension resource, in pixels for the
     * current density. The layout params are written only when the height differs, so a matching
     * height asks for no new layout.
     */
    public final void updateBannerHeight() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(2131099813);
        FragmentHomeBinding viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        ViewGroup.LayoutParams layoutParams = ((ViewPager2) viewBinding.homeBannerPager).getLayoutParams();
        if (layoutParams.height != dimensionPixelSize) {
            layoutParams.height = dimensionPixelSize;
            viewBinding = binding;
            Intrinsics.checkNotNull(viewBinding);
            ((ViewPager2) viewBinding.homeBannerPager).setLayoutParams(layoutParams);
        }
    }

    // Binds the layout, failing with the resource name of the first missing view.
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("inflater", inflater);
        View view = inflater.inflate(2131427383, group, false);
        // missingId is set to each ID just before that lookup, so a null result leaves it naming
        // the view that failed. For example, if the pager lookup returns null, missingId still
        // holds the pager's ID and the exception reports that name.
        int missingId = 2131230855;
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131230855);
        if (contentLayout != null) {
            missingId = 2131230954;
            ViewPager2 bannerPager = (ViewPager2) ViewBindings.findChildViewById(view, 2131230954);
            if (bannerPager != null) {
                missingId = 2131230955;
                LinearLayout cityRow = (LinearLayout) ViewBindings.findChildViewById(view, 2131230955);
                if (cityRow != null) {
                    missingId = 2131230956;
                    GridLayout grid = (GridLayout) ViewBindings.findChildViewById(view, 2131230956);
                    if (grid != null) {
                        missingId = 2131230957;
                        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, 2131230957);
                        if (swipeRefresh != null) {
                            missingId = 2131230994;
                            if (ViewBindings.findChildViewById(view, 2131230994) != null) {
                                missingId = 2131231026;
                                ProgressBar loadingPanel = (ProgressBar) ViewBindings.findChildViewById(view, 2131231026);
                                if (loadingPanel != null) {
                                    missingId = 2131231117;
                                    View includedView = ViewBindings.findChildViewById(view, 2131231117);
                                    if (includedView != null) {
                                        IncludePageMarqueeBinding.bind(includedView);
                                        missingId = 2131231163;
                                        LinearLayout skeletonRow = (LinearLayout) ViewBindings.findChildViewById(view, 2131231163);
                                        if (skeletonRow != null) {
                                            missingId = 2131231177;
                                            RecyclerView products = (RecyclerView) ViewBindings.findChildViewById(view, 2131231177);
                                            if (products != null) {
                                                missingId = 2131231237;
                                                FrameLayout stateOverlay = (FrameLayout) ViewBindings.findChildViewById(view, 2131231237);
                                                if (stateOverlay != null) {
                                                    missingId = 2131231326;
                                                    TextView cityTitle = (TextView) ViewBindings.findChildViewById(view, 2131231326);
                                                    if (cityTitle != null) {
                                                        missingId = 2131231340;
                                                        TextView recommendTitle = (TextView) ViewBindings.findChildViewById(view, 2131231340);
                                                        if (recommendTitle != null) {
                                                            missingId = 2131231341;
                                                            TextView title = (TextView) ViewBindings.findChildViewById(view, 2131231341);
                                                            if (title != null) {
                                                                missingId = 2131231349;
                                                                TextView stateText = (TextView) ViewBindings.findChildViewById(view, 2131231349);
                                                                if (stateText != null) {
                                                                    ConstraintLayout root;
                                                                    // The inflated root is cast to ConstraintLayout, so
                                                                    // the layout's top element must be one.
                                                                    binding = new FragmentHomeBinding(root = (ConstraintLayout) view,
                                                                            contentLayout, bannerPager, cityRow, grid, swipeRefresh,
                                                                            loadingPanel, skeletonRow, products, stateOverlay, cityTitle,
                                                                            recommendTitle, title, stateText);
                                                                    Intrinsics.checkNotNullExpressionValue("getRoot(...)", root);
                                                                    return root;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Raising the generation here leaves every load still running with a number older than the
        // current one.
        loadGeneration.targetId += 1L;
        FragmentHomeBinding viewBinding = binding;
        if (viewBinding != null) {
            ViewPager2 bannerPager = (ViewPager2) viewBinding.homeBannerPager;
            if (bannerPager != null) {
                // Re-enables the outer pager in case the view goes away mid-touch, when no UP or
                // CANCEL event would restore it.
                setParentPagerInputEnabled(bannerPager, true);
            }
        }
        // Stops the auto-scroll loop before the binding is cleared.
        bannerAutoScrollHandler.removeCallbacks(bannerAutoScroll);
        // Cleared before calling super, so later reads hit the checkNotNull guards instead of a
        // detached view.
        binding = null;
        super.onDestroyView();
    }

    /**
     * Every product tap from either adapter ends here, labelled "home.grid" as its source.
     */
    public final void openDetail(Product product) {
        ProductClickNavigator.navigate(this, product, "home.grid");
    }
}
