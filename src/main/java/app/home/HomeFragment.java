package app.home;

import async.CoroutineChecks;
import async.OpenDetailReference;

import banner.HomeBannerRunnable;

import base.BaseFragment;

import app.outbox.HomeLayoutBinding;
import binding.IndexedAction;

import common.LongCounter;
import app.product.MarqueeUtil;

import data.ContentRepository;

import include.ViewHelper;

import page.RetryLambda;

import refresh.RefreshListener;

import runtime.Checks;

import state.PageStateController;

import touch.PagerTouchListener;

import util.DispatchingFunction;
import util.ViewFinder;

import android.os.Handler;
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
import androidx.lifecycle.J;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Home screen with a banner pager, a product grid and swipe-to-refresh. Every view access goes
 * through binding, which exists only between createView and onDestroyView.
 */
public final class HomeFragment extends BaseFragment {
    public HomeLayoutBinding binding;
    public HomeAdapter productAdapter;
    public HomeAdapter bannerAdapter;
    public PageStateController pageState;
    public int bannerPage;
    public final ContentRepository loader = new ContentRepository();
    /**
     * Bumped by every loadHome call and by onDestroyView, so a generation a load captured stops
     * matching once a newer load starts or the view is torn down. After two loads and a destroy it
     * reads 3.
     */
    public final LongCounter loadGeneration = new LongCounter();
    /**
     * Posts to the main thread; onDestroyView removes bannerAutoScroll from it so the runnable
     * does not fire after binding is cleared.
     */
    public final Handler bannerAutoScrollHandler = new Handler(Looper.getMainLooper());
    public final IndexedAction indexedAction = new IndexedAction(3);
    public final HomeBannerRunnable bannerAutoScroll = new HomeBannerRunnable(18, this);

