/*
 * Puts the view into MATRIX scale mode and drives its image matrix. update fits the drawable
 * centred in the view and resets the zoom, and a pinch detector multiplies the matrix around the
 * pinch focus. scale tracks the zoom relative to the fitted state and is kept between minScale and
 * maxScale.
 */
package com.nordenia.wlbmiddleware.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 让 ImageView 中的图片居中显示，并可两指缩放（在最小与最大比例之间）
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	private final ImageView imageView;
	private final ScaleGestureDetector scaleDetector;
	private final Matrix matrix = new Matrix();
	private float minScale = 1f, maxScale = 3f, scale = 1f;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps the new total zoom, e.g. scale 2.5 times factor 1.5 gives 3.75,
						// which is cut to maxScale 3.
						float next = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
						// Applies only the step ratio, here 3 / 2.5 = 1.2, because the matrix
						// already holds the previous zoom.
						matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
						scale = next;
						imageView.setImageMatrix(matrix);
						return true;
					}
				});
	}

	public void setMinimumScale(float minScale) {
		this.minScale = minScale;
	}

	public void setMaximumScale(float maxScale) {
		this.maxScale = maxScale;
	}

	/** 图片或大小变了之后重新居中 */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		// Zoom starts over at the fitted state.
		scale = 1f;
		matrix.reset();
		// Width 0 means the view is not laid out yet; the matrix stays identity until
		// onSizeChanged calls update again.
		if (drawable != null && imageView.getWidth() > 0) {
			matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, so the rest of the gesture keeps arriving here.
		return scaleDetector.onTouchEvent(event);
	}
}
