/*
 * Mutable bean whose six String fields are each set and read on their own; no field is required or
 * checked here, so a caller can fill any mix of title, content, picture path and link whatever the
 * share type.
 */
package com.calvero.client.api.entity;

/** What the game shares: the channel (QQ, QQZone, WeChat, WeChatMoments, Sina), the type (shareImage, shareText, else a link) and the content. */
public class ShareInfo {
    private String shareChannel;
    private String shareType;
    private String shareTitle;
    private String shareContent;
    /**
     * A file path, not image data; it is only stored, so nothing here checks that the file exists.
     */
    private String sharePicturePath;
    private String shareLinkUrl;

    public String getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(String shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSharePicturePath() {
        return sharePicturePath;
    }

    public void setSharePicturePath(String sharePicturePath) {
        this.sharePicturePath = sharePicturePath;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }
}
