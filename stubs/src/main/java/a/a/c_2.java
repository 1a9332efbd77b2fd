package a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Stands in for the obfuscated line-chart library (AChartEngine-like) used by com.welbeno.audiotools.BezierWaveView: the line chart view. Each series is drawn as a line with its
 * renderer's colour and width, scaled into the axis ranges inside the margins; a point whose x is
 * below the previous one starts a new line.
 */
public class c_2 extends View {
    private final a.a.b.c dataset;
    private final a.a.c.d renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c_2(Context context, a.a.b.c dataset, a.a.c.d renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.margins;
        float left = m[1], top = m[0], w = getWidth() - m[1] - m[3], h = getHeight() - m[0] - m[2];
        double dx = renderer.xMax - renderer.xMin, dy = renderer.yMax - renderer.yMin;
        if (w <= 0 || h <= 0 || dx <= 0 || dy <= 0) return;
        for (int s = 0; s < dataset.series.size(); s++) {
            a.a.c.e r = s < renderer.renderers.size() ? renderer.renderers.get(s) : new a.a.c.e();
            paint.setColor(r.color);
            paint.setStrokeWidth(r.width);
            double[] prev = null;
            for (double[] p : dataset.series.get(s).points) {
                if (prev != null && p[0] >= prev[0]) {
                    canvas.drawLine(left + (float) ((prev[0] - renderer.xMin) / dx * w), top + h - (float) ((prev[1] - renderer.yMin) / dy * h),
                            left + (float) ((p[0] - renderer.xMin) / dx * w), top + h - (float) ((p[1] - renderer.yMin) / dy * h), paint);
                }
                prev = p;
            }
        }
    }
}
