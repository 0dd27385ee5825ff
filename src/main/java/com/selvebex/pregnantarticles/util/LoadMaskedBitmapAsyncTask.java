/*
 * Decodes an image from a Uri on a background thread at about 500 px and clips it to the shape of
 * a mask bitmap. The mask is copied into a mutable ARGB bitmap, and the source is scaled to cover
 * it, centered. It is then drawn with SRC_IN, so source pixels show only where the mask has alpha.
 * doInBackground returns the masked copy, while getLoadedBitmap exposes the unmasked decoded
 * source once the task has run.
 */
package com.selvebex.pregnantarticles.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;

public class LoadMaskedBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {

	protected Bitmap mSrcBitmap;
	private Bitmap mMaskBitmap;
	private Paint mMaskPaint;
	private Uri mSrcBitmapUri;
	private Context mContext;
	/**
	 * Passed to ImageUtils.getBitmap as both the width and height hint, so the decode is only
	 * sampled down toward this size.
	 */
	private static final int SRC_BITMAP_SIZE = 500;

	public LoadMaskedBitmapAsyncTask(Context context, Uri srcBimapUri, 
			Bitmap maskBitmap) {
		mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mMaskBitmap = maskBitmap;
		// SRC_IN keeps the drawn source only where the destination, here the mask copy, is opaque,
		// and scales it by the mask's alpha.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mSrcBitmapUri = srcBimapUri;
		mContext = context;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		mSrcBitmap = ImageUtils.getBitmap(mContext, mSrcBitmapUri, 
				SRC_BITMAP_SIZE, SRC_BITMAP_SIZE);	
		if(mSrcBitmap == null) {
			return null;
		}
		// The copy is mutable so the canvas can draw on it, and the caller's mask stays unchanged.
		Bitmap avadarBitmap = mMaskBitmap.copy(Bitmap.Config.ARGB_8888, true);

		Canvas avadarCanvas = new Canvas(avadarBitmap);

		float dstRatio = (float) avadarBitmap.getHeight()/avadarBitmap.getWidth();
		float srcRatio = (float) mSrcBitmap.getHeight()/mSrcBitmap.getWidth();
		Rect dstRect;
		// A taller source fits its width and spills vertically, and a wider one fits its height.
		// Example: a 200x200 mask and a 500x400 source give enlargeRatio 0.5, a 250x200 draw, and
		// Rect(-25, 0, 225, 200).
		if (srcRatio > dstRatio) {
			float enlargeRatio = (float) avadarBitmap.getWidth()/mSrcBitmap
					.getWidth();
			dstRect = new Rect(0, -((int) (mSrcBitmap.getHeight() 
					* enlargeRatio - avadarBitmap.getHeight())/2), 
					avadarBitmap.getWidth(), 
					avadarBitmap.getHeight() + ((int) (mSrcBitmap.getHeight() 
					* enlargeRatio - avadarBitmap.getHeight())) / 2);
		} else {
			float enlargeRatio = (float) avadarBitmap.getHeight()/mSrcBitmap
					.getHeight();
			
			dstRect = new Rect((int) (-(mSrcBitmap.getWidth() * enlargeRatio 
					- avadarBitmap.getWidth()))/2, 0, avadarBitmap.getWidth() + 
					((int) (mSrcBitmap.getWidth() * enlargeRatio - 
							avadarBitmap.getWidth())) / 2, 
							avadarBitmap.getHeight());
		}	
		avadarCanvas.drawBitmap(mSrcBitmap, null, dstRect, mMaskPaint);
		
		return avadarBitmap;
	}
	
	/**
	 * Null until doInBackground has run, and also null when decoding failed.
	 */
	public Bitmap getLoadedBitmap() {
		return mSrcBitmap;
	}

}
