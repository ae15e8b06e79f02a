/*
 * Keeps one matrix and a zoom factor relative to the fitted picture. fit resets both whenever the
 * drawable or the view size changes. The pinch listener multiplies both, within 1 to 4, around the
 * fingers' focus point. onTouchEvent gives every event to the scale detector but passes events to
 * the tap detector only while no pinch runs, so a pinch does not end in a click.
 */
package bridge.kefu.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its whole picture fitted and centred, and zooms it with a pinch, through its
 * image matrix; a tap still clicks.
 */
public class TouchImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so scale stays within MIN_SCALE to MAX_SCALE. At scale 3 a
				// factor of 2 is cut to 4/3, ending at 4. At scale 1.2 a factor of 0.5 is raised
				// to 1/1.2, ending at 1.
				float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				// Scaling about the focus point keeps the spot between the fingers still while the
				// picture grows or shrinks.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Shows the whole picture centred and scaled to fit the view; that fitted picture is scale 1. */
	private void fit() {
		Drawable d = getDrawable();
		// Without a drawable, a laid-out size or a known intrinsic size there is nothing to map; a
		// later setImageDrawable or onSizeChanged fits again.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()),
				Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			tapDetector.onTouchEvent(event);
		}
		// Returns true for every event so the view keeps receiving the rest of each gesture.
		return true;
	}
}
