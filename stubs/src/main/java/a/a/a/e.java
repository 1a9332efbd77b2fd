package a.a.a;

/** Stands in for the obfuscated line-chart library (AChartEngine-like) used by com.welbeno.audiotools.BezierWaveView: point style of a series. */
public enum e {
    POINT
}
