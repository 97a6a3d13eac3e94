// Stand-in for GraphView (com.jjoe64:graphview): the legend of the series titles.
package com.jjoe64.graphview;

public class LegendRenderer {
  boolean visible;

  LegendRenderer() {
  }

  /** Sets whether the legend is drawn. */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
