package com.jalreto.mmusia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.IOException;

/**
 * A collection of useful methods for dealing with Bitmap classes.
 * <p>
 * Provides methods whose behaviour differs between API levels.
 */
public final class BitmapUtils {

	/**
	 * Returns null when src is null or when scaling throws, e.g. a src that is not a
	 * BitmapDrawable. Filtering is off, so scaling picks the nearest pixels.
	 */
	public final static Drawable getAssetDrawableResize(Context context,
			Drawable src, int width, int height) {
		BitmapDrawable ret = null;
		try {
			if (src != null) {
				ret = new BitmapDrawable(Bitmap.createScaledBitmap(
						((BitmapDrawable) src).getBitmap(), width,
						height, false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Loads a drawable from the given activity's assets.
	 *
	 * @param activity
	 *            The activity whose assets should be searched
	 * @param fileName
	 *            The asset file name of the drawable to load
	 * @return The loaded drawable
	 * @throws IOException
	 *             if the asset cannot be opened
	 */
	public static BitmapDrawable loadDrawable(Activity activity, String fileName)
			throws IOException {
		BitmapDrawable bmd;
		// The SDK field is a string and is parsed here. API level 3 and below build the drawable
		// from the raw asset stream; newer levels go through BitmapUtils16.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() <= 3) {
			bmd = new BitmapDrawable(activity.getAssets().open(fileName));
		} else {
			bmd = BitmapUtils16.loadDrawable(activity, fileName);
		}
		return bmd;
	}

}
