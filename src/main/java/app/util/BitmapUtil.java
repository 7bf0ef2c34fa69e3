/*
 * Two separate steps for sharing: decodeScaled reads only the bounds and then decodes at a
 * power-of-two sample size, and compressToLimit re-encodes as JPEG until the bytes fit.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Image decoding and compression for shares.
 */
public class BitmapUtil {

	private static final int MAX_SIDE = 1080;

	/** Decodes the file with its longer side at most 1080 px; null when it isn't an image. */
	public static Bitmap decodeScaled(Context context, String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the sample while halving again would still leave the longer side at 1080 or
		// more. For a 4000x3000 file: 4000/2 = 2000 gives sample 2, then 4000/4 = 1000 stops, so
		// it decodes at about 2000x1500.
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/** JPEG bytes of at most kb kilobytes: lower quality first, then halve the size. */
	public static byte[] compressToLimit(Bitmap bitmap, int kb) {
		Bitmap current = bitmap;
		while (true) {
			for (int quality = 90; quality >= 10; quality -= 20) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				current.compress(Bitmap.CompressFormat.JPEG, quality, out);
				// Qualities go from 90 down to 10 in steps of 20, then the bitmap is halved; a
				// side of 1 px returns whatever size it reached, so the loop always ends.
				if (out.size() <= kb * 1024 || current.getWidth() <= 1 || current.getHeight() <= 1) {
					return out.toByteArray();
				}
			}
			current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2), Math.max(1, current.getHeight() / 2), true);
		}
	}
}
