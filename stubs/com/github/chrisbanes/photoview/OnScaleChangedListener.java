/* Stand-in for PhotoView's OnScaleChangedListener: only the members this app calls, written from its callers. */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    /** scaleFactor is this step's factor, applied about (focusX, focusY). */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
