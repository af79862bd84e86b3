/*
 * Static holders: startBmp feeds the picker, and endBmp keeps the editor snapshot.
 */
package com.caltabex.imagesphotoeffect;

import android.graphics.Bitmap;

public class PhotoUtil {

	public static Bitmap startBmp = null, endBmp = null;
}
