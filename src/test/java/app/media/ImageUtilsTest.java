/*
 * Checks ImageUtils.getImageBounds through the app's ContentResolver. A 30 by 20 PNG written to a
 * temporary folder must report Point(30, 20), and a file URI naming nothing in that folder must
 * give Point(0, 0) rather than throw.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void boundsComeFromTheImageHeaderAndAMissingFileGivesZero() throws Exception {
        File file = folder.newFile("shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality of 100; only the header's width and height matter to the
            // assertion.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals(new Point(30, 20), ImageUtils.getImageBounds(resolver, Uri.fromFile(file)));
        assertEquals(new Point(0, 0), ImageUtils.getImageBounds(resolver, Uri.fromFile(new File(folder.getRoot(), "none.png"))));
    }
}
