package app.home2;

import N0.r_2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belreza.nativeandroidapp.ui.main.MainActivity;

import d0.C_2;
import d0.O_2;
import d0.V_2;
import d0.u_2;
import d0.v_2;
import d0.x_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import l0.Y_2;
import l0.z_2;

/**
 * The members of FragmentStateAdapter's internals that R8 merged into PageFragmentAdapter, on the fragment store
 * (FragmentStateManager, BackStackRecord, the lifecycle callbacks list), ViewPager2's page callback list and the
 * adapter's package-private state. They keep their first-commit text; this file stays out of the build. The app
 * members (getItemCount, getItemId, createFragment) compile in PageFragmentAdapter.java, on viewpager2's public
 * FragmentStateAdapter.
 */
public final class PageFragmentAdapter
        extends z_2
        {
    public C0.e mediator;
    public final MainActivity activity;

    public final r.g_2 fragments = new r.g_2();
    public final r.g_2 savedStates = new r.g_2();
    public final r.g_2 holderItemIds = new r.g_2();
    public final B.b_2 pendingTransactions;
    public boolean isUpdatingItems;
    public boolean needsRefresh;
    public final O_2 fragmentManager;
    public final androidx.lifecycle.m_2 lifecycle;

    public PageFragmentAdapter(MainActivity activity, h.i host) {
        I2.i.e("activity", host);
        this.activity = activity;
        this.fragmentManager = ((x_2) host.s.c).e;
        B.b_2 dispatcher = new B.b_2(1, false);
        dispatcher.c = new CopyOnWriteArrayList<>();
        this.pendingTransactions = dispatcher;
        this.isUpdatingItems = false;
        this.needsRefresh = false;
        this.lifecycle = host.e_2;
        // The exception message states the rule: stable-ID mode cannot change once observers are
        // registered, so it is set here in the constructor before any can be.
        if (a.a()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        b = true;
    }

    /**
     * Each holder gets its own FrameLayout with a generated id, and holderItemIds keys on that id,
     * so the id must be unique. View state saving is off; page state is carried through
     * savedStates instead.
     */
    @Override
    public final Y_2 e(ViewGroup viewGroup) {
        int ignored = C0.f_2.u;
        FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        frameLayout.setId(View.generateViewId());
        frameLayout.setSaveEnabled(false);
        return new C0.f_2(frameLayout);
    }

    @Override
    public final void d(Y_2 viewHolder, int i) {
        C0.f_2 pageViewHolder = (C0.f_2) viewHolder;
        long j = pageViewHolder.e;
        FrameLayout frameLayout = (FrameLayout) pageViewHolder.a;
        int id = frameLayout.getId();
        Long itemIdForView = findItemIdForView(id);
        r.g_2 itemIds = this.holderItemIds;
        // If this container last showed a different item, that item's fragment is removed first,
        // so one container never maps to two ids.
        if (itemIdForView != null && itemIdForView.longValue() != j) {
            removeItem(itemIdForView.longValue());
            itemIds.g(itemIdForView.longValue());
        }
        itemIds.f(j, Integer.valueOf(id));
        long position = i;
        // A fragment is created only when none exists for this position yet.
        if (this.fragments.d(position) < 0) {
            List activePageSpecs = this.activity.activePageSpecs;
            Bundle bundle = null;
            if (activePageSpecs == null) {
                I2.i.h("activePageSpecs");
                throw null;
            }
            v_2 createFragment = (v_2) ((PageSpec) activePageSpecs.get(i)).createFragment.invoke();
            u_2 savedState = (u_2) this.savedStates.c(position);
            // The factory must hand out a fresh fragment on every call; an instance that is
            // already added fails here.
            if (createFragment.u != null) {
                throw new IllegalStateException("Fragment already added");
            }
            // State saved when this position was last removed is passed to the new fragment;
            // without it null is passed.
            if (savedState != null) {
                Bundle state = savedState.b;
                if (state != null) {
                    bundle = state;
                }
            }
            createFragment.c = bundle;
            this.fragments.f(position, createFragment);
        }
        // Containers not yet attached get their fragment later, in h(), once they are attached.
        if (frameLayout.isAttachedToWindow()) {
            placeFragmentInHolder(pageViewHolder);
        }
        removeStaleFragments();
    }

    @Override
    public final boolean g(Y_2 viewHolder) {
        return true;
    }

    @Override
    public final void h(Y_2 viewHolder) {
        placeFragmentInHolder((C0.f_2) viewHolder);
        removeStaleFragments();
    }

    /**
     * A recycled container must carry no page, so its item's fragment and id mapping are dropped.
     */
    @Override
    public final void j(Y_2 viewHolder) {
        Long itemIdForView = findItemIdForView(((FrameLayout) ((C0.f_2) viewHolder).a).getId());
        if (itemIdForView != null) {
            removeItem(itemIdForView.longValue());
            this.holderItemIds.g(itemIdForView.longValue());
        }
    }

    /**
     * Only one pager may be attached at a time; attaching again without f() in between throws.
     */
    @Override
    public final void c(RecyclerView recyclerView) {
        if (this.mediator != null) {
            throw new IllegalArgumentException();
        }
        C0.e pagerMediator = new C0.e(this);
        this.mediator = pagerMediator;
        ViewPager2 pager = pagerMediator.d = C0.e.a(recyclerView);
        C0.c_2 pageCallback = pagerMediator.a = new C0.c_2(0, pagerMediator);
        ((ArrayList) pager.d.b).add(pageCallback);
        C0.d_2 dataObserver = pagerMediator.b = new C0.d_2(0, pagerMediator);
        a.registerObserver(dataObserver);
        p0.a_2 lifecycleObserver = pagerMediator.c = new p0.a_2(1, pagerMediator);
        this.lifecycle.a(lifecycleObserver);
    }

    /**
     * Reverses c(). It reads mediator without a null check, so it must only follow a matching c().
     */
    @Override
    public final void f(RecyclerView recyclerView) {
        C0.e pagerMediator = this.mediator;
        ViewPager2 pager = C0.e.a(recyclerView);
        C0.c_2 pageCallback = pagerMediator.a;
        ((ArrayList) pager.d.b).remove(pageCallback);
        C0.d_2 dataObserver = pagerMediator.b;
        PageFragmentAdapter adapter = pagerMediator.f;
        adapter.a.unregisterObserver(dataObserver);
        p0.a_2 lifecycleObserver = pagerMediator.c;
        adapter.lifecycle.d(lifecycleObserver);
        pagerMediator.d = null;
        this.mediator = null;
    }

    /** Removes fragments whose item no longer exists or that are not shown by any holder. */
    public final void removeStaleFragments() {
        // Skipped while fragmentManager.N() holds. removeItem sets needsRefresh in that same case,
        // so the cleanup runs on a later call.
        if (!this.needsRefresh || this.fragmentManager.N()) {
            return;
        }
        r.f_2 toRemove = new r.f_2();
        // First pass: fragments whose position is now out of range, for example after the page
        // list shrank. Their container mapping goes as well.
        for (int i = 0; i < this.fragments.h(); i++) {
            long e = this.fragments.e(i);
            if (!isValidItemId(e)) {
                toRemove.add(Long.valueOf(e));
                this.holderItemIds.g(e);
            }
        }
        // Second pass, only when no update is in progress: a fragment with no bound container is
        // removed unless its view is still attached to some parent.
        if (!this.isUpdatingItems) {
            this.needsRefresh = false;
            for (int i2 = 0; i2 < this.fragments.h(); i2++) {
                long e2 = this.fragments.e(i2);
                if (this.holderItemIds.d(e2) < 0) {
                    v_2 fragment = (v_2) this.fragments.c(e2);
                    if (fragment != null) {
                        View view = fragment.H;
                        if (view != null && view.getParent() != null) {
                            continue;
                        }
                    }
                    toRemove.add(Long.valueOf(e2));
                }
            }
        }
        // Removal waits until both scans are done, because removeItem changes fragments and would
        // otherwise disturb the loops.
        r.a_2 iterator = new r.a_2(toRemove);
        while (iterator.hasNext()) {
            removeItem(((Long) iterator.next()).longValue());
        }
    }

    /**
     * Reverse lookup from container id to item id; null if no item uses it. Two items on one
     * container break the one-item-per-container rule and throw.
     */
    public final Long findItemIdForView(int i) {
        Long l = null;
        for (int i2 = 0; i2 < this.holderItemIds.h(); i2++) {
            if (((Integer) this.holderItemIds.i(i2)).intValue() == i) {
                if (l != null) {
                    throw new IllegalStateException("Design assumption violated: a ViewHolder can only be bound to one item at a time.");
                }
                l = Long.valueOf(this.holderItemIds.e(i2));
            }
        }
        return l;
    }

    public final void placeFragmentInHolder(C0.f_2 pageViewHolder) {
        long j = pageViewHolder.e;
        // d() always creates the fragment before a container is placed, so a missing one is a
        // broken invariant.
        v_2 fragment = (v_2) this.fragments.c(j);
        if (fragment == null) {
            throw new IllegalStateException("Design assumption violated.");
        }
        FrameLayout frameLayout = (FrameLayout) pageViewHolder.a;
        View view = fragment.H;
        // When p() is false the fragment must not have a view yet.
        if (!fragment.p() && view != null) {
            throw new IllegalStateException("Design assumption violated.");
        }
        O_2 fragmentManager = this.fragmentManager;
        // p() is true but no view exists yet, so placing is left to a callback built from this
        // container and registered with the manager's lifecycle callbacks.
        if (fragment.p() && view == null) {
            N0.m_2 viewCreatedCallback = new N0.m_2(this, fragment, frameLayout);
            r_2 lifecycleCallbacks = fragmentManager.n;
            ((CopyOnWriteArrayList) lifecycleCallbacks.c).add(new C_2(viewCreatedCallback));
            return;
        }
        // The view already has a parent: it is moved if that parent is another container, and left
        // alone if it is this one.
        if (fragment.p() && view.getParent() != null) {
            if (view.getParent() != frameLayout) {
                attachViewToContainer(view, frameLayout);
                return;
            }
            return;
        }
        if (fragment.p()) {
            attachViewToContainer(view, frameLayout);
            return;
        }
        // No transaction can run now. Unless fragmentManager.I is set, placing is retried through
        // an observer on the host lifecycle.
        if (fragmentManager.N()) {
            if (fragmentManager.I) {
                return;
            }
            this.lifecycle.a(new C0.a_2(this, pageViewHolder));
            return;
        }
        // The callback is registered before the transaction is queued, so it is in place when the
        // view gets created.
        N0.m_2 viewCreatedCallback = new N0.m_2(this, fragment, frameLayout);
        r_2 lifecycleCallbacks = fragmentManager.n;
        ((CopyOnWriteArrayList) lifecycleCallbacks.c).add(new C_2(viewCreatedCallback));
        B.b_2 dispatcher = this.pendingTransactions;
        ArrayList arrayList = new ArrayList<>();
        Iterator it = ((CopyOnWriteArrayList) dispatcher.c).iterator();
        if (it.hasNext()) {
            E.c_2.v(it.next());
            throw null;
        }
        try {
            if (fragment.E_3) {
                fragment.E_3 = false;
            }
            d0.a_2 backStackRecord = new d0.a_2(fragmentManager);
            // The fragment is added under the tag "f" plus its item id, so item 3 gets tag f3, and
            // STARTED is set in the same transaction.
            backStackRecord.e(0, fragment, "f" + pageViewHolder.e, 1);
            backStackRecord.h(fragment, androidx.lifecycle.l_2.STARTED);
            if (backStackRecord.g) {
                throw new IllegalStateException("This transaction is already being added to the back stack");
            }
            backStackRecord.q.A(backStackRecord, false);
            this.mediator.b(false);
        } finally {
            B.b_2.t(arrayList);
        }
    }

    /**
     * Removes the fragment of item j. Its state is kept only while j is still a valid position.
     */
    public final void removeItem(long j) {
        v_2 fragment = (v_2) this.fragments.c(j);
        if (fragment == null) {
            return;
        }
        View view = fragment.H;
        // The whole parent is emptied, not just this view; attachViewToContainer keeps at most one
        // child per container.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((FrameLayout) parent).removeAllViews();
            }
        }
        // State for positions that no longer exist is dropped.
        if (!isValidItemId(j)) {
            this.savedStates.g(j);
        }
        // When p() is false, only the map entry is dropped and no transaction is needed.
        if (!fragment.p()) {
            this.fragments.g(j);
            return;
        }
        O_2 fragmentManager = this.fragmentManager;
        // No transaction while fragmentManager.N() holds; needsRefresh makes removeStaleFragments
        // retry later.
        if (fragmentManager.N()) {
            this.needsRefresh = true;
            return;
        }
        boolean z = fragment.p();
        B.b_2 dispatcher = this.pendingTransactions;
        // State is saved only for positions still in range, so the page can restore it when it is
        // bound again.
        if (z && isValidItemId(j)) {
            ArrayList arrayList = new ArrayList<>();
            Iterator it = ((CopyOnWriteArrayList) dispatcher.c).iterator();
            if (it.hasNext()) {
                E.c_2.v(it.next());
                throw null;
            }
            String str = fragment.f;
            V_2 fragmentStateManager = (V_2) ((HashMap) fragmentManager.c.c).get(str);
            v_2 managedFragment;
            // The manager must hold this exact fragment under its id; otherwise e0 reports it and
            // the call fails.
            if (fragmentStateManager == null || !(managedFragment = fragmentStateManager.c).equals(fragment)) {
                fragmentManager.e0(new IllegalStateException("Fragment " + fragment + " is not currently in the FragmentManager"));
                throw null;
            }
            // A null entry is stored when b is -1 or less, which still replaces any older state
            // for j.
            u_2 savedState = managedFragment.b > -1 ? new u_2(fragmentStateManager.o()) : null;
            B.b_2.t(arrayList);
            this.savedStates.f(j, savedState);
        }
        ArrayList arrayList2 = new ArrayList<>();
        Iterator it2 = ((CopyOnWriteArrayList) dispatcher.c).iterator();
        if (it2.hasNext()) {
            E.c_2.v(it2.next());
            throw null;
        }
        try {
            d0.a_2 backStackRecord = new d0.a_2(fragmentManager);
            backStackRecord.g(fragment);
            if (backStackRecord.g) {
                throw new IllegalStateException("This transaction is already being added to the back stack");
            }
            backStackRecord.q.A(backStackRecord, false);
            // The map entry is dropped only after the transaction call returns, so a throw leaves
            // it in place.
            this.fragments.g(j);
        } finally {
            B.b_2.t(arrayList2);
        }
    }
}
