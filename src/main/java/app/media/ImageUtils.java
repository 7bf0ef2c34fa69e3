/*
 * Image measuring and encoding helpers. getScaledSize relies on getImageBounds to read dimensions
 * without decoding pixels. encodeImageFile decodes a file with decodeBitmap and turns it into a
 * Base64 JPEG string kept near 150 KB.
 */
package app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    public static Point getScaledSize(Activity activity, Uri uri) {
        // Bounds of (0, 0), which a missing file produces, fall into the zero-height case below.
        Point imageBounds = getImageBounds(activity.getContentResolver(), uri);
        int imageWidth = imageBounds.x;
        int imageHeight = imageBounds.y;
        if (imageHeight == 0) {
            return new Point(1600, 1600);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;
        // Each side is scaled to its own screen dimension, so the result is about the screen size.
        // For example, a 500x400 image on a 1080x1920 screen gives about (1080, 1920), and float
        // rounding can make it one pixel less.
        float widthScale = screenWidth / imageWidth;
        float heightScale = screenHeight / imageHeight;
        if (widthScale > heightScale) {
            return new Point((int) (imageWidth * widthScale), (int) (imageHeight * heightScale));
        }
        return new Point((int) (imageWidth * widthScale), (int) (imageHeight * heightScale));
    }
    public static Point getImageBounds(ContentResolver contentResolver, Uri uri) {


        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth and outHeight, so no bitmap is allocated for
            // the pixels.
            options.inJustDecodeBounds = true;
            inputStream = contentResolver.openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            return new Point(options.outWidth, options.outHeight);
        } catch (FileNotFoundException e) {
            // A URI that cannot be opened yields (0, 0) instead of throwing.
            return new Point(0, 0);

        } finally {

            try {
                // The stream is closed on both the success and the not-found paths.
                if( inputStream != null) inputStream.close ();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    public static String encodeImageFile(String file) {
        Bitmap bitmap = null;
        // A null or empty path skips decoding, and the method then returns null.
        if(file != null && file.length() > 0){
            bitmap = decodeBitmap(file);
        }

        if (bitmap == null) {
            return null;
        }

        String base64 = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // A first pass at quality 100 measures the full-size output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();

            int numBytes = byteArrayOutputStream.toByteArray().length;
            // Re-encode with a lower quality when the image exceeds 150 KB
            if (numBytes > 150 * 1024) {
                // Quality is scaled by the ratio of 150 KB to the measured size. A 300 KB
                // (307200-byte) first pass gives 153600 / 307200 × 100 = 50.
                int quality = (int) (((float) (150 * 1024)
                        / byteArrayOutputStream.toByteArray().length) * 100);
                if (quality < 0) {
                    quality = 0;
                }
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
            }


            // The DEFAULT flag inserts line breaks into the Base64 output.
            base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        } catch (Exception e) {
            // Encoding failures yield null
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                    // The bitmap is recycled in the finally block, so it is unusable after this
                    // call whether or not encoding succeeded.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return base64;
    }
    public static Bitmap decodeBitmap(String file) {
        try {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and thrown
            // exceptions are turned into null as well.
            return BitmapFactory.decodeFile(file);
        } catch (Exception e) {
            return null;
        }
    }

}
