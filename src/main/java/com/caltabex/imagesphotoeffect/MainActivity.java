/*
 * Lets the user warp a photo by touch: a grid of 91 by 121 vertices is spread evenly over a
 * snapshot of the image and drawn with drawBitmapMesh, and touches move the vertices near the
 * finger. The activity starts with a picker view in the image holder; the OK button captures the
 * holder as a bitmap and swaps in the inner warp view, whose constructor resets both static vertex
 * arrays. Each tool button stores its own view id in the static IMAGEMODE, which warp reads to
 * choose the effect, and the seek bar sets the static radius. ORIGp keeps the untouched grid and
 * VERTSp the warped one, and the dn action passes both arrays to EditImageActivity.
 */
package com.caltabex.imagesphotoeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.startapp.android.publish.StartAppAd;

public class MainActivity extends Activity {

	/**
	 * Untouched vertex positions, x then y for each vertex, 91 vertices per row and 121 rows in
	 * row order, so vertex (col, row) sits at float index (row*91+col)*2; row 1, column 0 starts
	 * at index 182. Being static, it is shared by every warp view, and each new one overwrites it.
	 */
	private static final float[] ORIGp = new float[(90 + 1) * (120 + 1) * 2];

	/**
	 * Current warped positions in the same layout as ORIGp; onDraw reads it while warp and dstFix
	 * change it, from both the UI thread and the background loop.
	 */
	private static final float[] VERTSp = new float[(90 + 1) * (120 + 1) * 2];
	/**
	 * Effect radius in pixels; onCreate sets it to 66 times the screen density and the seek bar
	 * changes it later.
	 */
	private static int radius = 66;
	/**
	 * Holds the view id of the selected tool button; warp compares it against those ids to choose
	 * the effect.
	 */
	private static int IMAGEMODE;
	private EditPhotoViewBox imgPicker;
	private FrameLayout imageIconHolder;
	private ImageView faceBtn;
	private View imgView;
	private Button okBtn;

	private float screenDensity = 1.5f;
	private LinearLayout btnHolder, topbtnHolder;
	private ImageView freeHand, eraseBtn, rotatecw, rotateccw, zoomIn, zoomout,
			editLeftImg, editBtn;
	private Animation moveLeft, moveRight, moveUpBack, moveDownBack;
	private boolean editMode;
	private StartAppAd startAppAd = new StartAppAd(this);
	private SeekBar seekBar;

	private class ImageViewEfect extends View {
		private final Bitmap mBitmap;
		/**
		 * Last drag point for move mode; ACTION_DOWN sets it before any ACTION_MOVE uses it.
		 */
		private float mLastWarpX = -9999;
		private float mLastWarpY;
		private Paint paint = new Paint();
		private Runnable runnable;
		private Thread thread;
		/**
		 * Written by onTouchEvent on the UI thread and read by the background loop, hence
		 * volatile.
		 */
		private volatile boolean fxActive;
		private volatile float x, y;

		public ImageViewEfect(Context context, Bitmap bitmap) {
			super(context);
			setFocusable(true);
			setBackgroundColor(Color.TRANSPARENT);
			mBitmap = bitmap;
			paint.setColor(Color.RED);
			// Background loop: every 80 ms while a finger is down, it re-applies the warp at the
			// last touch point. Holding still therefore keeps growing the effect. It redraws with
			// postInvalidate because it runs off the UI thread. An interrupt ends the loop;
			// onDetachedFromWindow sends it when the view leaves the screen.
			runnable = new Runnable() {
				public void run() {
					while (true) {
						try {
							if (fxActive) {
								warp(x, y);
								postInvalidate();
							}
							Thread.sleep(80);
						} catch (InterruptedException e) {
							return;
						}
					}

				}
			};
			thread = new Thread(runnable);
			thread.start();
			// With a bitmap 900 wide, column 45 gets x = 450 and column 90 gets exactly 900, so
			// the grid spans the bitmap from edge to edge.
			float width = mBitmap.getWidth();
			float height = mBitmap.getHeight();
			int i = 0;
			for (int y = 0; y <= 120; y++) {
				float fy = height * y / 120;
				for (int x = 0; x <= 90; x++) {
					float fx = width * x / 90;
					setXY(VERTSp, i, fx, fy);
					setXY(ORIGp, i, fx, fy);
					i += 1;
				}
			}
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			thread.interrupt();
		}

		private void setXY(float[] array, int index, float x, float y) {
			array[index * 2 + 0] = x;
			array[index * 2 + 1] = y;
		}

