/*
 * Binds the presets screen. It inflates the layout and requires an app bar, a nested content
 * subtree handled by PresetsBinding, two floating action buttons, a play button and a play button
 * layout, a logcat text view, a toaster text view with its pad, an ad view and a toolbar. bind
 * checks these in a fixed order and throws on the first absent ID. The holder exposes the root,
 * the content binding and seven view fields, and both inflate overloads end in bind.
 */
package com.dalvaza.applications.chessclock.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalvaza.applications.chessclock.R;

public final class PresetBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Child binding for the subtree with ID content; widgets inside it are accessed through this
     * object.
     */
    @NonNull
    public final PresetsBinding contentBinding;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final Button playButton;

    /**
     * ConstraintLayout found by ID playButtonLayout, separate from playButton itself; both must be
     * present.
     */
    @NonNull
    public final ConstraintLayout playButtonLayout;

    @NonNull
    public final TextView presetToasterView;

    @NonNull
    public final AdView presetsAdView;

    @NonNull
    public final ConstraintLayout toasterPad;

    @NonNull
    public final Toolbar toolbarPresets;

    /**
     * Receives thirteen arguments from bind, with rootView and presetsCoordinator being the same
     * root view. It assigns rootView and the eight public fields.
     */
    private PresetBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appBarLayout2,
            @NonNull PresetsBinding contentBinding,
            @NonNull ConstraintLayout presetsCoordinator,
            @NonNull FloatingActionButton fab,
            @NonNull TextView logcat,
            @NonNull Button playButton,
            @NonNull ConstraintLayout playButtonLayout,
            @NonNull FloatingActionButton playFloatingButton,
            @NonNull TextView presetToasterView,
            @NonNull AdView presetsAdView,
            @NonNull ConstraintLayout toasterPad,
            @NonNull Toolbar toolbarPresets
    ) {
        this.rootView = rootView;
        this.contentBinding = contentBinding;
        this.fab = fab;
        this.playButton = playButton;
        this.playButtonLayout = playButtonLayout;
        this.presetToasterView = presetToasterView;
        this.presetsAdView = presetsAdView;
        this.toasterPad = toasterPad;
        this.toolbarPresets = toolbarPresets;
    }

    /**
     * The lookup order is appBarLayout2, content, fab, logcat, playButton, playButtonLayout,
     * playFloatingButton, presetToasterView, presetsAdView, toasterPad, toolbarPresets. missingId
     * is set to each ID right before it is searched, so the exception names the first one that
     * comes back null. For instance, with logcat and toasterPad both missing, the message names
     * logcat.
     */
    @NonNull
    public static PresetBinding bind(@NonNull View view) {
        int missingId;
        missingId = R.id.appBarLayout2;

        AppBarLayout appBarLayout2 = (AppBarLayout) view.findViewById(
                R.id.appBarLayout2
        );

        if (appBarLayout2 != null) {
            missingId = R.id.content;

            View contentView = view.findViewById(R.id.content);

            if (contentView != null) {
                // PresetsBinding.bind runs before fab is looked up, so any exception from it
                // surfaces ahead of the checks on the remaining views.
                PresetsBinding contentBinding = PresetsBinding.bind(contentView);
                // The root is cast here, before the remaining lookups. A root that is not a
                // ConstraintLayout therefore throws ClassCastException even when fab or a later
                // view is missing.
                ConstraintLayout presetsCoordinator = (ConstraintLayout) view;
                missingId = R.id.fab;

                FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);

                if (fab != null) {
                    // logcat and, later, playFloatingButton must both be present for bind to
                    // succeed, the same as every other checked view.
                    missingId = R.id.logcat;

                    TextView logcat = (TextView) view.findViewById(R.id.logcat);

                    if (logcat != null) {
                        missingId = R.id.playButton;
                        Button playButton = (Button) view.findViewById(R.id.playButton);

                        if (playButton != null) {
                            missingId = R.id.playButtonLayout;
                            ConstraintLayout playButtonLayout = (ConstraintLayout) view.findViewById(
                                    R.id.playButtonLayout
                            );

                            if (playButtonLayout != null) {
                                missingId = R.id.playFloatingButton;
                                FloatingActionButton playFloatingButton = (FloatingActionButton) view.findViewById(R.id.playFloatingButton);

                                if (playFloatingButton != null) {
                                    missingId = R.id.presetToasterView;
                                    TextView presetToasterView = (TextView) view.findViewById(R.id.presetToasterView);

                                    if (presetToasterView != null) {
                                        missingId = R.id.presetsAdView;
                                        AdView presetsAdView = (AdView) view.findViewById(R.id.presetsAdView);

                                        if (presetsAdView != null) {
                                            missingId = R.id.toasterPad;
                                            ConstraintLayout toasterPad = (ConstraintLayout) view.findViewById(R.id.toasterPad);

                                            if (toasterPad != null) {
                                                missingId = R.id.toolbarPresets;
                                                Toolbar toolbarPresets = (Toolbar) view.findViewById(R.id.toolbarPresets);

                                                if (toolbarPresets != null) {
                                                    // presetsCoordinator is passed twice, as the root
                                                    // and as the coordinator argument.
                                                    return new PresetBinding(
                                                            presetsCoordinator,
                                                            appBarLayout2,
                                                            contentBinding,
                                                            presetsCoordinator,
                                                            fab,
                                                            logcat,
                                                            playButton,
                                                            playButtonLayout,
                                                            playFloatingButton,
                                                            presetToasterView,
                                                            presetsAdView,
                                                            toasterPad,
                                                            toolbarPresets
                                                    );
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup. getResourceName turns missingId into its
        // package-qualified name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static PresetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PresetBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated without attaching, so a non-null parent only lends layout params. addView then
        // attaches the root, which requires parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_preset, parent, false);

        if (attachToParent)
            parent.addView(root);

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }
}
