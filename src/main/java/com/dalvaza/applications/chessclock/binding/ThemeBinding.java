/*
 * Binds the theme settings screen. It inflates the layout, resolves the content subtree through
 * ThemeSettingsBinding and finds the toolbar, then wraps both with the CoordinatorLayout root.
 * inflate always finishes with bind, so a holder is produced only when both required views exist.
 */
package com.dalvaza.applications.chessclock.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dalvaza.applications.chessclock.R;

public final class ThemeBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ThemeSettingsBinding contentBinding;

    @NonNull
    public final Toolbar toolbar;

    private ThemeBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull ThemeSettingsBinding contentBinding,
            @NonNull Toolbar toolbar
    ) {
        this.rootView = rootView;
        this.contentBinding = contentBinding;
        this.toolbar = toolbar;
    }

    /**
     * content is checked before toolbarTheme, and the child binding is built before the toolbar
     * lookup, so an exception from ThemeSettingsBinding.bind comes first. A root that is not a
     * CoordinatorLayout throws ClassCastException once both lookups pass.
     */
    @NonNull
    public static ThemeBinding bind(@NonNull View view) {
        int missingId;

        missingId = R.id.content;
        View contentView = view.findViewById(R.id.content);

        if (contentView != null) {
            ThemeSettingsBinding contentBinding = ThemeSettingsBinding.bind(contentView);
            missingId = R.id.toolbarTheme;

            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbarTheme);

            if (toolbar != null) {
                return new ThemeBinding((CoordinatorLayout) view, contentBinding, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ThemeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ThemeBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            boolean attachToParent
    ) {
        // Attaching is deferred to addView, so viewGroup must be non-null when attachToParent is
        // true.
        View root = layoutInflater.inflate(R.layout.activity_theme, viewGroup, false);

        if (attachToParent)
            viewGroup.addView(root);

        return bind(root);
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }
}
