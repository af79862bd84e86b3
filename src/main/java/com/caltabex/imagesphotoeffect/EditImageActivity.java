/*
 * Shows a bitmap warped through a 90 by 120 mesh and lets the user slide the warp between the
 * "src" and "dst" vertex arrays passed in the launching intent. The seek bar writes blended
 * vertices into the shared animate array, and AnimateView redraws PhotoUtil.endBmp through it.
 * saveImg and shareImg draw the same mesh onto a display-sized bitmap and write it as a PNG under
 * the CaltaBex folder of external storage; shareImg then offers the file to other apps.
 */
package com.caltabex.imagesphotoeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class EditImageActivity extends Activity {

	private float[] source;
	private float[] destination;
	/**
	 * Vertices actually drawn; starts as a copy of destination, which matches the seek bar
	 * starting at its maximum, and is rewritten in place on each user drag.
	 */
	private float[] animate;
	private boolean isRunning = false;
	private SeekBar animBar;
	private String path;
	private LinearLayout animViewHolder;
	private View animateView;
	/**
	 * Set from PhotoUtil.endBmp by the AnimateView constructor, so saveImg and shareImg depend on
	 * onCreate having built that view.
	 */
	private Bitmap bitmap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			
			animateView = new AnimateView(this);
			setContentView(R.layout.all_layout);
			path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/CaltaBex/";

			Intent intent = getIntent();
			source = intent.getFloatArrayExtra("src");
			destination = intent.getFloatArrayExtra("dst");
			animate = destination.clone();
			animBar = findViewById(R.id.animSeekbar);
			// Range 0..50 maps to a blend factor of progress/50, so 50 shows destination and 0
			// shows source.
			animBar.setMax(50);
			animViewHolder = findViewById(R.id.animViewHolder);
			animBar.setProgress(50);
			animViewHolder.addView(animateView, 0);
			

			animBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					// interpolate the mesh between source and destination
					if (fromUser && !isRunning) {
						// Linear blend per coordinate: with source 10, destination 30 and progress
						// 25 the factor is 0.5, giving 10 + 20 * 0.5 = 20. source and destination
						// must be at least as long as animate.
						for (int i = 0; i < animate.length ; i++) {
							animate[i] = source[i] + (destination[i] - source[i])
									* (progress/(float)50);
							animateView.invalidate();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getDateString(){
		Calendar c=Calendar.getInstance(); 
		return ""+c.get(Calendar.YEAR)+c.get(Calendar.MONTH)+c.get(Calendar.DATE)+
				c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.MINUTE)+c.get(Calendar.SECOND);
	}
	
	@SuppressLint("SdCardPath")
	public void saveImg(View v) {
		try{
			Bitmap bmp = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels,Bitmap.Config.ARGB_8888);
			Canvas canvas=new Canvas(bmp);
			// drawBitmapMesh reads (90+1)*(120+1)*2 = 22022 floats from animate, so the intent
			// arrays must hold at least that many.
			canvas.drawBitmapMesh(bitmap,90,120, animate, 0, null, 0, null);
			File path1=new File(path);
			path1.mkdirs();
			String imgName="image-"+getDateString()+".png";
			try {
				FileOutputStream out = new FileOutputStream(new File(path + imgName));
				// PNG is lossless, so the quality argument is ignored.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				Toast.makeText(getApplicationContext(), "Image saved at "+path+imgName, Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch(IOException e){
				e.printStackTrace();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	@SuppressLint("SdCardPath")
	public void shareImg(View v) {
		Bitmap bmp = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels,Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bmp);
		canvas.drawBitmapMesh(bitmap,90,120, animate, 0, null, 0, null);
		File f1 = new File(path);
		f1.mkdirs();
		String imgName="image-"+getDateString()+".png";
		File f = new File(path + imgName);
		try {
			FileOutputStream fos = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			// The receiving app gets a file URI to the PNG just written.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			startActivity(Intent.createChooser(intent, "Share Image"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	class AnimateView extends View {
		public AnimateView(Context context) {
			super(context);
			bitmap=PhotoUtil.endBmp;
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Runs after each invalidate from the seek bar handler, always reading the current
			// animate values.
			canvas.drawBitmapMesh(bitmap,90, 120, animate, 0, null, 0, null);
		}
	}
}
