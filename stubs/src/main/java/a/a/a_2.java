// Stand-in for the chart library that this app ships obfuscated as package a.a (its classes match
// AChartEngine: ChartFactory, GraphicalView, XYSeries...; not served in this form by any registry).
// Names are those the app calls; a_2 and c_2 are the classes whose names clash with packages a.a.a/a.a.c.
// a.a.a_2: the chart factory.
package a.a;

import android.content.Context;

public class a_2 {
    /** A line chart view of the data set drawn with the renderer. */
    public static c_2 a(Context context, a.a.b.c dataset, a.a.c.d renderer) {
        return new c_2(context, dataset, renderer);
    }
}
