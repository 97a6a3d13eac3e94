/*
 * Binds the statistics tab screen. bind checks that the app bar, ad view, tab layout, toolbar and
 * view pager all exist, in that order, and throws naming the first one absent. Only the
 * ConstraintLayout root and the toolbar are kept on the holder. Both inflate overloads inflate the
 * layout detached and end in bind.
 */
package com.dalvaza.applications.chessclock.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dalvaza.applications.chessclock.R;

public final class StatsTabBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    private StatsTabBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appBarTabLayout,
            @NonNull AdView gameStatsAdView,
            @NonNull TabLayout tabs,
            @NonNull Toolbar toolbar,
            @NonNull ViewPager2 viewPager
    ) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    /**
     * missingId follows the lookup sequence appBarTabLayout, gameStatsAdView, tabs,
     * toolbarStatsTab, view_pager, so the thrown message names the earliest missing view. Example:
     * if tabs and view_pager are both absent, the chain stops at tabs and view_pager is never
     * searched.
     */
    @NonNull
    public static StatsTabBinding bind(@NonNull View view) {
        int missingId;
        missingId = R.id.appBarTabLayout;

        AppBarLayout appBarTabLayout = (AppBarLayout) view.findViewById(R.id.appBarTabLayout);

        if (appBarTabLayout != null) {
            missingId = R.id.gameStatsAdView;
            AdView gameStatsAdView = (AdView) view.findViewById(R.id.gameStatsAdView);

            if (gameStatsAdView != null) {
                missingId = R.id.tabs;
                TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);

                if (tabs != null) {
                    // The toolbar's ID is toolbarStatsTab, although the field is named toolbar.
                    missingId = R.id.toolbarStatsTab;
                    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbarStatsTab);

                    if (toolbar != null) {
                        missingId = R.id.view_pager;
                        ViewPager2 viewPager = (ViewPager2) view.findViewById(R.id.view_pager);

                        if (viewPager != null) {
                            // The root is cast to ConstraintLayout only after all five lookups
                            // succeed.
                            return new StatsTabBinding(
                                    (ConstraintLayout) view,
                                    appBarTabLayout,
                                    gameStatsAdView,
                                    tabs,
                                    toolbar,
                                    viewPager
                            );
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static StatsTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatsTabBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated with attach set to false, so a non-null parent contributes only layout params.
        // addView needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_stats_tab, parent, false);

        if (attachToParent)
            parent.addView(root);

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }
}
