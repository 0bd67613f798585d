/*
 * Routes a SwipeRefreshLayout pull to one of seven list fragments. The kind chosen at construction
 * names the fragment's type, and onRefresh casts the stored fragment to that type and calls its
 * load method with true.
 */
package app.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.appointment.ui.ProductListFragment;
import app.earn.lottery.LotteryFragment;
import app.game.GameFragment;
import app.home.HomeFragment;
import app.live.LiveFragment;
import app.movie.MovieFragment;
import app.shop.ShopListFragment;

/** Pull-to-refresh of a tab: kind picks the fragment, whose load runs as a refresh. */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object fragment;

    public RefreshListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Kinds 4 through 9 each name one fragment, and any other kind falls to the shop list. A
        // fragment whose type doesn't match its kind makes the cast throw ClassCastException.
        switch (kind) {
            case 4:
                ((ProductListFragment) fragment).loadAppointments(true);
                break;
            case 5:
                ((GameFragment) fragment).loadItems(true);
                break;
            case 6:
                ((HomeFragment) fragment).loadHome(true);
                break;
            case 7:
                ((LiveFragment) fragment).loadData(true);
                break;
            case 8:
                ((LotteryFragment) fragment).loadLotteries(true);
                break;
            case 9:
                ((MovieFragment) fragment).loadMovies(true);
                break;
            default:
                ((ShopListFragment) fragment).loadPage(true);
                break;
        }
    }
}
