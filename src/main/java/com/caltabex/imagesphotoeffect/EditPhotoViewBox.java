package com.caltabex.imagesphotoeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The photo picker of the edit screen. It shows the picked bitmap fitted and centred; one finger
 * drags it, two fingers pinch to scale and turn to rotate it around the point between them.
 */
public class EditPhotoViewBox extends View {

	private final Bitmap bitmap;
	/**
	 * Places the bitmap in the view. Each move of the fingers is added to it.
	 */
	final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * The state of the last event: the point between the fingers (the finger itself for one),
	 * the vector from the first finger to the second, and the number of fingers.
	 */
	private final Math2DCalculation lastCentre = new Math2DCalculation();
	private final Math2DCalculation lastSpan = new Math2DCalculation();
	private int lastCount;

	public EditPhotoViewBox(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Fits the photo at the first layout only; later ones keep what the fingers did.
		if (oldw == 0 && oldh == 0) {
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			int count = event.getPointerCount();
			Math2DCalculation first = new Math2DCalculation(event.getX(0), event.getY(0));
			Math2DCalculation centre = new Math2DCalculation(first);
			Math2DCalculation span = new Math2DCalculation();
			if (count > 1) {
				Math2DCalculation second = new Math2DCalculation(event.getX(1), event.getY(1));
				span = Math2DCalculation.subtract(second, first);
				centre.add(second).set(centre.getX() / 2, centre.getY() / 2);
			}
			// A change in the number of fingers starts a new gesture from the current points.
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
				Math2DCalculation shift = Math2DCalculation.subtract(centre, lastCentre);
				matrix.postTranslate(shift.getX(), shift.getY());
				if (count > 1 && lastSpan.getLength() > 0) {
					float scale = span.getLength() / lastSpan.getLength();
					matrix.postScale(scale, scale, centre.getX(), centre.getY());
					matrix.postRotate((float) Math.toDegrees(Math2DCalculation
							.getSignedAngleBetween(lastSpan, span)), centre.getX(), centre.getY());
				}
				invalidate();
			}
			lastCentre.set(centre);
			lastSpan.set(span);
			lastCount = count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
