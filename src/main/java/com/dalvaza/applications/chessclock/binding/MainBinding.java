/*
 * Binds the main clock screen. The screen holds a nested content subtree, two player move buttons,
 * a penalty button per player, and pause, reset and settings buttons, each of these paired with an
 * image view, plus a toaster text view. bind performs fourteen ID lookups in a fixed order and
 * hands the content subtree to ClockDisplayBinding. It either returns a holder with every field
 * set or throws naming the first missing view. Both inflate overloads end in bind.
 */
package com.dalvaza.applications.chessclock.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvaza.applications.chessclock.R;

public final class MainBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Child binding built from the view with ID content. Widgets inside that subtree are reached
     * through it rather than through fields of this class.
     */
    @NonNull
    public final ClockDisplayBinding contentBinding;

    /**
     * The pause, reset and settings buttons each have a separate ImageView field. Both the button
     * and its image view must be present for bind to succeed.
     */
    @NonNull
    public final Button pauseButton;

    @NonNull
    public final ImageView pauseButtonImageView;

    /**
     * The penalty controls come as a player-1 and a player-2 pair, each a Button plus an
     * ImageView. The pl1 views are looked up before the pl2 views.
     */
    @NonNull
    public final Button pl1PenaltyButton;

    @NonNull
    public final ImageView pl1PenaltyImageView;

    @NonNull
    public final Button pl2PenaltyButton;

    @NonNull
    public final ImageView pl2PenaltyImageView;

    /**
     * player1Moved is checked before player2Moved, so if both are missing only player1Moved is
     * reported.
     */
    @NonNull
    public final Button player1Moved;

    @NonNull
    public final Button player2Moved;

    @NonNull
    public final Button resetButton;

    @NonNull
    public final ImageView resetButtonImageView;

    @NonNull
    public final Button settingsButton;

    @NonNull
    public final ImageView settingsButtonImageView;

    /**
     * Last ID checked, so bind fails on it only after every other view has been found.
     */
    @NonNull
    public final TextView toasterView;

    /**
     * Private, so holders come only from bind, which has already checked every argument for null.
     * It stores each reference as given.
     */
    private MainBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ClockDisplayBinding contentBinding,
            @NonNull Button pauseButton,
            @NonNull ImageView pauseButtonImageView,
            @NonNull Button pl1PenaltyButton,
            @NonNull ImageView pl1PenaltyImageView,
            @NonNull Button pl2PenaltyButton,
            @NonNull ImageView pl2PenaltyImageView,
            @NonNull Button player1Moved,
            @NonNull Button player2Moved,
            @NonNull Button resetButton,
            @NonNull ImageView resetButtonImageView,
            @NonNull Button settingsButton,
            @NonNull ImageView settingsButtonImageView,
            @NonNull TextView toasterView
    ) {
        this.rootView = rootView;
        this.contentBinding = contentBinding;
        this.pauseButton = pauseButton;
        this.pauseButtonImageView = pauseButtonImageView;
        this.pl1PenaltyButton = pl1PenaltyButton;
        this.pl1PenaltyImageView = pl1PenaltyImageView;
        this.pl2PenaltyButton = pl2PenaltyButton;
        this.pl2PenaltyImageView = pl2PenaltyImageView;
        this.player1Moved = player1Moved;
        this.player2Moved = player2Moved;
        this.resetButton = resetButton;
        this.resetButtonImageView = resetButtonImageView;
        this.settingsButton = settingsButton;
        this.settingsButtonImageView = settingsButtonImageView;
        this.toasterView = toasterView;
    }

    /**
     * The nested ifs mirror the lookup order. missingId is overwritten just before each
     * findViewById, so falling out of any level leaves it holding the ID that returned null.
     * Example: if pl2PenaltyButton and toasterView are both absent, missingId is pl2PenaltyButton
     * when the chain stops, and toasterView is never searched.
     */
    @NonNull
    public static MainBinding bind(@NonNull View view) {
        int missingId;
        missingId = R.id.content;

        View contentView = view.findViewById(R.id.content);

        if (contentView != null) {
            // ClockDisplayBinding.bind runs before the remaining thirteen lookups, so any
            // exception it throws propagates first, ahead of any check on the buttons.
            ClockDisplayBinding contentBinding= ClockDisplayBinding.bind(contentView);
            missingId = R.id.pauseButton;
            Button pauseButton = (Button) view.findViewById(R.id.pauseButton);

            if (pauseButton != null) {
                missingId = R.id.pauseButtonImageView;
                ImageView pauseButtonImageView = (ImageView) view.findViewById(R.id.pauseButtonImageView);

                if (pauseButtonImageView != null) {
                    missingId = R.id.pl1PenaltyButton;
                    Button pl1PenaltyButton = (Button) view.findViewById(R.id.pl1PenaltyButton);

                    if (pl1PenaltyButton != null) {
                        missingId = R.id.pl1PenaltyImageView;
                        ImageView pl1PenaltyImageView = (ImageView) view.findViewById(R.id.pl1PenaltyImageView);

                        if (pl1PenaltyImageView != null) {
                            missingId = R.id.pl2PenaltyButton;
                            Button pl2PenaltyButton = (Button) view.findViewById(R.id.pl2PenaltyButton);

                            if (pl2PenaltyButton != null) {
                                missingId = R.id.pl2PenaltyImageView;
                                ImageView pl2PenaltyImageView = (ImageView) view.findViewById(R.id.pl2PenaltyImageView);

                                if (pl2PenaltyImageView != null) {
                                    missingId = R.id.player1Moved;
                                    Button player1Moved = (Button) view.findViewById(R.id.player1Moved);

                                    if (player1Moved != null) {
                                        missingId = R.id.player2Moved;
                                        Button player2Moved = (Button) view.findViewById(R.id.player2Moved);

                                        if (player2Moved != null) {
                                            missingId = R.id.resetButton;
                                            Button resetButton = (Button) view.findViewById(R.id.resetButton);

                                            if (resetButton != null) {
                                                missingId = R.id.resetButtonImageView;
                                                ImageView resetButtonImageView = (ImageView) view.findViewById(R.id.resetButtonImageView);

                                                if (resetButtonImageView != null) {
                                                    missingId = R.id.settingsButton;
                                                    Button settingsButton = (Button) view.findViewById(R.id.settingsButton);

                                                    if (settingsButton != null) {
                                                        missingId = R.id.settingsButtonImageView;
                                                        ImageView settingsButtonImageView = (ImageView) view.findViewById(R.id.settingsButtonImageView);

                                                        if (settingsButtonImageView != null) {
                                                            missingId = R.id.toasterView;
                                                            TextView toasterView = (TextView) view.findViewById(R.id.toasterView);

                                                            if (toasterView != null) {
                                                                // The root is cast to ConstraintLayout only here,
                                                                // after all fourteen lookups have succeeded. A root
                                                                // of a different type throws ClassCastException
                                                                // instead of the missing-view exception.
                                                                return new MainBinding(
                                                                        (ConstraintLayout) view,
                                                                        contentBinding,
                                                                        pauseButton,
                                                                        pauseButtonImageView,
                                                                        pl1PenaltyButton,
                                                                        pl1PenaltyImageView,
                                                                        pl2PenaltyButton,
                                                                        pl2PenaltyImageView,
                                                                        player1Moved,
                                                                        player2Moved,
                                                                        resetButton,
                                                                        resetButtonImageView,
                                                                        settingsButton,
                                                                        settingsButtonImageView,
                                                                        toasterView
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
                }
            }
        }
        // Single exit for every failed lookup. The message joins the fixed prefix with the
        // package-qualified resource name of missingId.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Convenience overload with no parent, so the root gets no parent-derived layout params
        // and is not attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            boolean attachToParent
    ) {
        // Passing false keeps the inflater from attaching while still letting a non-null viewGroup
        // supply layout params. Attaching is done by addView, which needs a non-null viewGroup
        // when attachToParent is true.
        View root = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);

        if (attachToParent)
            viewGroup.addView(root);

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }
}
