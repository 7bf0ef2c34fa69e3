/*
 * Stand-in for the WeChat open SDK's file object (renamed here), which can't be had: a local file
 * that must exist.
 */
package wxmessage;

import android.os.Bundle;

import java.io.File;

public class WXFileObject implements WXMediaMessage.IMediaObject {

    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public boolean checkArgs() {
        // The SDK's file object also caps file size; this stub does not.
        return filePath != null && new File(filePath).isFile();
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxfileobject_filePath", filePath);
    }
}
