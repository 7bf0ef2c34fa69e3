/*
 * Holds the fields of one share as plain mutable properties, filled by whoever builds the share,
 * which leaves the rest null; UserCenterController fills title, description, url and imagePath
 * from the page's JSON. The extras map is created with the object and never replaced, so entries
 * put through getExtras stay with this instance.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * What a game shares: title, description, link and a local image, any of them may be missing.
 * Extras carry what only some channels read ("thumbBmp", a Bitmap thumbnail for WeChat links).
 */
public class ShareContent {

    private String title;
    private String description;
    private String url;
    private String imagePath;
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Never null; the caller may put into it. */
    public Map<String, Object> getExtras() {
        return extras;
    }
}
