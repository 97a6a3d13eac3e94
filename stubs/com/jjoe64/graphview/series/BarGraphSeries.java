// Stand-in for GraphView (com.jjoe64:graphview): bars, side by side with the graph's other bar series.
package com.jjoe64.graphview.series;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class BarGraphSeries<E extends DataPoint> extends BaseSeries<E> {
  private int spacing;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public BarGraphSeries(E[] data) {
    super(data);
  }

  /** Sets the gap between neighbouring bar groups, in percent. */
  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  @Override
  protected void drawValues(Canvas canvas, List<? extends BaseSeries<?>> all) {
    int count = 0, index = 0;
    for (BaseSeries<?> s : all) {
      if (s == this) index = count;
      if (s instanceof BarGraphSeries) count++;
    }
    // one slot per step between neighbouring x values
    double step = 0;
    for (int i = 1; i < values.size(); i++) {
      double d = values.get(i).getX() - values.get(i - 1).getX();
      if (d > 0 && (step == 0 || d < step)) step = d;
    }
    float group = (toX(step == 0 ? 1 : step) - toX(0)) * (100 - spacing) / 100f;
    float barWidth = group / count;
    float base = toY(0);
    paint.setColor(getColor());
    for (E p : values) {
      float left = toX(p.getX()) - group / 2 + index * barWidth;
      float top = toY(p.getY());
      canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), paint);
    }
  }
}
