/*
 * Drives the home screen under Robolectric. The camera and gallery buttons start their pick
 * intents, and the tests act as the other app by writing or registering a small red JPEG and
 * returning a result. They then check that the edit screen starts with the decoded photo in
 * PhotoUtil.startBmp. Further tests cover the ad library's logged calls, recreation while the
 * camera is open, a cancelled pick and the back dialog.
 */
package com.caltabex.imagesphotoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets a fresh home screen.
	 */
	private final FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();

	static Bitmap photo(int width, int height, int color) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return bmp;
	}

	/**
	 * The photo goes through JPEG, which is lossy, so colour is checked as a red channel above 200
	 * rather than an exact value; RGB_565 is the config the decoded photo must have.
	 */
	private static void assertMainActivityOpenedWith(Activity from, int width, int height) {
		assertEquals(MainActivity.class.getName(),
				shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertEquals(width, PhotoUtil.startBmp.getWidth());
		assertEquals(height, PhotoUtil.startBmp.getHeight());
		assertEquals(Bitmap.Config.RGB_565, PhotoUtil.startBmp.getConfig());
		assertTrue(Color.red(PhotoUtil.startBmp.getPixel(5, 5)) > 200);
	}

	@Test
	public void startShowsHomeScreenAndStartsAdStandIn() {
		assertNotNull(activity.findViewById(R.id.button1));
		assertNotNull(activity.findViewById(R.id.button2));
		// The ad library's calls only log under the tag "StartApp", so the log shows which ones
		// the screen made.
		String logs = ShadowLog.getLogsForTag("StartApp").toString();
		assertTrue(logs, logs.contains("init") && logs.contains("showSplash") && logs.contains("showSlider"));
	}

	/**
	 * Plays the camera app: writes a 40 x 30 red JPEG where the capture intent asked for it.
	 */
	private static void takePhoto(Intent capture) throws Exception {
		FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo(40, 30, Color.RED).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	@Test
	public void cameraPhotoOpensEditScreen() throws Exception {
		activity.findViewById(R.id.button1).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(file.getPath().startsWith(
				android.os.Environment.getExternalStorageDirectory() + "/Pictures/img"));
		// Robolectric also lists a startActivityForResult call among the plain started activities;
		// taking it here leaves the edit screen as the next one for the assertion.
		shadowOf(activity).getNextStartedActivity();
		takePhoto(capture);
		// No data intent is passed: the photo must be read from the file named in EXTRA_OUTPUT.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertMainActivityOpenedWith(activity, 40, 30);

		// The screen is recreated while the camera app is open; the photo still opens.
		ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
		controller.get().findViewById(R.id.button1).performClick();
		IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
		shadowOf(controller.get()).getNextStartedActivity();
		takePhoto(request.intent);
		// Cleared so that the assertion below cannot pass on the bitmap left by the first half.
		PhotoUtil.startBmp = null;
		FirstActivity recreated = controller.recreate().get();
		// onActivityResult is called directly on the new instance with the original request code,
		// so it has to find the output file from what survived recreation.
		recreated.onActivityResult(request.requestCode, Activity.RESULT_OK, null);
		assertMainActivityOpenedWith(recreated, 40, 30);
	}

	@Test
	public void galleryPickOpensEditScreenAndCancelShowsToast() {
		activity.findViewById(R.id.button2).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).getNextStartedActivity();

		// A cancelled pick must show the toast and start nothing.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("Image could not be loaded..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Uri uri = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo(20, 50, Color.RED).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		// The shadow content resolver serves these JPEG bytes for the content URI, so the picked
		// URI decodes to a 20 x 50 red photo.
		shadowOf(activity.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertMainActivityOpenedWith(activity, 20, 50);
	}

	@Test
	public void backAsksThenRateOpensStoreAndExitFinishes() {
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.rate).performClick();
		// Runs pending main-looper work before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=com.caltabex.imagesphotoeffect"));

		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
		assertTrue(activity.isFinishing());
	}
}
