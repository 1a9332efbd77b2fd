package a.a;

import android.content.Context;

/** Stands in for the obfuscated line-chart library (AChartEngine-like) used by com.welbeno.audiotools.BezierWaveView: the chart factory; a(...) makes the line chart view. */
public class a_2 {
    public static c_2 a(Context context, a.a.b.c dataset, a.a.c.d renderer) {
        return new c_2(context, dataset, renderer);
    }
}