    /**
     * Relies on createView having set binding; each checkNotNull rereads the field and fails fast
     * if it is null. Both adapters are created before they are attached below.
     */
    @Override
    public final void onViewCreated(View view) {
        Checks.checkParameter("view", view);
        DispatchingFunction productClick = new DispatchingFunction(11, this);
        productAdapter = new HomeAdapter(productClick);
        OpenDetailReference openDetail = new OpenDetailReference(1, this, HomeFragment.class, "openDetail",
                "openDetail(Lcom/belreza/nativeandroidapp/model/Product;)V", 0, 9);
        bannerAdapter = new HomeAdapter(openDetail);
        ContentRepository repository = MarqueeUtil.repository;
        HomeLayoutBinding viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ConstraintLayout root = (ConstraintLayout) viewBinding.root;
        Checks.checkExpression("getRoot(...)", root);
        MarqueeUtil.startMarquee(root, getViewLifecycleOwner());
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ConstraintLayout pageRoot = (ConstraintLayout) viewBinding.root;
        Checks.checkExpression("getRoot(...)", pageRoot);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        LinearLayout contentLayout = (LinearLayout) viewBinding.contentLayout;
        Checks.checkExpression("contentLayout", contentLayout);
        RetryLambda retry = new RetryLambda(9, this);
        pageState = new PageStateController(pageRoot, contentLayout, retry);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        requireContext();
        GridLayoutManager manager = new GridLayoutManager();
        ((RecyclerView) viewBinding.rvProducts).setLayoutManager(manager);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        HomeAdapter products = productAdapter;
        if (products == null) {
            Checks.throwUninitialized("productAdapter");
            throw null;
        }
        ((RecyclerView) viewBinding.rvProducts).setAdapter(products);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ((RecyclerView) viewBinding.rvProducts).setNestedScrollingEnabled(false);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ((RecyclerView) viewBinding.rvProducts).setVerticalScrollBarEnabled(false);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        HomeAdapter banners = bannerAdapter;
        if (banners == null) {
            Checks.throwUninitialized("bannerAdapter");
            throw null;
        }
        ((ViewPager2) viewBinding.homeBannerPager).setAdapter(banners);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setBackgroundResource(2131165310);
        viewBinding = binding;
        // With the BACKGROUND provider and clipToOutline, pages are clipped to the outline of the
        // background set just above.
        Checks.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setClipToOutline(true);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setClipChildren(true);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setOffscreenPageLimit(1);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        // ViewPager2 keeps its pages in an inner RecyclerView as its first child; the instanceof
        // check skips the tuning if that child is anything else.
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
            // 2 is View.OVER_SCROLL_NEVER.
            bannerList.setOverScrollMode(2);
        }
        // The same listener goes on the pager and on its inner list, since the inner list is the
        // child that receives the touches.
        PagerTouchListener touchListener = new PagerTouchListener(1, this);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ((ViewPager2) viewBinding.homeBannerPager).setOnTouchListener(touchListener);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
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
        Checks.checkNotNull(viewBinding);
        // Posted rather than run now, so it executes on a later main-thread turn, after this
        // method returns.
        HomeTask bannerTask = new HomeTask(this, 0);
        ((ViewPager2) viewBinding.homeBannerPager).post(bannerTask);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        RefreshListener refreshListener = new RefreshListener(6, this);
        ((SwipeRefreshLayout) viewBinding.swipeRefresh).setOnRefreshListener(refreshListener);
        // First load runs as a non-refresh load, hiding the content until data arrives.
        loadHome(false);
        viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        String title = getString(2131755174);
        ((TextView) viewBinding.tvTitle).setText(title);
        // Launched after the first load has been started.
        CoroutineChecks.launch(J.f(getViewLifecycleOwner()), null, null, new ObserveHomeCoroutine(this, null), 3);
    }

    // Each call starts a new load generation; a non-refresh load hides the content first.
    public final void loadHome(boolean refresh) {
        // The captured value identifies this load. For example, if the counter is 4, this load
        // carries 5.
        long generation = loadGeneration.value += 1L;
        // A refresh leaves the current content on screen; only a full load hides everything first.
        if (!refresh) {
            HomeLayoutBinding viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View stateOverlay = (FrameLayout) viewBinding.stateOverlay;
            Checks.checkExpression("stateOverlay", stateOverlay);
            // 8 is View.GONE; the overlay, progress bar and state text all start hidden.
            stateOverlay.setVisibility(8);
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View loadingPanel = (ProgressBar) viewBinding.loadingPanel;
            Checks.checkExpression("loadingPanel", loadingPanel);
            loadingPanel.setVisibility(8);
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View tvState = (TextView) viewBinding.tvState;
            Checks.checkExpression("tvState", tvState);
            tvState.setVisibility(8);
            PageStateController state = this.pageState;
            if (state == null) {
                Checks.throwUninitialized("pageState");
                throw null;
            }
            // Throws if called before onViewCreated has created pageState.
            PageStateController.reset(state);
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View rvProducts = (RecyclerView) viewBinding.rvProducts;
            Checks.checkExpression("rvProducts", rvProducts);
            rvProducts.setVisibility(8);
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View homeBannerPager = (ViewPager2) viewBinding.homeBannerPager;
            Checks.checkExpression("homeBannerPager", homeBannerPager);
            homeBannerPager.setVisibility(8);
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View homeGrid = (GridLayout) viewBinding.homeGrid;
            Checks.checkExpression("homeGrid", homeGrid);
            homeGrid.setVisibility(8);
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View recommendSkeletonRow = (LinearLayout) viewBinding.recommendSkeletonRow;
            Checks.checkExpression("recommendSkeletonRow", recommendSkeletonRow);
            recommendSkeletonRow.setVisibility(8);
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View tvRecommendAppTitle = (TextView) viewBinding.tvRecommendAppTitle;
            Checks.checkExpression("tvRecommendAppTitle", tvRecommendAppTitle);
            tvRecommendAppTitle.setVisibility(8);
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View tvHomeCityTitle = (TextView) viewBinding.tvHomeCityTitle;
            Checks.checkExpression("tvHomeCityTitle", tvHomeCityTitle);
            tvHomeCityTitle.setVisibility(8);
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            View homeCityRow = (LinearLayout) viewBinding.homeCityRow;
            Checks.checkExpression("homeCityRow", homeCityRow);
            homeCityRow.setVisibility(8);
        }
        // The coroutine receives the generation and refresh flag captured above.
        CoroutineChecks.launch(J.f(getViewLifecycleOwner()), null, null,
                new LoadHomeCoroutine(this, generation, refresh, null), 3);
    }

    // Toggles swiping on the first enclosing ViewPager2 that is not the banner pager.
    public final void setParentPagerInputEnabled(View view, boolean enabled) {
        // Walks up from the view's own parent; with no enclosing ViewPager2 other than the banner
        // pager, nothing changes.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            View parentView;
            // Parents that are not Views, such as the root's parent, are passed over.
            if (parent instanceof View) {
                parentView = (View) parent;
            } else {
                parentView = null;
            }
            if (parentView instanceof ViewPager2) {
                HomeLayoutBinding viewBinding = binding;
                Checks.checkNotNull(viewBinding);
                // The banner pager is skipped, so a call made on the banner or its children
                // reaches the pager that holds this screen.
                if (parentView != (ViewPager2) viewBinding.homeBannerPager) {
                    ((ViewPager2) parentView).setUserInputEnabled(enabled);
                    // Only the nearest qualifying pager is changed; outer pagers keep their state.
                    return;
                }
            }
        }
    }

    public final void updateBannerHeight() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(2131099813);
        HomeLayoutBinding viewBinding = binding;
        Checks.checkNotNull(viewBinding);
        ViewGroup.LayoutParams layoutParams = ((ViewPager2) viewBinding.homeBannerPager).getLayoutParams();
        // setLayoutParams triggers a relayout, so it is called only when the height actually
        // differs.
        if (layoutParams.height != dimensionPixelSize) {
            layoutParams.height = dimensionPixelSize;
            viewBinding = binding;
            Checks.checkNotNull(viewBinding);
            ((ViewPager2) viewBinding.homeBannerPager).setLayoutParams(layoutParams);
        }
    }

    // Binds the layout, failing with the resource name of the first missing view.
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup group) {
        Checks.checkParameter("inflater", inflater);
        // Not attached to group; the caller attaches the returned root.
        View view = inflater.inflate(2131427383, group, false);
        // Holds the ID being looked up, so a failure reports the first view not found in this
        // order.
        int missingId = 2131230855;
        LinearLayout contentLayout = (LinearLayout) ViewFinder.findChild(view, 2131230855);
        if (contentLayout != null) {
            missingId = 2131230954;
            ViewPager2 bannerPager = (ViewPager2) ViewFinder.findChild(view, 2131230954);
            if (bannerPager != null) {
                missingId = 2131230955;
                LinearLayout cityRow = (LinearLayout) ViewFinder.findChild(view, 2131230955);
                if (cityRow != null) {
                    missingId = 2131230956;
                    GridLayout grid = (GridLayout) ViewFinder.findChild(view, 2131230956);
                    if (grid != null) {
                        missingId = 2131230957;
                        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewFinder.findChild(view, 2131230957);
                        if (swipeRefresh != null) {
                            missingId = 2131230994;
                            // This view must exist but is not kept in the binding.
                            if (ViewFinder.findChild(view, 2131230994) != null) {
                                missingId = 2131231026;
                                ProgressBar loadingPanel = (ProgressBar) ViewFinder.findChild(view, 2131231026);
                                if (loadingPanel != null) {
                                    missingId = 2131231117;
                                    View includedView = ViewFinder.findChild(view, 2131231117);
                                    if (includedView != null) {
                                        ViewHelper.bind(includedView);
                                        missingId = 2131231163;
                                        LinearLayout skeletonRow = (LinearLayout) ViewFinder.findChild(view, 2131231163);
                                        if (skeletonRow != null) {
                                            missingId = 2131231177;
                                            RecyclerView products = (RecyclerView) ViewFinder.findChild(view, 2131231177);
                                            if (products != null) {
                                                missingId = 2131231237;
                                                FrameLayout stateOverlay = (FrameLayout) ViewFinder.findChild(view, 2131231237);
                                                if (stateOverlay != null) {
                                                    missingId = 2131231326;
                                                    TextView cityTitle = (TextView) ViewFinder.findChild(view, 2131231326);
                                                    if (cityTitle != null) {
                                                        missingId = 2131231340;
                                                        TextView recommendTitle = (TextView) ViewFinder.findChild(view, 2131231340);
                                                        if (recommendTitle != null) {
                                                            missingId = 2131231341;
                                                            TextView title = (TextView) ViewFinder.findChild(view, 2131231341);
                                                            if (title != null) {
                                                                missingId = 2131231349;
                                                                TextView stateText = (TextView) ViewFinder.findChild(view, 2131231349);
                                                                if (stateText != null) {
                                                                    ConstraintLayout root;
                                                                    // binding is set only after every required view was
                                                                    // found.
                                                                    binding = new HomeLayoutBinding(root = (ConstraintLayout) view,
                                                                            contentLayout, bannerPager, cityRow, grid, swipeRefresh,
                                                                            loadingPanel, skeletonRow, products, stateOverlay, cityTitle,
                                                                            recommendTitle, title, stateText);
                                                                    Checks.checkExpression("getRoot(...)", root);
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
        // Reached only when a lookup returned null; the message carries that view's resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Bumped first so loads still running no longer match the current generation once the view
        // is gone.
        loadGeneration.value += 1L;
        HomeLayoutBinding viewBinding = binding;
        if (viewBinding != null) {
            ViewPager2 bannerPager = (ViewPager2) viewBinding.homeBannerPager;
            if (bannerPager != null) {
                // Turns swiping back on for the enclosing pager, so it is never left disabled
                // after the banner goes away.
                setParentPagerInputEnabled(bannerPager, true);
            }
        }
        // Must happen before binding is cleared, since auto-scroll works through the banner pager.
        bannerAutoScrollHandler.removeCallbacks(bannerAutoScroll);
        // Any later access through binding fails its checkNotNull.
        binding = null;
        called = true;
    }
}
