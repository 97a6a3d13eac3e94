/*
 * Binds the settings screen by looking up its ad banner, mode radio group and buttons, headers,
 * stage and move labels, set-time and increment buttons, and the same-time checkbox under a root
 * view, all of them required. bind checks each lookup in a fixed order, breaks out on the first
 * null and throws naming that view's resource id. On success it passes every result by position to
 * the private constructor. That constructor exposes the headers, mode divider, set buttons and
 * stage labels as public final fields.
 */
package com.dalvaza.applications.chessclock.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.dalvaza.applications.chessclock.R;

/**
 * Created only through bind; each public field is non-null once bind returns, because every lookup
 * that feeds these fields is null-checked before the constructor runs.
 */
public final class ClockSettingsContentBinding {
    public final View dividerMode;
    public final TextView headerIncrement;
    public final TextView headerMode;
    public final TextView headerStage;
    public final TextView headerTime;
    public final Button setIncrementButton;
    public final Button setStage1MovesButton;
    public final Button setStage1TimeButton;
    public final Button setStage2MovesButton;
    public final Button setStage2TimeButton;
    public final Button setStage3TimeButton;
    public final Button setTimeForPlayer1Button;
    public final Button setTimeForPlayer2Button;
    public final TextView stage1MovesTextView;
    public final TextView stage1TextView;
    public final TextView stage2TextView;
    public final TextView stage2MovesTextView;
    public final TextView stage3TextView;

    /**
     * Called only from bind with arguments matched by position; many parameters share the TextView
     * or Button type, so swapping two of them would compile and silently wire the wrong views into
     * fields.
     */
    private ClockSettingsContentBinding(ConstraintLayout rootView, AdView clockSettingsAdView, ConstraintLayout constraintLayoutClassic, ConstraintLayout constraintLayoutFide, View dividerMode, TextView headerIncrement, TextView headerMode, TextView headerStage, TextView headerTime, ImageButton imageButtonFide, TextView modeTextView, RadioButton radioButtonClassic, RadioButton radioButtonFIDE, RadioButton radioButtonHourglass, RadioGroup radioGroupMode, Button setIncrementButton, Button setStage1MovesButton, Button setStage1TimeButton, Button setStage2MovesButton, Button setStage2TimeButton, Button setStage3TimeButton, Button setTimeForPlayer1Button, Button setTimeForPlayer2Button, TextView stage1MovesTextView, TextView stage1TextView, TextView stage2TextView, TextView stage2MovesTextView, TextView stage3TextView, TextView stage3MovesTextView, LinearLayout switchLayout1, CheckBox switchSameTimeForPlayer2, TextView timePlayer1) {
        this.dividerMode = dividerMode;
        this.headerIncrement = headerIncrement;
        this.headerMode = headerMode;
        this.headerStage = headerStage;
        this.headerTime = headerTime;
        this.setIncrementButton = setIncrementButton;
        this.setStage1MovesButton = setStage1MovesButton;
        this.setStage1TimeButton = setStage1TimeButton;
        this.setStage2MovesButton = setStage2MovesButton;
        this.setStage2TimeButton = setStage2TimeButton;
        this.setStage3TimeButton = setStage3TimeButton;
        this.setTimeForPlayer1Button = setTimeForPlayer1Button;
        this.setTimeForPlayer2Button = setTimeForPlayer2Button;
        this.stage1MovesTextView = stage1MovesTextView;
        this.stage1TextView = stage1TextView;
        this.stage2TextView = stage2TextView;
        this.stage2MovesTextView = stage2MovesTextView;
        this.stage3TextView = stage3TextView;
    }

