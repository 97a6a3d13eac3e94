/*
 * Binds the clock settings screen: it inflates the layout, finds the nested content view and the
 * toolbar by ID, and wraps them in one holder with final fields. inflate always goes through bind,
 * so both ways of building a holder run the same required-view checks. bind fails fast with the
 * resource name of the first view it could not find.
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

public final class ClockSettingsBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ClockSettingsContentBinding content;

    @NonNull
    public final Toolbar toolbar;

    private ClockSettingsBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull ClockSettingsContentBinding content,
            @NonNull Toolbar toolbar
    ) {
        this.rootView = rootView;
        this.content = content;
        this.toolbar = toolbar;
    }

    /**
     * Looks up content first and toolbarClock second. missingId is updated just before each
     * lookup, so on the first null the exception names that view. The root itself must be a
     * CoordinatorLayout; otherwise the cast throws ClassCastException after both lookups succeed.
     */
    @NonNull
    public static ClockSettingsBinding bind(@NonNull View view) {
        int missingId = R.id.content;

        View contentView = view.findViewById(R.id.content);

        if (contentView != null) {
            ClockSettingsContentBinding content = ClockSettingsContentBinding.bind(contentView);
            missingId = R.id.toolbarClock;
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbarClock);

            if (toolbar != null) {
                return new ClockSettingsBinding((CoordinatorLayout) view, content, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ClockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ClockSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attach set to false, so the parent only supplies layout params, then
        // attaches by hand. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_clock_settings, parent, false);

        if (attachToParent)
            parent.addView(root);

        return bind(root);
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }
}
