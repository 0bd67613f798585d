package app.movie;

import app.runtime.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.J;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import async.CoroutineChecks;

import callbacks.RefreshListener;

import data.ContentRepository;

import databinding.IncludeBinding;

import app.font.CompatUtils;

import fragment.BaseFragment;

import ui.HomeBinding;
import ui.PageStateController;

import app.product.IdHolder;
import app.product.MarqueeUtil;

import app.work.TaskRunnable;

/**
 * Screen with a movie grid plus recommend and city rows. Loads are tagged with ids from
 * requestCounter, so results from earlier loads can be told apart.
 */
public final class MovieFragment extends BaseFragment {
    public HomeBinding binding;
    public PageStateController pageState;
    public final ContentRepository pageAdapter = new ContentRepository();
    public final IdHolder requestCounter = new IdHolder();

    @Override
    public final void onViewCreated(View view) {
        Intrinsics.checkNotNullParameter("view", view);
        // The value read here is never used afterwards.
        ContentRepository dispatcher = MarqueeUtil.dispatcher;
        HomeBinding binding1 = this.binding;
        Intrinsics.checkNotNull(binding1);
        ConstraintLayout root = binding1.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", root);
        MarqueeUtil.startMarquee(root, getViewLifecycleOwner());
        HomeBinding binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        ConstraintLayout root2 = binding2.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", root2);
        HomeBinding binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        LinearLayout movieContentLayout = binding3.movieContentLayout;
        Intrinsics.checkNotNullExpressionValue("movieContentLayout", movieContentLayout);
        // Handed to PageStateController along with the root and the content layout.
        TaskRunnable taskRunnable = new TaskRunnable(13, this);
        PageStateController pageState = new PageStateController(root2, movieContentLayout, taskRunnable);
        this.pageState = pageState;
        HomeBinding binding4 = this.binding;
        Intrinsics.checkNotNull(binding4);
        View movieGrid = binding4.movieGrid;
        Intrinsics.checkNotNullExpressionValue("movieGrid", movieGrid);
        // The grid, the empty text and both titled rows start hidden (8 is View.GONE). They stay
        // hidden until a load result shows them.
        movieGrid.setVisibility(8);
        HomeBinding binding5 = this.binding;
        Intrinsics.checkNotNull(binding5);
        View tvMovieEmpty = binding5.tvMovieEmpty;
        Intrinsics.checkNotNullExpressionValue("tvMovieEmpty", tvMovieEmpty);
        tvMovieEmpty.setVisibility(8);
        HomeBinding binding6 = this.binding;
        Intrinsics.checkNotNull(binding6);
        View tvMovieRecommendTitle = binding6.tvMovieRecommendTitle;
        Intrinsics.checkNotNullExpressionValue("tvMovieRecommendTitle", tvMovieRecommendTitle);
        tvMovieRecommendTitle.setVisibility(8);
        HomeBinding binding7 = this.binding;
        Intrinsics.checkNotNull(binding7);
        View movieRecommendRow = binding7.movieRecommendRow;
        Intrinsics.checkNotNullExpressionValue("movieRecommendRow", movieRecommendRow);
        movieRecommendRow.setVisibility(8);
        HomeBinding binding8 = this.binding;
        Intrinsics.checkNotNull(binding8);
        View tvMovieCityTitle = binding8.tvMovieCityTitle;
        Intrinsics.checkNotNullExpressionValue("tvMovieCityTitle", tvMovieCityTitle);
        tvMovieCityTitle.setVisibility(8);
        HomeBinding binding9 = this.binding;
        Intrinsics.checkNotNull(binding9);
        View movieCityRow = binding9.movieCityRow;
        Intrinsics.checkNotNullExpressionValue("movieCityRow", movieCityRow);
        movieCityRow.setVisibility(8);
        HomeBinding binding10 = this.binding;
        Intrinsics.checkNotNull(binding10);
        // A pull-to-refresh goes through this listener rather than through the first load below.
        RefreshListener refreshListener = new RefreshListener(9, this);
        binding10.swipeRefreshLayout.setOnRefreshListener(refreshListener);
        // The first load is not forced, so the page shows its loading state.
        loadMovies(false);
    }

