package a.a.c;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the obfuscated line-chart library (AChartEngine-like) used by com.welbeno.audiotools.BezierWaveView: the chart renderer: axis ranges (b/a x min/max, d/c y min/max),
 * margins (a(int[])) and series renderers (a(e)). The other setters are display options (axes, labels,
 * grid, pan, text sizes, alignment, background) that the stand-in keeps but does not draw.
 */
public class d {
    public double xMin, xMax = 1, yMin, yMax = 1;
    public int[] margins = {0, 0, 0, 0};
    public final List<e> renderers = new ArrayList<>();
    public final boolean[] flags = new boolean[7];
    public final float[] sizes = new float[6];
    public Paint.Align align = Paint.Align.CENTER;
    public int background;

    public void b(double v) { xMin = v; }
    public void a(double v) { xMax = v; }
    public void d(double v) { yMin = v; }
    public void c(double v) { yMax = v; }
    public void a(int[] m) { margins = m; }
    public void a(e r) { renderers.add(r); }
    public void a(boolean v) { flags[0] = v; }
    public void b(boolean v) { flags[1] = v; }
    public void c(boolean v) { flags[2] = v; }
    public void d(boolean v) { flags[3] = v; }
    public void e(boolean v) { flags[4] = v; }
    public void a(boolean x, boolean y) { flags[5] = x; flags[6] = y; }
    public void a(float v) { sizes[0] = v; }
    public void b(float v) { sizes[1] = v; }
    public void c(float v) { sizes[2] = v; }
    public void e(float v) { sizes[4] = v; }
    public void f(float v) { sizes[5] = v; }
    public void a(Paint.Align a) { align = a; }
    public void t(int color) { background = color; }
}
