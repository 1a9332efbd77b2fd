package a.a.b;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the obfuscated line-chart library (AChartEngine-like) used by com.welbeno.audiotools.BezierWaveView: the data set; a(series) adds a series, a() removes them all. */
public class c {
    public final List<d> series = new ArrayList<>();

    public void a(d s) {
        series.add(s);
    }

    public void a() {
        series.clear();
    }
}
