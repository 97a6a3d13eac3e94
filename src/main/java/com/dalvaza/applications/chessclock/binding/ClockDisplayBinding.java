/*
 * Looks up the clock screen's views in an inflated hierarchy and holds them as typed public
 * fields, so callers reach each clock readout, player label, move counter, stage bar and time bar
 * without repeated findViewById calls. The static bind method walks a fixed list of ids in order,
 * stops at the first required view that is absent, and throws with that view's resource name.
 * Otherwise it passes the results by position to the private constructor. The two divider lookups
 * are not checked, so those fields may be null, while every other field is non-null after a
 * successful bind.
 */
package com.dalvaza.applications.chessclock.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvaza.applications.chessclock.R;

/**
 * Instances come only from bind, since the constructor is private; the final fields never change
 * after construction, though the views they point to stay live and can still be changed through
 * them.
 */
public final class ClockDisplayBinding {
    /**
     * Every field below except divider2 and divider3 is non-null once bind returns, because bind
     * aborts on a null lookup for each of them.
     */
    public final TextView digitalClock1;
    public final TextView digitalClock2;
    /**
     * May be null when the inflated layout has no view with this id, so check it before use; the
     * same holds for divider3.
     */
    public final View divider2;
    public final View divider3;
    public final ConstraintLayout layoutMoveClock1;
    public final ConstraintLayout layoutMoveClock2;
    public final ConstraintLayout layoutPlayer1;
    public final ConstraintLayout layoutPlayer2;
    public final TextView nameOfPlayer1Tv;
    public final TextView nameOfPlayer2Tv;
    public final TextView pl1LowTimeTextView;
    public final TextView pl2LowTimeTextView;
    public final TextView player1DelayTextView;
    public final TextView player1FideMoves;
    public final ImageView player1King;
    public final TextView player1Moves;
    public final ProgressBar player1Stage1ProgressBar;
    public final TextView player1Stage1TextView;
    public final ProgressBar player1Stage2ProgressBar;
    public final TextView player1Stage2TextView;
    public final ProgressBar player1Stage3ProgressBar;
    public final TextView player1Stage3TextView;
    public final TextView player2DelayTextView;
    public final TextView player2FideMoves;
    public final ImageView player2King;
    public final TextView player2Moves;
    public final ProgressBar player2Stage1ProgressBar;
    public final TextView player2Stage1TextView;
    public final ProgressBar player2Stage2ProgressBar;
    public final TextView player2Stage2TextView;
    public final ProgressBar player2Stage3ProgressBar;
    public final TextView player2Stage3TextView;
    public final TextView separator;
    public final ProgressBar timeBarP1;
    public final ProgressBar timeBarP2;

    /**
     * Called only from bind. Many parameters share the TextView or ProgressBar type, so arguments
     * are matched purely by position, and a reordered call would still compile while wiring the
     * wrong views into the fields.
     */
    private ClockDisplayBinding(ConstraintLayout rootView, TextView digitalClock1,
        TextView digitalClock2, View divider2, View divider3, ConstraintLayout layoutClock1,
        ConstraintLayout layoutClock2, ConstraintLayout layoutMoveClock1,
        ConstraintLayout layoutMoveClock2, ConstraintLayout layoutPlayer1,
        ConstraintLayout layoutPlayer2, TextView nameOfPlayer1Tv, TextView nameOfPlayer2Tv,
        TextView pl1LowTimeTextView, TextView pl2LowTimeTextView, TextView player1DelayTextView,
        TextView player1FideMoves, ImageView player1King, TextView player1Moves,
        ProgressBar player1Stage1ProgressBar, TextView player1Stage1TextView,
        ProgressBar player1Stage2ProgressBar, TextView player1Stage2TextView,
        ProgressBar player1Stage3ProgressBar, TextView player1Stage3TextView,
        TextView player2DelayTextView, TextView player2FideMoves, ImageView player2King,
        TextView player2Moves, ProgressBar player2Stage1ProgressBar,
        TextView player2Stage1TextView, ProgressBar player2Stage2ProgressBar,
        TextView player2Stage2TextView, ProgressBar player2Stage3ProgressBar,
        TextView player2Stage3TextView, TextView separator, ProgressBar timeBarP1,
        ProgressBar timeBarP2) {
      // Plain assignment with no checks of its own; it relies on bind having already rejected
      // nulls for every required view.
      this.digitalClock1 = digitalClock1;
      this.digitalClock2 = digitalClock2;
      this.divider2 = divider2;
      this.divider3 = divider3;
      this.layoutMoveClock1 = layoutMoveClock1;
      this.layoutMoveClock2 = layoutMoveClock2;
      this.layoutPlayer1 = layoutPlayer1;
      this.layoutPlayer2 = layoutPlayer2;
      this.nameOfPlayer1Tv = nameOfPlayer1Tv;
      this.nameOfPlayer2Tv = nameOfPlayer2Tv;
      this.pl1LowTimeTextView = pl1LowTimeTextView;
      this.pl2LowTimeTextView = pl2LowTimeTextView;
      this.player1DelayTextView = player1DelayTextView;
      this.player1FideMoves = player1FideMoves;
      this.player1King = player1King;
      this.player1Moves = player1Moves;
      this.player1Stage1ProgressBar = player1Stage1ProgressBar;
      this.player1Stage1TextView = player1Stage1TextView;
      this.player1Stage2ProgressBar = player1Stage2ProgressBar;
      this.player1Stage2TextView = player1Stage2TextView;
      this.player1Stage3ProgressBar = player1Stage3ProgressBar;
      this.player1Stage3TextView = player1Stage3TextView;
      this.player2DelayTextView = player2DelayTextView;
      this.player2FideMoves = player2FideMoves;
      this.player2King = player2King;
      this.player2Moves = player2Moves;
      this.player2Stage1ProgressBar = player2Stage1ProgressBar;
      this.player2Stage1TextView = player2Stage1TextView;
      this.player2Stage2ProgressBar = player2Stage2ProgressBar;
      this.player2Stage2TextView = player2Stage2TextView;
      this.player2Stage3ProgressBar = player2Stage3ProgressBar;
      this.player2Stage3TextView = player2Stage3TextView;
      this.separator = separator;
      this.timeBarP1 = timeBarP1;
      this.timeBarP2 = timeBarP2;
  }

