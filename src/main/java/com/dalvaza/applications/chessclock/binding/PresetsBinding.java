/*
 * Collects typed references to the views of one inflated presets layout, so callers can reach them
 * without doing their own lookups. The static bind method is the entry point. It takes the root
 * view, looks up each required child by its R.id constant in a fixed order, and passes all 63
 * results to the private constructor, which stores them in public final fields. If any lookup
 * returns null, bind stops there and throws a NullPointerException naming the resource of the
 * first missing ID, so a binding that is returned has every field set. The object keeps no other
 * state and does no work after construction.
 */
package com.dalvaza.applications.chessclock.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvaza.applications.chessclock.R;

/**
 * Instances can only be built through bind, because the constructor is private. The final fields
 * are assigned once and then only read, so a binding holds the view objects found at bind time. A
 * layout inflated again produces new views and needs a new bind call.
 */
public final class PresetsBinding {
  /**
   * Twelve check boxes, one per numbered row from 1 to 12, each found by the ID of the same name.
   * Because the type is AppCompatCheckBox, the view inflated under that ID must be of that class
   * or a subclass, or the lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatCheckBox checkBoxPreset1;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset10;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset11;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset12;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset2;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset3;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset4;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset5;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset6;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset7;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset8;

  @NonNull
  public final AppCompatCheckBox checkBoxPreset9;

  /**
   * Thirteen separators held as plain View, so any view type is accepted under these IDs. Besides
   * dividerP1 to dividerP12 there is dividerP121, which bind requires like the others.
   */
  @NonNull
  public final View dividerP1;

  @NonNull
  public final View dividerP10;

  @NonNull
  public final View dividerP11;

  @NonNull
  public final View dividerP12;

  @NonNull
  public final View dividerP121;

  @NonNull
  public final View dividerP2;

  @NonNull
  public final View dividerP3;

  @NonNull
  public final View dividerP4;

  @NonNull
  public final View dividerP5;

  @NonNull
  public final View dividerP6;

  @NonNull
  public final View dividerP7;

  @NonNull
  public final View dividerP8;

  @NonNull
  public final View dividerP9;

  /**
   * Container for row 1. All twelve row fields are ConstraintLayout, so each of those IDs must
   * belong to a ConstraintLayout element in the layout.
   */
  @NonNull
  public final ConstraintLayout preset1;

  @NonNull
  public final ConstraintLayout preset10;

  /**
   * Image for row 10. Fields are declared in the character order of their names, which puts
   * preset10Image to preset12Image ahead of preset1Image, and bind looks them up in that same
   * order.
   */
  @NonNull
  public final ImageView preset10Image;

  @NonNull
  public final ConstraintLayout preset11;

  @NonNull
  public final ImageView preset11Image;

  @NonNull
  public final ConstraintLayout preset12;

  @NonNull
  public final ImageView preset12Image;

  @NonNull
  public final ImageView preset1Image;

  @NonNull
  public final ConstraintLayout preset2;

  @NonNull
  public final ImageView preset2Image;

  @NonNull
  public final ConstraintLayout preset3;

  @NonNull
  public final ImageView preset3Image;

  @NonNull
  public final ConstraintLayout preset4;

  @NonNull
  public final ImageView preset4Image;

  @NonNull
  public final ConstraintLayout preset5;

  @NonNull
  public final ImageView preset5Image;

  @NonNull
  public final ConstraintLayout preset6;

  @NonNull
  public final ImageView preset6Image;

  @NonNull
  public final ConstraintLayout preset7;

  @NonNull
  public final ImageView preset7Image;

  @NonNull
  public final ConstraintLayout preset8;

  @NonNull
  public final ImageView preset8Image;

  @NonNull
  public final ConstraintLayout preset9;

  @NonNull
  public final ImageView preset9Image;

  /**
   * Found under presetScrollView. bind checks only that the ID exists somewhere under the root and
   * that the view is a ScrollView, not where it sits relative to the rows.
   */
  @NonNull
  public final ScrollView presetScrollView;

  /**
   * A single TextView kept apart from the twelve row labels. It is looked up between
   * presetScrollView and textViewPreset1, so a layout missing both it and a row label reports
   * scrollTextView.
   */
  @NonNull
  public final TextView scrollTextView;

