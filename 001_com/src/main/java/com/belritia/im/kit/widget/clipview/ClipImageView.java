package com.belritia.im.kit.widget.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Picture that can be moved and zoomed under a ClipView; clip() returns the part inside the
 * ClipView's box.
 */
public class ClipImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector detector;
    private float lastX, lastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(matrix);
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(keep);
            lastY = event.getY(keep);
        }
        return true;
    }

    private ClipView findClipView() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof ClipView) {
                    return (ClipView) child;
                }
            }
        }
        return null;
    }

    /** The shown picture inside the clip box (centred); the whole view when there is no box. */
    public Bitmap clip() {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap all = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(all));
        ClipView clipView = findClipView();
        int boxWidth = clipView == null || clipView.getClipBoxWidth() <= 0 ? width : Math.min(clipView.getClipBoxWidth(), width);
        int boxHeight = clipView == null || clipView.getClipBoxHeight() <= 0 ? height : Math.min(clipView.getClipBoxHeight(), height);
        return Bitmap.createBitmap(all, (width - boxWidth) / 2, (height - boxHeight) / 2, boxWidth, boxHeight);
    }
}
