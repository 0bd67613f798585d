/*
 * Click handler bound to one pager position. Tapping a tab other than the activity's
 * selectedTabIndex moves the main pager to that position.
 */
package app.home2;

import android.view.View;

import com.belreza.nativeandroidapp.ui.main.MainActivity;

import databinding.ActivityMainBinding;

/** Switches the main pager to the tapped tab unless it is already selected. */
public final class TabClickListener implements View.OnClickListener {
        public final MainActivity activity;
        /**
         * Target position, compared against the activity's selectedTabIndex on every click.
         */
        public final int tabIndex;

        public TabClickListener(int tabIndex, MainActivity activity) {
            this.tabIndex = tabIndex;
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            int noValue = MainActivity.NO_VALUE;
            MainActivity activity = this.activity;
            app.runtime.Intrinsics.checkNotNullParameter("this$0", activity);
            // Tapping the already selected tab does nothing. The binding is read only when a
            // switch is needed, and an unset binding then ends in a throw.
            if (tabIndex != activity.selectedTabIndex) {
                ActivityMainBinding activityMainBinding = activity.binding;
                if (activityMainBinding != null) {
                    activityMainBinding.viewPager.b(tabIndex, true);
                } else {
                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }
    }
