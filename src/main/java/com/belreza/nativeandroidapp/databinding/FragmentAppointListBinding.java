/*
 * Holds the appointment list screen's views in final fields set once by the public constructor,
 * which stores what it is given without looking up or checking any view.
 */
package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** View binding of layout/fragment_appoint_list.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class FragmentAppointListBinding {
    public final ConstraintLayout root;
    public final LinearLayout appointListContainer;
    public final LinearLayout loadingShieldsRoot;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView tvAppointEmpty;

    /**
     * appointListContainer and loadingShieldsRoot are both LinearLayouts, so swapping those two
     * arguments still compiles and binds each field to the other's view.
     */
    public FragmentAppointListBinding(ConstraintLayout root, LinearLayout appointListContainer, LinearLayout loadingShieldsRoot, SwipeRefreshLayout swipeRefresh, TextView tvAppointEmpty) {
        this.root = root;
        this.appointListContainer = appointListContainer;
        this.loadingShieldsRoot = loadingShieldsRoot;
        this.swipeRefresh = swipeRefresh;
        this.tvAppointEmpty = tvAppointEmpty;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
