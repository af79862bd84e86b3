/*
 * Entry screen that starts the StartApp ad SDK and lets the user take a photo or pick one from the
 * gallery. Each button launches an outside app with its own request code, and onActivityResult
 * uses that code to choose how to decode the image. A decoded bitmap reaches MainActivity through
 * the static PhotoUtil.startBmp field, not the intent. imgUri links a camera request to its result
 * and survives recreation through saved state.
 */
package com.caltabex.imagesphotoeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirstActivity extends Activity {
	/**
	 * Returned unchanged to onActivityResult, which tells camera results from gallery results by
	 * them.
	 */
	private int requestCodeCamera=2, requestCodeGallery=3;
	private String path;
	private StartAppAd startAppAd = new StartAppAd(this);
	private Bitmap bitmap;
	private Uri imgUri;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target so a result arriving after recreation still finds the photo.
		if(savedInstanceState!=null) imgUri=savedInstanceState.getParcelable("imgUri");
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);
		StartAppAd.showSlider(this);
		setContentView(R.layout.main_layout);
		path=Environment.getExternalStorageDirectory().getAbsolutePath()
				+"/Pictures/";
	}
	
	@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
	public void cameraClick(View v){
		try{
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			File file = new File(path); 
			file.mkdirs(); 
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy-hhmmss");  
			// The camera writes to this time-stamped file, so onActivityResult reads the photo
			// from imgUri rather than from the returned intent.
			imgUri = Uri.fromFile(new File(path+"img"+sdf.format(new Date())+".jpg")); 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri); 
			startActivityForResult(intent, requestCodeCamera); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void galleryClick(View v){
		try{
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, requestCodeGallery);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageData){
		try{
			super.onActivityResult(requestCode, resultCode, imageData);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four, so a 1000 by 1000 photo takes
			// about 2 MB instead of 4 MB; alpha is dropped.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			// Gallery results carry the chosen item's content URI as intent data, so a null intent
			// counts as failure.
			if(requestCode==requestCodeGallery && resultCode==RESULT_OK && imageData!=null){ 
				Uri imgUrl = imageData.getData(); 
				    bitmap=null;
				    try {  
				    	InputStream in=getContentResolver().openInputStream(imgUrl);
				    	bitmap=BitmapFactory.decodeStream(in,null,opts);  
				    	in.close();
				    } catch (IOException exp){  
				    	exp.printStackTrace();  
				    } 
				    // decodeStream returns null for undecodable data, and bitmap stays null after
				    // an IOException, so both end in this toast.
				    if(bitmap==null){
						Toast.makeText(getApplicationContext(), "Image could not be loaded..", Toast.LENGTH_SHORT).show();
					} else{
						Intent intent = new Intent(this, MainActivity.class);
						// Must be set before MainActivity starts, since it reads the bitmap from
						// this static field.
						PhotoUtil.startBmp=bitmap;
						startActivity(intent);
					} 
			} else if(requestCode==requestCodeCamera && resultCode==RESULT_OK)   
			    {  
					// imageData is not checked here because the photo comes from the file named by
					// imgUri.
					bitmap = BitmapFactory.decodeFile(imgUri.getPath(),opts);   
					if(bitmap==null){
						Toast.makeText(getApplicationContext(), "Image could not be loaded..", Toast.LENGTH_SHORT).show();
					} else{
						Intent intent = new Intent(this, MainActivity.class);
						PhotoUtil.startBmp=bitmap;
						startActivity(intent);
					} 
			    } else{
			    	// Reached on cancel or for any other request code.
			    	Toast.makeText(getApplicationContext(), "Image could not be loaded..", Toast.LENGTH_SHORT).show();
			    } 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlive this screen, and its photo is read back from imgUri.
		outState.putParcelable("imgUri", imgUri);
	}
	
	@Override
	public void onBackPressed() {
		try{
			// Replaces the default back behaviour; the activity finishes only through the finish
			// button.
			final Dialog custom = new Dialog(this);
			custom.requestWindowFeature(Window.FEATURE_NO_TITLE);
			custom.setContentView(R.layout.dialog);
			Button rateBtn=custom.findViewById(R.id.rate);
			Button finishBtn=custom.findViewById(R.id.finish);
			rateBtn.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// Opens the store listing of this package and closes the dialog, leaving the
			    	// activity open.
			    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
		            		.parse("https://play.google.com/store/apps/" +
		            				"details?id=com.caltabex.imagesphotoeffect"));
		            startActivity(browserIntent);
		            custom.dismiss();
			    }
			});
			finishBtn.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	custom.dismiss();
			    	finish();
			    }
			});
			custom.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    // Forwards the resume to the ad object created with this activity.
	    startAppAd.onResume();
	}
}
