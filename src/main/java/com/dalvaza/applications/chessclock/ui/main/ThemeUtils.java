/*
 * Sets an activity's theme from a stored theme name; every listed name, any unknown name and null
 * all end with AppThemeDefault applied.
 */
package com.dalvaza.applications.chessclock.ui.main;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvaza.applications.chessclock.R;

/** Utilities related to application theme. */
public final class ThemeUtils {

  /**
   * Call before the activity inflates its views, since a theme set afterwards does not restyle
   * views already created.
   */
  public static final void applyTheme(final String theme, final AppCompatActivity activity) {
    if (theme != null) {
      switch (theme) {
        case "default":
          activity.setTheme(R.style.AppThemeDefault);
          // Returning here skips the fallback call below, so setTheme runs once.
          return;
        case "pink":
          activity.setTheme(R.style.AppThemeDefault);
          return;
        case "blueYellow":
          activity.setTheme(R.style.AppThemeDefault);
          return;
        case "green":
          activity.setTheme(R.style.AppThemeDefault);
          return;
        case "orangeGreen":
          activity.setTheme(R.style.AppThemeDefault);
          return;
        default:
          break;
      }
    }
    // unknown or missing theme falls back to the default style
    activity.setTheme(R.style.AppThemeDefault);
  } // applyTheme()

} // ThemeUtils
