// Stand-in for the chart library that this app ships obfuscated as package a.a (its classes match
// AChartEngine: ChartFactory, GraphicalView, XYSeries...; not served in this form by any registry).
// Names are those the app calls; a_2 and c_2 are the classes whose names clash with packages a.a.a/a.a.c.
// a.a.b.c: the data set, a list of series.
package a.a.b;

import java.util.ArrayList;
import java.util.List;

public class c {
    final List<d> series = new ArrayList<d>();

    /** Removes every series. */
    public void a() {
        series.clear();
    }

    /** Adds a series. */
    public void a(d s) {
        series.add(s);
    }

    public int count() {
        return series.size();
    }

    public d get(int i) {
        return series.get(i);
    }
}
