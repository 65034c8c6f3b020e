package com.jalreto.mmusia;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * BitmapUtils for API level 4 and above: the drawable gets the activity's resources, so it is
 * scaled for the screen's density.
 */
final class BitmapUtils16 {

	private BitmapUtils16() {
	}

	static BitmapDrawable loadDrawable(Activity activity, String fileName) throws IOException {
		InputStream input = activity.getAssets().open(fileName);
		try {
			return new BitmapDrawable(activity.getResources(), input);
		} finally {
			// The stream is closed even when decoding throws; the bitmap has been read from it by
			// then.
			input.close();
		}
	}
}
