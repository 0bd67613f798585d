/*
 * Shows a list of appointment products inside a swipe-to-refresh layout, with a page-state
 * controller and a scrolling marquee. onCreateView inflates the layout and checks that its
 * required views exist. onViewCreated then starts the marquee, builds the page state, hooks up
 * refresh and starts the first load. loadAppointments takes a new request id from requestTracker
 * and launches an AppointListLoader coroutine with that id. onDestroyView also increments the id
 * and clears binding, so after the view is gone the id of any earlier request no longer equals
 * targetId.
 */
package app.appointment.ui;


import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import app.content.ContentRepository;
import app.pages.PageStateController;
import app.product.ProductClickNavigator;
import app.refresh.RefreshListener;
import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.databinding.FragmentAppointListBinding;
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

import com.belreza.nativeandroidapp.R;




import app.product.IdHolder;

import app.product.MarqueeUtil;

public final class ProductListFragment extends Fragment {

    /**
     * Non-null only from onCreateView until onDestroyView; every access goes through checkNotNull,
     * so using it outside that window throws.
     */
    public FragmentAppointListBinding binding;

    /**
     * Assigned in onViewCreated; calling loadAppointments(false) before that throws an
     * uninitialized-property exception.
     */
    public PageStateController pageState;

    public final ContentRepository loadScope = new ContentRepository();

    /**
     * targetId holds the id of the latest request.
     */
    public final IdHolder requestTracker = new IdHolder();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("view", view);
        ContentRepository dispatcher = MarqueeUtil.dispatcher;
        FragmentAppointListBinding rowsLayout = binding;
        Intrinsics.checkNotNull(rowsLayout);
        ConstraintLayout constraintLayout = rowsLayout.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", constraintLayout);
        MarqueeUtil.startMarquee(constraintLayout, getViewLifecycleOwner());
        FragmentAppointListBinding pageLayout = binding;
        Intrinsics.checkNotNull(pageLayout);
        ConstraintLayout rootLayout = pageLayout.root;
        Intrinsics.checkNotNullExpressionValue("getRoot(...)", rootLayout);
        FragmentAppointListBinding bind = binding;
        Intrinsics.checkNotNull(bind);
        LinearLayout contentLayout = bind.appointListContainer;
        Intrinsics.checkNotNullExpressionValue("appointListContainer", contentLayout);
        // The page state's retry action reloads with refresh false, so the loading state is shown
        // again.
        kotlin.jvm.functions.Function0<Unit> wrapper = () -> { loadAppointments(false); return Unit.INSTANCE; };
        pageState = new PageStateController(rootLayout, contentLayout, wrapper);
        FragmentAppointListBinding rowView = binding;
        Intrinsics.checkNotNull(rowView);
        View row = rowView.tvAppointEmpty;
        Intrinsics.checkNotNullExpressionValue("tvAppointEmpty", row);
        // The empty-state text starts hidden.
        row.setVisibility(View.GONE);
        FragmentAppointListBinding refreshLayout = binding;
        Intrinsics.checkNotNull(refreshLayout);
        RefreshListener refreshListener = new RefreshListener(4, this);
        refreshLayout.swipeRefresh.setOnRefreshListener(refreshListener);
        // The first load uses refresh false, so the page-state loading view is shown.
        loadAppointments(false);
    }

    public final void loadAppointments(boolean refresh) {
        // For example, a targetId of 5 makes this request 6, and the next call makes 7.
        long requestId = requestTracker.targetId + 1;
        requestTracker.targetId = requestId;
        // A swipe refresh skips showLoading; only the first load and retries switch the page to
        // its loading state.
        if (!refresh) {
            PageStateController pageState = this.pageState;
            if (pageState != null) {
                pageState.showLoading();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("pageState");
                throw null;
            }
        }
        // The coroutine runs in the view lifecycle scope and is cancelled when the view is
        // destroyed; getViewLifecycleOwner throws when no view exists.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new AppointListLoader(this, requestId, refresh).load(continuation));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter("inflater", inflater);
        // attachToRoot is false because the fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_appoint_list, container, false);
        // id always names the view currently being looked up, so the exception names the first
        // missing view; if swipe_refresh is absent, the message names swipe_refresh.
        int id = R.id.appoint_list_container;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.appoint_list_container);
        if (linearLayout != null) {
            id = R.id.loading_shields_root;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.loading_shields_root);
            if (linearLayout2 != null) {
                id = R.id.swipe_refresh;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.swipe_refresh);
                if (swipeRefreshLayout != null) {
                    id = R.id.titlebar_empty_filler;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.titlebar_empty_filler);
                    if (textView != null) {
                        id = R.id.tv_appoint_category_badge;
                        // The badge must exist but is not kept in the binding.
                        if (ViewBindings.findChildViewById(view, R.id.tv_appoint_category_badge) != null) {
                            id = 2131231117;
                            View view2 = ViewBindings.findChildViewById(view, 2131231117);
                            if (view2 != null) {
                                // Binding the marquee include checks its children; the returned
                                // binding is not stored.
                                IncludePageMarqueeBinding.bind(view2);
                                id = R.id.tv_appoint_empty;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_appoint_empty);
                                if (textView2 != null) {
                                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                    this.binding = new FragmentAppointListBinding(constraintLayout, linearLayout, linearLayout2, swipeRefreshLayout, textView2);
                                    Intrinsics.checkNotNullExpressionValue("getRoot(...)", constraintLayout);
                                    return constraintLayout;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the required lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        // Incrementing the id here means no request started before this point still carries the
        // latest id.
        requestTracker.targetId = requestTracker.targetId + 1;
        binding = null;
        super.onDestroyView();
    }

    public final void openDetail(Product product) {
        // "appoint.list" is the source label passed to the navigator.
        ProductClickNavigator.navigate(this, product, "appoint.list");
    }
}