    /**
     * Resolves each id under rootView and returns a binding, or throws on the first required view
     * that findViewById cannot find. Because the ad banner and the radio buttons are checked as
     * well, a layout without them cannot be bound even though the constructor does not keep them
     * as fields.
     */
    public static ClockSettingsContentBinding bind(View rootView) {
        // Set before each lookup so that the error path after the labeled block knows which id
        // failed.
        int id;
        missingId: {
            // The ad banner is the first required lookup, so a layout without it fails before any
            // other view is checked.
            id = R.id.clockSettingsAdView;
            AdView clockSettingsAdView = rootView.findViewById(id);
            if (clockSettingsAdView == null) {
                break missingId;
            }

            // These ids use underscores while the Java names use camelCase; the R.id constants,
            // not the local variable names, are what must match the layout.
            id = R.id.constraint_layout_classic;
            ConstraintLayout constraintLayoutClassic = rootView.findViewById(id);
            if (constraintLayoutClassic == null) {
                break missingId;
            }

            id = R.id.constraint_layout_fide;
            ConstraintLayout constraintLayoutFide = rootView.findViewById(id);
            if (constraintLayoutFide == null) {
                break missingId;
            }

            id = R.id.divider_mode;
            View dividerMode = rootView.findViewById(id);
            if (dividerMode == null) {
                break missingId;
            }

            id = R.id.headerIncrement;
            TextView headerIncrement = rootView.findViewById(id);
            if (headerIncrement == null) {
                break missingId;
            }

            id = R.id.headerMode;
            TextView headerMode = rootView.findViewById(id);
            if (headerMode == null) {
                break missingId;
            }

            id = R.id.headerStage;
            TextView headerStage = rootView.findViewById(id);
            if (headerStage == null) {
                break missingId;
            }

            id = R.id.headerTime;
            TextView headerTime = rootView.findViewById(id);
            if (headerTime == null) {
                break missingId;
            }

            id = R.id.imageButtonFide;
            ImageButton imageButtonFide = rootView.findViewById(id);
            if (imageButtonFide == null) {
                break missingId;
            }

            id = R.id.modeTextView;
            TextView modeTextView = rootView.findViewById(id);
            if (modeTextView == null) {
                break missingId;
            }

            // All three mode radio buttons and their group are required; removing any one mode
            // from the layout makes bind throw.
            id = R.id.radioButtonClassic;
            RadioButton radioButtonClassic = rootView.findViewById(id);
            if (radioButtonClassic == null) {
                break missingId;
            }

            id = R.id.radioButtonFIDE;
            RadioButton radioButtonFIDE = rootView.findViewById(id);
            if (radioButtonFIDE == null) {
                break missingId;
            }

            id = R.id.radioButtonHourglass;
            RadioButton radioButtonHourglass = rootView.findViewById(id);
            if (radioButtonHourglass == null) {
                break missingId;
            }

            id = R.id.radioGroupMode;
            RadioGroup radioGroupMode = rootView.findViewById(id);
            if (radioGroupMode == null) {
                break missingId;
            }

            id = R.id.setIncrementButton;
            Button setIncrementButton = rootView.findViewById(id);
            if (setIncrementButton == null) {
                break missingId;
            }

            id = R.id.setStage1MovesButton;
            Button setStage1MovesButton = rootView.findViewById(id);
            if (setStage1MovesButton == null) {
                break missingId;
            }

            id = R.id.setStage1TimeButton;
            Button setStage1TimeButton = rootView.findViewById(id);
            if (setStage1TimeButton == null) {
                break missingId;
            }

            id = R.id.setStage2MovesButton;
            Button setStage2MovesButton = rootView.findViewById(id);
            if (setStage2MovesButton == null) {
                break missingId;
            }

            id = R.id.setStage2TimeButton;
            Button setStage2TimeButton = rootView.findViewById(id);
            if (setStage2TimeButton == null) {
                break missingId;
            }

            id = R.id.setStage3TimeButton;
            Button setStage3TimeButton = rootView.findViewById(id);
            if (setStage3TimeButton == null) {
                break missingId;
            }

            id = R.id.setTimeForPlayer1Button;
            Button setTimeForPlayer1Button = rootView.findViewById(id);
            if (setTimeForPlayer1Button == null) {
                break missingId;
            }

            id = R.id.setTimeForPlayer2Button;
            Button setTimeForPlayer2Button = rootView.findViewById(id);
            if (setTimeForPlayer2Button == null) {
                break missingId;
            }

            id = R.id.stage1MovesTextView;
            TextView stage1MovesTextView = rootView.findViewById(id);
            if (stage1MovesTextView == null) {
                break missingId;
            }

            id = R.id.stage1TextView;
            TextView stage1TextView = rootView.findViewById(id);
            if (stage1TextView == null) {
                break missingId;
            }

            // The id here is stage2, not stage2TextView, so the layout must keep exactly that id
            // for this lookup to succeed; stage3 below follows the same pattern.
            id = R.id.stage2;
            TextView stage2TextView = rootView.findViewById(id);
            if (stage2TextView == null) {
                break missingId;
            }

            id = R.id.stage2MovesTextView;
            TextView stage2MovesTextView = rootView.findViewById(id);
            if (stage2MovesTextView == null) {
                break missingId;
            }

            id = R.id.stage3;
            TextView stage3TextView = rootView.findViewById(id);
            if (stage3TextView == null) {
                break missingId;
            }

            id = R.id.stage3MovesTextView;
            TextView stage3MovesTextView = rootView.findViewById(id);
            if (stage3MovesTextView == null) {
                break missingId;
            }

            id = R.id.switchLayout1;
            LinearLayout switchLayout1 = rootView.findViewById(id);
            if (switchLayout1 == null) {
                break missingId;
            }

            // Declared as CheckBox, so a layout that uses another widget class under this id fails
            // with ClassCastException at assignment rather than with the missing-view error.
            id = R.id.switchSameTimeForPlayer2;
            CheckBox switchSameTimeForPlayer2 = rootView.findViewById(id);
            if (switchSameTimeForPlayer2 == null) {
                break missingId;
            }

            id = R.id.time_player1;
            TextView timePlayer1 = rootView.findViewById(id);
            if (timePlayer1 == null) {
                break missingId;
            }

            // Reached only when no lookup broke out; the cast throws ClassCastException unless
            // rootView is a ConstraintLayout.
            return new ClockSettingsContentBinding((ConstraintLayout) rootView, clockSettingsAdView,
                    constraintLayoutClassic, constraintLayoutFide, dividerMode, headerIncrement,
                    headerMode, headerStage, headerTime, imageButtonFide, modeTextView,
                    radioButtonClassic, radioButtonFIDE, radioButtonHourglass, radioGroupMode,
                    setIncrementButton, setStage1MovesButton, setStage1TimeButton,
                    setStage2MovesButton, setStage2TimeButton, setStage3TimeButton,
                    setTimeForPlayer1Button, setTimeForPlayer2Button, stage1MovesTextView,
                    stage1TextView, stage2TextView, stage2MovesTextView, stage3TextView,
                    stage3MovesTextView, switchLayout1, switchSameTimeForPlayer2, timePlayer1);
        }
        // Converts the failing numeric id into its package:type/entry resource name; for example,
        // a missing time_player1 view gives a message ending in id/time_player1.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see a missing view as a NullPointerException, so handling a layout mismatch
        // means catching that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
