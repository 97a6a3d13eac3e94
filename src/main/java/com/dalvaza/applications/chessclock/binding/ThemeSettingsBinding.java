/*
 * Collects typed references to the child views of a layout in one pass, so other code can reach
 * them through final fields instead of repeated id lookups. The static bind method is the only way
 * to get an instance. It walks 62 view ids in a fixed order with findViewById, and the first id
 * that yields null ends the walk with a NullPointerException naming that id's resource. Only when
 * every id resolves does bind cast the passed view to ConstraintLayout and pass the root plus all
 * 62 views, in lookup order, to the private constructor, which copies 53 of them into public final
 * fields. The object holds no other state, so the caller must pass the root of a hierarchy that
 * contains every one of these ids.
 */
package com.dalvaza.applications.chessclock.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.dalvaza.applications.chessclock.R;

/**
 * The class is final and can only be built through bind, because the constructor is private. Every
 * public field is final and set exactly once, so a binding never changes which views it refers to
 * after creation. The views themselves stay mutable.
 */
public final class ThemeSettingsBinding {
    /**
     * This is the first of twenty AppCompatButton fields with the aClockColor prefix: ten numbered
     * 1 to 10 and ten numbered L1 to L10. Each one is non-null once bind returns, because bind
     * throws before construction if any of them is missing from the layout.
     */
    public final AppCompatButton aClockColor1;
    /**
     * aClockColor10 comes second, between 1 and 2, in the fields, the parameters and the lookups
     * alike, following string order of the names, where 10 sorts before 2. Adding a button means
     * keeping its constructor parameter and its argument in bind at the same position.
     */
    public final AppCompatButton aClockColor10;
    public final AppCompatButton aClockColor2;
    public final AppCompatButton aClockColor3;
    public final AppCompatButton aClockColor4;
    public final AppCompatButton aClockColor5;
    public final AppCompatButton aClockColor6;
    public final AppCompatButton aClockColor7;
    public final AppCompatButton aClockColor8;
    public final AppCompatButton aClockColor9;
    /**
     * The L-numbered group starts here, again in string order (L1, L10, L2 ... L9). These buttons
     * share the AppCompatButton type with the plain-numbered group, so the compiler cannot catch
     * an argument that lands in the wrong slot.
     */
    public final AppCompatButton aClockColorL1;
    /**
     * aClockColorL10 is the twelfth button argument, taken from appCompatButton12, following the
     * same 1, 10, 2 pattern as the plain-numbered group.
     */
    public final AppCompatButton aClockColorL10;
    public final AppCompatButton aClockColorL2;
    public final AppCompatButton aClockColorL3;
    public final AppCompatButton aClockColorL4;
    public final AppCompatButton aClockColorL5;
    public final AppCompatButton aClockColorL6;
    public final AppCompatButton aClockColorL7;
    public final AppCompatButton aClockColorL8;
    public final AppCompatButton aClockColorL9;
    /**
     * The divider fields are typed as plain View, so bind only checks that a view with each id
     * exists. Any widget type placed under these ids binds without a cast failure.
     */
    public final View divider11;
    public final View divider12;
    public final View divider13;
    public final View divider14;
    public final View divider15;
    public final View divider20;
    public final View divider30;
    public final View divider40;
    /**
     * endDivider and fontDivider follow the numbered dividers because "divider" sorts before
     * "endDivider" and "fontDivider" by first letter, matching their lookup order in bind.
     */
    public final View endDivider;
    public final View fontDivider;
    /**
     * bind casts this view to ImageView, so the id must refer to an ImageView or a subclass. Any
     * other view type under this id makes bind fail with ClassCastException rather than the
     * missing-view NullPointerException.
     */
    public final ImageView gameImageView;
    /**
     * bind reaches this field through a cast to the AndroidX SwitchCompat class. A platform
     * android.widget.Switch under the same id would fail that cast, since SwitchCompat does not
     * derive from it.
     */
    public final SwitchCompat highContrastSwitch;
    /**
     * The second group of twenty AppCompatButton fields, with the iClockColor prefix, mirrors the
     * aClockColor group one for one in naming and string order. bind looks these up only after the
     * highContrastSwitch lookup succeeds, so a missing switch is reported even when buttons in
     * this group are also missing.
     */
    public final AppCompatButton iClockColor1;
    public final AppCompatButton iClockColor10;
    public final AppCompatButton iClockColor2;
    public final AppCompatButton iClockColor3;
    public final AppCompatButton iClockColor4;
    public final AppCompatButton iClockColor5;
    public final AppCompatButton iClockColor6;
    public final AppCompatButton iClockColor7;
    public final AppCompatButton iClockColor8;
    public final AppCompatButton iClockColor9;
    /**
     * The iClockColorL group starts here. In bind it is the 31st button lookup, held in
     * appCompatButton31, and it must sit at the matching constructor argument position.
     */
    public final AppCompatButton iClockColorL1;
    public final AppCompatButton iClockColorL10;
    public final AppCompatButton iClockColorL2;
    public final AppCompatButton iClockColorL3;
    public final AppCompatButton iClockColorL4;
    public final AppCompatButton iClockColorL5;
    public final AppCompatButton iClockColorL6;
    public final AppCompatButton iClockColorL7;
    public final AppCompatButton iClockColorL8;
    public final AppCompatButton iClockColorL9;
    /**
     * This is the last field and the last view the constructor stores, although bind still looks
     * up one more id after it.
     */
    public final View themeDivider;

