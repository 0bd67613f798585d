/*
 * Zero-argument fragment factory. Each shared instance carries a kind code, and invoke builds a
 * new fragment of the type that code selects on every call.
 */
package app.home2;

import app.appointment.ui.ProductListFragment;
import app.earn.lottery.LotteryFragment;
import app.game.GameFragment;
import app.home.HomeFragment;
import app.live.LiveFragment;
import app.movie.MovieFragment;
import app.shop.ShopListFragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Creates the fragment of one of the main screen's pages. */
public final class PageFactory extends Lambda<Fragment> implements Function0<Fragment> {
    /**
     * Shared factories, one for each kind 0 to 6. The 0 given to the base matches invoke taking no
     * arguments.
     */
    public static final PageFactory gameFactory = new PageFactory(0, 0);
    public static final PageFactory productListFactory = new PageFactory(0, 1);
    public static final PageFactory lotteryFactory = new PageFactory(0, 2);
    public static final PageFactory shopFactory = new PageFactory(0, 3);
    public static final PageFactory homeFactory = new PageFactory(0, 4);
    public static final PageFactory movieFactory = new PageFactory(0, 5);
    public static final PageFactory liveFactory = new PageFactory(0, 6);
    /**
     * Kind code chosen at construction. Codes 0 to 5 each map to their own fragment type, and
     * every other value maps to LiveFragment.
     */
    public final int kind;

    public PageFactory(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Fragment invoke() {
        // A new instance is returned on each call and never cached. Any kind outside 0 to 5,
        // including 6 and negative values, falls to the default branch.
        switch (this.kind) {
            case 0:
                return new GameFragment();
            case 1:
                return new ProductListFragment();
            case 2:
                return new LotteryFragment();
            case 3:
                return new ShopListFragment();
            case 4:
                return new HomeFragment();
            case 5:
                return new MovieFragment();
            default:
                return new LiveFragment();
        }
    }
}
