/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.bean;

/** What to share: type 1 link, 2 image, 3 text. */
public class ShareInfo {
    private int type;
    private String imagePath;
    private String title;
    private String text;
    private String url;
    private String appName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
