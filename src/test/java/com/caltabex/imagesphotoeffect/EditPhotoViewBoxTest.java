package com.caltabex.imagesphotoeffect;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoViewBoxTest {

	/**
	 * A 100 x 100 photo, red on the left half and blue on the right half.
	 */
	static Bitmap halfRedHalfBlue() {
		Bitmap bmp = FirstActivityTest.photo(100, 100, Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(bmp).drawRect(0, 0, 50, 100, red);
		return bmp;
	}

	/**
	 * Sends a touch event with one finger per (x, y) pair.
	 */
	static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0,
				1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	static MainActivity editScreen() {
		PhotoUtil.startBmp = halfRedHalfBlue();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void dragMovesThePhotoInDoneSnapshot() {
		MainActivity activity = editScreen();
		FrameLayout holder = activity.findViewById(R.id.imageHolder);
		View picker = holder.getChildAt(0);
		// 320 x 470 holder: the photo is fitted to 320 x 320 at y 75, red up to x 160.
		touch(picker, MotionEvent.ACTION_DOWN, 100, 200);
		touch(picker, MotionEvent.ACTION_MOVE, 140, 230);
		touch(picker, MotionEvent.ACTION_UP, 140, 230);
		activity.findViewById(R.id.doneBtn).performClick();

		assertEquals(Color.RED, PhotoUtil.endBmp.getPixel(190, 110));
		assertEquals(Color.BLUE, PhotoUtil.endBmp.getPixel(210, 420));
		assertEquals(0, Color.alpha(PhotoUtil.endBmp.getPixel(20, 200)));
	}

	/**
	 * Puts two fingers at (fromX0, fromY0) and (fromX1, fromY1), moves them to the "to" points and
	 * returns where the photo point that sat at screen (200, 200) went.
	 */
	private static float[] gesture(float... fromTo) {
		EditPhotoViewBox picker = new EditPhotoViewBox(RuntimeEnvironment.getApplication(),
				halfRedHalfBlue());
		picker.layout(0, 0, 320, 470);
		float[] photoPoint = { 200, 200 };
		Matrix inverse = new Matrix();
		picker.matrix.invert(inverse);
		inverse.mapPoints(photoPoint);
		touch(picker, MotionEvent.ACTION_DOWN, fromTo[0], fromTo[1]);
		touch(picker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				fromTo[0], fromTo[1], fromTo[2], fromTo[3]);
		touch(picker, MotionEvent.ACTION_MOVE, fromTo[4], fromTo[5], fromTo[6], fromTo[7]);
		picker.matrix.mapPoints(photoPoint);
		return photoPoint;
	}

	private static void assertPoint(float x, float y, float[] point) {
		assertEquals(x, point[0], 0.01);
		assertEquals(y, point[1], 0.01);
	}

	@Test
	public void pinchScalesAndTurnRotatesAroundTheFingersCentre() {
		// Distance 100 to 200 around (150, 200): scale 2.
		assertPoint(250, 200, gesture(100, 200, 200, 200, 50, 200, 250, 200));
		// Distance 100 to 50: scale 0.5.
		assertPoint(175, 200, gesture(100, 200, 200, 200, 125, 200, 175, 200));
		// The finger vector turns +90 degrees (clockwise on screen), and so does the photo.
		assertPoint(150, 250, gesture(100, 200, 200, 200, 150, 150, 150, 250));
		// -90 degrees.
		assertPoint(150, 150, gesture(100, 200, 200, 200, 150, 250, 150, 150));
		// Both fingers move by (30, -10) without turning or spreading: a plain shift.
		assertPoint(230, 190, gesture(100, 200, 200, 200, 130, 190, 230, 190));
	}
}
