package a.a.b;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the obfuscated line-chart library (AChartEngine-like) used by com.welbeno.audiotools.BezierWaveView: an x/y series; a(x, y) adds a point. */
public class d {
    public final String title;
    public final List<double[]> points = new ArrayList<>();

    public d(String title) {
        this.title = title;
    }

    public void a(double x, double y) {
        points.add(new double[]{x, y});
    }
}
