/*
 * Runs on its own thread, takes the newest frame from the manager's ImageReader, turns it into a
 * bitmap and writes it as a JPEG to the manager's savePath. The outcome goes back through
 * postCallback with exactly one code per run: 0 once the file is written, and 1 when no frame
 * arrived, the cropped bitmap is null or writing fails.
 */
package app.screenshot;

import android.graphics.Bitmap;
import android.media.Image;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class ImageSaver implements Runnable {
    final ScreenShotManager screenShot;

    ImageSaver(ScreenShotManager screenShot) {
        this.screenShot = screenShot;
    }

    @Override
    public void run() {
        Image image = screenShot.imageReader.acquireLatestImage();
        // No frame reached the reader within the 200 ms: reported as failed.
        if (image == null) {
            screenShot.postCallback(1);
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows can be padded past the visible width; for example width 1080, pixelStride 4 and
        // rowStride 4352 give rowPadding 32 bytes.
        int rowPadding = rowStride - pixelStride * width;
        // The bitmap is widened by rowPadding / pixelStride pixels (32 / 4 = 8 in that example),
        // so each padded buffer row fills exactly one bitmap row during the copy.
        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // Cuts off the padding columns, leaving only the visible width by height.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // Closing frees the frame for the reader once its pixels are copied; the buffer is not
        // read after this.
        image.close();
        if (croppedBitmap != null) {
            Log.e("ShotUtils", "bitmap  create success ");
            try {
                File file = new File(screenShot.savePath);
                if (!file.exists()) {
                    Log.e("ShotUtils", "file create success ");
                    file.createNewFile();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 30 out of 100 gives a small file at the cost of detail;
                    // FileOutputStream truncates any file already at the path.
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                    out.flush();
                }
                Log.e("ShotUtils", "file save success ");
                screenShot.postCallback(0);
                return;
            } catch (IOException e) {
                Log.e("ShotUtils", e.toString());
                e.printStackTrace();
            }
        }
        // Reached only when cropping returned null or an IOException was caught.
        screenShot.postCallback(1);
    }
}
