/*
 * Loads, orients, scales, crops, tiles and saves Android bitmaps, and starts the gallery picker
 * and camera activities. Decoding from a Uri takes two passes: a bounds-only pass reads the image
 * size, then a second stream over the same Uri decodes at a reduced sample size, and ExifUtil's
 * matrix rotates the result. convertBitmap also passes the result through getScaledBitmap, and
 * getBackgroundPics builds on getBitmap to cut landscape and portrait crops. savePublicImage
 * writes through saveBitmap and then asks the media scanner to index the file. Every method is
 * static and the class keeps no mutable state.
 */
package com.selvebex.pregnantarticles.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.selvebex.pregnantarticles.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
    private static final String TAG = ImageUtils.class.getSimpleName();
    
    /**
     * Only gates the size log in getScaledBitmap.
     */
    private static final boolean DEBUG = false;
    
    /*
     * Don't change the prefix or suffix, otherwise existing image will not be
     * deteced.
     */
    private static final String PREFIX_FILE_NAME = "pa-";
    private static final String JPG_IMAGE_EXT = ".jpg";
    
    /**
     * FIT scales so the whole image lies inside the requested box, and FILL scales so the image
     * covers the box, with one side possibly overshooting it.
     */
    public enum ScaleMode {
        FIT, FILL
    }

    private ImageUtils() {
    }
    
    /**
     * Returns the shared public Pictures directory, creating it if needed, or null when it neither
     * exists nor can be made.
     */
    public static File getPicturesDirectory() {
        File pictureDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the directory already exists, so isDirectory separates that
        // case from a real failure.
        if (!pictureDir.mkdirs() && !pictureDir.isDirectory()) {
            pictureDir = null;
        }
        return pictureDir;
    }
    
    /*
     * May return null bitmap
     */
    static public Bitmap decodeImage(InputStream is, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        // A null stream yields null without touching options, and a non-null stream is always
        // closed in the finally block, even if decoding throws.
        if (is != null) {
            try {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close file", e);
                }
            }
        }
        return bitmap;
    }
    
    /*
     * May return null bitmap
     */
    static public Bitmap getScaledBitmap(Bitmap bm, int newWidth, int newHeight, ScaleMode mode) throws NullPointerException, IllegalArgumentException {
        if (bm == null) {
            throw new IllegalArgumentException("a bitmap must be provided");
        }
        // Checking here keeps zero or negative sizes away from the ratio math and from
        // createScaledBitmap.
        if (newHeight < 1 || newWidth < 1) {
            throw new IllegalArgumentException("newHeight and newWidth must be > 0");
        }
        int origWidth = bm.getWidth();
        int origHeight = bm.getHeight();
        // Same-size input skips scaling and returns bm itself, so callers may get back the very
        // object they passed in.
        if (origWidth != newWidth || origHeight != newHeight) {
            float scaleRatioWidth = (float) newWidth / origWidth;
            float scaleRatioHeight = (float) newHeight / origHeight;
            float scaleRatio;
            // Example: 400x300 into 200x200 gives ratios 0.5 and 0.667. FIT takes 0.5 and yields
            // 200x150, while FILL takes 0.667 and yields 267x200.
            if (mode == ScaleMode.FIT) {
                scaleRatio = Math.min(scaleRatioWidth, scaleRatioHeight);
            } else {
                scaleRatio = Math.max(scaleRatioWidth, scaleRatioHeight);
            }
            int scaledWidth = Math.round(origWidth * scaleRatio);
            int scaledHeight = Math.round(origHeight * scaleRatio);
            // We must use min = 1 or newWidth or newHeight could be 0.
            // Then createScaledBitmap will throw and exception.
            scaledWidth = Math.max(scaledWidth, 1);
            scaledHeight = Math.max(scaledHeight, 1);
            // On OutOfMemoryError the method returns null, and the caller still owns the unscaled
            // bm, which is not recycled here.
            try {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, true);
                if (DEBUG) {
                    Log.d(TAG, String.format("creating scaled bitmap width=%d height=%d for orig width=%d height=%d",
                            scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                            bm.getWidth(), bm.getHeight()));
                }
                bm = scaledBitmap;
            } catch (OutOfMemoryError e) {
                // Out of memory: return null
                bm = null;
            }
        }
        return bm;
    }
    
    /*
     * Prefer the file at the given path, fall back to the content uri.
     */
    static public InputStream createInputStream(ContentResolver cr, Uri uri, String path) {
        InputStream is = null;
        try {
            // A path that names an existing file wins. Otherwise, or if the path is null, the
            // content resolver opens the Uri.
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    is = new BufferedInputStream(new FileInputStream(file));
                }
            }
            if (is == null && cr != null && uri != null) {
                is = cr.openInputStream(uri);
            }
        } catch (FileNotFoundException e) {
            String badName = path;
            if (path == null) {
                badName = uri.toString();
            }
            Log.e(TAG, "Failed to create input stream for: " + badName);
            is = null;
        }
        return is;
    }
    
    static public Bitmap convertBitmap(Context context, Uri imageUri, int requestedWidth, int requestedHeight, ScaleMode mode) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options option = new BitmapFactory.Options();
            // First pass: only outWidth and outHeight are filled in, and no pixels are allocated,
            // so the stream is used up and must be reopened for the real decode.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, option);
            inputStream.close();

            int resizeFactor = 1;
            int longestSide = Math.max(option.outWidth, option.outHeight);
            // The sample factor compares the longest side with requestedHeight only. Example: a
            // 4000x3000 image with requestedHeight 720 gives 5.55, floored to 5. A result of 0 or
            // 1 decodes at full size, because the decoder treats values of 1 or less as 1.
            double initialFactor = (double)longestSide / (double)requestedHeight;
            resizeFactor = (int)Math.floor(initialFactor);
            
            inputStream = context.getContentResolver().openInputStream(imageUri);
            option.inSampleSize = resizeFactor;
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            option.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(inputStream, null, option);
            
            if (bitmap != null) {
                //Orient the bitmap first and then scale it, to remove the EXIF orientation
                int orientation = ExifUtil.getOrientation(context, imageUri);
                Matrix m = ExifUtil.getTransformationMatrix(orientation);
                
                if (!m.isIdentity()) {
                    Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                    // The decoded bitmap is recycled only once a rotated copy exists, so a failed
                    // rotation keeps the original.
                    if (oriented != null) {
                        bitmap.recycle();
                        bitmap = oriented;
                    }
                }
                
                // Try to avoid scaling the bitmap too much (e.g 200x200 image to 1280x720).
                // Scale the bitmap at most 2x the requested height/width.
                requestedWidth = Math.min(requestedWidth, bitmap.getWidth() * 2);
                requestedHeight = Math.min(requestedHeight, bitmap.getHeight() * 2);
                
                bitmap = getScaledBitmap(bitmap, requestedWidth, requestedHeight, mode);
            }
        } catch (FileNotFoundException e) {
            bitmap = null;
        } catch (IOException e) {
            bitmap = null;
        } finally {
            //Double check if inputStream is null before close the file stream.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
    
    static public Bitmap getBitmap(Context context, Uri imageUrl, int approximateW, int approximateH) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUrl);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, option);
            inputStream.close();

            int resizeFactor = 1;
            // Samples only when the image exceeds the box, and it uses the smaller of the two
            // ratios so that one side stays at least about the requested size. Example: 3000x2000
            // into 500x500 gives ratios 6.0 and 4.0, so inSampleSize is 4.
            if (option.outWidth > approximateW || option.outHeight > approximateH) {
                resizeFactor = (float)option.outWidth / approximateW < (float)option.outHeight / approximateH ?
                        Math.round((float)option.outWidth / approximateW) :
                            Math.round((float)option.outHeight / approximateH);
            }
            
            inputStream = context.getContentResolver().openInputStream(imageUrl);
            option.inSampleSize = resizeFactor;
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            option.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(inputStream, null, option);
            
            // Unlike convertBitmap, no final scaling is done, so the result is only roughly the
            // requested size.
            if (bitmap != null) {
                //Orient the bitmap first and then scale it, to remove the EXIF orientation
                int orientation = ExifUtil.getOrientation(context, imageUrl);
                Matrix m = ExifUtil.getTransformationMatrix(orientation);
                
                if (!m.isIdentity()) {
                    Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                    if (oriented != null) {
                        bitmap.recycle();
                        bitmap = oriented;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            bitmap = null;
        } catch (IOException e) {
            bitmap = null;
        } finally {
            //Double check if inputStream is null before close the file stream.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    private static String getPublicImageDir(Context context) {
    	return Environment.getExternalStoragePublicDirectory("daduchengzhangji").getAbsolutePath();
    }

    /**
     * The name depends only on createdDate, so the same date always maps to the same file.
     */
    private static String getPublicImageFilename(long createdDate) {
        return PREFIX_FILE_NAME + createdDate + JPG_IMAGE_EXT;
    }
    
    /**
     * Returns a file Uri when the file was written, or when it already existed and overwrite is
     * false. Returns null for any null argument or when the file cannot be opened.
     */
    private static Uri saveBitmap(Bitmap bitmap, String dirPath, String fileName, boolean overwrite) {
        Uri uri = null;
        
        if (bitmap != null && dirPath != null && fileName != null) {
            File dir = new File(dirPath);
            // mkdirs returns false when the directory already exists, so it only logs creation and
            // never treats false as an error.
            if (dir.mkdirs())  {
                Log.d(TAG, "Directories created");
            }
            
            File file = new File(dir, fileName);
            // When overwrite is false an existing file is reused untouched, and its Uri is
            // returned as if it had just been saved.
            if (overwrite || !file.exists()) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    uri = Uri.fromFile(file);
                } catch (FileNotFoundException e) {
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else {
                uri = Uri.fromFile(file);
            }
        }
        
        return uri;
    }
    
    public static Uri savePublicImage(Context context, Bitmap bitmap, long createdDate) {
        // Never overwrites, so saving twice with one createdDate keeps the first image.
        Uri uri = saveBitmap(bitmap, getPublicImageDir(context), getPublicImageFilename(createdDate), false);

        // Notify the media scanner
        String [] filePaths = {getPublicImageDir(context) + "/" + getPublicImageFilename(createdDate)};
        MediaScannerConnection.scanFile(context, filePaths, null, null);
        
        return uri;
    }
    
    public static void notifyMediaScanner(Context context, Uri uri) {        
        if (context != null && uri != null) {
            // uri.getPath gives a filesystem path only for file Uris such as those from
            // saveBitmap.
            MediaScannerConnection.scanFile(
                    context,
                    new String[] {uri.getPath()},
                    new String[] {"image/jpeg"},
                    null);
        }
    }
    
    public static void pickImage(Activity activity, int requestCode) {
        if (activity != null) {
            // The chosen image comes back to the activity's onActivityResult under requestCode.
            // With no handler installed, the failure is only logged.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No album application", e);
            }
        }
    }
    
    public static void captureImage(Activity activity, int requestCode) {
        if (activity != null) {
            // No output location is supplied in the intent, so the capture result is whatever the
            // camera app returns to onActivityResult under requestCode.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No album application", e);
            }
        }
    }

    /**
     * Returns a two-slot array: slot 0 is a landscape crop of L by 0.75L, and slot 1 is a portrait
     * crop of 0.75L by L, where L is the screen_side_length dimension. Both slots stay null when
     * decoding fails or either crop is null.
     */
    public static Bitmap[] getBackgroundPics(Context context, Uri source){
    	Bitmap[] results = new Bitmap[2];
    	int length = context.getResources().getDimensionPixelSize(R.dimen.screen_side_length);
		// 横屏背景操作
		Bitmap src = getBitmap(context, source, length, length);
		if(src == null || src.isRecycled()){
			return results;
		}
		
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		int dstW = length;
		int dstH = (int)(length * 0.75f);
		Bitmap dstBitmap_h;
		// A source within 2 px of the target on both sides is used as is, so a slot can hold src
		// itself.
		if(Math.abs(srcW - dstW) < 2 && Math.abs(srcH - dstH) < 2){
        	dstBitmap_h = src;
        } else {
	        float scaleW = dstW / (float) srcW;
	        float scaleH = dstH / (float) srcH;
	        // Scaling by the larger ratio covers the target, and the overshooting side is then
	        // center-cropped. Example: L=1000 and src 500x500 give ratios 2.0 and 1.5, so the
	        // source is scaled to 1000x1000, startY is 125, and the crop is 1000x750.
	        float scaleM = Math.max(scaleW, scaleH);

	        srcW = Math.round(srcW * scaleM);
	        srcH = Math.round(srcH * scaleM);
	        
	        Bitmap workBitmap = Bitmap.createScaledBitmap(src, srcW, srcH, false);
	        
	        int startX = 0, startY = 0;
	        // If rounding leaves a side short of the target, the crop shrinks to that side so
	        // createBitmap stays within workBitmap's bounds.
	        if(srcW > dstW){
	        	startX = (srcW - dstW) / 2;
	        } else if(srcW < dstW){
	        	dstW = srcW ;
	        }
	        
	        if(srcH > dstH) {
	        	startY = (srcH - dstH) / 2;
	        } else if(srcH < dstH){
	        	dstH = srcH;
	        }

	        dstBitmap_h = Bitmap.createBitmap(workBitmap, startX, startY, dstW, dstH, null, false);

	        // src must survive this branch because the portrait pass below reads it again.
	        if(!workBitmap.isRecycled() && (Math.abs(scaleM - 1.0f) > 1e-6)) {//如果缩放过，则缩放的bitmap一定是同一个，所以不能同时释放，但是随着程序持续运行，这里可能会产生内存泄漏
	        	workBitmap.recycle();
	        	workBitmap = null;
	        }
        }
		//竖屏操作
		srcW = src.getWidth();
		srcH = src.getHeight();
		dstW = (int) (length * 0.75f);
		dstH = length;
		Bitmap dstBitmap_v;
		if(Math.abs(srcW - dstW) < 2 && Math.abs(srcH - dstH) < 2){
			dstBitmap_v = src;
        } else {
	        float scaleW = dstW / (float) srcW;
	        float scaleH = dstH / (float) srcH;
	        float scaleM = Math.max(scaleW, scaleH);

	        srcW = Math.round(srcW * scaleM);
	        srcH = Math.round(srcH * scaleM);
	        
	        Bitmap workBitmap = Bitmap.createScaledBitmap(src, srcW, srcH, false);
	        
	        int startX = 0, startY = 0;
	        if(srcW > dstW){
	        	startX = (srcW - dstW) / 2;
	        } else if(srcW < dstW){
	        	dstW = srcW ;
	        }
	        
	        if(srcH > dstH) {
	        	startY = (srcH - dstH) / 2;
	        } else if(srcH < dstH){
	        	dstH = srcH;
	        }

	        dstBitmap_v = Bitmap.createBitmap(workBitmap, startX, startY, dstW, dstH, null, false);

	        if(!workBitmap.isRecycled()) {
	        	workBitmap.recycle();
	        	workBitmap = null;
	        }
        }
       // Both orientations are returned together or not at all.
       if(dstBitmap_h != null && dstBitmap_v != null) {
    	   results[0] = dstBitmap_h;
    	   results[1] = dstBitmap_v;
       }
       return results;
    }
    
	public static boolean outPutBitmap(Bitmap bmp, String saveFileName) {
		boolean result = false;
		if(bmp == null || bmp.isRecycled()) {
			return result;
		}
		
		OutputStream outStream = null;
		try {
			File file = new File(saveFileName);
			outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 50 has no effect. result becomes true once
			// the stream opened and compress ran.
			bmp.compress(Bitmap.CompressFormat.PNG, 50, outStream);
			result = true;
		} catch (FileNotFoundException e) {
			
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				Log.w(TAG, "IOException", e);
			}
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param resId 源图片资源
	 * @param context 上下文环境
	 * @param isLand 是否横屏
	 */
	public static Bitmap getBgByFill(int resId, Context context, boolean isLand) {
		Bitmap result = null;
		if (context == null) {
			return result;
		}
	    // The resource is decoded at the density Android picks for this device, so the tile size
	    // in pixels can differ between devices.
	    Bitmap soc = BitmapFactory.decodeResource(context.getResources(), resId);
	    if(soc == null || soc.isRecycled()) return result;
	      
	    int socH = soc.getHeight();
	    int socW = soc.getWidth();
	    int length = context.getResources().getDimensionPixelSize(R.dimen.screen_side_length);
	    // Both branches tile the same way. Only the canvas size swaps between L by 0.75L and 0.75L
	    // by L.
	    if(isLand) {
	    	int lW = length;
	    	int lH = (int) (length * 0.75f);
	    	result = Bitmap.createBitmap(lW, lH, Bitmap.Config.RGB_565);
	        // Looping to the count plus 1 covers any leftover strip, and the canvas clips the
	        // overhang. Example: a 1000x750 canvas with a 300x200 tile needs 4x4 draws covering
	        // 1200x800.
	        int cntW = lW / socW;
	        int cntH = lH / socH;
	        Canvas canvas = new Canvas(result);
	        for (int i = 0; i < (cntW + 1); i++) {
	          for (int j = 0; j < (cntH + 1); j++) {
	            canvas.drawBitmap(soc, i * socW, j * socH, null);
	          }
	        }
	    } else {
	    	int pW = (int) (length * 0.75f);
	    	int pH = length;
	    	result = Bitmap.createBitmap(pW, pH, Bitmap.Config.RGB_565);
	        int cntW = pW / socW;
	        int cntH = pH / socH;
	        Canvas canvas = new Canvas(result);
	        for (int i = 0; i < (cntW + 1); i++) {
	          for (int j = 0; j < (cntH + 1); j++) {
	            canvas.drawBitmap(soc, i * socW, j * socH, null);
	          }
	        }
	    }
	    // The tile is only needed for drawing, so it is released once the canvas is filled.
	    if (!soc.isRecycled()) {
	    	soc.recycle();
	    }
	    return result;
	    
	}
	
	public static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale,
            boolean recycle) {
        // A scale that leaves the rounded size unchanged returns the input as is, and it is not
        // recycled even when recycle is true.
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width == bitmap.getWidth()
                && height == bitmap.getHeight()) return bitmap;
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.scale(scale, scale);
        // Filtering and dithering smooth the scaled pixels drawn through the scaled canvas.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (recycle) bitmap.recycle();
        return target;
    }

}
