/*
 * Stand-in for the StartApp ad SDK, which is not rebuilt here: it shows no ads and only logs each
 * call under the tag "StartApp", so that the app's own code runs without the ad service.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {

	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
		Log.i("StartApp", "init " + appId);
	}
}
