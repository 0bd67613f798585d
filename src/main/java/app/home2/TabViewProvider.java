/*
 * Supplier that returns one view from the activity's binding, chosen by a kind code fixed at
 * construction. The binding is looked up on each invoke rather than stored, so a provider may be
 * built before the binding exists but must be invoked after it is set. Codes form tab and title
 * pairs for the game, appoint, lottery, shop, recommend, movie and live pages, and any unknown
 * code falls back to the live title.
 */
package app.home2;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreza.nativeandroidapp.ui.main.MainActivity;

import databinding.ActivityMainBinding;

/** Returns one of the main screen's tab or tab title views from the activity's binding. */
public final class TabViewProvider extends I2.j
    implements H2.a_2 {
        /**
         * Code 0 to 12 picks a view. Any other value, negative included, takes the default branch.
         */
        public final int kind;
        /**
         * Only this activity's binding is read, and it is fetched again on each invoke, so the
         * view returned follows the binding current at call time.
         */
        public final MainActivity activity;

        public TabViewProvider(int kind, MainActivity activity) {
            super(0);
            this.kind = kind;
            this.activity = activity;
        }

        /**
         * The return type is Object, so callers cast. Codes 0, 2, 4, 6, 7, 10 and 12 give a
         * LinearLayout, and all others give a TextView.
         */
        @Override
        public final Object invoke() {
            // Pairs are 0 and 1 for game, 2 and 3 for appoint, 4 and 5 for lottery, 6 and 8 for
            // shop, 7 and 9 for recommend, 10 and 11 for movie, and 12 and the default for live.
            switch (kind) {
                // Code 0 returns the game tab container.
                case 0: {
                    ActivityMainBinding binding = activity.binding;
                    // Every branch repeats this guard. With no binding yet, the branch ends in a
                    // throw and returns no view.
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    LinearLayout tabGame = binding.tabGame;
                    I2.i.d("tabGame", tabGame);
                    return tabGame;
                }
                // Code 1 returns the game title text, paired with code 0.
                case 1: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    TextView textGame = binding.textGame;
                    I2.i.d("textGame", textGame);
                    return textGame;
                }
                // Code 2 returns the appoint tab container.
                case 2: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    LinearLayout tabAppoint = binding.tabAppoint;
                    I2.i.d("tabAppoint", tabAppoint);
                    return tabAppoint;
                }
                // Code 3 returns the appoint title text, paired with code 2.
                case 3: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    TextView textAppoint = binding.textAppoint;
                    I2.i.d("textAppoint", textAppoint);
                    return textAppoint;
                }
                // Code 4 returns the lottery tab container.
                case 4: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    LinearLayout tabLottery = binding.tabLottery;
                    I2.i.d("tabLottery", tabLottery);
                    return tabLottery;
                }
                // Code 5 returns the lottery title text, paired with code 4.
                case 5: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    TextView textLottery = binding.textLottery;
                    I2.i.d("textLottery", textLottery);
                    return textLottery;
                }
                // Code 6 returns the shop tab container. Its title is code 8, not 7.
                case 6: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    LinearLayout tabShop = binding.tabShop;
                    I2.i.d("tabShop", tabShop);
                    return tabShop;
                }
                // Code 7 breaks the tab-then-title order: it returns the recommend tab container,
                // whose title is code 9.
                case 7: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    LinearLayout tabRecommend = binding.tabRecommend;
                    I2.i.d("tabRecommend", tabRecommend);
                    return tabRecommend;
                }
                // Code 8 returns the shop title text, paired with code 6.
                case 8: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    TextView textShop = binding.textShop;
                    I2.i.d("textShop", textShop);
                    return textShop;
                }
                // Code 9 returns the recommend title text, paired with code 7.
                case 9: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    TextView textRecommend = binding.textRecommend;
                    I2.i.d("textRecommend", textRecommend);
                    return textRecommend;
                }
                // Code 10 returns the movie tab container.
                case 10: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    LinearLayout tabMovie = binding.tabMovie;
                    I2.i.d("tabMovie", tabMovie);
                    return tabMovie;
                }
                // Code 11 returns the movie title text, paired with code 10.
                case 11: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    TextView textMovie = binding.textMovie;
                    I2.i.d("textMovie", textMovie);
                    return textMovie;
                }
                // Code 12 returns the live tab container.
                case 12: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    LinearLayout tabLive = binding.tabLive;
                    I2.i.d("tabLive", tabLive);
                    return tabLive;
                }
                // Every unmatched code, such as 13 or -1, returns the live title text. A bad code
                // therefore yields a view instead of an error.
                default: {
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        I2.i.h("binding");
                        throw null;
                    }
                    TextView textLive = binding.textLive;
                    I2.i.d("textLive", textLive);
                    return textLive;
                }
            }
        }
    }
