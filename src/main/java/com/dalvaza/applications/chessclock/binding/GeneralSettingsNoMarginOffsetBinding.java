/*
 * Binds a variant of the general settings screen that is inflated from a separate layout resource
 * but checked against the same four view IDs as GeneralSettingsBinding. bind walks the IDs in a
 * fixed order and throws on the first one missing. inflate always finishes with bind, so every
 * returned holder carries a ConstraintLayout root, the fragment container and the toolbar.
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

public final class GeneralSettingsNoMarginOffsetBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final Toolbar toolbar;

    private GeneralSettingsNoMarginOffsetBinding(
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
     * The lookup order is appBarLayout, fragmentContainer, generalSettingsAdView,
     * toolbarGeneralSettings. missingId tracks the ID about to be searched, so the thrown message
     * names exactly the first absent view. The root is cast to ConstraintLayout only after all
     * four lookups succeed.
     */
    @NonNull
    public static GeneralSettingsNoMarginOffsetBinding bind(@NonNull View view) {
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
                        return new GeneralSettingsNoMarginOffsetBinding(
                                (ConstraintLayout) view,
                                appBarLayout,
                                fragmentContainer,
                                generalSettingsAdView,
                                toolbar
                        );
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric ID into its
        // package-qualified resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static GeneralSettingsNoMarginOffsetBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }

    @NonNull
    public static GeneralSettingsNoMarginOffsetBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached, so the parent, when given, supplies only layout params. The explicit
        // addView afterwards requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_general_settings_no_margin_offset, parent, false);

        if (attachToParent)
            parent.addView(root);

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootView() {

        return rootView;
    }
}
