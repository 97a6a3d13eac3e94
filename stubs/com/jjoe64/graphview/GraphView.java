// Stand-in for GraphView (com.jjoe64:graphview): keeps its series and bounds and draws them as plain lines or bars.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.List;

public class GraphView extends View {
  private final List<BaseSeries<?>> series = new ArrayList<>();
  private final Viewport viewport = new Viewport();
  private final LegendRenderer legendRenderer = new LegendRenderer();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public GraphView(Context context) {
    this(context, null);
  }

  public GraphView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setTextSize(12 * getResources().getDisplayMetrics().density);
  }

  /** Removes every series. */
  public void removeAllSeries() {
    series.clear();
    invalidate();
  }

  /** Adds a series. */
  public void addSeries(BaseSeries<?> s) {
    series.add(s);
    invalidate();
  }

  public Viewport getViewport() {
    return viewport;
  }

  public LegendRenderer getLegendRenderer() {
    return legendRenderer;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
        getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    // Only two grey axis lines are drawn here, with no grid or axis labels, unlike GraphView,
    // whose GridLabelRenderer draws a grid and labelled axes.
    paint.setColor(Color.GRAY);
    canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
    canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);

    double minX = viewport.minX, maxX = viewport.maxX, minY = viewport.minY, maxY = viewport.maxY;
    if (!viewport.xManual || !viewport.yManual) {
      // bounds not set by hand follow the data
      double lowX = Double.MAX_VALUE, highX = -Double.MAX_VALUE, lowY = lowX, highY = highX;
      for (BaseSeries<?> s : series) {
        for (DataPoint p : s.getValues()) {
          lowX = Math.min(lowX, p.getX());
          highX = Math.max(highX, p.getX());
          lowY = Math.min(lowY, p.getY());
          highY = Math.max(highY, p.getY());
        }
      }
      if (!viewport.xManual) { minX = lowX; maxX = highX; }
      if (!viewport.yManual) { minY = lowY; maxY = highY; }
    }
    if (!(maxX > minX) || !(maxY > minY)) return;

    canvas.save();
    canvas.clipRect(area);
    for (BaseSeries<?> s : series) {
      s.draw(canvas, area, minX, maxX, minY, maxY, series);
    }
    canvas.restore();

    if (legendRenderer.visible) {
      float textY = area.top + paint.getTextSize();
      for (BaseSeries<?> s : series) {
        paint.setColor(s.getColor());
        canvas.drawText(String.valueOf(s.getTitle()), area.left + paint.getTextSize(), textY, paint);
        textY += paint.getTextSize() * 1.2f;
      }
    }
  }
}
