/*
 * Shows a live list. onCreateView inflates the layout and builds the binding, failing with the
 * name of the first missing view. onViewCreated starts the marquee, sets up a PageStateController
 * whose retry reloads, hides the empty text, wires swipe refresh and starts the first load.
 * loadData increments a request counter and launches a LoadDataTask with that id in the view
 * lifecycle scope. onDestroyView increments the counter again and clears the binding.
 */
package app.live;


import app.font.CompatUtils;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import app.content.ContentRepository;
import app.pages.PageStateController;
import app.product.ProductClickNavigator;
import app.refresh.RefreshListener;
import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.databinding.LiveFragmentBinding;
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


import com.belreza.nativeandroidapp.R;

public final class LiveFragment extends Fragment {

	/**
	 * Non-null only from onCreateView until onDestroyView; the checkNotNull calls throw outside
	 * that window.
	 */
	public LiveFragmentBinding binding;
	public final ContentRepository adapter = new ContentRepository();
	public PageStateController pageState;
	/**
	 * Its targetId rises on each load and on view teardown; each task is given the value current
	 * at its launch.
	 */
	public final IdHolder requests = new IdHolder();

	public LiveFragment() {
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter("view", view);
		ContentRepository repository = MarqueeUtil.dispatcher;
		LiveFragmentBinding binding1 = this.binding;
		Intrinsics.checkNotNull(binding1);
		ConstraintLayout root = binding1.root;
		Intrinsics.checkNotNullExpressionValue("getRoot(...)", root);
		MarqueeUtil.startMarquee(root, getViewLifecycleOwner());
		LiveFragmentBinding binding = this.binding;
		Intrinsics.checkNotNull(binding);
		ConstraintLayout constraintLayout = binding.root;
		Intrinsics.checkNotNullExpressionValue("getRoot(...)", constraintLayout);
		LiveFragmentBinding binding2 = this.binding;
		Intrinsics.checkNotNull(binding2);
		LinearLayout linearLayout = binding2.liveListContainer;
		Intrinsics.checkNotNullExpressionValue("liveListContainer", linearLayout);
		// Retry from the page state reloads with z false, so the loading state is shown again.
		kotlin.jvm.functions.Function0<Unit> taskRunnable = () -> { loadData(false); return Unit.INSTANCE; };
		this.pageState = new PageStateController(constraintLayout, linearLayout, taskRunnable);
		LiveFragmentBinding binding4 = this.binding;
		Intrinsics.checkNotNull(binding4);
		View view2 = binding4.tvLiveEmpty;
		Intrinsics.checkNotNullExpressionValue("tvLiveEmpty", view2);
		view2.setVisibility(View.GONE);
		LiveFragmentBinding binding5 = this.binding;
		Intrinsics.checkNotNull(binding5);
		binding5.swipeRefresh.setOnRefreshListener(new RefreshListener(7, this));
		loadData(false);
	}

	/**
	 * When z is false the loading state is shown first. This needs pageState, so onViewCreated
	 * must have run, or the call throws. getViewLifecycleOwner also needs a live view.
	 */
	public final void loadData(boolean z) {
		// Each load gets a new request id.
		long requestId = this.requests.targetId += 1L;
		if (!z) {
			PageStateController pageStateController = this.pageState;
			if (pageStateController != null) {
				pageStateController.showLoading();
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("pageState");
				throw null;
			}
		}
		// The task runs in the view's lifecycle scope, so it is cancelled when the view is
		// destroyed; it receives this load's id and z.
		BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new LoadDataTask(this, requestId, z).run(continuation));
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter("inflater", layoutInflater);
		// live_fragment
		View view22 = layoutInflater.inflate(R.layout.live_fragment, viewGroup, false);
		// i2 holds the id currently being checked, so the error at the end names the first view
		// that was not found.
		int i2 = R.id.live_list_container;
		// liveListContainer
		LinearLayout linearLayout = (LinearLayout) CompatUtils.findChildViewById(view22, R.id.live_list_container);
		if (linearLayout != null) {
			i2 = R.id.list_container;
			// listContainer
			LinearLayout linearLayout2 = (LinearLayout) CompatUtils.findChildViewById(view22, R.id.list_container);
			if (linearLayout2 != null) {
				i2 = R.id.swipe_refresh;
				// swipeRefresh
				SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) CompatUtils.findChildViewById(view22, R.id.swipe_refresh);
				if (swipeRefreshLayout != null) {
					i2 = R.id.tabs;
					// The tabs and the popularity column are only checked for presence; they are
					// not kept in the binding.
					if ((TextView) CompatUtils.findChildViewById(view22, R.id.tabs) != null) {
						i2 = R.id.tv_column_live_popularity;
						if (CompatUtils.findChildViewById(view22, R.id.tv_column_live_popularity) != null) {
							i2 = R.id.tv_live_countdown;
							View view2 = CompatUtils.findChildViewById(view22, R.id.tv_live_countdown);
							if (view2 != null) {
								// The countdown view is checked by binding it as the included
								// marquee layout; the result is not kept.
								IncludePageMarqueeBinding.bind(view2);
								i2 = R.id.tv_live_empty;
								TextView textView3 = (TextView) CompatUtils.findChildViewById(view22, R.id.tv_live_empty);
								if (textView3 != null) {
									this.binding = new LiveFragmentBinding((ConstraintLayout)view22, linearLayout, linearLayout2, swipeRefreshLayout, textView3);
									ConstraintLayout constraintLayout = (ConstraintLayout) view22;
									Intrinsics.checkNotNullExpressionValue("getRoot(...)", constraintLayout);
									return constraintLayout;
								}
							}
						}
					}
				}
			}
		}
		String resourceName = view22.getResources().getResourceName(i2);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onDestroyView() {
		// Incrementing on teardown means any load still running now holds an id that is no longer
		// the current targetId.
		this.requests.targetId += 1;
		// Cleared before super so that no binding outlives its view.
		this.binding = null;
		super.onDestroyView();
	}

    /**
     * Navigation goes through ProductClickNavigator, with "live.list" as the origin tag.
     */
    public final void openDetail(Product product) {
        ProductClickNavigator.navigate(this, product, "live.list");
    }
}
