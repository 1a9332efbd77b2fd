// Stand-in for the chart library that this app ships obfuscated as package a.a (its classes match
// AChartEngine: ChartFactory, GraphicalView, XYSeries...; not served in this form by any registry).
// Names are those the app calls; a_2 and c_2 are the classes whose names clash with packages a.a.a/a.a.c.
// a.a.c.d: the chart's settings: the axis ranges and the per-series renderers; text sizes, label and
// legend switches are kept but this stand-in draws only the curves.
package a.a.c;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class d {
    final List<e> renderers = new ArrayList<e>();
    double minX;
    double maxX;
    double minY;
    double maxY;
    int[] margins = {0, 0, 0, 0};
    final float[] sizes = new float[6];
    final boolean[] switches = new boolean[7];
    Paint.Align yLabelsAlign = Paint.Align.CENTER;
    int xLabels;

    /** X axis maximum. */
    public void a(double v) { maxX = v; }
    /** X axis minimum. */
    public void b(double v) { minX = v; }
    /** Y axis maximum. */
    public void c(double v) { maxY = v; }
    /** Y axis minimum. */
    public void d(double v) { minY = v; }

    public void a(float v) { sizes[0] = v; }
    public void b(float v) { sizes[1] = v; }
    public void c(float v) { sizes[2] = v; }
    public void e(float v) { sizes[4] = v; }
    public void f(float v) { sizes[5] = v; }

    public void a(boolean v) { switches[0] = v; }
    public void b(boolean v) { switches[1] = v; }
    public void c(boolean v) { switches[2] = v; }
    public void d(boolean v) { switches[3] = v; }
    public void e(boolean v) { switches[4] = v; }
    public void a(boolean x, boolean y) { switches[5] = x; switches[6] = y; }

    /** Margins around the plot: top, left, bottom, right. */
    public void a(int[] margins) { this.margins = margins; }
    public void a(Paint.Align align) { yLabelsAlign = align; }
    public void t(int count) { xLabels = count; }

    /** Adds the renderer of the next series. */
    public void a(e renderer) { renderers.add(renderer); }

    public int rendererCount() { return renderers.size(); }
    public e renderer(int i) { return renderers.get(i); }
    public double minX() { return minX; }
    public double maxX() { return maxX; }
    public double minY() { return minY; }
    public double maxY() { return maxY; }
    public int[] margins() { return margins; }
}
