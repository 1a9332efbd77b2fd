// Stand-in for the chart library that this app ships obfuscated as package a.a (its classes match
// AChartEngine: ChartFactory, GraphicalView, XYSeries...; not served in this form by any registry).
// Names are those the app calls; a_2 and c_2 are the classes whose names clash with packages a.a.a/a.a.c.
// a.a.a.e: the point style of a curve.
package a.a.a;

public enum e { POINT, CIRCLE, SQUARE, TRIANGLE, DIAMOND, X }
