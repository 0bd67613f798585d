/*
 * Fragment that shows movie sections. onCreateView binds the layout. onViewCreated starts the
 * marquee, builds a PageStateController whose retry action reloads, hides the six section views
 * and starts the first load. loadMovies takes a new request id from requestCounter, shows loading
 * unless forced, and launches MovieSectionLoader in the view lifecycle scope. onDestroyView bumps
 * the same counter and drops the binding, so any id captured earlier no longer equals targetId.
 */
package app.movie;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import app.content.ContentRepository;
import app.pages.PageStateController;
import app.product.ProductClickNavigator;
import app.refresh.RefreshListener;
import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.databinding.FragmentMovieBinding;
import com.belreza.nativeandroidapp.databinding.IncludePageMarqueeBinding;
import com.belreza.nativeandroidapp.model.Product;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.runtime.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;








import app.product.IdHolder;
import app.product.MarqueeUtil;


public final class MovieFragment extends Fragment {
    /**
     * Non-null only between onCreateView and onDestroyView; each use asserts it with checkNotNull.
     */
    public FragmentMovieBinding binding;
    /**
     * Set in onViewCreated; a non-forced loadMovies before that throws the uninitialized-property
     * exception.
     */
    public PageStateController pageState;
    public final ContentRepository pageAdapter = new ContentRepository();
    /**
     * targetId is the current request generation; each load and each view destruction increments
     * it.
     */
    public final IdHolder requestCounter = new IdHolder();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("view", view);
        ContentRepository dispatcher = MarqueeUtil.dispatcher;
        FragmentMovieBinding binding1 = this.binding;
        Intrinsics.checkNotNull(binding1);
        ConstraintLayout root = binding1.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", root);
        MarqueeUtil.startMarquee(root, getViewLifecycleOwner());
        FragmentMovieBinding binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        ConstraintLayout root2 = binding2.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", root2);
        FragmentMovieBinding binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        LinearLayout movieContentLayout = binding3.movieContentLayout;
        Intrinsics.checkNotNullExpressionValue("movieContentLayout", movieContentLayout);
        // Retry action for the page state: a non-forced reload, which shows loading again.
        kotlin.jvm.functions.Function0<Unit> taskRunnable = () -> { loadMovies(false); return Unit.INSTANCE; };
        PageStateController pageState = new PageStateController(root2, movieContentLayout, taskRunnable);
        this.pageState = pageState;
        FragmentMovieBinding binding4 = this.binding;
        Intrinsics.checkNotNull(binding4);
        View movieGrid = binding4.movieGrid;
        Intrinsics.checkNotNullExpressionValue("movieGrid", movieGrid);
        // 8 is View.GONE; the grid, the empty text and both titled rows all start hidden.
        movieGrid.setVisibility(8);
        FragmentMovieBinding binding5 = this.binding;
        Intrinsics.checkNotNull(binding5);
        View tvMovieEmpty = binding5.tvMovieEmpty;
        Intrinsics.checkNotNullExpressionValue("tvMovieEmpty", tvMovieEmpty);
        tvMovieEmpty.setVisibility(8);
        FragmentMovieBinding binding6 = this.binding;
        Intrinsics.checkNotNull(binding6);
        View tvMovieRecommendTitle = binding6.tvMovieRecommendTitle;
        Intrinsics.checkNotNullExpressionValue("tvMovieRecommendTitle", tvMovieRecommendTitle);
        tvMovieRecommendTitle.setVisibility(8);
        FragmentMovieBinding binding7 = this.binding;
        Intrinsics.checkNotNull(binding7);
        View movieRecommendRow = binding7.movieRecommendRow;
        Intrinsics.checkNotNullExpressionValue("movieRecommendRow", movieRecommendRow);
        movieRecommendRow.setVisibility(8);
        FragmentMovieBinding binding8 = this.binding;
        Intrinsics.checkNotNull(binding8);
        View tvMovieCityTitle = binding8.tvMovieCityTitle;
        Intrinsics.checkNotNullExpressionValue("tvMovieCityTitle", tvMovieCityTitle);
        tvMovieCityTitle.setVisibility(8);
        FragmentMovieBinding binding9 = this.binding;
        Intrinsics.checkNotNull(binding9);
        View movieCityRow = binding9.movieCityRow;
        Intrinsics.checkNotNullExpressionValue("movieCityRow", movieCityRow);
        movieCityRow.setVisibility(8);
        FragmentMovieBinding binding10 = this.binding;
        Intrinsics.checkNotNull(binding10);
        // Pull-to-refresh is handed to a RefreshListener built with code 9 and this fragment.
        RefreshListener refreshListener = new RefreshListener(9, this);
        binding10.swipeRefresh.setOnRefreshListener(refreshListener);
        // The first load is non-forced, so the loading state appears before data.
        loadMovies(false);
    }

    public final void loadMovies(boolean forceReload) {
        // Each load gets a fresh id from the counter, which onDestroyView also bumps.
        long requestId = this.requestCounter.targetId += 1L;
        // Forced loads skip showLoading, so the current content is not replaced by the loading
        // state.
        if (!forceReload) {
            PageStateController pageState = this.pageState;
            if (pageState == null) {
                // This call throws; the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("pageState");
                throw null;
            }
            pageState.showLoading();
        }
        // The view lifecycle scope cancels this coroutine when the view is destroyed; the loader
        // gets the captured id and force flag.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new MovieSectionLoader(this, requestId, forceReload).load(continuation));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("inflater", inflater);
        View inflate = inflater.inflate(2131427386, container, false);
        // viewId always holds the id being looked up, so the error below can name whichever
        // required view was missing.
        int viewId = 2131231070;
        LinearLayout movieCityRow = (LinearLayout) ViewBindings.findChildViewById(inflate, 2131231070);
        if (movieCityRow != null) {
            viewId = 2131231071;
            LinearLayout movieContentLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, 2131231071);
            if (movieContentLayout != null) {
                viewId = 2131231072;
                GridLayout movieGrid = (GridLayout) ViewBindings.findChildViewById(inflate, 2131231072);
                if (movieGrid != null) {
                    viewId = 2131231073;
                    LinearLayout movieRecommendRow = (LinearLayout) ViewBindings.findChildViewById(inflate, 2131231073);
                    if (movieRecommendRow != null) {
                        viewId = 2131231074;
                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(inflate, 2131231074);
                        if (swipeRefreshLayout != null) {
                            viewId = 2131231075;
                            // This child must exist but is not kept in the binding.
                            if (ViewBindings.findChildViewById(inflate, 2131231075) != null) {
                                viewId = 2131231117;
                                View moviePageMarquee = ViewBindings.findChildViewById(inflate, 2131231117);
                                if (moviePageMarquee != null) {
                                    // The marquee include's binding result is not stored.
                                    IncludePageMarqueeBinding.bind(moviePageMarquee);
                                    viewId = 2131231335;
                                    TextView tvMovieCityTitle = (TextView) ViewBindings.findChildViewById(inflate, 2131231335);
                                    if (tvMovieCityTitle != null) {
                                        viewId = 2131231336;
                                        TextView tvMovieEmpty = (TextView) ViewBindings.findChildViewById(inflate, 2131231336);
                                        if (tvMovieEmpty != null) {
                                            viewId = 2131231337;
                                            TextView tvMovieRecommendTitle = (TextView) ViewBindings.findChildViewById(inflate, 2131231337);
                                            if (tvMovieRecommendTitle != null) {
                                                this.binding = new FragmentMovieBinding((ConstraintLayout) inflate, movieCityRow, movieContentLayout, movieGrid, movieRecommendRow, swipeRefreshLayout, tvMovieCityTitle, tvMovieEmpty, tvMovieRecommendTitle);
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
        // Every failed lookup ends here; getResourceName turns viewId into a readable name for the
        // exception.
        String resourceName = inflate.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // The counter is bumped before the binding is cleared, so each earlier request id is now
        // stale.
        this.requestCounter.targetId++;
        // Later checkNotNull calls on the binding will throw until onCreateView runs again.
        this.binding = null;
        super.onDestroyView();
    }

    /**
     * The two open methods differ only in the section string passed to
     * ProductClickNavigator.navigate.
     */
    public final void openCityDetail(Product product) {
        ProductClickNavigator.navigate(this, product, "movie.city");
    }

    public final void openDetail(Product product) {
        ProductClickNavigator.navigate(this, product, "movie.grid");
    }
}
