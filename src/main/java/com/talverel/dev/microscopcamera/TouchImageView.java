package com.talverel.dev.microscopcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture is fitted to the view, zoomed by a pinch (1x to 3x) and dragged with one
 * finger, through its image Matrix. The picture never leaves the view: a side that is not larger
 * than the view stays inside it and is not dragged.
 */
public class TouchImageView extends ImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private float currentZoom = 1f;
    private OnTouchImageViewListener listener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
                float factor = zoom / currentZoom;
                currentZoom = zoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Centres the whole picture in the view at zoom 1.
     */
    private void fitImage() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = getDrawable().getIntrinsicWidth();
        float height = getDrawable().getIntrinsicHeight();
        float scale = Math.min(getWidth() / width, getHeight() / height);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        currentZoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float dx = contentWidth() > getWidth() ? event.getX() - last.x : 0;
                    float dy = contentHeight() > getHeight() ? event.getY() - last.y : 0;
                    matrix.postTranslate(dx, dy);
                    update();
                    last.set(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    /**
     * Brings the picture back inside the view, shows the new matrix and tells the listener.
     */
    private void update() {
        matrix.getValues(values);
        matrix.postTranslate(fixTranslation(values[Matrix.MTRANS_X], getWidth(), contentWidth()),
                fixTranslation(values[Matrix.MTRANS_Y], getHeight(), contentHeight()));
        setImageMatrix(matrix);
        if (listener != null) {
            listener.onMove();
        }
    }

    private static float fixTranslation(float translation, float viewSize, float contentSize) {
        float min = Math.min(0, viewSize - contentSize);
        float max = Math.max(0, viewSize - contentSize);
        return translation < min ? min - translation : translation > max ? max - translation : 0;
    }

    private float contentWidth() {
        matrix.getValues(values);
        return getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X];
    }

    private float contentHeight() {
        matrix.getValues(values);
        return getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y];
    }

    /**
     * The picture's point at the centre of the view, as fractions of its width and height.
     */
    public PointF getScrollPosition() {
        return toPicture(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * The part of the picture that the view shows, as fractions of its width and height.
     */
    public RectF getZoomedRect() {
        PointF topLeft = toPicture(0, 0);
        PointF bottomRight = toPicture(getWidth(), getHeight());
        return new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
    }

    private PointF toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new PointF(point[0] / getDrawable().getIntrinsicWidth(), point[1] / getDrawable().getIntrinsicHeight());
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public boolean isZoomed() {
        return currentZoom != 1f;
    }
}
