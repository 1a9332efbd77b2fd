// Stand-in for the chart library that this app ships obfuscated as package a.a (its classes match
// AChartEngine: ChartFactory, GraphicalView, XYSeries...; not served in this form by any registry).
// Names are those the app calls; a_2 and c_2 are the classes whose names clash with packages a.a.a/a.a.c.
// a.a.c.e: how one series is drawn.
package a.a.c;

public class e {
    int color = 0xFF0000FF;
    float lineWidth = 1f;
    a.a.a.e pointStyle = a.a.a.e.POINT;

    /** Line colour. */
    public void a(int color) {
        this.color = color;
    }

    public void a(a.a.a.e pointStyle) {
        this.pointStyle = pointStyle;
    }

    /** Line width in pixels. */
    public void a(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int color() {
        return color;
    }

    public float lineWidth() {
        return lineWidth;
    }
}
