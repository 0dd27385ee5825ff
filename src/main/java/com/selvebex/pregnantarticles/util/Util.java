package com.selvebex.pregnantarticles.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for sharing to WeChat.
 */
public class Util {

	/**
	 * PNG bytes of the bitmap (a share thumbnail); recycles it when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bytes are already written at this point; bmp must not be used after it is
			// recycled.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
