/*
 * Stand-in for the Facebook SDK's link content (com.facebook.share.model, 4.x), which can't be had
 * here: a link with title, description and preview image.
 */
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

    private final String contentTitle;
    private final String contentDescription;
    private final Uri contentUrl;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
    }

    @Override
    public String problem() {
        // This stub checks only the content url; the Facebook SDK's share validation also rejects
        // an image url that is not an http or https url.
        return contentUrl == null || contentUrl.getScheme() == null ? "a link share needs a content url" : null;
    }

    @Override
    public void putInto(Intent request) {
        request.putExtra("link", String.valueOf(contentUrl)).putExtra("title", contentTitle)
                .putExtra("description", contentDescription).putExtra("image", imageUrl == null ? null : imageUrl.toString());
    }

    public static final class Builder {
        private String contentTitle;
        private String contentDescription;
        private Uri contentUrl;
        private Uri imageUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