    /**
     * Only bind reaches this constructor, and only after every view has been found non-null.
     * Arguments are positional and 40 of them share the AppCompatButton type. The parameter order
     * here must therefore mirror the argument order at bind's return exactly: swapping two buttons
     * still compiles and quietly wires each field to the other button.
     */
    private ThemeSettingsBinding(ConstraintLayout rootView, AppCompatButton aClockColor1,
            AppCompatButton aClockColor10, AppCompatButton aClockColor2, AppCompatButton aClockColor3,
            AppCompatButton aClockColor4, AppCompatButton aClockColor5, AppCompatButton aClockColor6,
            AppCompatButton aClockColor7, AppCompatButton aClockColor8, AppCompatButton aClockColor9,
            AppCompatButton aClockColorL1, AppCompatButton aClockColorL10, AppCompatButton aClockColorL2,
            AppCompatButton aClockColorL3, AppCompatButton aClockColorL4, AppCompatButton aClockColorL5,
            AppCompatButton aClockColorL6, AppCompatButton aClockColorL7, AppCompatButton aClockColorL8,
            AppCompatButton aClockColorL9, TextView activeClockTitleTextView, RadioButton bgRadioButton,
            RadioButton chessRadioButton, View divider11, View divider12, View divider13, View divider14,
            View divider15, View divider20, View divider30, View divider40, View endDivider,
            View fontDivider, Spinner fontSpinner, TextView fontTextView, ImageView gameImageView,
            RadioGroup gameRadioGroup, SwitchCompat highContrastSwitch, AppCompatButton iClockColor1,
            AppCompatButton iClockColor10, AppCompatButton iClockColor2, AppCompatButton iClockColor3,
            AppCompatButton iClockColor4, AppCompatButton iClockColor5, AppCompatButton iClockColor6,
            AppCompatButton iClockColor7, AppCompatButton iClockColor8, AppCompatButton iClockColor9,
            AppCompatButton iClockColorL1, AppCompatButton iClockColorL10, AppCompatButton iClockColorL2,
            AppCompatButton iClockColorL3, AppCompatButton iClockColorL4, AppCompatButton iClockColorL5,
            AppCompatButton iClockColorL6, AppCompatButton iClockColorL7, AppCompatButton iClockColorL8,
            AppCompatButton iClockColorL9, TextView inactiveClockTitleTextView,
            RelativeLayout spinnerBackground, View themeDivider, AdView themeSettingsAdView) {
        // Each assignment copies a reference, so the fields point at the same view objects found
        // in the hierarchy passed to bind. Changes made through a field act on that view, and the
        // binding keeps those views reachable for as long as it is held.
        this.aClockColor1 = aClockColor1;
        this.aClockColor10 = aClockColor10;
        this.aClockColor2 = aClockColor2;
        this.aClockColor3 = aClockColor3;
        this.aClockColor4 = aClockColor4;
        this.aClockColor5 = aClockColor5;
        this.aClockColor6 = aClockColor6;
        this.aClockColor7 = aClockColor7;
        this.aClockColor8 = aClockColor8;
        this.aClockColor9 = aClockColor9;
        // The L group is assigned in the same string order as its parameters, so aClockColorL10
        // comes right after aClockColorL1.
        this.aClockColorL1 = aClockColorL1;
        this.aClockColorL10 = aClockColorL10;
        this.aClockColorL2 = aClockColorL2;
        this.aClockColorL3 = aClockColorL3;
        this.aClockColorL4 = aClockColorL4;
        this.aClockColorL5 = aClockColorL5;
        this.aClockColorL6 = aClockColorL6;
        this.aClockColorL7 = aClockColorL7;
        this.aClockColorL8 = aClockColorL8;
        this.aClockColorL9 = aClockColorL9;
        // Divider references are stored as plain View. Code that needs a subclass API on one of
        // them has to cast at the point of use.
        this.divider11 = divider11;
        this.divider12 = divider12;
        this.divider13 = divider13;
        this.divider14 = divider14;
        this.divider15 = divider15;
        this.divider20 = divider20;
        this.divider30 = divider30;
        this.divider40 = divider40;
        this.endDivider = endDivider;
        this.fontDivider = fontDivider;
        // gameImageView and highContrastSwitch sit between the divider and iClockColor groups
        // because the parameters follow the overall string order of the ids: fontDivider,
        // fontSpinner, fontTextView, gameImageView, gameRadioGroup, highContrastSwitch, then
        // iClockColor1.
        this.gameImageView = gameImageView;
        this.highContrastSwitch = highContrastSwitch;
        // From here the iClockColor references fill their fields in the same 1, 10, 2 ... 9 order
        // used for the aClockColor group.
        this.iClockColor1 = iClockColor1;
        this.iClockColor10 = iClockColor10;
        this.iClockColor2 = iClockColor2;
        this.iClockColor3 = iClockColor3;
        this.iClockColor4 = iClockColor4;
        this.iClockColor5 = iClockColor5;
        this.iClockColor6 = iClockColor6;
        this.iClockColor7 = iClockColor7;
        this.iClockColor8 = iClockColor8;
        this.iClockColor9 = iClockColor9;
        // iClockColorL1 through iClockColorL9 receive the arguments bind took from
        // appCompatButton31 to appCompatButton40, in that order.
        this.iClockColorL1 = iClockColorL1;
        this.iClockColorL10 = iClockColorL10;
        this.iClockColorL2 = iClockColorL2;
        this.iClockColorL3 = iClockColorL3;
        this.iClockColorL4 = iClockColorL4;
        this.iClockColorL5 = iClockColorL5;
        this.iClockColorL6 = iClockColorL6;
        this.iClockColorL7 = iClockColorL7;
        this.iClockColorL8 = iClockColorL8;
        this.iClockColorL9 = iClockColorL9;
        // The constructor does no null check of its own, because bind has already tested every
        // argument it passes.
        this.themeDivider = themeDivider;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static ThemeSettingsBinding bind(View view) {
        // i always holds the id of the lookup in progress. It starts at the first id so that a
        // failure on the very first lookup still names it. The lookups run in case-sensitive
        // string order of the id names (uppercase before lowercase, so aClockColor comes before
        // activeClockTitleTextView), and that order decides which missing id gets reported.
        int i = R.id.aClockColor1;
        // If view itself is null, this call throws a NullPointerException with no id in its
        // message, before any check below runs. findViewById searches view and its descendants and
        // returns the first match, so a duplicate id deeper in the tree is not bound. The cast
        // throws ClassCastException when the found view is not an AppCompatButton.
        AppCompatButton appCompatButton = (AppCompatButton) view.findViewById(R.id.aClockColor1);
        // On null, control skips every nested block below, falls out through the closing braces,
        // and reaches the throw at the end with i still set to this id.
        if (appCompatButton != null) {
            // The id is stored before its lookup, not after, so that when the lookup returns null,
            // i names the view that is missing. Example: if aClockColor10 is missing, i is set to
            // aClockColor10 here, the next null check fails, and the message names aClockColor10
            // rather than aClockColor1, which was found.
            i = R.id.aClockColor10;
            // Local names count lookups, not id suffixes: appCompatButton2 holds aClockColor10 and
            // appCompatButton3 holds aClockColor2. The return statement passes them in that lookup
            // order, which matches the constructor.
            AppCompatButton appCompatButton2 = (AppCompatButton) view.findViewById(R.id.aClockColor10);
            if (appCompatButton2 != null) {
                // Each later step repeats the same three moves: set i, look up the same id, test
                // for null. The id in the assignment and the id in the lookup must be the same
                // constant, or a failure would be reported under the wrong name.
                i = R.id.aClockColor2;
                AppCompatButton appCompatButton3 = (AppCompatButton) view.findViewById(R.id.aClockColor2);
                if (appCompatButton3 != null) {
                    // If aClockColor2 and aClockColor10 are both missing, only aClockColor10 is
                    // reported, because it is checked first. Fixing the layout can therefore
                    // surface further missing ids one at a time.
                    i = R.id.aClockColor3;
                    AppCompatButton appCompatButton4 = (AppCompatButton) view.findViewById(R.id.aClockColor3);
                    if (appCompatButton4 != null) {
                        i = R.id.aClockColor4;
                        AppCompatButton appCompatButton5 = (AppCompatButton) view.findViewById(R.id.aClockColor4);
                        if (appCompatButton5 != null) {
                            i = R.id.aClockColor5;
                            AppCompatButton appCompatButton6 = (AppCompatButton) view.findViewById(R.id.aClockColor5);
                            if (appCompatButton6 != null) {
                                i = R.id.aClockColor6;
                                AppCompatButton appCompatButton7 = (AppCompatButton) view.findViewById(R.id.aClockColor6);
                                if (appCompatButton7 != null) {
                                    i = R.id.aClockColor7;
                                    AppCompatButton appCompatButton8 = (AppCompatButton) view.findViewById(R.id.aClockColor7);
                                    if (appCompatButton8 != null) {
                                        i = R.id.aClockColor8;
                                        AppCompatButton appCompatButton9 = (AppCompatButton) view.findViewById(R.id.aClockColor8);
                                        if (appCompatButton9 != null) {
                                            // This is the tenth and last plain-numbered
                                            // aClockColor lookup, held in appCompatButton10.
                                            i = R.id.aClockColor9;
                                            AppCompatButton appCompatButton10 = (AppCompatButton) view.findViewById(R.id.aClockColor9);
                                            if (appCompatButton10 != null) {
                                                // The L group begins at the eleventh button lookup.
                                                // appCompatButton11 through appCompatButton20 hold
                                                // L1, L10, L2 ... L9 in that order.
                                                i = R.id.aClockColorL1;
                                                AppCompatButton appCompatButton11 = (AppCompatButton) view.findViewById(R.id.aClockColorL1);
                                                if (appCompatButton11 != null) {
                                                    i = R.id.aClockColorL10;
                                                    AppCompatButton appCompatButton12 = (AppCompatButton) view.findViewById(R.id.aClockColorL10);
                                                    if (appCompatButton12 != null) {
                                                        i = R.id.aClockColorL2;
                                                        AppCompatButton appCompatButton13 = (AppCompatButton) view.findViewById(R.id.aClockColorL2);
                                                        if (appCompatButton13 != null) {
                                                            i = R.id.aClockColorL3;
                                                            AppCompatButton appCompatButton14 = (AppCompatButton) view.findViewById(R.id.aClockColorL3);
                                                            if (appCompatButton14 != null) {
                                                                i = R.id.aClockColorL4;
                                                                AppCompatButton appCompatButton15 = (AppCompatButton) view.findViewById(R.id.aClockColorL4);
                                                                if (appCompatButton15 != null) {
                                                                    i = R.id.aClockColorL5;
                                                                    AppCompatButton appCompatButton16 = (AppCompatButton) view.findViewById(R.id.aClockColorL5);
                                                                    if (appCompatButton16 != null) {
                                                                        i = R.id.aClockColorL6;
                                                                        AppCompatButton appCompatButton17 = (AppCompatButton) view.findViewById(R.id.aClockColorL6);
                                                                        if (appCompatButton17 != null) {
                                                                            i = R.id.aClockColorL7;
                                                                            AppCompatButton appCompatButton18 = (AppCompatButton) view.findViewById(R.id.aClockColorL7);
                                                                            if (appCompatButton18 != null) {
                                                                                i = R.id.aClockColorL8;
                                                                                AppCompatButton appCompatButton19 = (AppCompatButton) view.findViewById(R.id.aClockColorL8);
                                                                                if (appCompatButton19 != null) {
                                                                                    i = R.id.aClockColorL9;
                                                                                    AppCompatButton appCompatButton20 = (AppCompatButton) view.findViewById(R.id.aClockColorL9);
                                                                                    // Once this check passes, all 20 aClockColor buttons
                                                                                    // are known to be non-null.
                                                                                    if (appCompatButton20 != null) {
                                                                                        // The cast to TextView also accepts any TextView
                                                                                        // subclass, so the layout may place a more specific
                                                                                        // text widget under this id without breaking bind.
                                                                                        i = R.id.activeClockTitleTextView;
                                                                                        TextView textView = (TextView) view.findViewById(R.id.activeClockTitleTextView);
                                                                                        if (textView != null) {
                                                                                            // The cast in each RadioButton lookup fails with
                                                                                            // ClassCastException for a view that is not a
                                                                                            // RadioButton or a subclass, even though the id
                                                                                            // exists.
                                                                                            i = R.id.bgRadioButton;
                                                                                            RadioButton radioButton = (RadioButton) view.findViewById(R.id.bgRadioButton);
                                                                                            if (radioButton != null) {
                                                                                                i = R.id.chessRadioButton;
                                                                                                RadioButton radioButton2 = (RadioButton) view.findViewById(R.id.chessRadioButton);
                                                                                                if (radioButton2 != null) {
                                                                                                    // Ten divider lookups follow, each returning a plain
                                                                                                    // View with no cast, so only their presence is
                                                                                                    // enforced. They are held in findViewById through
                                                                                                    // findViewById10, in lookup order.
                                                                                                    i = R.id.divider11;
                                                                                                    View findViewById = view.findViewById(R.id.divider11);
                                                                                                    if (findViewById != null) {
                                                                                                        i = R.id.divider12;
                                                                                                        View findViewById2 = view.findViewById(R.id.divider12);
                                                                                                        if (findViewById2 != null) {
                                                                                                            i = R.id.divider13;
                                                                                                            View findViewById3 = view.findViewById(R.id.divider13);
                                                                                                            if (findViewById3 != null) {
                                                                                                                i = R.id.divider14;
                                                                                                                View findViewById4 = view.findViewById(R.id.divider14);
                                                                                                                if (findViewById4 != null) {
                                                                                                                    i = R.id.divider15;
                                                                                                                    View findViewById5 = view.findViewById(R.id.divider15);
                                                                                                                    if (findViewById5 != null) {
                                                                                                                        // divider20 follows divider15 directly. String order
                                                                                                                        // and numeric order agree here because every
                                                                                                                        // numbered divider id has two digits: 11, 12, 13,
                                                                                                                        // 14, 15, 20, 30, 40.
                                                                                                                        i = R.id.divider20;
                                                                                                                        View findViewById6 = view.findViewById(R.id.divider20);
                                                                                                                        if (findViewById6 != null) {
                                                                                                                            i = R.id.divider30;
                                                                                                                            View findViewById7 = view.findViewById(R.id.divider30);
                                                                                                                            if (findViewById7 != null) {
                                                                                                                                i = R.id.divider40;
                                                                                                                                View findViewById8 = view.findViewById(R.id.divider40);
                                                                                                                                if (findViewById8 != null) {
                                                                                                                                    // endDivider and fontDivider come after divider40
                                                                                                                                    // because "divider" sorts before them by first
                                                                                                                                    // letter. This makes them the ninth and tenth uncast
                                                                                                                                    // lookups.
                                                                                                                                    i = R.id.endDivider;
                                                                                                                                    View findViewById9 = view.findViewById(R.id.endDivider);
                                                                                                                                    if (findViewById9 != null) {
                                                                                                                                        i = R.id.fontDivider;
                                                                                                                                        View findViewById10 = view.findViewById(R.id.fontDivider);
                                                                                                                                        if (findViewById10 != null) {
                                                                                                                                            // The Spinner found here is passed to the
                                                                                                                                            // constructor in the fontSpinner position, right
                                                                                                                                            // after the ten divider views.
                                                                                                                                            i = R.id.fontSpinner;
                                                                                                                                            Spinner spinner = (Spinner) view.findViewById(R.id.fontSpinner);
                                                                                                                                            if (spinner != null) {
                                                                                                                                                i = R.id.fontTextView;
                                                                                                                                                TextView textView2 = (TextView) view.findViewById(R.id.fontTextView);
                                                                                                                                                if (textView2 != null) {
                                                                                                                                                    // This ImageView becomes the gameImageView field.
                                                                                                                                                    // The id must resolve to an ImageView or a subclass.
                                                                                                                                                    i = R.id.gameImageView;
                                                                                                                                                    ImageView imageView = (ImageView) view.findViewById(R.id.gameImageView);
                                                                                                                                                    if (imageView != null) {
                                                                                                                                                        // The RadioGroup found here is the argument that
                                                                                                                                                        // follows gameImageView in the constructor call.
                                                                                                                                                        i = R.id.gameRadioGroup;
                                                                                                                                                        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.gameRadioGroup);
                                                                                                                                                        if (radioGroup != null) {
                                                                                                                                                            // This is the last view before the iClockColor
                                                                                                                                                            // group, and the cast requires the AndroidX
                                                                                                                                                            // SwitchCompat type.
                                                                                                                                                            i = R.id.highContrastSwitch;
                                                                                                                                                            SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.highContrastSwitch);
                                                                                                                                                            if (switchCompat != null) {
                                                                                                                                                                // The iClockColor group starts at the 21st button
                                                                                                                                                                // lookup: appCompatButton21 holds iClockColor1 and
                                                                                                                                                                // appCompatButton22 holds iClockColor10, mirroring
                                                                                                                                                                // the offset of the aClockColor group.
                                                                                                                                                                i = R.id.iClockColor1;
                                                                                                                                                                AppCompatButton appCompatButton21 = (AppCompatButton) view.findViewById(R.id.iClockColor1);
                                                                                                                                                                if (appCompatButton21 != null) {
                                                                                                                                                                    i = R.id.iClockColor10;
                                                                                                                                                                    AppCompatButton appCompatButton22 = (AppCompatButton) view.findViewById(R.id.iClockColor10);
                                                                                                                                                                    if (appCompatButton22 != null) {
                                                                                                                                                                        i = R.id.iClockColor2;
                                                                                                                                                                        AppCompatButton appCompatButton23 = (AppCompatButton) view.findViewById(R.id.iClockColor2);
                                                                                                                                                                        if (appCompatButton23 != null) {
                                                                                                                                                                            i = R.id.iClockColor3;
                                                                                                                                                                            AppCompatButton appCompatButton24 = (AppCompatButton) view.findViewById(R.id.iClockColor3);
                                                                                                                                                                            if (appCompatButton24 != null) {
                                                                                                                                                                                i = R.id.iClockColor4;
                                                                                                                                                                                AppCompatButton appCompatButton25 = (AppCompatButton) view.findViewById(R.id.iClockColor4);
                                                                                                                                                                                if (appCompatButton25 != null) {
                                                                                                                                                                                    i = R.id.iClockColor5;
                                                                                                                                                                                    AppCompatButton appCompatButton26 = (AppCompatButton) view.findViewById(R.id.iClockColor5);
                                                                                                                                                                                    if (appCompatButton26 != null) {
                                                                                                                                                                                        i = R.id.iClockColor6;
                                                                                                                                                                                        AppCompatButton appCompatButton27 = (AppCompatButton) view.findViewById(R.id.iClockColor6);
                                                                                                                                                                                        if (appCompatButton27 != null) {
                                                                                                                                                                                            i = R.id.iClockColor7;
                                                                                                                                                                                            AppCompatButton appCompatButton28 = (AppCompatButton) view.findViewById(R.id.iClockColor7);
                                                                                                                                                                                            if (appCompatButton28 != null) {
                                                                                                                                                                                                i = R.id.iClockColor8;
                                                                                                                                                                                                AppCompatButton appCompatButton29 = (AppCompatButton) view.findViewById(R.id.iClockColor8);
                                                                                                                                                                                                if (appCompatButton29 != null) {
                                                                                                                                                                                                    i = R.id.iClockColor9;
                                                                                                                                                                                                    AppCompatButton appCompatButton30 = (AppCompatButton) view.findViewById(R.id.iClockColor9);
                                                                                                                                                                                                    if (appCompatButton30 != null) {
                                                                                                                                                                                                        // appCompatButton31 through appCompatButton40 hold
                                                                                                                                                                                                        // iClockColorL1, L10, L2 ... L9.
                                                                                                                                                                                                        i = R.id.iClockColorL1;
                                                                                                                                                                                                        AppCompatButton appCompatButton31 = (AppCompatButton) view.findViewById(R.id.iClockColorL1);
                                                                                                                                                                                                        if (appCompatButton31 != null) {
                                                                                                                                                                                                            i = R.id.iClockColorL10;
                                                                                                                                                                                                            AppCompatButton appCompatButton32 = (AppCompatButton) view.findViewById(R.id.iClockColorL10);
                                                                                                                                                                                                            if (appCompatButton32 != null) {
                                                                                                                                                                                                                i = R.id.iClockColorL2;
                                                                                                                                                                                                                AppCompatButton appCompatButton33 = (AppCompatButton) view.findViewById(R.id.iClockColorL2);
                                                                                                                                                                                                                if (appCompatButton33 != null) {
                                                                                                                                                                                                                    i = R.id.iClockColorL3;
                                                                                                                                                                                                                    AppCompatButton appCompatButton34 = (AppCompatButton) view.findViewById(R.id.iClockColorL3);
                                                                                                                                                                                                                    if (appCompatButton34 != null) {
                                                                                                                                                                                                                        i = R.id.iClockColorL4;
                                                                                                                                                                                                                        AppCompatButton appCompatButton35 = (AppCompatButton) view.findViewById(R.id.iClockColorL4);
                                                                                                                                                                                                                        if (appCompatButton35 != null) {
                                                                                                                                                                                                                            i = R.id.iClockColorL5;
                                                                                                                                                                                                                            AppCompatButton appCompatButton36 = (AppCompatButton) view.findViewById(R.id.iClockColorL5);
                                                                                                                                                                                                                            if (appCompatButton36 != null) {
                                                                                                                                                                                                                                i = R.id.iClockColorL6;
                                                                                                                                                                                                                                AppCompatButton appCompatButton37 = (AppCompatButton) view.findViewById(R.id.iClockColorL6);
                                                                                                                                                                                                                                if (appCompatButton37 != null) {
                                                                                                                                                                                                                                    i = R.id.iClockColorL7;
                                                                                                                                                                                                                                    AppCompatButton appCompatButton38 = (AppCompatButton) view.findViewById(R.id.iClockColorL7);
                                                                                                                                                                                                                                    if (appCompatButton38 != null) {
                                                                                                                                                                                                                                        i = R.id.iClockColorL8;
                                                                                                                                                                                                                                        AppCompatButton appCompatButton39 = (AppCompatButton) view.findViewById(R.id.iClockColorL8);
                                                                                                                                                                                                                                        if (appCompatButton39 != null) {
                                                                                                                                                                                                                                            i = R.id.iClockColorL9;
                                                                                                                                                                                                                                            AppCompatButton appCompatButton40 = (AppCompatButton) view.findViewById(R.id.iClockColorL9);
                                                                                                                                                                                                                                            // Once this check passes, all 40 AppCompatButton
                                                                                                                                                                                                                                            // lookups have succeeded.
                                                                                                                                                                                                                                            if (appCompatButton40 != null) {
                                                                                                                                                                                                                                                // inactiveClockTitleTextView is looked up after the
                                                                                                                                                                                                                                                // iClockColor buttons because uppercase C sorts
                                                                                                                                                                                                                                                // before lowercase n.
                                                                                                                                                                                                                                                i = R.id.inactiveClockTitleTextView;
                                                                                                                                                                                                                                                TextView textView3 = (TextView) view.findViewById(R.id.inactiveClockTitleTextView);
                                                                                                                                                                                                                                                if (textView3 != null) {
                                                                                                                                                                                                                                                    // This lookup casts to RelativeLayout, so a
                                                                                                                                                                                                                                                    // different container type under spinnerBackground
                                                                                                                                                                                                                                                    // makes bind throw ClassCastException.
                                                                                                                                                                                                                                                    i = R.id.spinnerBackground;
                                                                                                                                                                                                                                                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.spinnerBackground);
                                                                                                                                                                                                                                                    if (relativeLayout != null) {
                                                                                                                                                                                                                                                        // themeDivider is the eleventh uncast View lookup,
                                                                                                                                                                                                                                                        // held in findViewById11.
                                                                                                                                                                                                                                                        i = R.id.themeDivider;
                                                                                                                                                                                                                                                        View findViewById11 = view.findViewById(R.id.themeDivider);
                                                                                                                                                                                                                                                        if (findViewById11 != null) {
                                                                                                                                                                                                                                                            // This is the final lookup, number 62. The cast
                                                                                                                                                                                                                                                            // requires the Google Mobile Ads AdView type.
                                                                                                                                                                                                                                                            i = R.id.themeSettingsAdView;
                                                                                                                                                                                                                                                            AdView adView = (AdView) view.findViewById(R.id.themeSettingsAdView);
                                                                                                                                                                                                                                                            // Only this innermost branch returns, so reaching it
                                                                                                                                                                                                                                                            // proves all 62 lookups were non-null.
                                                                                                                                                                                                                                                            if (adView != null) {
                                                                                                                                                                                                                                                                // The root is cast to ConstraintLayout only here,
                                                                                                                                                                                                                                                                // after every child was found. A root of another
                                                                                                                                                                                                                                                                // type passes all the lookups and then throws
                                                                                                                                                                                                                                                                // ClassCastException instead of the missing-view
                                                                                                                                                                                                                                                                // error. The 62 views follow the root in lookup
                                                                                                                                                                                                                                                                // order, one for one, which matches the 63
                                                                                                                                                                                                                                                                // constructor parameters.
                                                                                                                                                                                                                                                                return new ThemeSettingsBinding((ConstraintLayout) view, appCompatButton, appCompatButton2, appCompatButton3, appCompatButton4, appCompatButton5, appCompatButton6, appCompatButton7, appCompatButton8, appCompatButton9, appCompatButton10, appCompatButton11, appCompatButton12, appCompatButton13, appCompatButton14, appCompatButton15, appCompatButton16, appCompatButton17, appCompatButton18, appCompatButton19, appCompatButton20, textView, radioButton, radioButton2, findViewById, findViewById2, findViewById3, findViewById4, findViewById5, findViewById6, findViewById7, findViewById8, findViewById9, findViewById10, spinner, textView2, imageView, radioGroup, switchCompat, appCompatButton21, appCompatButton22, appCompatButton23, appCompatButton24, appCompatButton25, appCompatButton26, appCompatButton27, appCompatButton28, appCompatButton29, appCompatButton30, appCompatButton31, appCompatButton32, appCompatButton33, appCompatButton34, appCompatButton35, appCompatButton36, appCompatButton37, appCompatButton38, appCompatButton39, appCompatButton40, textView3, relativeLayout, findViewById11, adView);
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
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when a lookup returned null, since the success path returns
        // from inside the innermost block. getResourceName yields the full package:type/entry
        // form, so a missing fontSpinner produces a message ending in ":id/fontSpinner". The
        // exception type is NullPointerException, so a caller that wants to recover from a
        // mismatched layout has to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
