package a.a.c;

/** Stands in for the obfuscated line-chart library (AChartEngine-like) used by com.welbeno.audiotools.BezierWaveView: how one series is drawn (colour, point style, line width). */
public class e {
    public int color = 0xff0000ff;
    public a.a.a.e style = a.a.a.e.POINT;
    public float width = 1f;

    public void a(int color) {
        this.color = color;
    }

    public void a(a.a.a.e style) {
        this.style = style;
    }

    public void a(float width) {
        this.width = width;
    }
}
