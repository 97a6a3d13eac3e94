// Stand-in for GraphView (com.jjoe64:graphview): the shown x and y bounds.
package com.jjoe64.graphview;

public class Viewport {
  boolean xManual;
  boolean yManual;
  double minX;
  double maxX;
  double minY;
  double maxY;

  Viewport() {
  }

  /** Sets whether the x bounds are set by hand. */
  public void setXAxisBoundsManual(boolean manual) {
    xManual = manual;
  }

  /** Sets the lowest shown x. */
  public void setMinX(double minX) {
    this.minX = minX;
  }

  /** Sets the highest shown x. */
  public void setMaxX(double maxX) {
    this.maxX = maxX;
  }

  /** Sets whether the y bounds are set by hand. */
  public void setYAxisBoundsManual(boolean manual) {
    yManual = manual;
  }

  /** Sets the lowest shown y. */
  public void setMinY(double minY) {
    this.minY = minY;
  }

  /** Sets the highest shown y. */
  public void setMaxY(double maxY) {
    this.maxY = maxY;
  }

  /** Sets whether the graph scrolls; this stand-in takes no touch gestures, so there is nothing to switch. */
  public void setScrollable(boolean scrollable) {
  }
}
