/*
 * Runs a shop list screen: onCreateView inflates and binds the layout, onViewCreated builds the
 * page-state controller, hides the empty text, wires pull-to-refresh and starts the first load,
 * and loadPage launches one ShopListLoader per request. Every load and onDestroyView increments
 * loadToken.targetId, so each launched loader carries a number that stops matching the current
 * value once a newer load or the view's destruction has happened. The binding is non-null only
 * between onCreateView and onDestroyView.
 */
package app.shop;


import app.font.CompatUtils;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import app.content.ContentRepository;
import app.pages.PageStateController;
import app.product.ProductClickNavigator;
import app.refresh.RefreshListener;
import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.databinding.FragmentShopBinding;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import app.product.IdHolder;
import app.product.MarqueeUtil;



public final class ShopListFragment extends Fragment {
    /**
     * Set by onCreateView and cleared by onDestroyView; onViewCreated asserts it is non-null
     * before each use.
     */
    public FragmentShopBinding binding;
    /**
     * Built in onViewCreated; if loadPage runs before that with refreshing false, it throws an
     * uninitialized-property exception.
     */
    public PageStateController pageState;
    public final ContentRepository eventQueue = new ContentRepository();
    /**
     * Its targetId is the current load generation; for example, starting at 0, the first loadPage
     * sets 1, a pull-to-refresh sets 2, and destroying the view sets 3.
     */
    public final IdHolder loadToken = new IdHolder();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("view", view);
        ContentRepository repository = MarqueeUtil.dispatcher;
        Intrinsics.checkNotNull(this.binding);
        ConstraintLayout constraintLayout = this.binding.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", constraintLayout);
        MarqueeUtil.startMarquee(constraintLayout, getViewLifecycleOwner());
        Intrinsics.checkNotNull(this.binding);
        ConstraintLayout constraintLayout2 = this.binding.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", constraintLayout2);
        Intrinsics.checkNotNull(this.binding);
        LinearLayout linearLayout = this.binding.shopListContainer;
        Intrinsics.checkNotNullExpressionValue("shopListContainer", linearLayout);
        kotlin.jvm.functions.Function0<Unit> taskRunnable = () -> { loadPage(false); return Unit.INSTANCE; };
        this.pageState = new PageStateController(constraintLayout2, linearLayout, taskRunnable);
        Intrinsics.checkNotNull(this.binding);
        View emptyView = this.binding.tvShopEmpty;
        Intrinsics.checkNotNullExpressionValue("tvShopEmpty", emptyView);
        // Hidden (View.GONE) up front so it doesn't show while the first load runs.
        emptyView.setVisibility(8);
        Intrinsics.checkNotNull(this.binding);
        RefreshListener refreshListener = new RefreshListener(10, this);
        this.binding.swipeRefresh.setOnRefreshListener(refreshListener);
        // The initial load passes false, so pageState shows its loading state before the loader
        // starts.
        loadPage(false);
    }

    public final void loadPage(boolean refreshing) {
        // The token is incremented before launching so the new loader's token is the newest; any
        // loader started earlier now holds a smaller value.
        long token = this.loadToken.targetId + 1;
        this.loadToken.targetId = token;
        // A pull-to-refresh passes true and skips showing the loading state.
        if (!refreshing) {
            PageStateController pageState = this.pageState;
            if (pageState == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageState");
                throw null;
            }
            pageState.showLoading();
        }
        // The loader receives the fragment, the token and the refreshing flag.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ShopListLoader(this, token, refreshing).load(continuation));
    }

    // Binds the layout, failing with the resource name of the first missing view.
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("inflater", layoutInflater);
        View inflated = layoutInflater.inflate(2131427387, viewGroup, false);
        // missingId is advanced before each lookup, so when a lookup returns null the exception
        // below names exactly that view.
        int missingId = 2131231117;
        View includedView = CompatUtils.findChildViewById(inflated, 2131231117);
        if (includedView != null) {
            // This view is bound for its side effect only; it isn't kept in the binding.
            IncludePageMarqueeBinding.bind(includedView);
            missingId = 2131231203;
            LinearLayout linearLayout1 = (LinearLayout) CompatUtils.findChildViewById(inflated, 2131231203);
            if (linearLayout1 != null) {
                missingId = 2131231204;
                LinearLayout linearLayout2 = (LinearLayout) CompatUtils.findChildViewById(inflated, 2131231204);
                if (linearLayout2 != null) {
                    missingId = 2131231205;
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) CompatUtils.findChildViewById(inflated, 2131231205);
                    if (swipeRefreshLayout != null) {
                        missingId = 2131231206;
                        // These two views must exist, but neither is stored in the binding.
                        if ((TextView) CompatUtils.findChildViewById(inflated, 2131231206) != null) {
                            missingId = 2131231207;
                            if (CompatUtils.findChildViewById(inflated, 2131231207) != null) {
                                missingId = 2131231343;
                                TextView textView = (TextView) CompatUtils.findChildViewById(inflated, 2131231343);
                                if (textView != null) {
                                    ConstraintLayout root = (ConstraintLayout) inflated;
                                    this.binding = new FragmentShopBinding(root, linearLayout1, linearLayout2, swipeRefreshLayout, textView);
                                    Intrinsics.checkNotNullExpressionValue("getRoot(...)", root);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view was absent; the message appends that view's resource
        // name.
        String resourceName = inflated.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Bumping the token here leaves any loader still running with an outdated value, and the
        // binding is dropped to release the view hierarchy.
        long token = this.loadToken.targetId + 1;
        this.loadToken.targetId = token;
        this.binding = null;
        super.onDestroyView();
    }

    public final void openDetail(Product product) {
        ProductClickNavigator.navigate(this, product, "shop.list");
    }
}
