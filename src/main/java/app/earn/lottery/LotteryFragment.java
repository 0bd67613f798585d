/*
 * Inflates the lottery screen, checking each required child view and failing with a
 * NullPointerException that names the first missing one. Once the view exists, onViewCreated builds a
 * PageStateController over the root and content layout, hides the empty text and grid, attaches
 * the swipe-refresh listener and starts the first load. loadLotteries shows the loading state only
 * when it is not a refresh, then hands the flag to LotteryLoader. The binding is set in onCreateView
 * and cleared in onDestroyView, and pageState must be set in onViewCreated before any non-refresh load.
 */
package app.earn.lottery;



import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import app.content.ContentRepository;
import app.pages.PageStateController;
import app.product.MarqueeUtil;
import app.product.ProductClickNavigator;
import app.refresh.RefreshListener;
import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.databinding.FragmentLotteryBinding;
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



public final class LotteryFragment extends Fragment {
    /**
     * Assigned in onViewCreated and read by loadLotteries on every non-refresh load.
     */
    public PageStateController pageState;
    /**
     * Non-null only between onCreateView, which assigns it once every lookup succeeds, and x, which resets
     * it.
     */
    public FragmentLotteryBinding binding;
    public final ContentRepository repository = new ContentRepository();

    /**
     * Expects onCreateView to have run, because it reads binding.root and child views straight from the
     * binding.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        final ContentRepository sharedRepository = MarqueeUtil.dispatcher;
        final FragmentLotteryBinding binding = LotteryFragment.this.binding;
        MarqueeUtil.startMarquee(binding.root, getViewLifecycleOwner());
        final LotteryFragment lotteryFragment = this;
        // The controller is stored before the first load below, so loadLotteries(false) finds
        // pageState set.
        final PageStateController pageStateController = new PageStateController(binding.root, binding.lotteryContentLayout, () -> { loadLotteries(false); return Unit.INSTANCE; });
        LotteryFragment.this.pageState = pageStateController;
        // 8 is View.GONE, so both the empty message and the grid start hidden and take no space.
        binding.tvLotteryEmpty.setVisibility(8);
        binding.lotteryGrid.setVisibility(8);
        final SwipeRefreshLayout swipeRefreshLayout = binding.swipeRefresh;
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(8, lotteryFragment));
        // The first load passes false, so it goes through the loading-state path.
        LotteryFragment.this.loadLotteries(false);
    }

    /**
     * Both paths launch LotteryLoader with this fragment and the same flag, through BuildersKt.launch
     * on LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()).
     */
    public final void loadLotteries(final boolean isRefresh) {
        // a pull-to-refresh keeps the current content instead of showing the loading state
        if (!isRefresh) {
            final PageStateController pageState = LotteryFragment.this.pageState;
            // If onViewCreated has not run yet, this path reaches throw null, which raises a
            // NullPointerException.
            if (pageState == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageState");
                throw null;
            }
            pageState.showLoading();
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new LotteryLoader(this, isRefresh).load(continuation));
    }

    /**
     * Looks up each child in order, and i always holds the ID being checked, so the error at the
     * end names the first one missing. The TextView and the plain view checked in the middle are
     * only tested for presence and are not kept in the binding.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("inflater", inflater);
        View view = inflater.inflate(2131427385, container, false);
        int i = 2131231027;
        LinearLayout lotteryContentLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131231027);
        if (lotteryContentLayout != null) {
          i = 2131231028;
          GridLayout lotteryGrid = (GridLayout) ViewBindings.findChildViewById(view, 2131231028);
          if (lotteryGrid != null) {
            i = 2131231029;
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, 2131231029);
            if (swipeRefreshLayout != null) {
              i = 2131231030;
              if (((TextView) ViewBindings.findChildViewById(view, 2131231030)) != null) {
                i = 2131231031;
                if (ViewBindings.findChildViewById(view, 2131231031) != null) {
                  i = 2131231117;
                  View includedLayout = ViewBindings.findChildViewById(view, 2131231117);
                  if (includedLayout != null) {
                    // The result of ViewHelper.bind is discarded; only the lookup's success
                    // matters here.
                    IncludePageMarqueeBinding.bind(includedLayout);
                    i = 2131231330;
                    TextView tvLotteryEmpty = (TextView) ViewBindings.findChildViewById(view, 2131231330);
                    if (tvLotteryEmpty != null) {
                      // Reached only when all seven lookups returned non-null views.
                      FragmentLotteryBinding fragmentBinding = new FragmentLotteryBinding((ConstraintLayout) view, lotteryContentLayout, lotteryGrid, swipeRefreshLayout, tvLotteryEmpty);
                      this.binding = fragmentBinding;
                      return fragmentBinding.root;
                    }
                  }
                }
              }
            }
          }
        }

            // For example, if the grid lookup returns null, i still holds 2131231028, so that ID's
            // resource name goes into the message.
            final var msg = "Missing required view with ID: ".concat(view.getResources().getResourceName(i));
            throw new NullPointerException(msg);
    }

    /**
     * Dropping the binding leaves this fragment holding no reference to the inflated views.
     */
    @Override
    public final void onDestroyView() {
        LotteryFragment.this.binding = null;
        super.onDestroyView();
    }

    public final void openDetail(Product product) {
        ProductClickNavigator.navigate(this, product, "earn.grid");
    }
}
