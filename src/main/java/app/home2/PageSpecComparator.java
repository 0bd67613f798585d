package app.home2;

import com.belreza.nativeandroidapp.ui.main.MainActivity;

import java.util.Comparator;

/** Orders page specs with the given comparator and breaks ties by their position in the activity's tab list. */
public final class PageSpecComparator implements Comparator {
        public final Comparator baseComparator;
        public final MainActivity activity;

        public PageSpecComparator(o1.d_2 comparator, MainActivity mainActivity) {
            this.baseComparator = comparator;
            this.activity = mainActivity;
        }

        @Override
        public final int compare(Object obj, Object obj2) {
            int compare = baseComparator.compare(obj, obj2);
            // Ties fall back to the order in tabSpecs, so specs the base comparator treats as
            // equal keep their tab order. A spec missing from tabSpecs gets -1 from indexOf.
            return compare == 0 ? h1.d_2.f(Integer.valueOf(activity.tabSpecs.indexOf((PageSpec) obj)), Integer.valueOf(activity.tabSpecs.indexOf((PageSpec) obj2))) : compare;
        }
    }