		/**
		 * Moves every vertex of VERTSp by an amount pull that depends on its distance from (cx,
		 * cy), then pins the border; each call starts from the already warped positions, so
		 * repeated calls add up.
		 */
		private void warp(float cx, float cy) {
			try {
				// Only points beyond the right or bottom edge are ignored; negative coordinates
				// still warp.
				if (cx > mBitmap.getWidth() || cy > mBitmap.getHeight()) {
					return;
				}
				final float[] src = ORIGp;
				final float[] dst = VERTSp;
				for (int i = 0; i < ((90 + 1) * (120 + 1) * 2); i += 2) {
					final float vx = dst[i + 0];
					final float vy = dst[i + 1];
					final float dx = cx - vx;
					final float dy = cy - vy;
					final float d = (float) Math.sqrt(dx * dx + dy * dy);
					float pull = 0;
					if (IMAGEMODE == R.id.twirl || IMAGEMODE == R.id.twirlcw) {
						// Twirl strength falls off with distance inside the radius
						if (d < radius) {
							// With radius 99, a vertex at the touch point gets sqrt(99)/72, about
							// 0.138 radians, falling to 0 at d = radius; outside the radius pull
							// stays 0.
							pull = (float) (Math.sqrt(radius) - d
									/ Math.sqrt(radius))
									/ 72;
							if (pull < 0) {
								pull = 0;
							}
						}
					}

					else {
						// Gaussian falloff around the touch point
						pull = (float) Math.pow(Math.E, -Math.pow(2.0 * d
								/ radius, 2)) / 10;

					}

					// When pull reaches 1 the vertex snaps onto the touch point, or back to its
					// original position in erase mode.
					if (pull >= 1) {
						dst[i + 0] = cx;
						dst[i + 1] = cy;
						if (IMAGEMODE == R.id.remove) { // reset to the original point
							dst[i + 0] = src[i + 0];
							dst[i + 1] = src[i + 1];
						}
					}

					else {
						if (IMAGEMODE == R.id.grow) {
							// Pushes the vertex away from the touch point by pull times its
							// distance: 20 px right of the touch with pull 0.1, it moves 2 px
							// further right.
							dst[i + 0] = vx - dx * pull;
							dst[i + 1] = vy - dy * pull;
						}

						else if (IMAGEMODE == R.id.twirl) {
							// atan2(-dy, -dx) is the direction from the touch point to the vertex;
							// adding pull rotates the vertex around the touch point while keeping
							// its distance d.
							float angle = (float) Math.atan2(-dy, -dx);

							dst[i + 0] = (float) (cx + d
									* Math.cos(angle + pull));
							dst[i + 1] = (float) (cy + d
									* Math.sin(angle + pull));

						}

						else if (IMAGEMODE == R.id.twirlcw) {
							float angle = (float) Math.atan2(-dy, -dx);
							// Same rotation as twirl but by -pull, turning the other way.
							dst[i + 0] = (float) (cx + d
									* Math.cos(angle - pull));
							dst[i + 1] = (float) (cy + d
									* Math.sin(angle - pull));
						}

						else if (IMAGEMODE == R.id.remove) { // Erase: pull back
																// toward the original
							final float dhx = src[i + 0] - dst[i + 0];
							final float dhy = src[i + 1] - dst[i + 1];

							// Moves the vertex toward its ORIGp position by 20*pull of the gap;
							// far from the touch, where pull is near 0, it barely moves.
							dst[i + 0] += dhx * 20 * pull;
							dst[i + 1] += dhy * 20 * pull;
						}

						else if (IMAGEMODE == R.id.move) {

							// Drag step since the last handled move event.
							float kx = cx - mLastWarpX;
							float ky = cy - mLastWarpY;
							// A drag step with no change at all leaves every vertex unmoved.
							if (ky == 0 && kx == 0) {
								continue;
							}
							float angle = (float) Math.atan2(ky, kx);
							float rush = (float) Math.sqrt(kx * kx + ky * ky);
							// A 4 px drag at the touch point, where pull is 0.1, gives rush 20 and
							// moves that vertex 2 px along the drag direction.
							rush = 5 * rush;
							// Arbitrary number to amplify movement.

							dst[i + 0] = (float) (vx + rush
									* Math.cos(angle) * pull);
							dst[i + 1] = (float) (vy + rush
									* Math.sin(angle) * pull);

						}

						else {
							// Covers shrink and any other mode: pulls the vertex toward the touch
							// point, so 20 px away with pull 0.1 it moves 2 px closer.
							dst[i + 0] = vx + dx * pull;
							dst[i + 1] = vy + dy * pull;
						}
					}

				}
				// Border vertices are restored after every pass so the image outline never moves.
				dstFix();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Copies the border vertices of the top row, first column, last column and last row back
		 * from ORIGp. This keeps the image edges in place.
		 */
		public void dstFix() {
			// Pin the border points of the mesh back to their original positions

			for (int i = 0; i <= 120; i++) {
				try {
					if (i <= 90) {
						VERTSp[i * 2] = ORIGp[i * 2];
						VERTSp[i * 2 + 1] = ORIGp[i * 2 + 1];
						// Adding 91*2*120 = 21840 jumps from row 0 to the same column of row 120,
						// the bottom row.
						VERTSp[i * 2 + 91 * 2 * 120] = ORIGp[i * 2 + 91 * 2 * 120];
						VERTSp[i * 2 + 91 * 2 * 120 + 1] = ORIGp[i * 2 + 91 * 2
								* 120 + 1];
					}

					// Row i starts at float index i*2*91, the first-column vertex.
					VERTSp[i * 2 * 91] = ORIGp[i * 2 * 91];
					VERTSp[i * 2 * 91 + 1] = ORIGp[i * 2 * 91 + 1];

					// (i+1)*91*2 - 2 is the x of the last vertex in row i; its y is read from the
					// vertex before it in ORIGp, which lies in the same row and so got the same y
					// from the constructor.
					VERTSp[(i + 1) * 91 * 2 - 2] = ORIGp[(i + 1) * 91 * 2 - 2];
					VERTSp[(i + 1) * 91 * 2 - 1] = ORIGp[(i + 1) * 91 * 2 - 3];
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// 90 by 120 mesh cells need 91 by 121 vertices, the size of VERTSp.
			canvas.drawBitmapMesh(mBitmap, 90, 120, VERTSp, 0, null, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			this.x = event.getX();
			this.y = event.getY();
			// Outside move mode the background loop does the warping while fxActive is true, so
			// touch handling only switches it on and off.
			if (IMAGEMODE != R.id.move) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fxActive = true;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					fxActive = false;
					break;
				}
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The first drag step is measured from the press point.
					mLastWarpX = x;
					mLastWarpY = y;
					break;
				case MotionEvent.ACTION_UP:
					// Warps once more with the step since the last move event; if the finger
					// stayed put the step is zero and nothing moves.
					warp(x, y);

					break;
				case MotionEvent.ACTION_MOVE:
					warp(x, y);
					mLastWarpX = x;
					mLastWarpY = y;
					break;
				}

				// Move mode warps on the UI thread, so it redraws directly here.
				invalidate();

			}
			return true;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_main);
			imageIconHolder = findViewById(R.id.imageHolder);
			faceBtn = findViewById(R.id.face);
			okBtn = findViewById(R.id.doneBtn);
			// Kept in a field so the reset action can put the same picker back.
			imgPicker = new EditPhotoViewBox(this, PhotoUtil.startBmp);
			imageIconHolder.addView(imgPicker, 0);
			btnHolder = findViewById(R.id.btnHolder);
			topbtnHolder = findViewById(R.id.topbtnHolder);
			seekBar = findViewById(R.id.seekBar);
			seekBar.setProgress(1);

			screenDensity = getResources().getDisplayMetrics().density;
			// At density 2 this gives 132 px.
			radius = (int) (66 * screenDensity);
			freeHand = findViewById(R.id.move);
			eraseBtn = findViewById(R.id.remove);
			rotatecw = findViewById(R.id.twirl);
			rotateccw = findViewById(R.id.twirlcw);
			zoomIn = findViewById(R.id.grow);
			zoomout = findViewById(R.id.shrink);
			editLeftImg = findViewById(R.id.leftcorner);
			editBtn = findViewById(R.id.editBtn);
			IMAGEMODE = R.id.move;
			moveLeft = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.moveleft);
			moveRight = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.moveright);
			moveUpBack = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.moveupback);
			moveDownBack = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.movedownback);
			okBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					setImageVisibilities();
					// The drawing cache must be on before getDrawingCache, and the bitmap is taken
					// before the cache is turned off again.
					imageIconHolder.setDrawingCacheEnabled(true);
					final Bitmap bitmap = Bitmap.createBitmap(imageIconHolder
							.getDrawingCache());
					// The constructor rebuilds both mesh arrays over this new bitmap and starts
					// its background thread.
					imgView = new ImageViewEfect(getApplicationContext(),
							bitmap);
					imageIconHolder.setDrawingCacheEnabled(false);
					PhotoUtil.endBmp = bitmap;
					imageIconHolder.removeAllViews();
					imageIconHolder.addView(imgView, 0);
					btnHolder.setVisibility(View.VISIBLE);
					topbtnHolder.setVisibility(View.VISIBLE);
					btnHolder.startAnimation(moveLeft);
					topbtnHolder.startAnimation(moveRight);
					editMode = true;
				}
			});
			seekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Progress 0 gives 33*density and each step adds 33*density; at
							// density 2, progress 3 gives 264 px.
							radius = (int) ((33 + (progress * 33)) * screenDensity);

						}
					});

		} catch (Resources.NotFoundException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Returns the screen to picking state: OK and the face control shown, editing controls hidden.
	 */
	private void resetImageVisibilities() {
		try {
			okBtn.setVisibility(View.VISIBLE);
			btnHolder.setVisibility(View.GONE);
			topbtnHolder.setVisibility(View.GONE);

			editLeftImg.setVisibility(View.GONE);
			editBtn.setVisibility(View.GONE);
			faceBtn.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setImageVisibilities() {
		try {
			okBtn.setVisibility(View.GONE);

			editLeftImg.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.VISIBLE);
			faceBtn.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed() {
		try {
			// While editing, leaving asks for confirmation first; otherwise the default back
			// handling runs.
			if (editMode) {
				new AlertDialog.Builder(MainActivity.this)
						.setMessage("Wanna Go Back to Home Screen ?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										startAppAd.onBackPressed();
										finish();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).setCancelable(true).create().show();
			} else if (!editMode) {
				super.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Swaps the icon of the previous tool back to its plain image, highlights the tapped one and
	 * makes its view id the new mode.
	 */
	public void setMode(View view) {
		try {
			switch (IMAGEMODE) {
			case R.id.move:
				freeHand.setImageResource(R.drawable.freehand);
				break;
			case R.id.twirl:
				rotatecw.setImageResource(R.drawable.rotatecw);
				break;
			case R.id.twirlcw:
				rotateccw.setImageResource(R.drawable.rotateccw);
				break;
			case R.id.remove:
				eraseBtn.setImageResource(R.drawable.eraser1);
				break;
			case R.id.grow:
				zoomIn.setImageResource(R.drawable.zoomin);
				break;

			case R.id.shrink:
				zoomout.setImageResource(R.drawable.zoomout);
				break;
			default:
				break;
			}
			switch (view.getId()) {
			case R.id.move:
				freeHand.setImageResource(R.drawable.freeheandselected);
				break;
			case R.id.twirl:
				rotatecw.setImageResource(R.drawable.rotatecwselected);
				break;
			case R.id.twirlcw:
				rotateccw.setImageResource(R.drawable.rotateccwselected);
				break;
			case R.id.remove:
				eraseBtn.setImageResource(R.drawable.eraserselected);
				break;
			case R.id.grow:
				zoomIn.setImageResource(R.drawable.zoominselected);
				break;

			case R.id.shrink:
				zoomout.setImageResource(R.drawable.zoomoutselected);
				break;
			default:
				break;
			}
			// Must come after the first switch, which needs the previous mode to know which icon
			// to reset.
			IMAGEMODE = view.getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void utilMode(View view) {
		try {
			switch (view.getId()) {

			// Toggles the tool bars and editMode, animating them out or in.
			case R.id.editBtn:
				if (editMode) {
					btnHolder.startAnimation(moveDownBack);
					topbtnHolder.startAnimation(moveUpBack);
					btnHolder.setVisibility(View.GONE);
					topbtnHolder.setVisibility(View.GONE);
					editMode = false;
				} else {
					btnHolder.setVisibility(View.VISIBLE);
					topbtnHolder.setVisibility(View.VISIBLE);
					btnHolder.startAnimation(moveLeft);
					topbtnHolder.startAnimation(moveRight);
					editMode = true;
				}
				break;
			case R.id.home:
				new AlertDialog.Builder(MainActivity.this)
						.setMessage("Do you want to go to Home Screen?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												getApplicationContext(),
												FirstActivity.class);
										// CLEAR_TOP removes activities above an existing
										// FirstActivity instead of stacking a new one.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										startAppAd.onBackPressed();

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).setCancelable(true).create().show();
				break;
			case R.id.setting:
				new AlertDialog.Builder(MainActivity.this)
						.setMessage("Do you want to reset Image ?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Puts the picker back; the mesh arrays keep their values
										// until the next OK press rebuilds them.
										resetImageVisibilities();
										editMode = false;
										imageIconHolder.removeAllViews();
										imageIconHolder.addView(imgPicker, 0);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).setCancelable(true).create().show();
				break;

			case R.id.dn:
				Intent intent = new Intent(this, EditImageActivity.class);
				// Both grids travel as float array extras under "src" and "dst".
				intent.putExtra("src", ORIGp);
				intent.putExtra("dst", VERTSp);
				startActivity(intent);
				startAppAd.showAd();
				startAppAd.loadAd();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