  /**
   * Label views for rows 1 to 12, in the same character order as the other groups.
   */
  @NonNull
  public final TextView textViewPreset1;

  @NonNull
  public final TextView textViewPreset10;

  @NonNull
  public final TextView textViewPreset11;

  @NonNull
  public final TextView textViewPreset12;

  @NonNull
  public final TextView textViewPreset2;

  @NonNull
  public final TextView textViewPreset3;

  @NonNull
  public final TextView textViewPreset4;

  @NonNull
  public final TextView textViewPreset5;

  @NonNull
  public final TextView textViewPreset6;

  @NonNull
  public final TextView textViewPreset7;

  @NonNull
  public final TextView textViewPreset8;

  @NonNull
  public final TextView textViewPreset9;

  private PresetsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatCheckBox checkBoxPreset1,
                         @NonNull AppCompatCheckBox checkBoxPreset10,
                         @NonNull AppCompatCheckBox checkBoxPreset11,
                         @NonNull AppCompatCheckBox checkBoxPreset12,
                         @NonNull AppCompatCheckBox checkBoxPreset2,
                         @NonNull AppCompatCheckBox checkBoxPreset3,
                         @NonNull AppCompatCheckBox checkBoxPreset4,
                         @NonNull AppCompatCheckBox checkBoxPreset5,
                         @NonNull AppCompatCheckBox checkBoxPreset6,
                         @NonNull AppCompatCheckBox checkBoxPreset7,
                         @NonNull AppCompatCheckBox checkBoxPreset8,
                         @NonNull AppCompatCheckBox checkBoxPreset9, @NonNull View dividerP1,
                         @NonNull View dividerP10, @NonNull View dividerP11, @NonNull View dividerP12,
                         @NonNull View dividerP121, @NonNull View dividerP2, @NonNull View dividerP3,
                         @NonNull View dividerP4, @NonNull View dividerP5, @NonNull View dividerP6,
                         @NonNull View dividerP7, @NonNull View dividerP8, @NonNull View dividerP9,
                         @NonNull ConstraintLayout preset1, @NonNull ConstraintLayout preset10,
                         @NonNull ImageView preset10Image, @NonNull ConstraintLayout preset11,
                         @NonNull ImageView preset11Image, @NonNull ConstraintLayout preset12,
                         @NonNull ImageView preset12Image, @NonNull ImageView preset1Image,
                         @NonNull ConstraintLayout preset2, @NonNull ImageView preset2Image,
                         @NonNull ConstraintLayout preset3, @NonNull ImageView preset3Image,
                         @NonNull ConstraintLayout preset4, @NonNull ImageView preset4Image,
                         @NonNull ConstraintLayout preset5, @NonNull ImageView preset5Image,
                         @NonNull ConstraintLayout preset6, @NonNull ImageView preset6Image,
                         @NonNull ConstraintLayout preset7, @NonNull ImageView preset7Image,
                         @NonNull ConstraintLayout preset8, @NonNull ImageView preset8Image,
                         @NonNull ConstraintLayout preset9, @NonNull ImageView preset9Image,
                         @NonNull ScrollView presetScrollView, @NonNull TextView scrollTextView,
                         @NonNull TextView textViewPreset1, @NonNull TextView textViewPreset10,
                         @NonNull TextView textViewPreset11, @NonNull TextView textViewPreset12,
                         @NonNull TextView textViewPreset2, @NonNull TextView textViewPreset3,
                         @NonNull TextView textViewPreset4, @NonNull TextView textViewPreset5,
                         @NonNull TextView textViewPreset6, @NonNull TextView textViewPreset7,
                         @NonNull TextView textViewPreset8, @NonNull TextView textViewPreset9) {
    // Fields are assigned in numeric row order rather than parameter order. Each field takes the
    // parameter of the same name, so the order has no effect, but each of the 63 final fields must
    // be assigned exactly once or the class will not compile.
    this.checkBoxPreset1 = checkBoxPreset1;
    this.checkBoxPreset2 = checkBoxPreset2;
    this.checkBoxPreset3 = checkBoxPreset3;
    this.checkBoxPreset4 = checkBoxPreset4;
    this.checkBoxPreset5 = checkBoxPreset5;
    this.checkBoxPreset6 = checkBoxPreset6;
    this.checkBoxPreset7 = checkBoxPreset7;
    this.checkBoxPreset8 = checkBoxPreset8;
    this.checkBoxPreset9 = checkBoxPreset9;
    this.checkBoxPreset10 = checkBoxPreset10;
    this.checkBoxPreset11 = checkBoxPreset11;
    this.checkBoxPreset12 = checkBoxPreset12;
    this.dividerP1 = dividerP1;
    this.dividerP10 = dividerP10;
    this.dividerP11 = dividerP11;
    this.dividerP12 = dividerP12;
    this.dividerP121 = dividerP121;
    this.dividerP2 = dividerP2;
    this.dividerP3 = dividerP3;
    this.dividerP4 = dividerP4;
    this.dividerP5 = dividerP5;
    this.dividerP6 = dividerP6;
    this.dividerP7 = dividerP7;
    this.dividerP8 = dividerP8;
    this.dividerP9 = dividerP9;
    this.preset1 = preset1;
    this.preset10 = preset10;
    this.preset10Image = preset10Image;
    this.preset11 = preset11;
    this.preset11Image = preset11Image;
    this.preset12 = preset12;
    this.preset12Image = preset12Image;
    this.preset1Image = preset1Image;
    this.preset2 = preset2;
    this.preset2Image = preset2Image;
    this.preset3 = preset3;
    this.preset3Image = preset3Image;
    this.preset4 = preset4;
    this.preset4Image = preset4Image;
    this.preset5 = preset5;
    this.preset5Image = preset5Image;
    this.preset6 = preset6;
    this.preset6Image = preset6Image;
    this.preset7 = preset7;
    this.preset7Image = preset7Image;
    this.preset8 = preset8;
    this.preset8Image = preset8Image;
    this.preset9 = preset9;
    this.preset9Image = preset9Image;
    this.presetScrollView = presetScrollView;
    this.scrollTextView = scrollTextView;
    this.textViewPreset1 = textViewPreset1;
    this.textViewPreset10 = textViewPreset10;
    this.textViewPreset11 = textViewPreset11;
    this.textViewPreset12 = textViewPreset12;
    this.textViewPreset2 = textViewPreset2;
    this.textViewPreset3 = textViewPreset3;
    this.textViewPreset4 = textViewPreset4;
    this.textViewPreset5 = textViewPreset5;
    this.textViewPreset6 = textViewPreset6;
    this.textViewPreset7 = textViewPreset7;
    this.textViewPreset8 = textViewPreset8;
    this.textViewPreset9 = textViewPreset9;
  }

  /**
   * Resolves every required view under rootView and returns a fully populated binding, or throws
   * if one is absent. Each step records the target ID in id, calls findViewById, and on null
   * breaks out of the labelled block. The code after the block therefore runs only on failure and
   * reports the ID recorded last. A call performs up to 63 subtree searches, so bind once per
   * inflated layout and keep the result.
   */
  @NonNull
  public static PresetsBinding bind(@NonNull View rootView) {
    // Left unassigned here. Java still accepts its use after the block because the first statement
    // inside the block assigns it before any break can happen.
    int id;
    // A labelled block used as a forward jump. Every break missingId lands just past its closing
    // brace, which skips the return.
    missingId: {
      // The ID is stored before the lookup, so that when the lookup fails id already names the
      // missing view. Dropping one of these assignments would make the error name the previous
      // view instead.
      id = R.id.checkBoxPreset1;
      // findViewById searches rootView and its descendants and returns null when no view carries
      // the ID. The result is cast to the declared type on assignment, so a view of the wrong
      // class throws ClassCastException here rather than the missing-view error.
      AppCompatCheckBox checkBoxPreset1 = rootView.findViewById(R.id.checkBoxPreset1);
      // Lookups stop at the first missing view and later IDs are never searched, so only one
      // missing view is reported per call even when several are absent.
      if (checkBoxPreset1 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset10;
      AppCompatCheckBox checkBoxPreset10 = rootView.findViewById(R.id.checkBoxPreset10);
      if (checkBoxPreset10 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset11;
      AppCompatCheckBox checkBoxPreset11 = rootView.findViewById(R.id.checkBoxPreset11);
      if (checkBoxPreset11 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset12;
      AppCompatCheckBox checkBoxPreset12 = rootView.findViewById(R.id.checkBoxPreset12);
      if (checkBoxPreset12 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset2;
      AppCompatCheckBox checkBoxPreset2 = rootView.findViewById(R.id.checkBoxPreset2);
      if (checkBoxPreset2 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset3;
      AppCompatCheckBox checkBoxPreset3 = rootView.findViewById(R.id.checkBoxPreset3);
      if (checkBoxPreset3 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset4;
      AppCompatCheckBox checkBoxPreset4 = rootView.findViewById(R.id.checkBoxPreset4);
      if (checkBoxPreset4 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset5;
      AppCompatCheckBox checkBoxPreset5 = rootView.findViewById(R.id.checkBoxPreset5);
      if (checkBoxPreset5 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset6;
      AppCompatCheckBox checkBoxPreset6 = rootView.findViewById(R.id.checkBoxPreset6);
      if (checkBoxPreset6 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset7;
      AppCompatCheckBox checkBoxPreset7 = rootView.findViewById(R.id.checkBoxPreset7);
      if (checkBoxPreset7 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset8;
      AppCompatCheckBox checkBoxPreset8 = rootView.findViewById(R.id.checkBoxPreset8);
      if (checkBoxPreset8 == null) {
        break missingId;
      }

      id = R.id.checkBoxPreset9;
      AppCompatCheckBox checkBoxPreset9 = rootView.findViewById(R.id.checkBoxPreset9);
      if (checkBoxPreset9 == null) {
        break missingId;
      }

      // Dividers are assigned to plain View, so only their presence is checked, never their class.
      id = R.id.dividerP1;
      View dividerP1 = rootView.findViewById(R.id.dividerP1);
      if (dividerP1 == null) {
        break missingId;
      }

      id = R.id.dividerP10;
      View dividerP10 = rootView.findViewById(R.id.dividerP10);
      if (dividerP10 == null) {
        break missingId;
      }

      id = R.id.dividerP11;
      View dividerP11 = rootView.findViewById(R.id.dividerP11);
      if (dividerP11 == null) {
        break missingId;
      }

      id = R.id.dividerP12;
      View dividerP12 = rootView.findViewById(R.id.dividerP12);
      if (dividerP12 == null) {
        break missingId;
      }

      // dividerP121 follows dividerP12 because of the character order of the names, and it is
      // required just like the twelve numbered dividers.
      id = R.id.dividerP121;
      View dividerP121 = rootView.findViewById(R.id.dividerP121);
      if (dividerP121 == null) {
        break missingId;
      }

      id = R.id.dividerP2;
      View dividerP2 = rootView.findViewById(R.id.dividerP2);
      if (dividerP2 == null) {
        break missingId;
      }

      id = R.id.dividerP3;
      View dividerP3 = rootView.findViewById(R.id.dividerP3);
      if (dividerP3 == null) {
        break missingId;
      }

      id = R.id.dividerP4;
      View dividerP4 = rootView.findViewById(R.id.dividerP4);
      if (dividerP4 == null) {
        break missingId;
      }

      id = R.id.dividerP5;
      View dividerP5 = rootView.findViewById(R.id.dividerP5);
      if (dividerP5 == null) {
        break missingId;
      }

      id = R.id.dividerP6;
      View dividerP6 = rootView.findViewById(R.id.dividerP6);
      if (dividerP6 == null) {
        break missingId;
      }

      id = R.id.dividerP7;
      View dividerP7 = rootView.findViewById(R.id.dividerP7);
      if (dividerP7 == null) {
        break missingId;
      }

      id = R.id.dividerP8;
      View dividerP8 = rootView.findViewById(R.id.dividerP8);
      if (dividerP8 == null) {
        break missingId;
      }

      id = R.id.dividerP9;
      View dividerP9 = rootView.findViewById(R.id.dividerP9);
      if (dividerP9 == null) {
        break missingId;
      }

      // From here on, row containers and their images alternate in the character order of their
      // IDs.
      id = R.id.preset1;
      ConstraintLayout preset1 = rootView.findViewById(R.id.preset1);
      if (preset1 == null) {
        break missingId;
      }

      id = R.id.preset10;
      ConstraintLayout preset10 = rootView.findViewById(R.id.preset10);
      if (preset10 == null) {
        break missingId;
      }

      id = R.id.preset10Image;
      ImageView preset10Image = rootView.findViewById(R.id.preset10Image);
      if (preset10Image == null) {
        break missingId;
      }

      id = R.id.preset11;
      ConstraintLayout preset11 = rootView.findViewById(R.id.preset11);
      if (preset11 == null) {
        break missingId;
      }

      id = R.id.preset11Image;
      ImageView preset11Image = rootView.findViewById(R.id.preset11Image);
      if (preset11Image == null) {
        break missingId;
      }

      id = R.id.preset12;
      ConstraintLayout preset12 = rootView.findViewById(R.id.preset12);
      if (preset12 == null) {
        break missingId;
      }

      id = R.id.preset12Image;
      ImageView preset12Image = rootView.findViewById(R.id.preset12Image);
      if (preset12Image == null) {
        break missingId;
      }

      id = R.id.preset1Image;
      ImageView preset1Image = rootView.findViewById(R.id.preset1Image);
      if (preset1Image == null) {
        break missingId;
      }

      id = R.id.preset2;
      ConstraintLayout preset2 = rootView.findViewById(R.id.preset2);
      if (preset2 == null) {
        break missingId;
      }

      id = R.id.preset2Image;
      ImageView preset2Image = rootView.findViewById(R.id.preset2Image);
      if (preset2Image == null) {
        break missingId;
      }

      id = R.id.preset3;
      ConstraintLayout preset3 = rootView.findViewById(R.id.preset3);
      if (preset3 == null) {
        break missingId;
      }

      id = R.id.preset3Image;
      ImageView preset3Image = rootView.findViewById(R.id.preset3Image);
      if (preset3Image == null) {
        break missingId;
      }

      id = R.id.preset4;
      ConstraintLayout preset4 = rootView.findViewById(R.id.preset4);
      if (preset4 == null) {
        break missingId;
      }

      id = R.id.preset4Image;
      ImageView preset4Image = rootView.findViewById(R.id.preset4Image);
      if (preset4Image == null) {
        break missingId;
      }

      id = R.id.preset5;
      ConstraintLayout preset5 = rootView.findViewById(R.id.preset5);
      if (preset5 == null) {
        break missingId;
      }

      id = R.id.preset5Image;
      ImageView preset5Image = rootView.findViewById(R.id.preset5Image);
      if (preset5Image == null) {
        break missingId;
      }

      id = R.id.preset6;
      ConstraintLayout preset6 = rootView.findViewById(R.id.preset6);
      if (preset6 == null) {
        break missingId;
      }

      id = R.id.preset6Image;
      ImageView preset6Image = rootView.findViewById(R.id.preset6Image);
      if (preset6Image == null) {
        break missingId;
      }

      id = R.id.preset7;
      ConstraintLayout preset7 = rootView.findViewById(R.id.preset7);
      if (preset7 == null) {
        break missingId;
      }

      id = R.id.preset7Image;
      ImageView preset7Image = rootView.findViewById(R.id.preset7Image);
      if (preset7Image == null) {
        break missingId;
      }

      id = R.id.preset8;
      ConstraintLayout preset8 = rootView.findViewById(R.id.preset8);
      if (preset8 == null) {
        break missingId;
      }

      id = R.id.preset8Image;
      ImageView preset8Image = rootView.findViewById(R.id.preset8Image);
      if (preset8Image == null) {
        break missingId;
      }

      id = R.id.preset9;
      ConstraintLayout preset9 = rootView.findViewById(R.id.preset9);
      if (preset9 == null) {
        break missingId;
      }

      id = R.id.preset9Image;
      ImageView preset9Image = rootView.findViewById(R.id.preset9Image);
      if (preset9Image == null) {
        break missingId;
      }

      // The two views that belong to no row are checked between the row images and the row labels.
      id = R.id.presetScrollView;
      ScrollView presetScrollView = rootView.findViewById(R.id.presetScrollView);
      if (presetScrollView == null) {
        break missingId;
      }

      id = R.id.scrollTextView;
      TextView scrollTextView = rootView.findViewById(R.id.scrollTextView);
      if (scrollTextView == null) {
        break missingId;
      }

      // Label lookups come last, so a missing label is reported only when every earlier view was
      // found.
      id = R.id.textViewPreset1;
      TextView textViewPreset1 = rootView.findViewById(R.id.textViewPreset1);
      if (textViewPreset1 == null) {
        break missingId;
      }

      id = R.id.textViewPreset10;
      TextView textViewPreset10 = rootView.findViewById(R.id.textViewPreset10);
      if (textViewPreset10 == null) {
        break missingId;
      }

      id = R.id.textViewPreset11;
      TextView textViewPreset11 = rootView.findViewById(R.id.textViewPreset11);
      if (textViewPreset11 == null) {
        break missingId;
      }

      id = R.id.textViewPreset12;
      TextView textViewPreset12 = rootView.findViewById(R.id.textViewPreset12);
      if (textViewPreset12 == null) {
        break missingId;
      }

      id = R.id.textViewPreset2;
      TextView textViewPreset2 = rootView.findViewById(R.id.textViewPreset2);
      if (textViewPreset2 == null) {
        break missingId;
      }

      id = R.id.textViewPreset3;
      TextView textViewPreset3 = rootView.findViewById(R.id.textViewPreset3);
      if (textViewPreset3 == null) {
        break missingId;
      }

      id = R.id.textViewPreset4;
      TextView textViewPreset4 = rootView.findViewById(R.id.textViewPreset4);
      if (textViewPreset4 == null) {
        break missingId;
      }

      id = R.id.textViewPreset5;
      TextView textViewPreset5 = rootView.findViewById(R.id.textViewPreset5);
      if (textViewPreset5 == null) {
        break missingId;
      }

      id = R.id.textViewPreset6;
      TextView textViewPreset6 = rootView.findViewById(R.id.textViewPreset6);
      if (textViewPreset6 == null) {
        break missingId;
      }

      id = R.id.textViewPreset7;
      TextView textViewPreset7 = rootView.findViewById(R.id.textViewPreset7);
      if (textViewPreset7 == null) {
        break missingId;
      }

      id = R.id.textViewPreset8;
      TextView textViewPreset8 = rootView.findViewById(R.id.textViewPreset8);
      if (textViewPreset8 == null) {
        break missingId;
      }

      // This is the last required lookup. Once it succeeds every local is non-null and the
      // constructor call below runs.
      id = R.id.textViewPreset9;
      TextView textViewPreset9 = rootView.findViewById(R.id.textViewPreset9);
      if (textViewPreset9 == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all lookups have passed. The argument order mirrors the
      // constructor's parameter list exactly.
      return new PresetsBinding((ConstraintLayout) rootView, checkBoxPreset1, checkBoxPreset10,
          checkBoxPreset11, checkBoxPreset12, checkBoxPreset2, checkBoxPreset3, checkBoxPreset4,
          checkBoxPreset5, checkBoxPreset6, checkBoxPreset7, checkBoxPreset8, checkBoxPreset9,
          dividerP1, dividerP10, dividerP11, dividerP12, dividerP121, dividerP2, dividerP3,
          dividerP4, dividerP5, dividerP6, dividerP7, dividerP8, dividerP9, preset1, preset10,
          preset10Image, preset11, preset11Image, preset12, preset12Image, preset1Image, preset2,
          preset2Image, preset3, preset3Image, preset4, preset4Image, preset5, preset5Image, preset6,
          preset6Image, preset7, preset7Image, preset8, preset8Image, preset9, preset9Image,
          presetScrollView, scrollTextView, textViewPreset1, textViewPreset10, textViewPreset11,
          textViewPreset12, textViewPreset2, textViewPreset3, textViewPreset4, textViewPreset5,
          textViewPreset6, textViewPreset7, textViewPreset8, textViewPreset9);
    }
    // Reached only through a break. getResourceName turns the integer ID into its full
    // package:type/entry name so the message is readable. For example, if the layout lacks
    // preset3Image, the lookups through preset3 succeed and id holds R.id.preset3Image when
    // findViewById returns null, so the message ends in id/preset3Image.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding and
    // need no null check on the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
