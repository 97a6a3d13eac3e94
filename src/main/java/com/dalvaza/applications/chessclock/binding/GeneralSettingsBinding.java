/*
 * Binds the general settings screen by inflating its layout and checking, in a fixed order, that
 * the app bar, fragment container, ad view and toolbar all exist. Only the root, the fragment
 * container and the toolbar are kept as fields for callers. inflate delegates to bind, so a holder
 * is never returned with any of the four views absent.
 */
package com.dalvaza.applications.chessclock.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.dalvaza.applications.chessclock.R;

public final class GeneralSettingsBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final Toolbar toolbar;

    private GeneralSettingsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appBarLayout,
            @NonNull FrameLayout fragmentContainer,
            @NonNull AdView generalSettingsAdView,
            @NonNull Toolbar toolbar
    ) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
    }

    /**
     * Checks appBarLayout, fragmentContainer, generalSettingsAdView and toolbarGeneralSettings in
     * that order and stops at the first null. For example, if both the ad view and the toolbar are
     * absent, the message names generalSettingsAdView, because the toolbar is never looked up.
     */
    @NonNull
    public static GeneralSettingsBinding bind(@NonNull View view) {
        int missingId;
        missingId = R.id.appBarLayout;

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);

        if (appBarLayout != null) {
            missingId = R.id.fragmentContainer;
            FrameLayout fragmentContainer = (FrameLayout) view.findViewById(R.id.fragmentContainer);

            if (fragmentContainer != null) {
                missingId = R.id.generalSettingsAdView;
                AdView generalSettingsAdView = (AdView) view.findViewById(R.id.generalSettingsAdView);

                if (generalSettingsAdView != null) {
                    missingId = R.id.toolbarGeneralSettings;
                    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbarGeneralSettings);

                    if (toolbar != null) {
                        return new GeneralSettingsBinding((ConstraintLayout) view, appBarLayout, fragmentContainer, generalSettingsAdView, toolbar);
                    }
                }
            }
        }
        // Reached only after a lookup returned null. getResourceName turns missingId into its
        // package-qualified resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static GeneralSettingsBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }

    @NonNull
    public static GeneralSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Attaching is done separately after inflating with false, so parent must not be null if
        // attachToParent is true. bind then validates the inflated tree.
        View root = inflater.inflate(R.layout.activity_general_settings, parent, false);

        if (attachToParent)
            parent.addView(root);

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }
}
