// Stand-in for GraphView (com.jjoe64:graphview): a line through the points.
package com.jjoe64.graphview.series;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class LineGraphSeries<E extends DataPoint> extends BaseSeries<E> {
  private int thickness = 5;
  private boolean drawBackground;
  private int backgroundColor = Color.argb(100, 172, 218, 255);
  private boolean drawDataPoints;
  private float dataPointsRadius = 10f;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public LineGraphSeries(E[] data) {
    super(data);
  }

  /** Sets the colour of the area under the line. */
  public void setBackgroundColor(int color) {
    backgroundColor = color;
  }

  /** Sets whether the area under the line is filled. */
  public void setDrawBackground(boolean drawBackground) {
    this.drawBackground = drawBackground;
  }

  /** Sets whether each point gets a dot. */
  public void setDrawDataPoints(boolean drawDataPoints) {
    this.drawDataPoints = drawDataPoints;
  }

  /** Sets the radius of the dots. */
  public void setDataPointsRadius(float radius) {
    dataPointsRadius = radius;
  }

  /** Sets the line thickness. */
  public void setThickness(int thickness) {
    this.thickness = thickness;
  }

  @Override
  protected void drawValues(Canvas canvas, List<? extends BaseSeries<?>> all) {
    if (values.isEmpty()) return;
    Path line = new Path();
    for (int i = 0; i < values.size(); i++) {
      E p = values.get(i);
      if (i == 0) line.moveTo(toX(p.getX()), toY(p.getY()));
      else line.lineTo(toX(p.getX()), toY(p.getY()));
    }
    if (drawBackground) {
      Path fill = new Path(line);
      fill.lineTo(toX(values.get(values.size() - 1).getX()), area.bottom);
      fill.lineTo(toX(values.get(0).getX()), area.bottom);
      fill.close();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(backgroundColor);
      canvas.drawPath(fill, paint);
    }
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(thickness);
    paint.setColor(getColor());
    canvas.drawPath(line, paint);
    if (drawDataPoints) {
      paint.setStyle(Paint.Style.FILL);
      for (E p : values) canvas.drawCircle(toX(p.getX()), toY(p.getY()), dataPointsRadius, paint);
    }
  }
}
