/*
 * Checks the animation screen that dn opens. open builds it from the intent dn really sends, but
 * replaces the "dst" mesh with the "src" grid shifted right, so the warp is a plain sideways move
 * of the half red, half blue snapshot. Drawn frames and saved PNGs are then read at row 235, where
 * the red-blue edge shows how much of the warp is applied.
 */
package com.caltabex.imagesphotoeffect;

import static com.caltabex.imagesphotoeffect.EditPhotoViewBoxTest.editScreen;
import static com.caltabex.imagesphotoeffect.EditPhotoViewBoxTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

	private EditImageActivity activity;

	/**
	 * Presses Done and dn on the edit screen, then opens the intent that dn sent; with shiftX the
	 * "dst" mesh is the grid moved right by that many pixels.
	 */
	private void open(float shiftX) {
		MainActivity edit = editScreen();
		edit.findViewById(R.id.doneBtn).performClick();
		edit.findViewById(R.id.dn).performClick();
		Intent intent = shadowOf(edit).getNextStartedActivity();
		// Cloning keeps the "src" array as sent, so the activity gets the plain grid and a copy
		// shifted by shiftX. Even indices are x values and odd ones are y.
		float[] dst = intent.getFloatArrayExtra("src").clone();
		for (int i = 0; i < dst.length; i += 2) {
			dst[i] += shiftX;
		}
		intent.putExtra("dst", dst);
		activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
	}

	/**
	 * Slides the seek bar with a finger to the given share of its track.
	 */
	private void slide(float share) {
		SeekBar bar = activity.findViewById(R.id.animSeekbar);
		// The touch x is measured inside the padding. Share 0.5 on the track from paddingLeft to
		// width minus paddingRight lands halfway, which the test expects to give progress 25 of
		// 50.
		float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2);
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2);
	}

	private Bitmap drawn() {
		// Renders the holder's first child into a bitmap of its own size, so pixel positions match
		// the view's coordinates.
		View view = ((ViewGroup) activity.findViewById(R.id.animViewHolder)).getChildAt(0);
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * Asserts that the photo's red and blue halves meet at x = edge on row 235.
	 */
	private static void assertEdgeAt(int edge, Bitmap bmp) {
		assertEquals(Color.RED, bmp.getPixel(edge - 5, 235));
		assertEquals(Color.BLUE, bmp.getPixel(edge + 5, 235));
	}

	/**
	 * In the tests below, index 0 of the layout's third child saves and index 1 shares.
	 */
	private void clickButton(int index) {
		((ViewGroup) ((ViewGroup) activity.findViewById(R.id.animLayout)).getChildAt(2)).getChildAt(index)
				.performClick();
	}

	private File savedFile() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "CaltaBex").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("image-\\d+\\.png"));
		return files[0];
	}

	@Test
	public void seekBarBlendsFromPhotoToWarp() {
		open(40);
		SeekBar bar = activity.findViewById(R.id.animSeekbar);
		assertEquals(50, bar.getMax());
		// With shift 40, the red half that ends at x 160 in the snapshot ends at 200, so the
		// screen opens fully warped at progress 50.
		assertEdgeAt(200, drawn());
		slide(0);
		assertEquals(0, bar.getProgress());
		assertEdgeAt(160, drawn());
		slide(0.5f);
		assertEquals(25, bar.getProgress());
		// Progress 25 of 50 blends halfway: 160 + 40 × 25 / 50 = 180.
		assertEdgeAt(180, drawn());
		slide(1);
		assertEquals(50, bar.getProgress());
		assertEdgeAt(200, drawn());
	}

	@Test
	public void saveWritesTheWarpedPhotoAsScreenSizedPng() {
		open(40);
		clickButton(0);
		File file = savedFile();
		Bitmap png = BitmapFactory.decodeFile(file.getPath());
		assertEquals(320, png.getWidth());
		assertEquals(470, png.getHeight());
		// The file holds the full warp at screen size, with the edge at 200.
		assertEdgeAt(200, png);
		assertEquals("Image saved at " + file.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWritesThePngAndOffersIt() {
		open(0);
		clickButton(1);
		File file = savedFile();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEdgeAt(160, BitmapFactory.decodeFile(file.getPath()));
	}
}
