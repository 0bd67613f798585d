/*
 * Shows a grid of game products with pull-to-refresh. onCreateView inflates the layout and builds
 * the binding, or throws an exception that names the first missing view. onViewCreated starts the
 * marquee, builds the page state controller, hides the empty text and the grid, wires up the swipe
 * refresh and starts the first load. loadItems launches a coroutine in the view lifecycle scope
 * that runs GameGridLoader. openDetail passes a tapped product to ProductClickNavigator with a
 * fixed source tag.
 */
package app.game;

import app.font.CompatUtils;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import app.content.ContentRepository;
import app.pages.PageStateController;
import app.product.ProductClickNavigator;
import app.refresh.RefreshListener;
import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.databinding.FragmentGameBinding;
import com.belreza.nativeandroidapp.databinding.IncludePageMarqueeBinding;
import com.belreza.nativeandroidapp.model.Product;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.product.MarqueeUtil;

import app.runtime.Intrinsics;

/**
 * Game page with a grid of game items and pull-to-refresh.
 */
public final class GameFragment extends Fragment {

    /**
     * View binding, created in onCreateView() and cleared in onDestroyView() so the views are not leaked.
     */
    public FragmentGameBinding binding;

    /**
     * Null until onViewCreated, so calling loadItems(false) before then throws a
     * NullPointerException.
     */
    public PageStateController pageState;

    public final ContentRepository requestHelper = new ContentRepository();

    /**
     * Runs after onCreateView() has set binding. pageState is built before loadItems() because
     * loadItems(false) passes it to showLoading.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("view", view);
        ContentRepository repository = MarqueeUtil.dispatcher;
        MarqueeUtil.startMarquee(binding.root, getViewLifecycleOwner());

        // The retry callback reloads with the full-page loading state (false), and returns Unit as
        // the controller's Kotlin function type requires.
        pageState = new PageStateController(binding.root, binding.gameContentLayout, () -> { loadItems(false); return Unit.INSTANCE; });

        // Initial state - hide the empty text and the grid
        binding.tvGameEmpty.setVisibility(View.GONE);
        binding.gameGrid.setVisibility(View.GONE);

        binding.swipeRefresh.setOnRefreshListener(new RefreshListener(5, this));

        loadItems(false);
    }

    /**
     * When showSwipeRefresh is true, the full-page loading state is skipped. The flag is also
     * passed on to GameGridLoader.
     */
    public final void loadItems(boolean showSwipeRefresh) {
        if (!showSwipeRefresh) pageState.showLoading();

        // The coroutine runs in the view lifecycle owner's scope, so it is cancelled when the view
        // is destroyed. The coroutine body calls GameGridLoader.load with the coroutine's
        // continuation.
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                (scope, continuation) -> new GameGridLoader(this, showSwipeRefresh).load(continuation));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("inflater", inflater);
        // The layout is inflated without attaching it (false), because the fragment manager adds
        // the returned view to the container itself.
        View view = inflater.inflate(2131427382, container, false);
        // id is updated before each lookup, so the exception at the end names the first view that
        // was not found.
        int id = 2131230936;
        LinearLayout gameContentLayout = (LinearLayout) CompatUtils.findChildViewById(view, 2131230936);
        if (gameContentLayout != null) {
            id = 2131230937;
            GridLayout gameGrid = (GridLayout) CompatUtils.findChildViewById(view, 2131230937);
            if (gameGrid != null) {
                id = 2131230938;
                SwipeRefreshLayout gameSwipeRefresh = (SwipeRefreshLayout) CompatUtils.findChildViewById(view, 2131230938);
                if (gameSwipeRefresh != null) {
                    id = 2131230939;
                    TextView statusBarSpace = (TextView) CompatUtils.findChildViewById(view, 2131230939);
                    if (statusBarSpace != null) {
                        id = 2131230940;
                        View statusBarSpace2 = CompatUtils.findChildViewById(view, 2131230940);
                        if (statusBarSpace2 != null) {
                            id = 2131231117;
                            View titleButton = CompatUtils.findChildViewById(view, 2131231117);
                            if (titleButton != null) {
                                // The included layout is bound here, but the result is not stored
                                // in FragmentGameBinding.
                                IncludePageMarqueeBinding.bind(titleButton);
                                id = 2131231325;
                                TextView tvGameEmpty = (TextView) CompatUtils.findChildViewById(view, 2131231325);
                                if (tvGameEmpty != null) {
                                    // Only five of the views go into the binding; both status bar
                                    // spaces are checked for presence but not kept.
                                    binding = new FragmentGameBinding((ConstraintLayout) view, gameContentLayout, gameGrid, gameSwipeRefresh, tvGameEmpty);
                                    ConstraintLayout root = binding.root;
                                    Intrinsics.checkNotNullExpressionValue("getRoot(...)", root);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the failing id into a
        // readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        // Code that reads binding after this gets null until onCreateView() runs again.
        binding = null;
        super.onDestroyView();
    }

    public final void openDetail(Product product) {
        ProductClickNavigator.navigate(this, product, "game.grid");
    }
}
