// Stand-in for GraphView (com.jjoe64:graphview): what every series keeps.
package com.jjoe64.graphview.series;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseSeries<E extends DataPoint> {
  protected final List<E> values;
  private String title;
  private int color = 0xff0077cc;
  protected RectF area;
  private double minX, scaleX, minY, scaleY;

  public BaseSeries(E[] data) {
    values = new ArrayList<>(Arrays.asList(data));
  }

  public List<E> getValues() {
    return values;
  }

  public String getTitle() {
    return title;
  }

  public int getColor() {
    return color;
  }

  /** Sets the title. */
  public void setTitle(String title) {
    this.title = title;
  }

  /** Sets the colour. */
  public void setColor(int color) {
    this.color = color;
  }

  /** Draws the values into area, which shows minX..maxX and minY..maxY; all is every series of the graph. */
  public final void draw(Canvas canvas, RectF area, double minX, double maxX, double minY, double maxY,
      List<? extends BaseSeries<?>> all) {
    this.area = area;
    this.minX = minX;
    this.minY = minY;
    scaleX = area.width() / (maxX - minX);
    scaleY = area.height() / (maxY - minY);
    drawValues(canvas, all);
  }

  protected float toX(double x) {
    return (float) (area.left + (x - minX) * scaleX);
  }

  protected float toY(double y) {
    return (float) (area.bottom - (y - minY) * scaleY);
  }

  protected abstract void drawValues(Canvas canvas, List<? extends BaseSeries<?>> all);
}
