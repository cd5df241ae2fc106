/* Stand-in for PhotoView's PhotoView: only the members this app calls, written from its callers. Pinch-zoom only. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture centred and zooms it with a pinch, about the pinch focus,
 * between 1x and MAX_SCALE; one finger pans a zoomed picture. Taps still reach the click listener.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private OnScaleChangedListener scaleListener;
    private final int touchSlop;
    private boolean gestureTaken;
    private float downX, downY, lastX, lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                scaleBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.scaleListener = listener;
    }

    /** The current zoom, 1 when the picture is not zoomed. */
    public float getScale() {
        return currentScale();
    }

    /** The picture is always placed by this view's own matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The argument is ignored and the picture is always fitted centred; the library's
        // PhotoView lays the picture out by the scale type given and rejects MATRIX.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void resetZoom() {
        if (zoomMatrix == null) return; // called from the super constructor
        zoomMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private float currentScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Scales the zoom by factor about the focus, kept within [1, MAX_SCALE], and reports the step. */
    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        float step = target / scale;
        if (target <= 1.0001f) {
            zoomMatrix.reset();
        } else {
            zoomMatrix.postScale(step, step, focusX, focusY);
            keepInBounds();
        }
        applyMatrix();
        // A step that changed nothing while zoomed (held at MAX_SCALE) is not reported.
        boolean changed = step != 1f || target <= 1.0001f;
        if (scaleListener != null && changed) scaleListener.onScaleChange(step, focusX, focusY);
    }

    /** Stops a zoomed picture from leaving gaps at the edges it covers. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.mapRect(rect);
        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        zoomMatrix.postTranslate(shift(rect.left, rect.right, viewW), shift(rect.top, rect.bottom, viewH));
    }

    private static float shift(float start, float end, float size) {
        float length = end - start;
        if (length <= size) return (size - length) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewW <= 0 || viewH <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pinch zoom and one-finger pan are handled here; the library's PhotoView also zooms
        // on a double tap and flings a zoomed picture.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            gestureTaken = false;
            downX = lastX = event.getX();
            downY = lastY = event.getY();
        }
        scaleDetector.onTouchEvent(event);
        boolean zoomed = currentScale() > 1.0001f;
        if (event.getPointerCount() > 1 || zoomed) {
            // Zooming, or panning a zoomed picture: keep the gesture from the parents.
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }
        boolean takeNow = action == MotionEvent.ACTION_POINTER_DOWN;
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && zoomed
                && !scaleDetector.isInProgress()) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInBounds();
            applyMatrix();
            if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) takeNow = true;
        }
        // After a finger lifts, pan on from the finger that stays.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        if (takeNow && !gestureTaken) {
            // A pinch or a pan is no tap: cancel the pending click once.
            gestureTaken = true;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!gestureTaken) super.onTouchEvent(event);
        return true;
    }
}
