/*
 * Stand-in for the WeChat open SDK's media message (renamed here), which can't be had: title,
 * description, thumbnail and one media object, with WeChat's limits (thumbnail at most 32 KB).
 */
package wxmessage;

import android.os.Bundle;

public class WXMediaMessage {

    /** The message's content: text, a web page or a file. */
    public interface IMediaObject {
        boolean checkArgs();

        void serialize(Bundle bundle);
    }

    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    boolean checkParams() {
        // Only the thumbnail limit is checked here; the SDK's check also rejects a title over 512
        // bytes or a description over 1024 bytes.
        return mediaObject != null && mediaObject.checkArgs() && (thumbData == null || thumbData.length <= 32 * 1024);
    }

    void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        bundle.putString("_wxobject_identifier_", mediaObject.getClass().getSimpleName());
        mediaObject.serialize(bundle);
    }
}
