// Stand-in for the chart library that this app ships obfuscated as package a.a (its classes match
// AChartEngine: ChartFactory, GraphicalView, XYSeries...; not served in this form by any registry).
// Names are those the app calls; a_2 and c_2 are the classes whose names clash with packages a.a.a/a.a.c.
// a.a.c_2: the chart view; draws each series as a line in its renderer's colour and width.
package a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class c_2 extends View {
    private final a.a.b.c mDataset;
    private final a.a.c.d mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c_2(Context context, a.a.b.c dataset, a.a.c.d renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = mRenderer.margins();
        float left = m.length > 1 ? m[1] : 0;
        float top = m.length > 0 ? m[0] : 0;
        float width = getWidth() - left - (m.length > 3 ? m[3] : 0);
        float height = getHeight() - top - (m.length > 2 ? m[2] : 0);
        double spanX = mRenderer.maxX() - mRenderer.minX();
        double spanY = mRenderer.maxY() - mRenderer.minY();
        if (spanX <= 0 || spanY <= 0) {
            return;
        }
        for (int s = 0; s < mDataset.count() && s < mRenderer.rendererCount(); s++) {
            a.a.b.d series = mDataset.get(s);
            a.a.c.e r = mRenderer.renderer(s);
            mPaint.setColor(r.color());
            mPaint.setStrokeWidth(r.lineWidth());
            Path path = new Path();
            for (int i = 0; i < series.size(); i++) {
                float x = left + (float) ((series.x(i) - mRenderer.minX()) / spanX * width);
                float y = top + (float) ((mRenderer.maxY() - series.y(i)) / spanY * height);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, mPaint);
        }
    }
}
