/*
 * Stand-in for com.bm.library.PhotoView (bm-library PhotoView), which is not served here. An
 * ImageView that zooms with a pinch once enable() has been called; until then it behaves as a plain
 * ImageView. A gesture that pinched is not a click or long click.
 */
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Only pinch zoom, between 1x and 3x, with no drag to pan, double-tap zoom or rotation, which
 * bm-library PhotoView also offers.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3.0f;

    private boolean mZoomEnabled;
    /** True from the moment the current gesture started to pinch. */
    private boolean mPinched;
    /** Zoom relative to the picture as first laid out. */
    private float mScale = 1.0f;
    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 开启缩放 */
    public void enable() {
        mZoomEnabled = true;
        if (mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPinched = false;
        }
        boolean wasPinched = mPinched;
        mScaleDetector.onTouchEvent(event);
        if (mPinched) {
            if (!wasPinched) {
                // the view's own press, click and long-press handling is cancelled once
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mPinched = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (getScaleType() != ScaleType.MATRIX) {
                // goes on from the picture as the current scale type drew it
                mMatrix.set(getImageMatrix());
                mScale = 1.0f;
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(mMatrix);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float target = Math.max(1.0f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
            float factor = target / mScale;
            mScale = target;
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(mMatrix);
            return true;
        }
    }
}
