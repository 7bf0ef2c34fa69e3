/*
 * Stand-in for the Facebook SDK's photo content (com.facebook.share.model, 4.x), which can't be had
 * here: one or more photos, each with a bitmap.
 */
package com.facebook.share.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    /**
     * There is no limit on the number of photos here; the SDK's validation refuses more than six.
     */
    @Override
    public String problem() {
        if (photos.isEmpty()) {
            return "a photo share needs a photo";
        }
        for (SharePhoto photo : photos) {
            if (photo.getBitmap() == null || photo.getBitmap().isRecycled()) {
                return "a photo has no bitmap";
            }
        }
        return null;
    }

    @Override
    public void putInto(Intent request) {
        request.putExtra("photos", photos.size());
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
