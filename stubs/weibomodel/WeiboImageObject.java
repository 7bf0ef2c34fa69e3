/*
 * Stand-in for the Weibo SDK's image object (renamed here), which can't be had. setImage keeps the
 * picture as JPEG bytes, so the bitmap may be recycled afterwards.
 */
package weibomodel;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WeiboImageObject {

    private byte[] imageData;

    /** A null or recycled bitmap leaves no image. */
    public void setImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            imageData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public byte[] getImageData() {
        return imageData;
    }
}