    /**
     * Starts one load. forceReload skips showLoading, so the page is not switched to its loading
     * state on a refresh.
     */
    public final void loadMovies(boolean forceReload) {
        // Each load gets a fresh id from the counter, which onDestroyView also bumps.
        long requestId = this.requestCounter.targetId += 1L;
        if (!forceReload) {
            PageStateController pageState = this.pageState;
            // pageState is set only in onViewCreated. Calling this earlier ends in the throw
            // below.
            if (pageState == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageState");
                throw null;
            }
            PageStateController.showLoading(pageState);
        }
        // The launch is scoped to the view lifecycle owner, not the fragment. The loader receives
        // the id taken above.
        CoroutineChecks.launch(J.f(getViewLifecycleOwner()), null, null, new MovieSectionLoader(this, requestId, forceReload, null), 3);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter("inflater", inflater);
        View inflate = inflater.inflate(2131427386, container, false);
        // viewId always holds the id of the lookup in progress. On failure the message therefore
        // names the first missing view.
        int viewId = 2131231070;
        LinearLayout movieCityRow = (LinearLayout) CompatUtils.findViewByIdInChildren(inflate, 2131231070);
        if (movieCityRow != null) {
            viewId = 2131231071;
            LinearLayout movieContentLayout = (LinearLayout) CompatUtils.findViewByIdInChildren(inflate, 2131231071);
            if (movieContentLayout != null) {
                viewId = 2131231072;
                GridLayout movieGrid = (GridLayout) CompatUtils.findViewByIdInChildren(inflate, 2131231072);
                if (movieGrid != null) {
                    viewId = 2131231073;
                    LinearLayout movieRecommendRow = (LinearLayout) CompatUtils.findViewByIdInChildren(inflate, 2131231073);
                    if (movieRecommendRow != null) {
                        viewId = 2131231074;
                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) CompatUtils.findViewByIdInChildren(inflate, 2131231074);
                        if (swipeRefreshLayout != null) {
                            viewId = 2131231075;
                            // This view only has to exist. It is not kept in the binding.
                            if (CompatUtils.findViewByIdInChildren(inflate, 2131231075) != null) {
                                viewId = 2131231117;
                                View moviePageMarquee = CompatUtils.findViewByIdInChildren(inflate, 2131231117);
                                if (moviePageMarquee != null) {
                                    // The bind result is discarded, so this only checks that the
                                    // include can be bound.
                                    IncludeBinding.bind(moviePageMarquee);
                                    viewId = 2131231335;
                                    TextView tvMovieCityTitle = (TextView) CompatUtils.findViewByIdInChildren(inflate, 2131231335);
                                    if (tvMovieCityTitle != null) {
                                        viewId = 2131231336;
                                        TextView tvMovieEmpty = (TextView) CompatUtils.findViewByIdInChildren(inflate, 2131231336);
                                        if (tvMovieEmpty != null) {
                                            viewId = 2131231337;
                                            TextView tvMovieRecommendTitle = (TextView) CompatUtils.findViewByIdInChildren(inflate, 2131231337);
                                            if (tvMovieRecommendTitle != null) {
                                                this.binding = new HomeBinding((ConstraintLayout) inflate, movieCityRow, movieContentLayout, movieGrid, movieRecommendRow, swipeRefreshLayout, tvMovieCityTitle, tvMovieEmpty, tvMovieRecommendTitle);
                                                ConstraintLayout root = (ConstraintLayout) inflate;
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
        // Reached only when one of the nested lookups returned null.
        String resourceName = inflate.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Releases the binding once the view goes away.
     */
    @Override
    public final void onDestroyView() {
        // Invalidates any load still in flight, because its id no longer equals targetId.
        this.requestCounter.targetId++;
        // After this, code that reaches the binding checks before onCreateView runs again fails at
        // those checks.
        this.binding = null;
        this.called = true;
    }
}
