package app.home;

import function.ProductClickHandler;

import list.BaseViewHolder;

import runtime.Checks;

import state.PageStateController;

public final class ItemViewHolder extends BaseViewHolder {
    public final PageStateController state;
    public final ProductClickHandler onItemClick;

    public ItemViewHolder(PageStateController state, ProductClickHandler onItemClick) {
        // state is dereferenced here, so it must not be null; its root becomes the item view.
        super(state.root);
        Checks.checkParameter("onClick", onItemClick);
        this.state = state;
        this.onItemClick = onItemClick;
    }
}
