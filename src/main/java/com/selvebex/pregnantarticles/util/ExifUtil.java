package com.selvebex.pregnantarticles.util;

import android.content.Context;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture's EXIF orientation and turns it into the matrix that shows it upright.
 */
public class ExifUtil {

	/**
	 * The EXIF orientation tag of the image, ExifInterface.ORIENTATION_NORMAL when it cannot be
	 * read.
	 */
	public static int getOrientation(Context context, Uri imageUri) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		InputStream inputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(imageUri);
			orientation = new ExifInterface(inputStream).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			// An unreadable stream keeps ORIENTATION_NORMAL instead of failing the caller, so the
			// picture is shown as stored.
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				// A failed close is ignored, because the orientation has already been read.
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return orientation;
	}

	/**
	 * Never null; the identity matrix for a normal or unknown orientation.
	 */
	public static Matrix getTransformationMatrix(int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setScale(1, -1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			// Rotate first, then mirror; the order matters because matrix products do not commute.
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			// A -90 rotation is 270 clockwise; it is mirrored afterwards, like TRANSPOSE.
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		default:
			break;
		}
		return matrix;
	}
}