    /**
     * Resolves each view under rootView with findViewById, which searches the root and its
     * descendants, then returns a populated binding or throws on the first missing required id.
     * Lookups run in a fixed order, so when several views are absent only the earliest one in this
     * sequence is reported.
     */
    public static ClockDisplayBinding bind(View rootView) {
        // Assigned before each required lookup so that, after a break, it still holds the id of
        // the view that was not found.
        int id;
        // Any break leaves this labeled block and skips the return, falling through to the error
        // path at the end; only a run in which every required lookup succeeds reaches the
        // constructor.
        missingId: {
            id = R.id.digitalClock1;
            TextView digitalClock1 = rootView.findViewById(id);
            if (digitalClock1 == null) {
                break missingId;
            }

            id = R.id.digitalClock2;
            TextView digitalClock2 = rootView.findViewById(id);
            if (digitalClock2 == null) {
                break missingId;
            }

            // The dividers are optional and may be absent from some layout variants.
            View divider2 = rootView.findViewById(R.id.divider2);

            // Neither divider lookup assigns id, which does no harm because neither can break; id
            // still holds digitalClock2's value at this point.
            View divider3 = rootView.findViewById(R.id.divider3);

            // The two clock containers are checked like any other required view, so a layout
            // lacking either one cannot be bound.
            id = R.id.layoutClock1;
            ConstraintLayout layoutClock1 = rootView.findViewById(id);
            if (layoutClock1 == null) {
                break missingId;
            }

            id = R.id.layoutClock2;
            ConstraintLayout layoutClock2 = rootView.findViewById(id);
            if (layoutClock2 == null) {
                break missingId;
            }

            id = R.id.layoutMoveClock1;
            ConstraintLayout layoutMoveClock1 = rootView.findViewById(id);
            if (layoutMoveClock1 == null) {
                break missingId;
            }

            id = R.id.layoutMoveClock2;
            ConstraintLayout layoutMoveClock2 = rootView.findViewById(id);
            if (layoutMoveClock2 == null) {
                break missingId;
            }

            id = R.id.layoutPlayer1;
            ConstraintLayout layoutPlayer1 = rootView.findViewById(id);
            if (layoutPlayer1 == null) {
                break missingId;
            }

            id = R.id.layoutPlayer2;
            ConstraintLayout layoutPlayer2 = rootView.findViewById(id);
            if (layoutPlayer2 == null) {
                break missingId;
            }

            id = R.id.nameOfPlayer1Tv;
            TextView nameOfPlayer1Tv = rootView.findViewById(id);
            if (nameOfPlayer1Tv == null) {
                break missingId;
            }

            id = R.id.nameOfPlayer2Tv;
            TextView nameOfPlayer2Tv = rootView.findViewById(id);
            if (nameOfPlayer2Tv == null) {
                break missingId;
            }

            id = R.id.pl1LowTimeTextView;
            TextView pl1LowTimeTextView = rootView.findViewById(id);
            if (pl1LowTimeTextView == null) {
                break missingId;
            }

            id = R.id.pl2LowTimeTextView;
            TextView pl2LowTimeTextView = rootView.findViewById(id);
            if (pl2LowTimeTextView == null) {
                break missingId;
            }

            id = R.id.player1DelayTextView;
            TextView player1DelayTextView = rootView.findViewById(id);
            if (player1DelayTextView == null) {
                break missingId;
            }

            id = R.id.player1FideMoves;
            TextView player1FideMoves = rootView.findViewById(id);
            if (player1FideMoves == null) {
                break missingId;
            }

            // findViewById's generic result is cast to the declared ImageView at this assignment,
            // so a layout whose player1King is some other view class fails with ClassCastException
            // instead of taking the missing-id path.
            id = R.id.player1King;
            ImageView player1King = rootView.findViewById(id);
            if (player1King == null) {
                break missingId;
            }

            id = R.id.player1Moves;
            TextView player1Moves = rootView.findViewById(id);
            if (player1Moves == null) {
                break missingId;
            }

            // Each player has three stage bar and label pairs, looked up bar first, then label;
            // all six per player are required.
            id = R.id.player1Stage1ProgressBar;
            ProgressBar player1Stage1ProgressBar = rootView.findViewById(id);
            if (player1Stage1ProgressBar == null) {
                break missingId;
            }

            id = R.id.player1Stage1TextView;
            TextView player1Stage1TextView = rootView.findViewById(id);
            if (player1Stage1TextView == null) {
                break missingId;
            }

            id = R.id.player1Stage2ProgressBar;
            ProgressBar player1Stage2ProgressBar = rootView.findViewById(id);
            if (player1Stage2ProgressBar == null) {
                break missingId;
            }

            id = R.id.player1Stage2TextView;
            TextView player1Stage2TextView = rootView.findViewById(id);
            if (player1Stage2TextView == null) {
                break missingId;
            }

            id = R.id.player1Stage3ProgressBar;
            ProgressBar player1Stage3ProgressBar = rootView.findViewById(id);
            if (player1Stage3ProgressBar == null) {
                break missingId;
            }

            id = R.id.player1Stage3TextView;
            TextView player1Stage3TextView = rootView.findViewById(id);
            if (player1Stage3TextView == null) {
                break missingId;
            }

            id = R.id.player2DelayTextView;
            TextView player2DelayTextView = rootView.findViewById(id);
            if (player2DelayTextView == null) {
                break missingId;
            }

            id = R.id.player2FideMoves;
            TextView player2FideMoves = rootView.findViewById(id);
            if (player2FideMoves == null) {
                break missingId;
            }

            id = R.id.player2King;
            ImageView player2King = rootView.findViewById(id);
            if (player2King == null) {
                break missingId;
            }

            id = R.id.player2Moves;
            TextView player2Moves = rootView.findViewById(id);
            if (player2Moves == null) {
                break missingId;
            }

            id = R.id.player2Stage1ProgressBar;
            ProgressBar player2Stage1ProgressBar = rootView.findViewById(id);
            if (player2Stage1ProgressBar == null) {
                break missingId;
            }

            id = R.id.player2Stage1TextView;
            TextView player2Stage1TextView = rootView.findViewById(id);
            if (player2Stage1TextView == null) {
                break missingId;
            }

            id = R.id.player2Stage2ProgressBar;
            ProgressBar player2Stage2ProgressBar = rootView.findViewById(id);
            if (player2Stage2ProgressBar == null) {
                break missingId;
            }

            id = R.id.player2Stage2TextView;
            TextView player2Stage2TextView = rootView.findViewById(id);
            if (player2Stage2TextView == null) {
                break missingId;
            }

            id = R.id.player2Stage3ProgressBar;
            ProgressBar player2Stage3ProgressBar = rootView.findViewById(id);
            if (player2Stage3ProgressBar == null) {
                break missingId;
            }

            id = R.id.player2Stage3TextView;
            TextView player2Stage3TextView = rootView.findViewById(id);
            if (player2Stage3TextView == null) {
                break missingId;
            }

            // separator is typed TextView here, unlike the two dividers, which are taken as plain
            // View.
            id = R.id.separator;
            TextView separator = rootView.findViewById(id);
            if (separator == null) {
                break missingId;
            }

            // The time bars are checked last, so a layout missing only one of them still runs
            // every earlier lookup before failing here.
            id = R.id.timeBarP1;
            ProgressBar timeBarP1 = rootView.findViewById(id);
            if (timeBarP1 == null) {
                break missingId;
            }

            id = R.id.timeBarP2;
            ProgressBar timeBarP2 = rootView.findViewById(id);
            if (timeBarP2 == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless rootView is a ConstraintLayout, so the
            // view passed to bind has to be a ConstraintLayout that also contains every required
            // id above.
            return new ClockDisplayBinding((ConstraintLayout) rootView, digitalClock1, digitalClock2,
                    divider2, divider3, layoutClock1, layoutClock2, layoutMoveClock1,
                    layoutMoveClock2, layoutPlayer1, layoutPlayer2, nameOfPlayer1Tv,
                    nameOfPlayer2Tv, pl1LowTimeTextView, pl2LowTimeTextView, player1DelayTextView,
                    player1FideMoves, player1King, player1Moves, player1Stage1ProgressBar,
                    player1Stage1TextView, player1Stage2ProgressBar, player1Stage2TextView,
                    player1Stage3ProgressBar, player1Stage3TextView, player2DelayTextView,
                    player2FideMoves, player2King, player2Moves, player2Stage1ProgressBar,
                    player2Stage1TextView, player2Stage2ProgressBar, player2Stage2TextView,
                    player2Stage3ProgressBar, player2Stage3TextView, separator, timeBarP1,
                    timeBarP2);
        }
        // getResourceName turns the numeric id into its package:type/entry name; for example, a
        // missing player1King yields a message ending in id/player1King, which is easier to trace
        // than the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is signalled as NullPointerException, so callers that want to recover from a
        // mismatched layout have to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
