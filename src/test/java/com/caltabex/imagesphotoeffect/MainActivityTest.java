/*
 * Drives the edit screen, built for each test from the half red, half blue photo, through Done and
 * its tools. Done swaps the picker in the holder for a warp view over a 320 x 470 snapshot with a
 * 91 by 121 vertex mesh. The tests read the mesh by pressing dn and taking the "dst" array from
 * the started intent. Held touches sleep in real time because the warp modes run on the view's own
 * thread.
 */
package com.caltabex.imagesphotoeffect;

import static com.caltabex.imagesphotoeffect.EditPhotoViewBoxTest.editScreen;
import static com.caltabex.imagesphotoeffect.EditPhotoViewBoxTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test starts from a fresh edit
	 * screen with the photo still in the picker.
	 */
	private final MainActivity activity = editScreen();
	private final FrameLayout holder = activity.findViewById(R.id.imageHolder);

	/**
	 * Presses Done; the 320 x 470 snapshot gets a mesh of 3.56 x 3.92 px cells, so vertex (45, 60)
	 * sits at (160, 235).
	 */
	private View done() {
		activity.findViewById(R.id.doneBtn).performClick();
		// After Done, the holder's only child is the warp view, which the touch helpers target.
		return holder.getChildAt(0);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void answerYes(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets queued main-thread work from the click run before the test
		// checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * The intent that dn starts; it carries the meshes under "src" and "dst".
	 */
	private Intent animate() {
		click(R.id.dn);
		// Each call presses dn again, so the intent carries the meshes as they are at that moment.
		// vertex relies on this to read fresh values.
		return shadowOf(activity).getNextStartedActivity();
	}

	private float[] vertex(int col, int row) {
		float[] mesh = animate().getFloatArrayExtra("dst");
		// Each row holds 91 vertices of two floats, so vertex (45, 60) starts at index (60 × 91 +
		// 45) × 2 = 11010.
		int i = (row * 91 + col) * 2;
		return new float[] { mesh[i], mesh[i + 1] };
	}

	/**
	 * Holds a finger at (x, y) long enough for the warp thread to apply the mode a few times.
	 */
	private void hold(View warpView, float x, float y) throws InterruptedException {
		touch(warpView, MotionEvent.ACTION_DOWN, x, y);
		// These are real sleeps rather than looper idling, because the mode is applied off the
		// main thread while the finger is down. The pause after the up gives that thread time
		// before the mesh is read.
		Thread.sleep(250);
		touch(warpView, MotionEvent.ACTION_UP, x, y);
		Thread.sleep(150);
	}

	@Test
	public void doneSnapshotsThePhotoAndShowsTheTools() {
		View picker = holder.getChildAt(0);
		View warpView = done();
		assertEquals(320, PhotoUtil.endBmp.getWidth());
		assertEquals(470, PhotoUtil.endBmp.getHeight());
		// The photo is fitted 320 wide, so its red half ends at x 160, and x 100 and x 220 lie on
		// either side of that edge.
		assertEquals(Color.RED, PhotoUtil.endBmp.getPixel(100, 200));
		assertEquals(Color.BLUE, PhotoUtil.endBmp.getPixel(220, 200));
		assertEquals(1, holder.getChildCount());
		assertNotSame(picker, warpView);
		assertEquals(View.GONE, visibility(R.id.doneBtn));
		assertEquals(View.GONE, visibility(R.id.face));
		for (int id : new int[] { R.id.editBtn, R.id.leftcorner, R.id.topbtnHolder, R.id.btnHolder }) {
			assertEquals(View.VISIBLE, visibility(id));
		}
	}

	private int art(int id) {
		// Reads which drawable resource the button shows, so selected and plain art can be told
		// apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void toolsSwapArtAndWarpTheMesh() throws InterruptedException {
		View warpView = done();
		float[] before = vertex(45, 60);
		assertEquals(R.drawable.freeheandselected, art(R.id.move));
		click(R.id.grow);
		assertEquals(R.drawable.zoominselected, art(R.id.grow));
		assertEquals(R.drawable.freehand, art(R.id.move));
		click(R.id.twirl);
		assertEquals(R.drawable.rotatecwselected, art(R.id.twirl));
		assertEquals(R.drawable.zoomin, art(R.id.grow));
		click(R.id.shrink);
		hold(warpView, 170, 235);
		// The touch is 10 px right of the vertex and shrink pulls the vertex toward it, so x must
		// grow.
		assertTrue(vertex(45, 60)[0] > before[0] + 0.5f);
		assertEquals(R.drawable.zoomoutselected, art(R.id.shrink));
		assertEquals(R.drawable.rotatecw, art(R.id.twirl));
	}

	@Test
	public void warpRulesOfEachModeNearAndFar() throws InterruptedException {
		View warpView = done();
		float[] grid = vertex(45, 60), far = vertex(10, 10);
		// The touch is 10 px right of vertex (45, 60).
		click(R.id.grow);
		hold(warpView, 170, 235);
		float[] grown = vertex(45, 60);
		assertTrue("grow pushes away", grown[0] < grid[0] - 0.5f);
		// The touch lies on the vertex's row, so grow may push only along x.
		assertEquals(grid[1], grown[1], 0.01);
		click(R.id.remove);
		hold(warpView, 170, 235);
		float[] erased = vertex(45, 60);
		assertTrue("remove brings back", Math.abs(erased[0] - grid[0]) < Math.abs(grown[0] - grid[0]));
		click(R.id.twirl);
		hold(warpView, 170, 235);
		float[] twirled = vertex(45, 60);
		assertTrue("twirl turns up from the left side", twirled[1] < grid[1] - 0.5f);
		click(R.id.twirlcw);
		hold(warpView, 170, 235);
		hold(warpView, 170, 235);
		assertTrue("twirlcw turns the other way", vertex(45, 60)[1] > twirled[1] + 0.5f);

		click(R.id.move);
		float[] start = vertex(45, 60);
		// There are no sleeps here: the test expects the move mode to shift the mesh by the time
		// each move event has been dispatched.
		touch(warpView, MotionEvent.ACTION_DOWN, 165, 235);
		touch(warpView, MotionEvent.ACTION_MOVE, 175, 235);
		float[] moved = vertex(45, 60);
		assertTrue("a level drag moves along x", moved[0] > start[0] + 0.5f);
		assertEquals(start[1], moved[1], 0.01);
		touch(warpView, MotionEvent.ACTION_MOVE, 180, 245);
		touch(warpView, MotionEvent.ACTION_UP, 180, 245);
		float[] dragged = vertex(45, 60);
		assertTrue("a diagonal drag moves both", dragged[0] > moved[0] && dragged[1] > moved[1] + 0.5f);

		// Vertex (10, 10) sits near (35.6, 39.2), far from every touch above, so no mode may
		// change it.
		assertEquals(far[0], vertex(10, 10)[0], 0.001);
		assertEquals(far[1], vertex(10, 10)[1], 0.001);
	}

	@Test
	public void borderStaysPinnedAllRound() throws InterruptedException {
		View warpView = done();
		float[] src = animate().getFloatArrayExtra("src");
		click(R.id.shrink);
		// Near the lower left corner, and near the middle of the right edge.
		hold(warpView, 14, 431);
		hold(warpView, 314, 235);
		float[] dst = animate().getFloatArrayExtra("dst");
		// Vertex (2, 110) starts near (7.1, 430.8), beside the first touch, so its x must move by
		// more than 0.5. This shows that shrink reached the border area the loops below check.
		assertNotEquals(src[(110 * 91 + 2) * 2], dst[(110 * 91 + 2) * 2], 0.5);
		for (int row = 0; row <= 120; row++) {
			for (int col : new int[] { 0, 90 }) {
				int i = (row * 91 + col) * 2;
				assertEquals("x of " + col + "," + row, src[i], dst[i], 0.001);
				assertEquals("y of " + col + "," + row, src[i + 1], dst[i + 1], 0.001);
			}
		}
		// On the bottom row only y is checked, so vertices may slide along the edge but not off
		// it.
		for (int col = 0; col <= 90; col++) {
			assertEquals(src[(120 * 91 + col) * 2 + 1], dst[(120 * 91 + col) * 2 + 1], 0.001);
		}
	}

	@Test
	public void seekBarSetsTheBrushRadius() throws InterruptedException {
		View warpView = done();
		SeekBar seekBar = activity.findViewById(R.id.seekBar);
		float[] grid = vertex(45, 60);
		click(R.id.twirl);
		// Vertex (45, 60) is 40 px from the touch: outside radius 33, inside radius 66.
		seekBar.setProgress(0);
		hold(warpView, 200, 235);
		// The touch is on the vertex's row, so a twirl would show as a change in y. At radius 33
		// the vertex must stay put.
		assertEquals(grid[1], vertex(45, 60)[1], 0.001);
		seekBar.setProgress(1);
		hold(warpView, 200, 235);
		assertTrue(vertex(45, 60)[1] < grid[1] - 0.1f);
	}

	@Test
	public void editButtonHidesAndShowsTheBars() {
		done();
		click(R.id.editBtn);
		assertEquals(View.GONE, visibility(R.id.btnHolder));
		assertEquals(View.GONE, visibility(R.id.topbtnHolder));
		click(R.id.editBtn);
		assertEquals(View.VISIBLE, visibility(R.id.btnHolder));
		assertEquals(View.VISIBLE, visibility(R.id.topbtnHolder));
	}

	@Test
	public void homeAsksThenOpensTheHomeScreen() {
		done();
		click(R.id.home);
		answerYes("Do you want to go to Home Screen?");
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());
		// The mask checks that CLEAR_TOP is set while still allowing other flags.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void settingAsksThenPutsThePickerBack() throws Exception {
		View picker = holder.getChildAt(0);
		View warpView = done();
		// The warp view's private thread field is read by reflection so the test can check that
		// resetting stops the thread.
		Field threadField = warpView.getClass().getDeclaredField("thread");
		threadField.setAccessible(true);
		Thread warpThread = (Thread) threadField.get(warpView);
		click(R.id.setting);
		answerYes("Do you want to reset Image ?");
		assertSame(picker, holder.getChildAt(0));
		// Waits at most one second for the thread to end before asserting that it has.
		warpThread.join(1000);
		assertFalse("the removed view's warp thread ends", warpThread.isAlive());
		assertEquals(View.VISIBLE, visibility(R.id.doneBtn));
		assertEquals(View.VISIBLE, visibility(R.id.face));
		assertEquals(View.GONE, visibility(R.id.btnHolder));
	}

	@Test
	public void dnOpensAnimationWithBothMeshesAndCallsTheAd() {
		done();
		Intent intent = animate();
		assertEquals(EditImageActivity.class.getName(), intent.getComponent().getClassName());
		// 91 × 121 vertices × 2 coordinates = 22022 floats in each mesh.
		assertEquals(91 * 121 * 2, intent.getFloatArrayExtra("src").length);
		assertEquals(91 * 121 * 2, intent.getFloatArrayExtra("dst").length);
		// The ad calls are checked through the log lines written under the "StartApp" tag.
		String logs = ShadowLog.getLogsForTag("StartApp").toString();
		assertTrue(logs, logs.contains("showAd") && logs.contains("loadAd"));
	}

	@Test
	public void backAsksInEditModeAndClosesOtherwise() {
		done();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		answerYes("Wanna Go Back to Home Screen ?");
		assertTrue(activity.isFinishing());

		// A screen that has not pressed Done finishes on back without asking.
		MainActivity picking = editScreen();
		picking.onBackPressed();
		assertTrue(picking.isFinishing());
	}
}
