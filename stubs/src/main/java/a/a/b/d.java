// Stand-in for the chart library that this app ships obfuscated as package a.a (its classes match
// AChartEngine: ChartFactory, GraphicalView, XYSeries...; not served in this form by any registry).
// Names are those the app calls; a_2 and c_2 are the classes whose names clash with packages a.a.a/a.a.c.
// a.a.b.d: one series of (x, y) points.
package a.a.b;

import java.util.ArrayList;
import java.util.List;

public class d {
    final String title;
    final List<double[]> points = new ArrayList<double[]>();

    public d(String title) {
        this.title = title;
    }

    /** Adds the point (x, y). */
    public void a(double x, double y) {
        points.add(new double[]{x, y});
    }

    public int size() {
        return points.size();
    }

    public double x(int i) {
        return points.get(i)[0];
    }

    public double y(int i) {
        return points.get(i)[1];
    }
}
